package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.data.TestGalleryApp;
import app.editor.adjust.CropFragment;
import app.editor.adjust.TuneFragment;

/** Undo and redo in the single-photo editor, opened as the gallery's Edit opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UndoRedoTest {

    /** Glide outlives the test: its cache would hand the next test this test's made.jpg. */
    @After
    public void forgetLoadedPictures() {
        Glide.tearDown();
    }

    /** Whether the pixel a tenth of the height from the bottom, a little left of the middle, is blue. */
    private static boolean bottomLeftOfMiddleIsBlue(Bitmap out) {
        int c = out.getPixel(out.getWidth() * 45 / 100, out.getHeight() * 9 / 10);
        return Color.blue(c) > 150 && Color.red(c) < 100;
    }

    /** The picture the editor shows, once the processing service has delivered it. */
    private static Bitmap shown(PhotoEditorActivity editor) {
        PhotoEditorJobsTest.idle();
        return editor.cropLoader.sourceBitmap;
    }

    /** The made photo, opened in the editor as the gallery's Edit opens it. */
    private static PhotoEditorActivity openEditor() throws Exception {
        PhotoEditorJobsTest gallery = new PhotoEditorJobsTest();
        return gallery.openEditor(gallery.madePhoto(RuntimeEnvironment.getApplication()));
    }

    /** Taps the tool at that place of the strip (Single: Adjust, Filters, Crop, ...) and returns its panel. */
    private static Fragment pick(PhotoEditorActivity editor, int position) throws Exception {
        RecyclerView strip = editor.categoryFragment.categoryRecyclerView;
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        Thread.sleep(500);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        PhotoEditorJobsTest.idle();
        return editor.currentFragment;
    }

    /** Presses or lets go of the compare button over the picture. */
    private static void touchCompare(PhotoEditorActivity editor, int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, 10, 0);
        editor.previewView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The crop panel's straighten (the single photo's rotate) at 30 degrees, then undo, redo, compare and save. */
    @Test
    public void straightenRotatesThePhotoUndoRestoresItRedoAndSaveRotateItAgain() throws Exception {
        PhotoEditorActivity editor = openEditor();
        Bitmap original = shown(editor);
        assertFalse(bottomLeftOfMiddleIsBlue(original));

        CropFragment crop = (CropFragment) pick(editor, 2);
        crop.onProgressChanged(crop.cropSeekBar, 30);
        crop.okButton.performClick();

        // Turned clockwise about the centre: the blue right half comes round under the middle.
        Bitmap rotated = shown(editor);
        assertTrue(bottomLeftOfMiddleIsBlue(rotated));
        assertTrue(editor.actionButton.isEnabled());

        editor.actionButton.performClick();
        assertTrue(original.sameAs(shown(editor)));
        assertTrue(editor.redoButton.isEnabled());

        editor.redoButton.performClick();
        assertTrue(rotated.sameAs(shown(editor)));

        // Holding compare shows the photo as it was opened; letting go shows the edit again.
        touchCompare(editor, MotionEvent.ACTION_DOWN);
        assertTrue(original.sameAs(shown(editor)));
        touchCompare(editor, MotionEvent.ACTION_UP);
        assertTrue(rotated.sameAs(shown(editor)));

        // The save renders the kept steps again, at the photo's size, from the saved edit.
        Bitmap saved = BitmapFactory.decodeFile(new PhotoEditorSaveTest().save(editor).getPath());
        assertEquals(300, saved.getWidth());
        assertTrue(bottomLeftOfMiddleIsBlue(saved));
    }

    /** Cancel on a tool that changed nothing hands back the picture the history shows, still whole. */
    @Test
    public void cancelOfAnUntouchedToolKeepsTheShownPicture() throws Exception {
        PhotoEditorActivity editor = openEditor();
        TuneFragment tune = (TuneFragment) pick(editor, 0);
        tune.cancelButton.performClick();

        assertFalse(shown(editor).isRecycled());
    }
}
