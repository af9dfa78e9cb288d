/*
 * Picker screen for the time-grouped grid. It settles the theme, then places a
 * SelectWithTimeFragment in select_container with the launch extras as its arguments. Like the
 * plain picker, it posts a returning shared-element item as a SharedResultEvent when resultCode is
 * RESULT_OK.
 */
package com.fenvaro.photos.gallery.simple.ui.select;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import bus.EventDispatcher;

import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.simple.base.BaseActivity;
import com.fenvaro.photos.gallery.simple.ui.select.fragment.SelectWithTimeFragment;

import event.SharedResultEvent;

import gallery.photo.albums.collage.R;

import nightmode.NightModeUtils;

import theme.ThemeSettings;

public final class CGallerySelectWithTimeActivity extends BaseActivity {
    @Override
    public final void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == -1 && data != null) {
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            MediaItem sharedItem = (MediaItem) data.getParcelableExtra("key-result-shared");
            String stringExtra = data.getStringExtra("args-from-fragment");
            if (sharedItem != null) {
                EventDispatcher.getDefault().post(new SharedResultEvent(stringExtra, sharedItem));
            }
        }
        super.onActivityReenter(resultCode, data);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Bundle selectArgs;
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            selectArgs = new Bundle();
        }
        else {
            // The intent's own extras bundle is handed to the fragment without a copy, unlike in
            // the plain picker.
            selectArgs = extras;
        }
        boolean darkTheme = false;
        ThemeSettings themeSettings = NightModeUtils.getSettings(this);
        // The extra only writes themeMode 1 into the settings object. The style is then chosen
        // from isDarkTheme, so a false or missing extra leaves the stored setting in charge.
        if (selectArgs.getBoolean("args-dark-theme")) {
            themeSettings.themeMode = 1;
        }
        if (NightModeUtils.getSettings(this).isDarkTheme()) {
            darkTheme = true;
        }
        setTheme(darkTheme ? R.style.CGallery_Select_With_Time_Dark : R.style.CGallery_Select_With_Time_Light);
        com.bumptech.glide.e_2.s(this, darkTheme, 0, false, false, 0, 30);
        super.onCreate(bundle);
        setContentView(R.layout.activity_select);
        // Skipped on recreation, when the fragment manager brings the fragment back by itself.
        if (bundle == null) {
            Fragment select = new SelectWithTimeFragment();
            select.setArguments(selectArgs);
            com.bumptech.glide.e_2.b(this, select, R.id.select_container, SelectWithTimeFragment.class.getSimpleName(), false, false);
        }
        initViews();
    }
}
