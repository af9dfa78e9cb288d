/*
 * Reads background type, position, group name and current selection from the intent, styles the
 * system bars to match, and shows a PosterShopFragment for that group. Every exit goes through the
 * fragment's finishWithResult with the selectPath received: the back icon and system back pass
 * true, refresh passes false. backgroundType 0 gives white bar colours with dark-icon flags. Any
 * other value gives black bar colours and leaves the icon flags as they were.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.collage.sticker.callback.Refreshable;
import app.collage.sticker.show.PosterShopFragment;

import gallery.photo.albums.collage.R;

/**
 * Hosts the poster shop of one group (the editor's poster cover panel opens it with
 * selectPosition, groupName and selectPath). Back returns the selectPath it was given.
 */
public class PosterShopActivity extends AppCompatActivity implements View.OnClickListener, Refreshable {
    public PosterShopFragment posterFragment;
    public AppCompatImageView backButton;
    public int backgroundType = 0;
    public String groupName;
    public String selectPath;
    public int selectPosition = -1;

    /**
     * Called through Refreshable; hands over the unchanged selectPath with false, where both back
     * paths pass true.
     */
    @Override
    public void refresh() {
        if (posterFragment != null) {
            posterFragment.finishWithResult(selectPath, false);
        }
    }

    /**
     * super is not called, so the default back handling does not run; with no fragment, back does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (posterFragment != null) {
            posterFragment.finishWithResult(selectPath, true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_poster_shop_back) {
            if (posterFragment != null) {
                posterFragment.finishWithResult(selectPath, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_poster_layout);

        Intent intent = getIntent();
        if (intent != null) {
            // Each extra falls back to type 0 (light), position -1 and null strings when missing.
            backgroundType = intent.getIntExtra("key-background-type", 0);
            selectPosition = intent.getIntExtra("selectPosition", -1);
            groupName = intent.getStringExtra("groupName");
            selectPath = intent.getStringExtra("selectPath");
        }

        backButton = findViewById(R.id.iv_poster_shop_back);
        LinearLayout detailTopGroup = findViewById(R.id.ll_splicing_top);
        backButton.setOnClickListener(this);

        Window window = getWindow();
        // Clears fullscreen and translucent navigation so the bars are visible and take the
        // colours set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int version = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // The light status bar flag needs API 23 and the light navigation bar flag needs API 26,
        // hence the nested checks.
        if (version >= Build.VERSION_CODES.M) {
            if (backgroundType == 0) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (version >= Build.VERSION_CODES.O) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
        }
        // Lets content lay out behind both bars while the insets stay stable. The light flags
        // chosen above are kept by OR-ing them in.
        decorView.setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Without this flag the window would not draw the bar colours set next.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(ContextCompat.getColor(this, backgroundType == 0 ?
                R.color.sticker_navigation_bar_color_white :
                R.color.sticker_navigation_bar_color_black));
        window.setStatusBarColor(ContextCompat.getColor(this, backgroundType == 0 ?
                R.color.sticker_status_bar_color_white :
                R.color.sticker_status_bar_color_black));
        // From API 28, lets the window extend into a short-edge display cutout, in line with the
        // edge-to-edge layout flags.
        if (version >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = manager.beginTransaction();
        int type = backgroundType;
        String name = groupName;
        PosterShopFragment shopFragment = new PosterShopFragment();
        Bundle args = new Bundle();
        // The fragment gets the intent's type, group and position plus fixed values: the editor
        // flag, a white background colour, size and request code -1 and an empty style type.
        args.putInt("key-background-type", type);
        args.putString("groupName", name);
        args.putInt("selectPosition", selectPosition);
        args.putBoolean("key_is_from_editor", true);
        args.putInt("key_background_color", Color.WHITE);
        args.putInt("shop_image_size", -1);
        args.putString("shop_style_type", "");
        args.putInt("shop_request_code", -1);
        shopFragment.setArguments(args);
        posterFragment = shopFragment;
        beginTransaction.replace(R.id.poster_shop_fragment, posterFragment);
        beginTransaction.commit();
    }
}
