/*
 * Hosts one CleanFragment chosen by the launching intent's "key-clean-item" extra. onCreate
 * applies a day or night theme, then sets the layout and the display setting. On a first launch it
 * adds the fragment to R.id.container with that value copied into the fragment's arguments.
 */
package com.fenvaro.photos.gallery.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.e_2;
import com.fenvaro.photos.gallery.simple.base.BaseActivity;
import com.fenvaro.photos.gallery.ui.fragment.clean.CleanFragment;

import gallery.photo.albums.collage.R;

import prefs.GalleryPreferences;

import theme.NightModeUtils;

public class CleanMediaActivity extends BaseActivity {
    public static final int NONE = 0;

    public CleanFragment createFragment(int cleanItem) {
        int none = CleanFragment.NONE;
        CleanFragment cleanFragment = new CleanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key-clean-item", cleanItem);
        cleanFragment.setArguments(bundle);
        return cleanFragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        boolean nightMode = NightModeUtils.from(this).isNightMode();
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick it up.
        setTheme(nightMode ? R.style.CGallery_Clean_Media_Dark : R.style.CGallery_Clean_Media_Light);
        super.onCreate(bundle);
        e_2.s(this, nightMode, 0, false, false, 0, 30);
        setContentView(R.layout.activity_clean_media);
        applyDisplaySetting(GalleryPreferences.Companion.getInstance(this).getDisplaySetting());
        if (bundle == null) {
            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra falls back to 1. The fragment is added only when bundle is null,
                // because after recreation the fragment manager restores the existing one.
                e_2.d(this, createFragment(intent.getIntExtra("key-clean-item", 1)), R.id.container, "CleanMediaFragment", 16);
            }
        }
    }
}
