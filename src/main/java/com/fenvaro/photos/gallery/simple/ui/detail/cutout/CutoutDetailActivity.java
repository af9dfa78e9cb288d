/*
 * Detail screen for cutouts. It gives a CutoutDetailFragment the launch bundle as its arguments
 * and a selection limit of 0, and picks the cutout light or dark style. Every activity result is
 * forwarded to the fragment after the base class has handled it.
 */
package com.fenvaro.photos.gallery.simple.ui.detail.cutout;

import android.content.Intent;
import android.os.Bundle;

import com.fenvaro.photos.gallery.simple.ui.detail.DetailFragment;

import gallery.photo.albums.collage.R;

public final class CutoutDetailActivity extends com.fenvaro.photos.gallery.simple.ui.detail.BaseDetailActivity {
    @Override
    public final DetailFragment createFragment(Bundle bundle) {
        final CutoutDetailFragment cutoutDetailFragment = new CutoutDetailFragment();
        cutoutDetailFragment.setArguments(bundle);
        cutoutDetailFragment.maxSelectCount = 0;
        return cutoutDetailFragment;
    }

    @Override
    public final void applyTheme(boolean darkTheme) {
        setTheme(darkTheme ? R.style.CGallery_Cutout_Detail_Dark : R.style.CGallery_Cutout_Detail_Light);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from activities started here reach the fragment only through this call; without
        // it the fragment's handleActivityResult is never called.
        getFragment().handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only a fresh launch builds the fragment; on recreation the fragment manager restores it.
        if (bundle == null) {
            initFragment();
        }
    }
}
