package app.editor.adjust;

import static app.editor.adjust.SinglePhotoToolsTest.render;
import static app.editor.adjust.SinglePhotoToolsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import app.data.MediaIndexTestEnv;
import app.editor.adapter.OperateAdapter;
import app.storage.files.MediaStoreStandInProvider;

/**
 * The operate panel of a picked cell in a two-photo grid collage: replace, swap, flip, rotate and
 * zoom, each seen in the picture the editor exports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OperateToolsTest {
    public static final int[] A = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    public static final int[] B = {Color.CYAN, Color.WHITE, Color.BLACK, Color.GRAY};
    private PhotoEditorActivity editor;

    /** A 200x200 photo in four quarters (top-left, top-right, bottom-left, bottom-right), a magenta square in the middle. */
    public static Uri photo(String name, int[] quarters) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                boolean middle = x >= 80 && x < 120 && y >= 80 && y < 120;
                photo.setPixel(x, y, middle ? Color.MAGENTA : quarters[(y < 100 ? 0 : 2) + (x < 100 ? 0 : 1)]);
            }
        }
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the two photos as the picker opens them (grid collage) and picks the first cell. */
    private void openAndPickFirstCell() throws Exception {
        editor = open(new Intent());
        await(this::cellsLoaded);
        tap(editor, cell(0).centerX(), cell(0).centerY());
    }

    /**
     * Opens photos a and b (and any more) in the editor with the intent's extras, as the picker or
     * mode switch does; a save goes into the camera folder that PhotoEditorSaveTest.save watches.
     */
    public static PhotoEditorActivity open(Intent extras, Uri... more) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, ProcessingService.class);
        ProcessingService service = Robolectric.buildService(ProcessingService.class, bind).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ProcessingService.class), service.onBind(bind));
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(photo("a.png", A));
        uris.add(photo("b.png", B));
        uris.addAll(Arrays.asList(more));
        File camera = new File(MediaIndexTestEnv.INSTANCE.getRoot(), "DCIM/Camera");
        camera.mkdirs();
        Robolectric.setupContentProvider(MediaStoreStandInProvider.class, "media");
        return Robolectric.buildActivity(PhotoEditorActivity.class,
                extras.setClass(app, PhotoEditorActivity.class).putParcelableArrayListExtra("extra-image-uris", uris)
                        .putExtra("key-save-path", camera.getPath()))
                .setup().get();
    }

    /** The same colour up to a JPEG's error: each channel within 24. */
    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 24
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 24;
    }

    /** How many of every fourth pixel, across and down, show that colour. */
    public static int count(Bitmap picture, int color) {
        int n = 0;
        for (int x = 0; x < picture.getWidth(); x += 4) {
            for (int y = 0; y < picture.getHeight(); y += 4) {
                if (near(color, picture.getPixel(x, y))) n++;
            }
        }
        return n;
    }

    public static void await(BooleanSupplier loaded) throws Exception {
        for (int i = 0; i < 100 && !loaded.getAsBoolean(); i++) settle();
        assertTrue("both photos loaded", loaded.getAsBoolean());
    }

    private boolean cellsLoaded() {
        return editor.adjustPanel != null && editor.adjustPanel.elements.stream().allMatch(e -> e.bitmap != null);
    }

    private RectF cell(int i) {
        return editor.adjustPanel.elements.get(i).shapeBounds;
    }

    /** Taps the editor at (x, y) of its pictures, which lie in the editor's frame. */
    static void tap(PhotoEditorActivity editor, float x, float y) throws Exception {
        // Taps less than 300 ms apart count as a double tap.
        Thread.sleep(350);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        long t = SystemClock.uptimeMillis();
        RectF frame = editor.editorView.editorRect;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t + 30, action, x + frame.left, y + frame.top, 0);
            editor.editorView.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /** Taps the operation at that position of an operate panel. */
    static void operate(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        settle();
        ((OperateAdapter.OperateHolder) list.findViewHolderForAdapterPosition(position)).layoutView.performClick();
        settle();
    }

    /** Answers the picker that the panel's replace opened (with its request code) with that photo. */
    static void pick(PhotoEditorActivity editor, int requestCode, Uri photo) {
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        assertEquals("the picker opens on photos", 1, picker.intent.getIntExtra("key-media-type", 0));
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(photo);
        Shadows.shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("key-select-uris", picked));
    }

    private void operate(int position) throws Exception {
        operate(editor.adjustEditor.listView, position);
    }

    /** The colour in the cell's picture at the point (fx, fy) of the cell, 0..1 from its top-left. */
    private int at(Bitmap out, int i, float fx, float fy) {
        RectF c = cell(i);
        return out.getPixel((int) (c.left + c.width() * fx), (int) (c.top + c.height() * fy));
    }

    private int magentaIn(Bitmap out, int i) {
        int n = 0;
        RectF c = cell(i);
        for (int x = (int) c.left; x < c.right; x++) {
            for (int y = (int) c.top; y < c.bottom; y++) {
                if (out.getPixel(x, y) == Color.MAGENTA) n++;
            }
        }
        return n;
    }

    @Test
    public void flipMirrorsThePickedPhotoOnly() throws Exception {
        openAndPickFirstCell();
        operate(2);
        Bitmap out = render(editor);
        assertEquals(A[1], at(out, 0, 0.25f, 0.25f));
        assertEquals(A[0], at(out, 0, 0.75f, 0.25f));
        assertEquals(B[0], at(out, 1, 0.25f, 0.25f));

        operate(3);
        out = render(editor);
        assertEquals(A[3], at(out, 0, 0.25f, 0.25f));
        assertEquals(A[0], at(out, 0, 0.75f, 0.75f));
    }

    @Test
    public void rotateTurnsThePickedPhoto() throws Exception {
        openAndPickFirstCell();
        operate(4);
        // The quarters' border through the middle tilts: down on the right, up on the left.
        Bitmap out = render(editor);
        assertEquals(A[1], at(out, 0, 0.9f, 0.51f));
        assertEquals(A[2], at(out, 0, 0.1f, 0.49f));
        assertEquals(B[3], at(out, 1, 0.9f, 0.51f));
    }

    @Test
    public void zoomEnlargesThePickedPhoto() throws Exception {
        openAndPickFirstCell();
        int before = magentaIn(render(editor), 0);
        for (int i = 0; i < 4; i++) operate(6);
        int after = magentaIn(render(editor), 0);
        assertTrue(after > before * 1.3);
        assertEquals(before, magentaIn(render(editor), 1));
    }

    @Test
    public void swapThenAnotherCellExchangesTheTwoPhotos() throws Exception {
        openAndPickFirstCell();
        operate(1);
        tap(editor, cell(1).centerX(), cell(1).centerY());
        Bitmap out = render(editor);
        assertEquals(B[0], at(out, 0, 0.25f, 0.25f));
        assertEquals(A[0], at(out, 1, 0.25f, 0.25f));
    }

    @Test
    public void replacePutsThePickedPhotoInTheCell() throws Exception {
        openAndPickFirstCell();
        Uri other = photo("c.png", new int[]{Color.DKGRAY, Color.DKGRAY, Color.LTGRAY, Color.LTGRAY});
        operate(0);
        pick(editor, 4, other);
        for (int i = 0; i < 50 && render(editor).getPixel((int) cell(0).centerX(), (int) cell(0).top + 20) != Color.DKGRAY; i++) settle();

        Bitmap out = render(editor);
        assertEquals(Color.DKGRAY, at(out, 0, 0.25f, 0.25f));
        assertEquals(Color.LTGRAY, at(out, 0, 0.25f, 0.75f));
        assertEquals(B[0], at(out, 1, 0.25f, 0.25f));
        assertEquals(other, editor.imageUris.get(0));
    }
}
