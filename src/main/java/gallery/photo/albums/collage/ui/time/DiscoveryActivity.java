/*
 * Screen that picks a light or dark theme from NightModeUtils, applies the stored AppSettings
 * option, and hosts a DiscoveryFragment whose starting tab comes from the key_select_position
 * extra. As a ShopListener it opens StickerShowActivity for a tapped group, passing the group name
 * and a night-mode flag.
 */
package gallery.photo.albums.collage.ui.time;

import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.e_2;
import com.fenvaro.lib.photos.stickershop.activity.StickerShowActivity;
import com.fenvaro.photos.gallery.simple.base.BaseActivity;

import gallery.photo.albums.collage.R;

import settings.AppSettings;

import shop.ShopListener;

import theme.NightModeUtils;

import v4.ShopGroup;

public final class DiscoveryActivity extends BaseActivity implements ShopListener {
    public static final int DEFAULT_POSITION = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isDark = NightModeUtils.getInstance(this).isNightMode();

        // The theme is set before setContentView so that the inflated views use the chosen style.
        if (isDark) setTheme(R.style.CGallery_Home_Dark);
        else setTheme(R.style.CGallery_Home_Light);

        e_2.s(this, isDark, 0, false, false, 0, 30);
        setContentView(R.layout.activity_discovery);
        applyOption(AppSettings.Companion.getInstance(this).getOption());

        // Falls back to DEFAULT_POSITION both when there is no intent and when the extra is
        // absent.
        int selectTabItem = getIntent() != null ?
                getIntent().getIntExtra("key_select_position", DEFAULT_POSITION)
                : DEFAULT_POSITION;

        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.selectPosition = selectTabItem;
        e_2.d(this, fragment, R.id.child_fragment_container,
                "DiscoveryFragment", 16);
    }

    @Override
    public final void onShopGroupClick(ShopGroup shopGroup) {
        boolean isDark = NightModeUtils.getInstance(this).isNightMode();
        // Dark maps to 1 and light to 0 for the key-background-type extra.
        int status = isDark ? 1 : 0;
        Intent intent = new Intent(this, StickerShowActivity.class);
        intent.putExtra("key-background-type", status);
        intent.putExtra("key-group-name", shopGroup.groupName);
        startActivity(intent);
    }
}
