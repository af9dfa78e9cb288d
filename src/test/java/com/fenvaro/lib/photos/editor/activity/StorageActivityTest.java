package com.fenvaro.lib.photos.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import gallery.photo.albums.collage.R;

@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {

    @Test
    public void listsTheRootsFoldersAndBackAtTheRootConfirmsIt() {
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "Pictures").mkdirs() || new File(root, "Pictures").isDirectory());
        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class,
                new Intent().putExtra("key_style_type", "DEFAULT")).setup().get();

        assertEquals("/sdcard", ((TextView) activity.findViewById(R.id.storage_current_path)).getText().toString());
        assertTrue(activity.folderList.contains(new File(root, "Pictures").getAbsolutePath()));

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_tip_ok).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(root.getAbsolutePath(), shadow.getResultIntent().getStringExtra("storagePath"));
        assertTrue(activity.isFinishing());
    }
}
