package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.data.TestGalleryApp;
import app.editor.adjust.CropFragment;

/** Undo and redo in the single-photo editor, opened as the gallery's Edit opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UndoRedoTest {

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

    /** The crop panel's straighten (the single photo's rotate) at 30 degrees, then undo and redo. */
    @Test
    public void straightenRotatesThePhotoUndoRestoresItRedoRotatesItAgain() throws Exception {
        PhotoEditorJobsTest gallery = new PhotoEditorJobsTest();
        PhotoEditorActivity editor = gallery.openEditor(gallery.madePhoto(RuntimeEnvironment.getApplication()));
        Bitmap original = shown(editor);
        assertFalse(bottomLeftOfMiddleIsBlue(original));

        RecyclerView strip = editor.categoryFragment.categoryRecyclerView;
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        Thread.sleep(500);
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        PhotoEditorJobsTest.idle();
        CropFragment crop = editor.bannerController;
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
    }
}
