package app.editor.poster;

import static app.editor.adjust.OperateToolsTest.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
import app.editor.adjust.BorderFragment;
import app.editor.adjust.OperateToolsTest;
import app.editor.adjust.SinglePhotoToolsTest;
import app.editor.shape.CollageElement;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorSaveTest;

/**
 * Grid mode: three photos in the three cells of the first 3-photo layout, saved through
 * FinalBitmapHolder; a wider outer border shows in the saved picture, also when the border panel's
 * slider widens it in the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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

    /** How far in from the left edge, a quarter down, the saved picture's white border runs. */
    private static int border(Bitmap saved) {
        int x = 0;
        while (x < saved.getWidth() && near(Color.WHITE, saved.getPixel(x, saved.getHeight() / 4))) x++;
        return x;
    }

    /**
     * The picker's two photos in a grid, Save; the border panel's outer slider dragged to its end,
     * Save: the saved picture shows what the editor shows.
     */
    @Test
    public void theBorderSliderWidensTheBorderInTheSavedPicture() throws Exception {
        PhotoEditorActivity editor = OperateToolsTest.open(new Intent());
        OperateToolsTest.await(() -> editor.adjustPanel != null
                && editor.adjustPanel.elements.stream().allMatch(e -> e.bitmap != null));
        PhotoEditorSaveTest saves = new PhotoEditorSaveTest();
        int before = border(BitmapFactory.decodeFile(saves.save(editor).getPath()));

        SeekBar outer = ((BorderFragment) SinglePhotoToolsTest.pick(editor, 3)).outerSeekBar;
        long t = SystemClock.uptimeMillis();
        float y = outer.getHeight() / 2f;
        outer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        outer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, outer.getWidth(), y, 0));
        outer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, outer.getWidth(), y, 0));
        Bitmap shown = SinglePhotoToolsTest.render(editor);
        Bitmap saved = saves.savedPicture(editor);
        int after = border(saved);
        assertTrue(before + " -> " + after, after > before * 3);
        // Saved as shown: the frame's proportions (1:1, no ratio picked), and each cell's photo a
        // quarter, half and three quarters along the cell's diagonal where the frame shows it.
        assertEquals((float) shown.getWidth() / shown.getHeight(), (float) saved.getWidth() / saved.getHeight(), 0.01f);
        for (CollageElement element : editor.adjustPanel.elements) {
            RectF cell = element.shapeBounds;
            for (float f : new float[]{0.25f, 0.5f, 0.75f}) {
                saves.assertSavedAsShown(shown, saved, (int) (cell.left + cell.width() * f), (int) (cell.top + cell.height() * f));
            }
        }
    }
}
