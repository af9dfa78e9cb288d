/*
 * Shows the shop as a ViewPager filled by ShopPagerAdapter. It then colors the screen for the
 * "default" or "white" style taken from the intent. The system bars are styled either through the
 * immersive helper or through applyWindowStyle. When a group is chosen, the same style string is
 * turned into a background type for StickerShowActivity.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.internal.e0_2;

import gallery.photo.albums.collage.R;

import resources.ColorResolver;

import display.WindowParamsHelper;

import model.ShopGroup;

import adapter.ShopPagerAdapter;

import callback.ShopListener;

public class ShopActivity extends AppCompatActivity implements ShopListener {

    public ConstraintLayout shopMainLayout;
    public FrameLayout editFrameLayout;
    public String shopStyleType = "default";

    public boolean immersiveStatusBar = false;

    /**
     * Set from the style in onCreate: 1 for "default" and 0 for "white". It stays 0 for any other
     * style.
     */
    public int backgroundType = 0;

    public ViewPager viewPager;

    /**
     * Defaults to true when the extra is missing and is only passed on to the pager adapter.
     */
    public boolean followSystem = true;

    /**
     * Styles the system bars for non-immersive mode from backgroundType, so it must run after
     * onCreate has set that field. For 0, both bars take the white shop background color and get
     * light-bar flags so their icons are drawn dark; the navigation flag applies only from API 26.
     * Any other value uses the black bar colors. From API 28 the window attributes pass through
     * WindowParamsHelper.apply and are written back with setAttributes.
     */
    public final void applyWindowStyle() {
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int androidVersion = Build.VERSION.SDK_INT;
        if (androidVersion >= Build.VERSION_CODES.KITKAT)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        if (backgroundType == 0) {
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (androidVersion >= Build.VERSION_CODES.O)
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        // These layout flags let content extend under both bars; onCreate pairs this with
        // setFitsSystemWindows(true) on the root so the content is still padded.
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        decorView.setSystemUiVisibility(uiOptions);
        // Added before the colors are set, because without it the window ignores the status and
        // navigation bar colors.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        int navigationBarColor = backgroundType == 0 ? R.color.sticker_shop_detail_white_bg_color : R.color.sticker_navigation_bar_color_black;

        window.setNavigationBarColor(ColorResolver.getColor(this, navigationBarColor));
        int statusBarColor = backgroundType == 0 ?  R.color.sticker_shop_detail_white_bg_color :R.color.sticker_status_bar_color_black;
        window.setStatusBarColor(ColorResolver.getColor(this, statusBarColor));
        if (androidVersion >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            WindowParamsHelper.apply(lp);
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sticker_activity_shop);

        Intent intent = getIntent();
        if (intent != null) {
            // No fallback: a missing extra gives null, which matches neither branch below. The
            // backgrounds then stay uncolored, bar styling is skipped and backgroundType stays 0.
            shopStyleType = intent.getStringExtra("key_shop_style_type");
            immersiveStatusBar = intent.getBooleanExtra("isImmersiveStatusBar", false);
            followSystem = intent.getBooleanExtra("key_is_follow_system", true);
        }

        shopMainLayout = findViewById(R.id.shop_main);
        editFrameLayout = findViewById(R.id.edit_shop_frame_layout);
        viewPager = findViewById(R.id.viewPager);

        // The adapter is set before the style branch, so the pages appear whether or not the style
        // is recognized.
        ShopPagerAdapter shopPagerAdapter = new ShopPagerAdapter(getSupportFragmentManager(), shopStyleType, immersiveStatusBar, followSystem);
        viewPager.setAdapter(shopPagerAdapter);

        if ("default".equals(shopStyleType)) {
            // Must be assigned before applyWindowStyle below, which picks the bar colors from it.
            backgroundType = 1;
            editFrameLayout.setBackgroundColor(getResources().getColor(R.color.sticker_shop_detail_default_bg_color));
            shopMainLayout.setBackgroundColor(getResources().getColor(R.color.sticker_shop_detail_default_bg_color));
            if (immersiveStatusBar) {
                e0_2.B(this, R.color.sticker_shop_detail_default_bg_color);
                e0_2.z(this);
            } else {
                // The root is padded for the bars because applyWindowStyle lets the layout extend
                // behind them.
                shopMainLayout.setFitsSystemWindows(true);
                applyWindowStyle();
            }
        } else if ("white".equals(shopStyleType)) {
            backgroundType = 0;
            shopMainLayout.setBackgroundColor(getResources().getColor(R.color.sticker_shop_detail_white_bg_color));

            editFrameLayout.setBackgroundColor(getResources().getColor(R.color.sticker_shop_detail_white_bg_color));

            if (immersiveStatusBar) {
                e0_2.B(this, R.color.sticker_shop_detail_white_bg_color);
                e0_2.z(this);
            } else {
                shopMainLayout.setFitsSystemWindows(true);
                applyWindowStyle();
            }
        }

    }

    @Override
    public final void onGroupSelected(ShopGroup group) {
        // group must be non-null, since its name is read unconditionally.
        Intent intent = new Intent(this, StickerShowActivity.class);

        String groupName = group.name;
        // Maps the style to the receiver's background type, "default" to 1 and "white" to 0; for
        // any other style no such extra is put.
        if ("default".equals(shopStyleType)) {
            intent.putExtra("key-background-type", 1);
        } else if ("white".equals(shopStyleType)) {
            intent.putExtra("key-background-type", 0);
        }
        intent.putExtra("key_is_from_editor", false);
        intent.putExtra("isImmersiveStatusBar", immersiveStatusBar);
        intent.putExtra("key-group-name", groupName);
        startActivity(intent);
    }

}
