/*
 * Tests splicing, where photos are stacked full width in a strip. The first test builds a
 * BlendTool by hand from the first template in an asset, in this order: bindLayout, add one cell
 * per photo, updateBounds, then deliver each bitmap. It then checks the cells' heights and the
 * drawn pixels. The second test opens the whole editor with three photos, waits for them to load,
 * and checks that the strip runs past the screen. It then samples each photo in the saved file.
 */
package app.editor.poster;

import static app.editor.adjust.OperateToolsTest.A;
import static app.editor.adjust.OperateToolsTest.B;
import static app.editor.adjust.OperateToolsTest.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.Scanner;

import app.collage.layer.EditorUtils;
import app.collage.layer.splicing.SplicingLayout;
import app.crop.source.BitmapSource;
import app.editor.adjust.OperateToolsTest;
import app.editor.shape.EditorLayer;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorSaveTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendToolTest {

    /**
     * A one-colour bitmap, so any pixel sampled inside a photo's area equals that colour exactly.
     */
    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void twoPhotosAreStackedFullWidthOneUnderTheOther() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("editor_splicing/layout2.json");
        // The "\\A" delimiter makes the Scanner return the whole asset as a single token.
        JSONObject json = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        SplicingLayout layout = EditorUtils.parseTemplateGroup(json.getJSONArray("Layout").getJSONObject(0));

        BlendTool tool = new BlendTool(RuntimeEnvironment.getApplication(), null);
        tool.bindLayout(layout, false);
        int[] colors = {Color.RED, Color.BLUE};
        Bitmap[] photos = {solid(400, 300, Color.RED), solid(400, 200, Color.BLUE)};
        for (int i = 0; i < 2; i++) {
            // Cell i takes shape i and image i of the same template, and gets its own content URI;
            // the BitmapSource below is built from that same URI.
            EditorLayer cell = new EditorLayer(tool, layout.shapes.get(i));
            cell.setCover(layout.images.get(i));
            cell.uri = Uri.parse("content://photos/" + i);
            tool.elements.add(cell);
        }
        // The view is 200 wide, so each photo is scaled to width 200. The 250 height is what the
        // two photos need.
        RectF view = new RectF(0, 0, 200, 250);
        tool.updateBounds(view, view, view, true);
        for (int i = 0; i < 2; i++) {
            // Bitmaps are handed over only after updateBounds, the order in which the cells
            // receive their photos.
            BitmapSource source = new BitmapSource(null, tool.elements.get(i).uri);
            source.bitmap = photos[i];
            tool.elements.get(i).onResult(source);
        }

        // 400x300 at width 200 is 150 tall, 400x200 is 100 tall: 250 in all.
        assertEquals(250f, tool.contentHeight, 0.5f);
        // The second cell starts where the first one ends, at 150, and ends at 250.
        assertEquals(new RectF(0, 150, 200, 250), tool.elements.get(1).bounds);

        Bitmap out = Bitmap.createBitmap(200, 250, Bitmap.Config.ARGB_8888);
        tool.draw(new Canvas(out));
        // y 75 is the middle of the first cell (0 to 150), and y 200 is the middle of the second
        // (150 to 250).
        assertEquals(colors[0], out.getPixel(100, 75));
        assertEquals(colors[1], out.getPixel(100, 200));
    }

    /**
     * The picker's three photos in splicing, Save: the strip keeps the editor's width and runs below
     * the screen, where the editor scrolls to it, and the saved picture holds all three whole.
     */
    @Test
    public void threePhotosAreSavedWholeOneUnderTheOther() throws Exception {
        int[] c = {Color.DKGRAY, Color.LTGRAY, Color.rgb(128, 0, 0), Color.rgb(0, 0, 128)};
        PhotoEditorActivity editor = OperateToolsTest.open(new Intent().putExtra("key_editor_type", "Splicing"),
                OperateToolsTest.photo("c.png", c));
        // Polls until the tool exists with three cells and every cell has its bitmap, so the
        // checks below never see a half-loaded strip.
        OperateToolsTest.await(() -> editor.blendTool != null && editor.blendTool.elements.size() == 3
                && editor.blendTool.elements.stream().allMatch(e -> e.bitmap != null));
        // The last cell's bottom, within 1 px, is the height the editor view reports.
        assertEquals(editor.editorView.getEditorHeight(), editor.blendTool.elements.get(2).bounds.bottom, 1f);
        // The scroll view's child is taller than the scroll view itself, which shows the strip
        // extends below the visible area.
        assertTrue(editor.scrollView.getChildAt(0).getHeight() > editor.scrollView.getHeight());

        Bitmap saved = BitmapFactory.decodeFile(new PhotoEditorSaveTest().save(editor).getPath());
        int w = saved.getWidth(), h = saved.getHeight();
        int[][] photos = {A, B, c};
        // Square photos, each a third of the strip: the top-left and bottom-right quarters of each.
        for (int i = 0; i < 3; i++) {
            // Each photo takes a third of h, so photo i spans 4i/12 to (4i+4)/12 of h. The y value
            // (4i+1)/12 is a quarter of the way into photo i, and (4i+3)/12 is three quarters in.
            // For i = 1, the check is at 5h/12 within 4h/12 to 8h/12. near allows for the saved
            // file's rounding.
            assertTrue(near(photos[i][0], saved.getPixel(w / 4, h * (4 * i + 1) / 12)));
            assertTrue(near(photos[i][3], saved.getPixel(w * 3 / 4, h * (4 * i + 3) / 12)));
        }
    }
}
