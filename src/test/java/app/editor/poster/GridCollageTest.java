package app.editor.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.Scanner;

import app.collage.layer.CollageLayerView;
import app.collage.layer.EditorUtils;
import app.collage.layer.FinalBitmapHolder;
import app.collage.layer.shape.EditorLayout;
import app.collage.layer.shape.Shape;
import app.crop.CropHost;
import app.crop.source.BitmapSource;
import app.editor.shape.CollageElement;

/**
 * Grid mode: three photos in the three cells of the first 3-photo layout, saved through
 * FinalBitmapHolder; a wider outer border shows in the saved picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridCollageTest {

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void threePhotosFillTheirCellsAndABorderChangeShowsInTheSavedPicture() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("editor_layouts/layout3.json");
        JSONObject json = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        EditorLayout layout = EditorUtils.parseShapeContainer(json.getJSONArray("Layout").getJSONObject(0));

        CollageLayerView view = new CollageLayerView(RuntimeEnvironment.getApplication(), null);
        CollageLayer layer = new CollageLayer(RuntimeEnvironment.getApplication(), view);
        layer.setLayout(layout);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // As CollageLayoutObserver does: one element per picture, shape i for picture i.
        for (int i = 0; i < 3; i++) {
            Uri uri = Uri.parse("content://photos/" + i);
            layer.imageUris.add(uri);
            Shape shape = (Shape) layout.shapes.get(i);
            shape.reset();
            CollageElement element = new CollageElement(layer, shape);
            element.uri = uri;
            layer.elements.add(element);
        }
        view.layers.add(layer);
        RectF rect = new RectF(0, 0, 900, 400);
        view.updateBounds(rect, rect, rect, false);
        for (int i = 0; i < 3; i++) {
            BitmapSource source = new BitmapSource(null, layer.elements.get(i).uri);
            source.bitmap = solid(colors[i]);
            layer.elements.get(i).onResult(source);
        }

        FinalBitmapHolder holder = new FinalBitmapHolder(new CropHost());
        holder.editorView = view;
        Bitmap saved = holder.getFinalBitmap();
        assertEquals(900, saved.getWidth());
        for (int i = 0; i < 3; i++) {
            RectF cell = layer.elements.get(i).shapeBounds;
            assertEquals(colors[i], saved.getPixel((int) cell.centerX(), (int) cell.centerY()));
        }
        int nearEdge = saved.getPixel(20, 200);
        assertEquals(Color.RED, nearEdge);

        // A 40 px outer border leaves the strip along the picture's edge empty.
        layer.setOpacity(40);
        Bitmap bordered = holder.getFinalBitmap();
        assertNotEquals(Color.RED, bordered.getPixel(20, 200));
        assertEquals(Color.RED, bordered.getPixel(60, 200));
    }
}
