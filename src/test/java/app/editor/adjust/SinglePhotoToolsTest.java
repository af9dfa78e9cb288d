package app.editor.adjust;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.crop.overlay.AspectRatio;
import app.filter.FilterData;

/**
 * The single-photo editor opened on a made photo: a tool is picked from the tool strip, applied
 * or cancelled in its panel, and the editor's canvas is rendered the way the editor exports it
 * (EditorView.getFinalBitmap).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SinglePhotoToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private PhotoEditorActivity open() throws Exception {
        return open(Color.rgb(60, 60, 60), Color.rgb(130, 130, 130));
    }

    /** A 200x100 photo, its left half dark, its right half light, opened as the picker opens it. */
    PhotoEditorActivity open(int dark, int light) throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(dark);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, light);
            }
        }
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent bind = new Intent(app, ProcessingService.class);
        ProcessingService service = Robolectric.buildService(ProcessingService.class, bind).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ProcessingService.class), service.onBind(bind));
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(file));
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class,
                new Intent(app, PhotoEditorActivity.class).putParcelableArrayListExtra("extra-image-uris", uris))
                .setup().get();
        idleUntil(() -> editor.cropLoader != null && editor.cropLoader.sourceBitmap != null);
        assertNotNull("the photo is loaded", editor.cropLoader.sourceBitmap);
        return editor;
    }

    /** Taps the tool of that id in the editor's tool strip and returns the panel it opens. */
    public static Fragment pick(PhotoEditorActivity editor, int toolId) throws Exception {
        CategoryFragment strip = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment) strip = (CategoryFragment) f;
        }
        int position = 0;
        while (strip.items.get(position).id != toolId) position++;
        RecyclerView list = strip.categoryRecyclerView;
        list.scrollToPosition(position);
        settle();
        Thread.sleep(500);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
        return editor.currentFragment;
    }

    static Bitmap render(PhotoEditorActivity editor) throws Exception {
        settle();
        return editor.editorView.getFinalBitmap();
    }

    static double meanLuminance(Bitmap bmp) {
        long sum = 0;
        for (int x = 0; x < bmp.getWidth(); x++) {
            for (int y = 0; y < bmp.getHeight(); y++) {
                int c = bmp.getPixel(x, y);
                sum += (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            }
        }
        return sum / (double) (bmp.getWidth() * bmp.getHeight());
    }

    private static int[] pixels(Bitmap bmp) {
        int[] out = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(out, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return out;
    }

    /** Shadows up in the tune panel (its brightness control), then OK. */
    @Test
    public void tuneShadowsUpRaisesTheMeanLuminance() throws Exception {
        PhotoEditorActivity editor = open();
        double before = meanLuminance(render(editor));
        TuneFragment tune = (TuneFragment) pick(editor, 9);
        tune.selectFilter(FilterData.filters.get(1));
        tune.onProgressChanged(tune.seekBar, tune.seekBar.getMax(), true);
        settle();
        tune.okButton.performClick();

        double after = meanLuminance(render(editor));
        assertTrue("after " + after + " brighter than before " + before, after > before + 5);
    }

    @Test
    public void cropOneToOneGivesASquare() throws Exception {
        PhotoEditorActivity editor = open();
        Bitmap before = render(editor);
        assertEquals(2.0, before.getWidth() / (double) before.getHeight(), 0.05);
        CropFragment crop = (CropFragment) pick(editor, 6);
        crop.presetButton.performClick();
        int position = 0;
        while (crop.ratioItems.get(position).brush != AspectRatio.Ratio11) position++;
        crop.ratioRecycler.scrollToPosition(position);
        settle();
        ((CropFragment.RatioHolder) crop.ratioRecycler.findViewHolderForAdapterPosition(position)).iconView.performClick();
        crop.okButton.performClick();

        Bitmap square = render(editor);
        assertEquals(square.getWidth(), square.getHeight(), 1);
    }

    @Test
    public void cancelLeavesThePhotoAsItWas() throws Exception {
        PhotoEditorActivity editor = open();
        int[] before = pixels(render(editor));
        TuneFragment tune = (TuneFragment) pick(editor, 9);
        tune.selectFilter(FilterData.filters.get(1));
        tune.onProgressChanged(tune.seekBar, tune.seekBar.getMax(), true);
        settle();
        tune.cancelButton.performClick();

        assertArrayEquals(before, pixels(render(editor)));
    }

    /** Auto white balance on a photo with a blue cast, then OK: the cast is taken out. */
    @Test
    public void autoWhiteBalanceTakesOutAColourCast() throws Exception {
        PhotoEditorActivity editor = open(Color.rgb(60, 60, 100), Color.rgb(130, 130, 170));
        WhiteBalanceFragment balance = (WhiteBalanceFragment) pick(editor, 18);
        balance.autoButton.performClick();
        settle();
        balance.okButton.performClick();

        Bitmap out = render(editor);
        int c = out.getPixel(out.getWidth() * 3 / 4, out.getHeight() / 2);
        // The photo's blue stood 40 above its red.
        assertTrue("blue cast left: " + Integer.toHexString(c), Math.abs(Color.blue(c) - Color.red(c)) < 20);
    }
}
