/*
 * Picker screen that resolves a light or dark theme, builds selection arguments from the launching
 * intent and shows them in a SelectGridFragment inside select_container. A standard ACTION_PICK
 * request is mapped onto these arguments: its MIME type picks the media kind, EXTRA_ALLOW_MULTIPLE
 * picks the selection limit, and the screen is told to finish after a pick. When a shared-element
 * transition returns with an item, onActivityReenter posts that item on the event dispatcher.
 */
package com.fenvaro.photos.gallery.simple.ui.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import bus.EventDispatcher;

import com.bumptech.glide.f_2;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.simple.base.BaseActivity;
import com.fenvaro.photos.gallery.simple.ui.select.fragment.SelectGridFragment;

import event.SharedResultEvent;

import gallery.photo.albums.collage.R;

import java.lang.ref.WeakReference;

import nightmode.NightModeUtils;

import proxy.GeneratedCGalleryCallbackProxy;

import settings.GallerySettings;

import theme.ThemeSettings;

public final class CGallerySelectActivity extends BaseActivity {
    @Override
    public final void onActivityReenter(int resultCode, Intent data) {
        // -1 is RESULT_OK. The class loader must be set before the MediaItem parcelable is read,
        // or unmarshalling it from the extras can fail.
        if (resultCode == -1 && data != null) {
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            MediaItem sharedItem = (MediaItem) data.getParcelableExtra("key-result-shared");
            // This string goes into the event together with the item. If it is missing it stays
            // null, and the event is still posted as long as an item is present.
            String stringExtra = data.getStringExtra("args-from-fragment");
            if (sharedItem != null) {
                EventDispatcher.getDefault().post(new SharedResultEvent(stringExtra, sharedItem));
            }
        }
        super.onActivityReenter(resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // 0 is RESULT_CANCELED. It is set before super.onBackPressed so that it is already in
        // place when the activity finishes.
        setResult(0, new Intent());
        super.onBackPressed();
        GeneratedCGalleryCallbackProxy callback = f_2.x();
        if (callback != null) {
            new WeakReference<>(this);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        final Bundle selectArgs;
        Bundle extras = getIntent().getExtras();
        // An intent that carries extras but no args-dark-theme key reads false and gets the light
        // style, even when the stored setting is dark. Only an intent with no extras at all defers
        // to the stored setting.
        boolean darkTheme = extras == null ? NightModeUtils.getSettings(this).isDarkTheme() : extras.getBoolean("args-dark-theme");
        ThemeSettings themeSettings = NightModeUtils.getSettings(this);
        if (darkTheme) {
            themeSettings.themeMode = 1;
        }
        // The style is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        setTheme(darkTheme ? R.style.CGallery_Select_Dark : R.style.CGallery_Select_Light);
        com.bumptech.glide.e_2.s(this, darkTheme, 0, false, false, 0, 30);
        super.onCreate(bundle);
        setContentView(R.layout.activity_select);
        setScreenFlip(GallerySettings.Companion.getInstance(this).getScreenFlip());
        String action = getIntent().getAction();
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            intentExtras.getBundle("args-select-bundle");
        }
        // A copy of the extras is used, so the keys written below do not change the intent's own
        // bundle.
        if (getIntent().getExtras() != null) {
            selectArgs = new Bundle(getIntent().getExtras());
        } else {
            selectArgs = new Bundle();
        }
        if (action != null && TextUtils.equals("android.intent.action.PICK", getIntent().getAction())) {
            String type = getIntent().getType();
            // 1 = all media, 2 = images only, 4 = videos only
            int mediaType = 1;
            if (type != null) {
                int hashCode = type.hashCode();
                if (hashCode != 452781974) {
                    if (hashCode == 1911932022 && type.equals("image/*")) {
                        mediaType = 2;
                    }
                }
                else if (type.equals("video/*")) {
                    mediaType = 4;
                }
            }
            selectArgs.putInt("args-media-type", mediaType);
            selectArgs.putBoolean("args-filter-out-gif", selectArgs.getBoolean("args-filter-out-gif"));
            selectArgs.putBoolean("args-finish-activity", true);
            // For example, an ACTION_PICK with ALLOW_MULTIPLE set to true allows 10 items; without
            // that extra it allows 1.
            if (getIntent().getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false)) {
                selectArgs.putInt("args-max-select-count", 10);
            }
            else {
                selectArgs.putInt("args-max-select-count", 1);
            }
        }
        // Only a fresh launch adds the grid fragment; after recreation the fragment manager
        // restores the existing one.
        if (bundle == null) {
            Fragment selectGridFragment = new SelectGridFragment();
            selectGridFragment.setArguments(selectArgs);
            com.bumptech.glide.e_2.b(this, selectGridFragment, R.id.select_container, SelectGridFragment.class.getSimpleName(), false, false);
        }
        initViews();
    }

    @Override
    public final void registerCallbackProxy() {
        super.registerCallbackProxy();
        GeneratedCGalleryCallbackProxy callback = f_2.x();
        if (callback != null) {
            new WeakReference<>(this);
        }
    }
}
