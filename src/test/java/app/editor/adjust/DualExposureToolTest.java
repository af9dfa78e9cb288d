package app.editor.adjust;

import static app.editor.adjust.SinglePhotoToolsTest.pick;
import static app.editor.adjust.SinglePhotoToolsTest.render;
import static app.editor.adjust.SinglePhotoToolsTest.settle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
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

/** Double exposure from the single photo's tool strip: a second picture picked from the gallery and blended in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DualExposureToolTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The panel's picture button opens the gallery picker; the picker hands back a plain grey picture. */
    private void pickOverlay(PhotoEditorActivity editor, DualExposureFragment panel, int grey) throws Exception {
        Bitmap overlay = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        overlay.eraseColor(Color.rgb(grey, grey, grey));
        File file = new File(app.getCacheDir(), "overlay.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            overlay.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        panel.replaceImage.performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("cgallery.intent.action.SELECT", picker.intent.getAction());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        Shadows.shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("key-select-paths", paths));
        for (int i = 0; i < 50 && panel.filterAdapter.items.isEmpty(); i++) settle();
        settle();
    }

    /** Taps the preview of that blend mode in the panel's list. */
    private static void chooseMode(DualExposureFragment panel, int position) throws Exception {
        panel.filterList.scrollToPosition(position);
        settle();
        panel.filterList.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Screen of a mid grey over the photo at full strength, then OK: both halves come out lighter. */
    @Test
    public void screenBlendOfThePickedPictureLightensThePhoto() throws Exception {
        PhotoEditorActivity editor = new SinglePhotoToolsTest().open(Color.rgb(60, 60, 60), Color.rgb(130, 130, 130));
        DualExposureFragment panel = (DualExposureFragment) pick(editor, 23);
        pickOverlay(editor, panel, 100);
        chooseMode(panel, 1);
        panel.strengthSeekBar.setProgress(100);
        panel.okButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        Bitmap out = render(editor);
        int dark = Color.red(out.getPixel(out.getWidth() / 4, out.getHeight() / 2));
        int light = Color.red(out.getPixel(out.getWidth() * 3 / 4, out.getHeight() / 2));
        // Screen: 1 - (1 - a)(1 - b), about 136 and 179. A plain (normal) lay-over gives 100 on both.
        assertEquals(136, dark, 6);
        assertEquals(179, light, 6);
    }
}
