package app.editor.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gallery.photo.albums.collage.R;

/**
 * Leaving the editor through the exit dialog: Discard ends the editor with a back-press result;
 * the other button only closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExitDialogTest {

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
}
