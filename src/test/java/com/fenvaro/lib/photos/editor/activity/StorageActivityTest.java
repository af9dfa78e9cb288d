/*
 * Covers the storage folder picker, which starts at the external storage root. The first test
 * checks that the root's folders are listed and that back at the root confirms the root through a
 * tip dialog. The second checks that only one folder stays checked and that scrolling back over it
 * shows no new dialog. Folders are created before each activity is built, so its list contains
 * them.
 */
package com.fenvaro.lib.photos.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.editor.adapter.StorageListAdapter;
import gallery.photo.albums.collage.R;

@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {

    @Test
    public void listsTheRootsFoldersAndBackAtTheRootConfirmsIt() {
        File root = Environment.getExternalStorageDirectory();
        // mkdirs returns false when the folder already exists, and isDirectory covers that case.
        assertTrue(new File(root, "Pictures").mkdirs() || new File(root, "Pictures").isDirectory());
        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class,
                new Intent().putExtra("key_style_type", "DEFAULT")).setup().get();

        // The screen shows the path as /sdcard, while the result returned later carries the
        // absolute root path.
        assertEquals("/sdcard", ((TextView) activity.findViewById(R.id.storage_current_path)).getText().toString());
        assertTrue(activity.folderList.contains(new File(root, "Pictures").getAbsolutePath()));

        // Back at the root opens a dialog, and pressing its OK button sets the result and finishes
        // the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_tip_ok).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(root.getAbsolutePath(), shadow.getResultIntent().getStringExtra("storagePath"));
        assertTrue(activity.isFinishing());
    }

    /** A second folder checked unchecks the first; scrolling back to the checked folder opens no picker by itself. */
    @Test
    public void aFolderCheckedUnchecksTheOneBeforeAndAScrollOpensNoPicker() {
        File root = Environment.getExternalStorageDirectory();
        // Thirty folders, F100 to F129, give the list enough rows that scrolling to position 29
        // and back rebinds the first ones.
        for (int i = 0; i < 30; i++) {
            assertTrue(new File(root, "F" + (100 + i)).mkdirs());
        }
        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class,
                new Intent().putExtra("key_style_type", "DEFAULT")).setup().get();
        RecyclerView list = activity.findViewById(R.id.storage_list);

        checkBox(list, 0).performClick();
        // Checking a folder shows a dialog, and back dismisses it before the next check.
        ShadowDialog.getLatestDialog().onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        checkBox(list, 1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Checking row 1 clears row 0, so only one folder is checked at a time.
        assertFalse(checkBox(list, 0).isChecked());

        ShadowDialog.getLatestDialog().onBackPressed();
        // Counts the dialogs shown so far; the scroll must add none, even when the checked row is
        // bound again.
        int shown = ShadowDialog.getShownDialogs().size();
        list.scrollToPosition(29);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checkBox(list, 1).isChecked());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private static CheckBox checkBox(RecyclerView list, int position) {
        // Casts to the adapter's holder to reach its checkbox; the row has to be laid out, or the
        // holder lookup returns null.
        return ((StorageListAdapter.StorageListHolder) list.findViewHolderForAdapterPosition(position)).checkbox;
    }
}
