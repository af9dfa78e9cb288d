package app.editor.poster;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import app.collage.layer.EditorUtils;
import app.collage.layer.splicing.SplicingLayout;
import app.crop.source.BitmapSource;
import app.editor.shape.EditorLayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendToolTest {

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void twoPhotosAreStackedFullWidthOneUnderTheOther() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("editor_splicing/layout2.json");
        JSONObject json = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        SplicingLayout layout = EditorUtils.parseTemplateGroup(json.getJSONArray("Layout").getJSONObject(0));

        BlendTool tool = new BlendTool(RuntimeEnvironment.getApplication(), null);
        tool.bindLayout(layout, false);
        int[] colors = {Color.RED, Color.BLUE};
        Bitmap[] photos = {solid(400, 300, Color.RED), solid(400, 200, Color.BLUE)};
        for (int i = 0; i < 2; i++) {
            EditorLayer cell = new EditorLayer(tool, layout.shapes.get(i));
            cell.setCover(layout.images.get(i));
            cell.uri = Uri.parse("content://photos/" + i);
            tool.elements.add(cell);
        }
        RectF view = new RectF(0, 0, 200, 250);
        tool.updateBounds(view, view, view, true);
        for (int i = 0; i < 2; i++) {
            BitmapSource source = new BitmapSource(null, tool.elements.get(i).uri);
            source.bitmap = photos[i];
            tool.elements.get(i).onResult(source);
        }

        // 400x300 at width 200 is 150 tall, 400x200 is 100 tall: 250 in all.
        assertEquals(250f, tool.contentHeight, 0.5f);
        assertEquals(new RectF(0, 150, 200, 250), tool.elements.get(1).bounds);

        Bitmap out = Bitmap.createBitmap(200, 250, Bitmap.Config.ARGB_8888);
        tool.draw(new Canvas(out));
        assertEquals(colors[0], out.getPixel(100, 75));
        assertEquals(colors[1], out.getPixel(100, 200));
    }
}
