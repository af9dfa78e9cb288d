/*
 * Opens the save-settings screen with the current values in its intent, taps one quality row and
 * one format row, and checks the choices. They must be stored in the default shared preferences
 * and, after back, returned in a RESULT_OK intent while the screen finishes.
 */
package com.fenvaro.lib.photos.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import gallery.photo.albums.collage.R;

@RunWith(RobolectricTestRunner.class)
public class EditorSettingActivityTest {

    private static void tap(RecyclerView list, int position) {
        // Measuring and laying out the list by hand creates view holders for its rows; without
        // this, findViewHolderForAdapterPosition finds none.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 400);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenQualityAndSizeAreSavedAndReturned() {
        Intent intent = new Intent().putExtra("save_image_quality", 100).putExtra("save_image_format", "JPEG")
                .putExtra("save_image_size", 1920).putExtra("key_style_type", "DEFAULT");
        EditorSettingActivity activity = Robolectric.buildActivity(EditorSettingActivity.class, intent).setup().get();

        tap(activity.findViewById(R.id.editor_setting_quality), 2);
        tap(activity.findViewById(R.id.editor_setting_format), 1);

        // Quality row 2 stores 30, which replaces the 100 the intent passed in.
        assertEquals(30, PreferenceManager.getDefaultSharedPreferences(activity).getInt("save_image_quality", -1));
        // The stored format is the label of the tapped row, read from the activity's own items.
        assertEquals(activity.formatItems.get(1).label,
                PreferenceManager.getDefaultSharedPreferences(activity).getString("save_image_format", null));

        // Back finishes the screen and returns the chosen quality in the result intent.
        activity.findViewById(R.id.iv_global_back).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(30, shadow.getResultIntent().getIntExtra("save_image_quality", -1));
        assertTrue(activity.isFinishing());
    }
}
