package app.editor.poster;

import static app.editor.adjust.SinglePhotoToolsTest.pick;
import static app.editor.adjust.SinglePhotoToolsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.collage.layer.CollageLayerView;
import app.data.TestGalleryApp;
import app.editor.adjust.BrushFragment;
import app.editor.adjust.SinglePhotoToolsTest;
import app.crop.source.BitmapSource;
import app.editor.shape.TextElement;
import app.editor.sticker.bitmap.BrushElement;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorJobsTest;
import com.fenvaro.lib.photos.editor.PhotoEditorSaveTest;
import com.fenvaro.lib.photos.editor.widget.EditorView;

/**
 * The single-photo overlay tools on the editor canvas, driven the way the editor view drives
 * them: a drawn stroke, a typed text and its save and restore, the vignette, an emptied text;
 * and a stroke drawn in the editor the gallery's Edit opens, then saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private EditorView viewFor(CollageLayerView canvas) {
        EditorView view = new EditorView(app);
        view.setEditor(canvas);
        canvas.callback = view;
        view.layout(0, 0, 200, 200);
        return view;
    }

    private static void touch(EditorView view, int action, long down, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private Bitmap render(CollageLayerView canvas) {
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(out));
        return out;
    }

    @Test
    public void aBrushStrokeColoursThePixelsItCrossesAndNoOthers() {
        CollageLayerView canvas = new CollageLayerView(app, null);
        BrushLayerHandler brush = new BrushLayerHandler(app, canvas);
        brush.setInteractive(true);
        BrushElement stroke = new BrushElement(brush, 0);
        brush.addBrushElement(stroke);
        canvas.layers.addLayer(brush);
        canvas.layers.select(0);
        EditorView view = viewFor(canvas);

        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, 20, 100);
        for (int x = 30; x <= 180; x += 10) {
            touch(view, MotionEvent.ACTION_MOVE, down, x, 100);
        }
        touch(view, MotionEvent.ACTION_UP, down, 180, 100);

        Bitmap out = render(canvas);
        assertEquals(stroke.color | 0xFF000000, out.getPixel(100, 100) | 0xFF000000);
        assertTrue(Color.alpha(out.getPixel(100, 100)) > 0);
        assertEquals(0, Color.alpha(out.getPixel(100, 20)));
    }

    /**
     * The brush tool: a stroke across 15-85 % of the photo at mid-height, OK, Save. The photo is
     * shown larger than its pixels; the saved stroke lies where it was drawn on the photo.
     */
    @Test
    @Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
    public void aStrokeDrawnInTheEditorIsSavedWhereItWasDrawn() throws Exception {
        PhotoEditorJobsTest jobs = new PhotoEditorJobsTest();
        PhotoEditorActivity editor = jobs.openEditor(jobs.madePhoto(app, Color.GRAY, Color.GRAY));
        BrushFragment brush = (BrushFragment) pick(editor, 7);
        RectF frame = editor.editorView.editorRect;
        float y = frame.top + frame.height() / 2;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 14; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 14 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, down + i * 20, action, frame.left + frame.width() * (15 + 5 * i) / 100f, y, 0);
            editor.editorView.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
        brush.confirmButton.performClick();
        Bitmap shown = SinglePhotoToolsTest.render(editor);
        int w = shown.getWidth(), h = shown.getHeight();
        assertNotEquals(shown.getPixel(w / 2, h / 4), shown.getPixel(w / 2, h / 2));

        // Along the stroke, beyond its ends and above and below it, the saved photo is as shown.
        PhotoEditorSaveTest saves = new PhotoEditorSaveTest();
        Bitmap saved = saves.savedPicture(editor);
        for (int[] p : new int[][]{{w / 5, h / 2}, {w / 2, h / 2}, {w * 4 / 5, h / 2}, {w / 12, h / 2}, {w * 19 / 20, h / 2}, {w / 2, h / 2 - 20}, {w / 2, h / 2 + 20}}) {
            saves.assertSavedAsShown(shown, saved, p[0], p[1]);
        }
    }

    @Test
    public void aTypedTextDrawsCentredAndComesBackFromItsSavedForm() throws Exception {
        CollageLayerView canvas = new CollageLayerView(app, null);
        TextLayer layer = new TextLayer(app, canvas);
        canvas.layers.addLayer(layer);
        viewFor(canvas);
        TextElement text = new TextElement(layer);
        text.setTextColor(Color.RED);
        text.append("Hello");
        layer.addTextElement(text);
        layer.setBounds(true, 0, 0, 200, 200, null, false);

        Bitmap out = render(canvas);
        int red = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 90; y < 110; y++) {
                if (Color.red(out.getPixel(x, y)) > 200 && Color.green(out.getPixel(x, y)) < 60) {
                    red++;
                }
            }
        }
        assertTrue("text pixels in the middle band", red > 0);
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));

        java.io.StringWriter json = new java.io.StringWriter();
        android.util.JsonWriter writer = new android.util.JsonWriter(json);
        text.translate(30, 0);
        text.serialize(writer);
        writer.flush();
        TextElement restored = new TextElement(layer);
        restored.buildTask(com.alibaba.fastjson.JSON.parseObject(json.toString()), null);
        restored.setBounds(true, 0, 0, 200, 200, null, false);
        assertEquals("Hello", restored.text.toString());
        assertEquals(Color.RED, restored.textColor);
        assertEquals(text.mappedBounds, restored.mappedBounds);
    }

    @Test
    public void aVignetteDarkensTheCornersMoreThanTheCentre() {
        CollageLayerView canvas = new CollageLayerView(app, null);
        SingleImageLayer layer = new SingleImageLayer(app, canvas);
        canvas.layers.addLayer(layer);
        viewFor(canvas);
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        BitmapSource source = new BitmapSource(null, Uri.EMPTY);
        source.bitmap = photo;
        layer.onResult(source);
        layer.vignetteShow = true;
        layer.setVignetteLevel(0);

        Bitmap out = render(canvas);
        int centre = Color.red(out.getPixel(100, 100));
        int corner = Color.red(out.getPixel(3, 3));
        assertTrue("corner " + corner + " darker than centre " + centre, corner < centre);
    }

    @Test
    public void anEmptyTextIsDroppedWhenItsEditEnds() {
        CollageLayerView canvas = new CollageLayerView(app, null);
        TextLayer layer = new TextLayer(app, canvas);
        canvas.layers.addLayer(layer);
        TextElement keep = new TextElement(layer);
        keep.append("a");
        layer.addTextElement(keep);
        TextElement empty = new TextElement(layer);
        layer.addTextElement(empty);

        layer.onAttach(empty);

        assertEquals(1, layer.elements.size());
        assertNotEquals(empty, layer.elements.get(0));
    }
}
