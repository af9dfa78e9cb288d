package app.editor.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorJobsTest;
import com.fenvaro.lib.photos.editor.PhotoEditorSaveTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.data.TestGalleryApp;
import app.filter.FilterData;

import gallery.photo.albums.collage.R;

/**
 * Leaving the editor through the exit dialog: Discard ends the editor with a back-press result;
 * the other button only closes the dialog. Back shows the dialog only while an edit is unsaved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExitDialogTest {

    /** Glide outlives the test: its cache would hand the next test this test's made.jpg. */
    @After
    public void forgetLoadedPictures() {
        Glide.tearDown();
    }

    @Test
    public void discardFinishesTheEditorAsABackPressAndTheOtherButtonOnlyCloses() {
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class).get();
        SaveShareTest.Host host = Robolectric.setupActivity(SaveShareTest.Host.class);

        ExitDialog stay = new ExitDialog(host, "");
        stay.callback = editor.new ExitDialogListener();
        stay.show();
        stay.findViewById(R.id.ll_main_exit).performClick();
        assertFalse(stay.isShowing());
        assertFalse(editor.isFinishing());

        ExitDialog leave = new ExitDialog(host, "");
        leave.callback = editor.new ExitDialogListener();
        leave.show();
        leave.findViewById(R.id.ll_discard).performClick();
        assertFalse(leave.isShowing());
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertFalse(result.getBooleanExtra("key_go_home", true));
        assertEquals("onBackPressed", result.getStringExtra("key_go_home_type"));
    }

    /** Back after an edit made through a tool panel asks first; after a save it leaves at once. */
    @Test
    @Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
    public void backAsksOnlyWhileAnEditIsUnsaved() throws Exception {
        PhotoEditorJobsTest gallery = new PhotoEditorJobsTest();
        PhotoEditorActivity editor = gallery.openEditor(gallery.madePhoto(RuntimeEnvironment.getApplication()));
        TuneFragment tune = (TuneFragment) SinglePhotoToolsTest.pick(editor, 9);
        tune.selectFilter(FilterData.filters.get(1));
        tune.onProgressChanged(tune.seekBar, tune.seekBar.getMax(), true);
        PhotoEditorJobsTest.idle();
        tune.okButton.performClick();
        PhotoEditorJobsTest.idle();

        editor.onBackPressed();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof ExitDialog);
        assertTrue(asked.isShowing());
        assertFalse(editor.isFinishing());
        asked.findViewById(R.id.ll_main_exit).performClick();

        new PhotoEditorSaveTest().save(editor);
        // The first Back closes the save screen, the second leaves.
        editor.onBackPressed();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals(asked, ShadowDialog.getLatestDialog());
    }
}
