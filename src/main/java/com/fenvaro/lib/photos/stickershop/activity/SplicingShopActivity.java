/*
 * Hosts a SplicingShopFragment in an edge-to-edge activity whose system bar colours follow a
 * background type taken from the intent. onCreate reads the extras, styles the window, then builds
 * the fragment's argument bundle and installs the fragment in R.id.poster_shop_fragment, keeping a
 * reference in splicingFragment. The back button, the system back key and refresh() all go to that
 * fragment's finishWithSelection with the selectPath from the intent. The two back paths pass true
 * and refresh passes false. onBackPressed never calls super, so the back key does nothing here
 * beyond that call.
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
import app.collage.sticker.show.SplicingShopFragment;

import gallery.photo.albums.collage.R;

public class SplicingShopActivity extends AppCompatActivity implements View.OnClickListener, Refreshable {
    /**
     * Assigned near the end of onCreate and null before that, which is why each handler checks it
     * before use.
     */
    public SplicingShopFragment splicingFragment;
    public AppCompatImageView backButton;
    /**
     * Stays 0 when the intent lacks "key-background-type". 0 picks the white bar colours and
     * dark-icon flags, and any other value picks the black colours with no light flags.
     */
    public int backgroundType = 0;
    /**
     * Forwarded to the fragment under "groupName" and null when the extra is missing.
     */
    public String groupName;
    /**
     * Handed unchanged to finishWithSelection, and null when the intent has no "selectPath" extra.
     */
    public String selectPath;

    @Override
    public void refresh() {
        if (splicingFragment != null) {
            // Same call as the back paths but with false as the second argument; this runs when
            // the Refreshable callback fires.
            splicingFragment.finishWithSelection(selectPath, false);
        }
    }

    @Override
    public void onBackPressed() {
        if (splicingFragment != null) {
            splicingFragment.finishWithSelection(selectPath, true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back image's id triggers the exit, so any other view registered with this
        // listener is ignored.
        if (id == R.id.iv_poster_shop_back) {
            if (splicingFragment != null) {
                splicingFragment.finishWithSelection(selectPath, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_poster_layout);

        // Extras are read before the window styling because backgroundType decides the bar flags
        // and colours below.
        Intent intent = getIntent();
        if (intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            intent.getIntExtra("selectPosition", -1);
            groupName = intent.getStringExtra("groupName");
            selectPath = intent.getStringExtra("selectPath");
        }

        backButton = findViewById(R.id.iv_poster_shop_back);
        LinearLayout detailTopGroup = findViewById(R.id.ll_splicing_top);
        backButton.setOnClickListener(this);

        //沉浸式
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int version = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // The light status flag needs API 23 and the light navigation flag needs API 26. For
        // example, with backgroundType 0 API 26 gets both flags, API 24 gets neither, and the
        // white colours are still applied further down.
        if (version >= Build.VERSION_CODES.M) {
            if (backgroundType == 0) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (version >= Build.VERSION_CODES.O) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
        }
        decorView.setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Without this flag the two colour calls that follow have no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(ContextCompat.getColor(this, backgroundType == 0 ?
                R.color.sticker_navigation_bar_color_white :
                R.color.sticker_navigation_bar_color_black));
        window.setStatusBarColor(ContextCompat.getColor(this, backgroundType == 0 ?
                R.color.sticker_status_bar_color_white :
                R.color.sticker_status_bar_color_black));
        // Short-edges cutout mode exists only from API 28. It lets the window extend into a
        // display cutout on the short edges.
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
        SplicingShopFragment shopFragment = new SplicingShopFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", type);
        args.putString("groupName", name);
        // Only the type and the group name come from the intent. The editor flag, white background
        // colour, -1 size and request code, and empty style type are fixed.
        args.putBoolean("key_is_from_editor", true);
        args.putInt("key_background_color", Color.WHITE);
        args.putInt("shop_image_size", -1);
        args.putString("shop_style_type", "");
        args.putInt("shop_request_code", -1);
        shopFragment.setArguments(args);
        // Stored before the commit so that the click, back and refresh handlers can reach the
        // fragment.
        splicingFragment = shopFragment;
        // This runs on every onCreate, including after recreation, so the container always gets a
        // new fragment built with these arguments.
        beginTransaction.replace(R.id.poster_shop_fragment, splicingFragment);
        beginTransaction.commit();
    }
}
