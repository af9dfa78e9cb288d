/*
 * Checks TypeSwitchDialog on its own and as the editor opens it. The open helper builds the dialog
 * for a list of photos and a current layout mode, shows it, and idles the looper. Tapping a
 * different mode must start PhotoEditorActivity with the same photos, that mode's editor type, the
 * function type and the last string argument as the intent action. It must also tell the listener,
 * finish the activity and close the dialog. Tapping the current mode must only close the dialog.
 * In the editor, tapping the toolbar title must open the dialog on the editor's own Uris.
 */
package app.editor.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.editor.contract.EditorScreen;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TypeSwitchDialogTest {

    /**
     * The constructor is given a fixed set of strings for the function type, the other app, the
     * action, the tip texts and the tag. The test below expects "photoEditor" and "tag" back in
     * the started intent.
     */
    private static TypeSwitchDialog open(Activity activity, List<Uri> photos, EditorScreen.LayoutMode mode) {
        // show() is followed by an idle of the main looper, so views the dialog fills in through
        // posted work are ready before a test taps them.
        TypeSwitchDialog dialog = new TypeSwitchDialog(activity, photos, mode, null, EditorScreen.PanelTheme.DEFAULT,
                "photoEditor", "other.app", "action", "title", "content", "info", -1, "tag", false);
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void switchingModeStartsANewEditorWithTheSamePhotosAndFinishesThisOne() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Uri> photos = Arrays.asList(Uri.parse("content://media/1"), Uri.parse("content://media/2"));
        TypeSwitchDialog dialog = open(activity, photos, EditorScreen.LayoutMode.Collage);
        // A one-element array, because a lambda can change an element of a captured array but
        // cannot assign a captured local.
        final boolean[] told = {false};
        dialog.listener = () -> told[0] = true;

        // The current mode is Collage, so Poster is a switch.
        dialog.findViewById(R.id.ll_type_switch_poster).performClick();

        // The started intent is taken from the activity that owns the dialog.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", started.getComponent().getClassName());
        ArrayList<Uri> sent = started.getParcelableArrayListExtra("extra-image-uris");
        assertEquals(photos, sent);
        assertEquals("Poster", started.getStringExtra("key_editor_type"));
        assertEquals("photoEditor", started.getStringExtra("key_function_type"));
        // key_intent_action carries "tag", the last string passed to the constructor, and not the
        // "action" argument.
        assertEquals("tag", started.getStringExtra("key_intent_action"));
        assertTrue(told[0]);
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tappingTheCurrentModeOnlyClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TypeSwitchDialog dialog = open(activity, Arrays.asList(Uri.parse("content://media/1"), Uri.parse("content://media/2")),
                EditorScreen.LayoutMode.Collage);

        // Collage is already the current mode.
        dialog.findViewById(R.id.ll_type_switch_collage).performClick();

        // No activity is started: the queue of started activities is empty.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    /**
     * The mode name in the toolbar of a two-photo collage opens the type switch on the editor's photos; in the
     * collage-splicing editor, unpaid (the ad stand-ins), Poster and Free carry the AD badge.
     */
    @Test
    @Config(application = Application.class)
    public void tappingTheModeNameInTheEditorOpensTheTypeSwitch() throws Exception {
        // The editor is opened in collage-splicing mode.
        PhotoEditorActivity editor = OperateToolsTest.open(new Intent().putExtra("key_function_type", "collageSplicing"));

        editor.findViewById(R.id.editor_toolbar_title).performClick();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof TypeSwitchDialog);
        assertTrue(shown.isShowing());
        assertEquals(editor.imageUris, ((TypeSwitchDialog) shown).imageUris);
        // While the dialog is shown, the title view is turned 180 degrees.
        assertEquals(180f, editor.toolbarTitleView.getRotation(), 0f);
        // Poster and Free must both show a visible badge drawn from the AD icon resource.
        for (int id : new int[]{R.id.editor_type_switch_poster, R.id.editor_type_switch_free}) {
            android.widget.ImageView badge = shown.findViewById(id);
            assertEquals(android.view.View.VISIBLE, badge.getVisibility());
            assertEquals(R.mipmap.ic_ad, Shadows.shadowOf(badge.getDrawable()).getCreatedFromResId());
        }
    }
}
