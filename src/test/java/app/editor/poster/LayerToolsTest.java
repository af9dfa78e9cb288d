package app.editor.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.collage.layer.CollageLayerView;
import app.crop.source.BitmapSource;
import app.editor.shape.TextElement;
import app.data.TestGalleryApp;
import app.editor.adjust.BrushFragment;
import app.editor.adjust.SinglePhotoToolsTest;
import app.editor.sticker.bitmap.BrushElement;
import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorJobsTest;
import com.fenvaro.lib.photos.editor.PhotoEditorSaveTest;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import gallery.photo.albums.collage.R;

/**
 * The single-photo overlay tools on the editor canvas, driven the way the editor view drives
 * them: a drawn stroke, a typed text and its save and restore, the vignette, an emptied text;
 * and the Text and Draw tools through the editor opened from the gallery's Edit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Glide outlives the test: its cache would hand the next test this test's made.jpg. */
    @After
    public void forgetLoadedPictures() {
        Glide.tearDown();
    }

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

    /** The made photo (left half red, right half blue), opened in the editor from the gallery's Edit. */
    private PhotoEditorActivity openFromGallery() throws Exception {
        PhotoEditorJobsTest gallery = new PhotoEditorJobsTest();
        return gallery.openEditor(gallery.madePhoto(app));
    }

    /** The editor from the gallery's Edit with its Text tool open and "Hi" typed and confirmed on the keyboard row. */
    private PhotoEditorActivity openWithHiTyped() throws Exception {
        PhotoEditorActivity editor = openFromGallery();
        SinglePhotoToolsTest.pick(editor, 8);
        editor.textInput.setText("Hi");
        editor.keyboardOkButton.performClick();
        PhotoEditorJobsTest.idle();
        return editor;
    }

    /** The Text tool of the editor's strip: the word typed and confirmed on the keyboard row is the word drawn and saved. */
    @Test
    @Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
    public void theWordTypedInTheTextToolIsDrawnAndSaved() throws Exception {
        PhotoEditorActivity editor = openWithHiTyped();
        assertEquals("Hi", ((TextLayer) editor.layerManager.currentLayer).getSelectedElement().text.toString());
        editor.adjustFragment.confirmButton.performClick();
        // The selection frame runs along the text's box: the text is what is white inside it.
        RectF box = ((TextLayer) editor.layerManager.currentLayer).getSelectedElement().mappedBounds;
        float[] shown = whiteBounds(SinglePhotoToolsTest.render(editor),
                new Rect((int) box.left + 5, (int) box.top + 5, (int) box.right - 5, (int) box.bottom - 5));

        // White letters on the red and blue halves: "Hi" spans a sixth of the picture, the hint
        // "Type something" most of it. The photo shows larger than its pixels: the saved text
        // has the shown text's place and size on the photo.
        Bitmap saved = new PhotoEditorSaveTest().savedPicture(editor);
        float[] kept = whiteBounds(saved, new Rect(0, 0, saved.getWidth(), saved.getHeight()));
        assertTrue("text in the saved picture", kept[2] >= 0);
        assertTrue("the saved text's width " + (kept[2] - kept[0]), kept[2] - kept[0] < 1 / 4f);
        assertEquals(shown[0] + shown[2], kept[0] + kept[2], 0.03);
        assertEquals(shown[1] + shown[3], kept[1] + kept[3], 0.03);
        assertEquals(shown[2] - shown[0], kept[2] - kept[0], 0.02);
    }

    /** The editor closed while its Text tool is open closes without a crash. */
    @Test
    @Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
    public void theEditorClosesWhileTheTextToolIsOpen() throws Exception {
        PhotoEditorActivity editor = openWithHiTyped();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(editor);
        instrumentation.callActivityOnStop(editor);
        instrumentation.callActivityOnDestroy(editor);
        assertTrue(editor.isDestroyed());
    }

    /** A font tapped in the Text tool's font tab lays the text out in that font's letters. */
    @Test
    @Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
    public void aTappedFontLaysTheTextOutInItsOwnLetters() throws Exception {
        PhotoEditorActivity editor = openWithHiTyped();
        editor.adjustFragment.requireView().findViewById(R.id.editor_text_font).performClick();
        PhotoEditorJobsTest.idle();
        RecyclerView fonts = editor.adjustFragment.fontList;
        int monoton = editor.adjustFragment.fontAdapter.fontNames.indexOf("editor_font/Monoton-Regular.ttf");
        fonts.scrollToPosition(monoton);
        PhotoEditorJobsTest.idle();
        fonts.findViewHolderForAdapterPosition(monoton).itemView.findViewById(R.id.editor_adapter_font).performClick();

        TextElement text = ((TextLayer) editor.layerManager.currentLayer).getSelectedElement();
        assertTrue("layout " + text.layout.getWidth() + " for " + text.textPaint.measureText("Hi"),
                text.layout.getWidth() >= text.textPaint.measureText("Hi"));
    }

    /** The left, top, right and bottom of the white pixels in that area, as fractions of the picture's width and height. */
    private static float[] whiteBounds(Bitmap picture, Rect area) {
        float[] bounds = {1, 1, -1, -1};
        for (int x = area.left; x < area.right; x++) {
            for (int y = area.top; y < area.bottom; y++) {
                int c = picture.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) {
                    float fx = x / (float) picture.getWidth(), fy = y / (float) picture.getHeight();
                    bounds = new float[]{Math.min(bounds[0], fx), Math.min(bounds[1], fy), Math.max(bounds[2], fx), Math.max(bounds[3], fy)};
                }
            }
        }
        return bounds;
    }

    /** The Draw tool of the editor's strip: a stroke then Cancel leaves the saved picture as it was. */
    @Test
    @Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
    public void aBrushStrokeCancelledInTheDrawToolIsNotSaved() throws Exception {
        PhotoEditorActivity editor = openFromGallery();
        PhotoEditorSaveTest saving = new PhotoEditorSaveTest();
        Bitmap before = BitmapFactory.decodeFile(saving.save(editor).getPath());
        // Back closes the save screen.
        editor.onBackPressed();
        BrushFragment brush = (BrushFragment) SinglePhotoToolsTest.pick(editor, 7);
        drawStroke(editor);
        brush.cancelButton.performClick();

        // Two saves of the same edit differ only by the JPEG's rounding; the red stroke over the
        // blue half would differ by far more.
        Bitmap after = BitmapFactory.decodeFile(saving.save(editor).getPath());
        for (int x = 0; x < after.getWidth(); x++) {
            for (int y = 0; y < after.getHeight(); y++) {
                int a = before.getPixel(x, y);
                int b = after.getPixel(x, y);
                int diff = Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                        + Math.abs(Color.blue(a) - Color.blue(b));
                assertTrue("saved pixel " + x + "," + y + " changed by " + diff, diff < 100);
            }
        }
    }

    /** A finger drags across the editor's picture from 15 % to 85 % of its width, at mid-height. */
    private static void drawStroke(PhotoEditorActivity editor) {
        RectF frame = editor.editorView.editorRect;
        long down = SystemClock.uptimeMillis();
        touch(editor.editorView, MotionEvent.ACTION_DOWN, down, frame.left + frame.width() * 0.15f, frame.centerY());
        for (int i = 2; i <= 8; i++) {
            touch(editor.editorView, MotionEvent.ACTION_MOVE, down, frame.left + frame.width() * i / 10f, frame.centerY());
        }
        touch(editor.editorView, MotionEvent.ACTION_UP, down, frame.left + frame.width() * 0.85f, frame.centerY());
        PhotoEditorJobsTest.idle();
    }

    /**
     * The Draw tool: that stroke, OK, Save. The photo shows larger than its pixels; the saved
     * stroke lies where it was drawn on the photo, and ends where it ended.
     */
    @Test
    @Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
    public void aBrushStrokeKeptInTheDrawToolIsSavedWhereItWasDrawn() throws Exception {
        PhotoEditorActivity editor = openFromGallery();
        BrushFragment brush = (BrushFragment) SinglePhotoToolsTest.pick(editor, 7);
        drawStroke(editor);
        brush.confirmButton.performClick();
        Bitmap shown = SinglePhotoToolsTest.render(editor);
        int w = shown.getWidth(), h = shown.getHeight();
        assertNotEquals(shown.getPixel(w * 7 / 10, h / 4), shown.getPixel(w * 7 / 10, h / 2));

        // Along the stroke, beyond its ends, and above and below it, the saved photo is as shown.
        PhotoEditorSaveTest saves = new PhotoEditorSaveTest();
        Bitmap saved = saves.savedPicture(editor);
        for (int[] p : new int[][]{{w * 3 / 10, h / 2}, {w * 7 / 10, h / 2}, {w / 12, h / 2}, {w * 19 / 20, h / 2}, {w * 7 / 10, h / 2 - 20}, {w * 7 / 10, h / 2 + 20}}) {
            saves.assertSavedAsShown(shown, saved, p[0], p[1]);
        }
    }
}
