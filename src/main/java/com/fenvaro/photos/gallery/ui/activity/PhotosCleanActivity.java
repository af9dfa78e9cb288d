/*
 * Hosts a single PhotosCleanFragment with scale-and-fade enter and exit animations and a day or
 * night theme. When a shared-element return carries a MediaItem, it passes it on as a
 * SharedResultEvent. onDestroy emits a PhotosCleanClosedEvent. Both events go through d_2.b().f.
 */
package com.fenvaro.photos.gallery.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.e_2;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.simple.base.BaseActivity;
import com.fenvaro.photos.gallery.ui.fragment.clean.PhotosCleanFragment;

import event.PhotosCleanClosedEvent;
import event.SharedResultEvent;

import gallery.photo.albums.collage.R;

import prefs.GalleryPreferences;

import theme.NightModeUtils;

import vf.d_2;

public class PhotosCleanActivity extends BaseActivity {
    public PhotosCleanFragment createFragment() {
        int none = PhotosCleanFragment.NONE;
        return new PhotosCleanFragment();
    }

    @Override
    public final void finish() {
        super.finish();
        // Overriding the transition right after super.finish replaces the default exit animation
        // with the scale-out.
        overridePendingTransition(0, R.anim.anim_scale_alpha_out);
    }

    @Override
    public final void onActivityReenter(int resultCode, Intent intent) {
        // -1 is RESULT_OK. Any other result code, or a null intent, skips the event.
        if (resultCode == -1 && intent != null) {
            // The MediaItem class loader must be set before the parcelable extra is read, or
            // unmarshalling can fail with ClassNotFoundException.
            intent.setExtrasClassLoader(MediaItem.class.getClassLoader());
            MediaItem mediaItem = (MediaItem) intent.getParcelableExtra("key-result-shared");
            // The source string may be null; it is passed through unchanged.
            String stringExtra = intent.getStringExtra("args-from-fragment");
            if (mediaItem != null) {
                d_2.b().f(new SharedResultEvent(stringExtra, mediaItem));
            }
        }
        super.onActivityReenter(resultCode, intent);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        boolean nightMode;
        overridePendingTransition(R.anim.anim_scale_alpha_in, android.R.anim.fade_out);
        if (NightModeUtils.from(this).isNightMode()) {
            nightMode = true;
        } else {
            nightMode = false;
        }
        setTheme(nightMode ? R.style.CGallery_Photos_Clean_Dark : R.style.CGallery_Photos_Clean_Light);
        super.onCreate(bundle);
        int barColor = -1;
        if (nightMode) {
            // -1 is opaque white and -16777216 is opaque black, so the color passed to e_2.s
            // follows night mode.
            barColor = -16777216;
        }
        e_2.s(this, true, 0, false, nightMode, barColor, 6);
        applyDisplaySetting(GalleryPreferences.Companion.getInstance(this).getDisplaySetting());
        setContentView(R.layout.activity_photos_clean);
        if (bundle == null) {
            // The fragment is added only on a first create; a restored activity already has it.
            e_2.d(this, createFragment(), R.id.container, "PhotosCleanFragment", 16);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        d_2.b().f(new PhotosCleanClosedEvent());
    }
}
