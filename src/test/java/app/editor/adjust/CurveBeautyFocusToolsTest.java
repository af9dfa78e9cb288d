package app.editor.adjust;

import static app.editor.adjust.SinglePhotoToolsTest.meanLuminance;
import static app.editor.adjust.SinglePhotoToolsTest.pick;
import static app.editor.adjust.SinglePhotoToolsTest.render;
import static app.editor.adjust.SinglePhotoToolsTest.settle;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorJobsTest;
import com.fenvaro.lib.photos.editor.PhotoEditorSaveTest;
import com.fenvaro.lib.photos.editor.widget.CurveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.data.TestGalleryApp;
import app.editor.poster.SingleImageLayer;
import app.photos.core.filter.model.PathItem;
import gallery.photo.albums.collage.R;

/**
 * The curves, beauty and focus panels on a made photo, opened from the tool strip and kept with
 * OK; where the photo is opened from the gallery's Edit, the saved photo holds what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurveBeautyFocusToolsTest {
    private final SinglePhotoToolsTest tools = new SinglePhotoToolsTest();

    /** OK closes these panels a second later. */
    private static void afterOk() throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
    }

    /** The editor the gallery's Edit opens on a made photo with these two halves. */
    private static PhotoEditorActivity fromGallery(int left, int right) throws Exception {
        PhotoEditorJobsTest jobs = new PhotoEditorJobsTest();
        return jobs.openEditor(jobs.madePhoto(RuntimeEnvironment.getApplication(), left, right));
    }

    /** The curve's middle point dragged up on the RGB channel, then OK and Save: the mid greys come out lighter. */
    @Test
    @Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
    public void curvePointUpBrightensTheMidtones() throws Exception {
        PhotoEditorActivity editor = fromGallery(Color.rgb(100, 100, 100), Color.rgb(150, 150, 150));
        double before = meanLuminance(render(editor));
        CurveFragment curve = (CurveFragment) pick(editor, 16);
        curve.channelSelector.check(R.id.editor_curveRGB);
        CurveView view = editor.curveView;
        float x = view.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, view.getHeight() / 4f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, view.getHeight() / 4f, 0));
        settle();
        curve.okButton.performClick();

        double after = meanLuminance(render(editor));
        assertTrue("after " + after + " brighter than before " + before, after > before + 20);
        double saved = meanLuminance(new PhotoEditorSaveTest().savedPicture(editor));
        assertTrue("saved " + saved + " brighter than before " + before, saved > before + 20);
    }

    /**
     * Whiten up, OK, then the beauty panel opened again and closed with OK, and Save: the saved
     * photo has the colours the screen shows, whitened once.
     */
    @Test
    @Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
    public void whitenUpBrightensSkinTones() throws Exception {
        PhotoEditorActivity editor = fromGallery(Color.rgb(150, 105, 85), Color.rgb(200, 150, 125));
        double before = meanLuminance(render(editor));
        SkinFragment skin = (SkinFragment) pick(editor, 22);
        skin.whitenSeekBar.setProgress(skin.whitenSeekBar.getMax());
        settle();
        skin.okButton.performClick();
        afterOk();

        Bitmap shown = render(editor);
        double after = meanLuminance(shown);
        assertTrue("after " + after + " brighter than before " + before, after > before + 5);

        ((SkinFragment) pick(editor, 22)).okButton.performClick();
        afterOk();
        PhotoEditorSaveTest saves = new PhotoEditorSaveTest();
        Bitmap saved = saves.savedPicture(editor);
        saves.assertSavedAsShown(shown, saved, shown.getWidth() / 4, shown.getHeight() / 2);
        saves.assertSavedAsShown(shown, saved, shown.getWidth() * 3 / 4, shown.getHeight() / 2);
    }

    /** The beauty panel's smoothing tab on auto, its strength slid up, then OK: the photo's dark/light step is smoothed. */
    @Test
    public void autoSmoothingSoftensTheStep() throws Exception {
        PhotoEditorActivity editor = tools.open(Color.rgb(60, 60, 60), Color.rgb(200, 200, 200));
        SkinFragment skin = (SkinFragment) pick(editor, 22);
        skin.handIcon.performClick();
        skin.whiteFilterSeekBar.setProgress(skin.whiteFilterSeekBar.getMax());
        Shadows.shadowOf(skin.whiteFilterSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(skin.whiteFilterSeekBar);
        settle();
        skin.okButton.performClick();
        afterOk();

        Bitmap out = render(editor);
        int w = out.getWidth(), h = out.getHeight();
        int step = Color.red(out.getPixel(w / 2, h / 2)) - Color.red(out.getPixel(w / 2 - 1, h / 2));
        // Unsmoothed, the step between two neighbouring pixels is about 90.
        assertTrue("step " + step, step < 40);
    }

    /** The photo's dark/light step runs down its middle: it stays sharp in the round focus area and blurs at the top edge. */
    @Test
    public void roundFocusBlursTheEdgesAndKeepsTheCentre() throws Exception {
        PhotoEditorActivity editor = tools.open(Color.rgb(60, 60, 60), Color.rgb(200, 200, 200));
        FocusFragment focus = (FocusFragment) pick(editor, 21);
        focus.roundButton.performClick();
        focus.strengthSeekBar.setProgress(focus.strengthSeekBar.getMax());
        settle();
        focus.focusOkButton.performClick();
        afterOk();

        Bitmap out = render(editor);
        int w = out.getWidth(), h = out.getHeight();
        int centreStep = Color.red(out.getPixel(w / 2, h / 2)) - Color.red(out.getPixel(w / 2 - 1, h / 2));
        int edgeStep = Color.red(out.getPixel(w / 2, 1)) - Color.red(out.getPixel(w / 2 - 1, 1));
        assertTrue("centre step " + centreStep + ", edge step " + edgeStep, edgeStep < centreStep - 20);
    }

    /** Focus by hand: two strokes, undo, a third stroke, undo, redo: redo brings back the third stroke, not the undone second. */
    @Test
    public void redoAfterANewHandStrokeBringsBackThatStroke() throws Exception {
        PhotoEditorActivity editor = tools.open(Color.rgb(60, 60, 60), Color.rgb(200, 200, 200));
        FocusFragment focus = (FocusFragment) pick(editor, 21);
        focus.handButton.performClick();
        settle();
        SingleImageLayer layer = editor.cropLoader;
        stroke(layer, 20);
        stroke(layer, 40);
        focus.lastButton.performClick();
        stroke(layer, 60);
        PathItem third = layer.paths.get(1);
        focus.lastButton.performClick();
        focus.nextButton.performClick();
        assertSame(third, layer.paths.get(1));
    }

    private static void stroke(SingleImageLayer layer, float y) {
        long t = SystemClock.uptimeMillis();
        layer.onTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        layer.onTouch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, y, 0));
        layer.onTouch(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, y, 0));
    }
}
