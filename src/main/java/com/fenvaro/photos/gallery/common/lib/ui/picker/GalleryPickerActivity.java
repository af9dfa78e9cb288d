/*
 * Hosts the picker screen. It picks a light or dark theme from the night-mode setting, inflates a
 * container, and on first creation adds a PickerFragment that gets the launching intent's extras.
 * When an activity launched from here returns with an OK result carrying a MediaItem, this
 * activity posts that item, with the name of the fragment it came from, as a SharedResultEvent on
 * the default event dispatcher.
 */
package com.fenvaro.photos.gallery.common.lib.ui.picker;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.e_2;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.simple.base.BaseActivity;

import f7.GalleryPreferences;

import gallery.photo.albums.collage.R;

import o7.SharedResultEvent;

import vf.EventDispatcher;

import y1.NightModeUtils;

public final class GalleryPickerActivity extends BaseActivity {
    @Override
    public final void onActivityReenter(int resultCode, Intent data) {
        MediaItem mediaItem;
        String from;
        // -1 is Activity.RESULT_OK. Any other code, or a null intent, leaves both values null, so
        // nothing is posted.
        if (resultCode == -1 && data != null) {
            // The extras loader must be set so the MediaItem class can be resolved when the
            // parcelable is read back.
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            mediaItem = (MediaItem) data.getParcelableExtra("key-result-shared");
            from = data.getStringExtra("args-from-fragment");
        } else {
            mediaItem = null;
            from = null;
        }
        if (mediaItem != null) {
            EventDispatcher.getDefault().post(new SharedResultEvent(from, mediaItem));
        }
        super.onActivityReenter(resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        boolean darkMode = NightModeUtils.getInstance(this).isNightMode();
        // The theme is set before super.onCreate so the window and the views inflated afterwards
        // use it.
        setTheme(darkMode ? R.style.CGallery_Picker_Dark : R.style.CGallery_Picker_Light);
        super.onCreate(savedInstanceState);
        e_2.s(this, darkMode, 0, false, false, 0, 30);
        setContentView(R.layout.activity_picker);
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.picker_container);
            boolean fs = extras.getBoolean("key-full-screen", false);
            // In full-screen mode the container draws under the system bars instead of being inset
            // by them.
            frameLayout.setFitsSystemWindows(!fs);
        }
        // After a restore, the fragment manager has already recreated the fragment, so adding it
        // again would duplicate it.
        if (savedInstanceState == null) {
            int i = PickerFragment.DEFAULT_VALUE;
            Intent intent = getIntent();
            Bundle arguments = intent != null ? intent.getExtras() : null;
            Fragment fragment = new PickerFragment();
            fragment.Q0(arguments);
            e_2.d(this, fragment, R.id.picker_container, PickerFragment.class.getSimpleName(), 16);
        }
        applyDisplayMode(GalleryPreferences.Companion.getInstance(this).getDisplayMode());
    }
}
