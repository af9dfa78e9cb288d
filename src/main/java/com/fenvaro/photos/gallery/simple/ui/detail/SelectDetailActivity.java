/*
 * Hosts the detail screen used while picking items. It chooses a light or dark select-detail style
 * and builds a SelectDetailFragment capped by a maximum selection count. It also pins the screen
 * orientation value for the life of the task: onCreate creates the fragment and saves that value
 * only on a fresh launch, so a recreated instance reads back the saved value instead of the
 * current setting.
 */
package com.fenvaro.photos.gallery.simple.ui.detail;

import android.content.SharedPreferences;
import android.os.Bundle;

import gallery.photo.albums.collage.R;

import settings.GallerySettings;

public final class SelectDetailActivity extends com.fenvaro.photos.gallery.simple.ui.detail.BaseDetailActivity {
    @Override
    public final void applyTheme(boolean darkTheme) {
        setTheme(darkTheme ? R.style.CGallery_Select_Detail_Dark : R.style.CGallery_Select_Detail_Light);
    }

    @Override
    public final DetailFragment createFragment(Bundle bundle) {
        // Falls back to 9 when no bundle is given or the key is absent. The bundle is read only
        // for this count and is not passed on as the fragment's arguments.
        int maxSelectCount = 9;
        if (bundle != null) {
            maxSelectCount = bundle.getInt("args-max-select-count", 9);
        }
        SelectDetailFragment selectDetailFragment = new SelectDetailFragment();
        selectDetailFragment.maxSelectCount = maxSelectCount;
        selectDetailFragment.setArguments(null);
        return selectDetailFragment;
    }

    @Override
    public final boolean supportsDarkTheme() {
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A restored activity gets its fragment back from the fragment manager, so creating one
        // here again would stack a second copy.
        if (bundle == null) {
            initFragment();
        }
        com.bumptech.glide.e_2.s(this, true, 0, false, false, 0, 30);
        int screenFlip;
        if (bundle == null) {
            screenFlip = GallerySettings.Companion.getInstance(this).getScreenFlip();
            SharedPreferences.Editor editor = GallerySettings.Companion.getInstance(this).preferences.edit();
            editor.putInt("key-detail-screen-flip", screenFlip);
            editor.apply();
        } else {
            // Restored activity keeps the orientation stored on first launch
            screenFlip = GallerySettings.Companion.getInstance(this).preferences.getInt("key-detail-screen-flip", -1);
        }
        setScreenFlip(screenFlip);
    }
}
