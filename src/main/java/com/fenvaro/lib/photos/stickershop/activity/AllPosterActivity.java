/*
 * Hosts the poster shop screen. It reads its settings from the launching intent, and on first
 * creation it adds a sticker shop fragment and then a poster shop fragment to the same container.
 * It styles the system bars either through the immersive helper or through explicit window flags
 * and colors. The poster fragment reference is kept so that the back key, the back button and the
 * fragment-closed callback can each hand the exit to its finishShop method, passing the selected
 * path received at launch.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.activity.i_2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import com.google.android.material.internal.e0_2;

import gallery.photo.albums.collage.R;

import resources.ColorResolver;

import display.WindowParamsHelper;

import fragment.PosterShopFragment;
import fragment.StickerShopFragment;

import listener.PosterShopListener;

public class AllPosterActivity extends AppCompatActivity implements View.OnClickListener, PosterShopListener {

    /**
     * 0 selects the white status and navigation bar colors and light bar icons; any other value
     * selects the black colors.
     */
    public int backgroundType = 0;
    public int requestCode = -1;
    public String selectPath;

    public boolean immersiveStatusBar = false;

    public PosterShopFragment posterFragment;
    public String shopStyleType = "default";

    public AppCompatImageView backButton;
    public LinearLayout mainLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_poster_layout);

        Intent intent = getIntent();
        if (intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            int i = intent.getIntExtra("selectPosition", -1);
            selectPath = intent.getStringExtra("selectPath");
            // Unlike the other reads this has no fallback, so a missing extra leaves the field
            // null instead of "default", and that null is passed on to both fragments.
            shopStyleType = intent.getStringExtra("shop_style_type");
            requestCode = intent.getIntExtra("shop_request_code", -1);
            immersiveStatusBar = intent.getBooleanExtra("isImmersiveStatusBar", false);
        }

        FragmentManager manager = getSupportFragmentManager();
        // Only on first creation: after recreation the fragment manager restores the fragments it
        // already held, so adding them again would put a second copy in the container.
        if (savedInstanceState == null) {
            a_2 transaction = i_2.c(manager,manager);
            StickerShopFragment shopFragment = StickerShopFragment.newInstance(backgroundType, true, true, immersiveStatusBar, shopStyleType);
            transaction.e(R.id.poster_shop_fragment, shopFragment, null, 1);
            transaction.i();
        }

        backButton = findViewById(R.id.iv_poster_shop_back);
        mainLayout = findViewById(R.id.ll_main);

        backButton.setOnClickListener(this);

        if (immersiveStatusBar) {
            e0_2.B(this, R.color.sticker_shop_detail_status_bar_default_color);
            if (immersiveStatusBar) {
                e0_2.P(mainLayout, e0_2.z(this));
            }
        } else {
            // The content is padded for the bars here because the layout flags set below let it
            // extend behind the status and navigation bars.
            mainLayout.setFitsSystemWindows(true);
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int Android_VERSION = Build.VERSION.SDK_INT;
            if (Android_VERSION >= Build.VERSION_CODES.KITKAT)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            View decorView = getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            // White style: the light bar flags make the system draw dark icons over the white bars
            // colored below, and the navigation bar flag exists only from API 26.
            if (backgroundType == 0) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (Android_VERSION >= Build.VERSION_CODES.O)
                    uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

            decorView.setSystemUiVisibility(uiOptions);
            // Without this flag the window ignores the status and navigation bar colors set next.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int navigationBarColor = backgroundType == 0 ? R.color.sticker_navigation_bar_color_white : R.color.sticker_navigation_bar_color_black;
            window.setNavigationBarColor(ColorResolver.getColor(this, navigationBarColor));
            int statusBarColor = backgroundType == 0 ? R.color.sticker_status_bar_color_white : R.color.sticker_status_bar_color_black;
            window.setStatusBarColor(ColorResolver.getColor(this, statusBarColor));
            // The parameters are changed in place by WindowParamsHelper.apply and take effect only
            // once they are written back through setAttributes.
            if (Android_VERSION >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                WindowParamsHelper.apply(lp);
                getWindow().setAttributes(lp);
            }
        }

        FragmentManager shopManager = getSupportFragmentManager();
        // On first creation the poster fragment is added second to the container that already
        // holds the sticker fragment. On recreation findFragmentById returns the fragment most
        // recently added there.
        if (savedInstanceState == null) {
            a_2 shopTransaction= i_2.c(shopManager,shopManager);
            posterFragment = PosterShopFragment.newInstance(backgroundType, shopStyleType,requestCode,true,false,true,"",0,false);
            shopTransaction.e(R.id.poster_shop_fragment, posterFragment, null, 1);
            shopTransaction.i();
        } else {
            posterFragment = (PosterShopFragment) shopManager.findFragmentById(R.id.poster_shop_fragment);
        }
    }

    @Override
    public final void onBackPressed() {
        if (posterFragment != null) {
            posterFragment.finishShop(selectPath, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Same exit as the back key, passing true with the selected path.
        if (v.getId() == R.id.iv_poster_shop_back) {
            if (posterFragment != null) {
                posterFragment.finishShop(selectPath, true);
            }
        }
    }

    @Override
    public final void notifyFragmentClosed() {
        if (posterFragment != null) {
            posterFragment.finishShop(selectPath, false);
        }
    }
}
