/*
 * Shows the detail fragment for one sticker group, named by the "key-group-name" intent extra, in
 * R.id.show_container. The system bars are styled from the background type in the same way as the
 * shop screens. If the group name is missing, the activity finishes straight after styling and
 * adds no fragment. refresh() closes the activity.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.collage.sticker.callback.Refreshable;
import app.collage.sticker.show.StickerDetailFragment;

import gallery.photo.albums.collage.R;

public class StickerShowActivity extends AppCompatActivity implements Refreshable {
    /**
     * 0 selects white bars with the light-icon flags, and any other value selects the black
     * colours. It is 0 when the extra is absent.
     */
    public int backgroundType = 0;
    /**
     * Read under "key-group-name", the same key the detail fragment receives below. A null value
     * makes onCreate finish the activity.
     */
    public String groupName;

    @Override
    public void refresh() {
        // Closing the whole activity is the refresh response here, because this screen holds only
        // the one detail fragment.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_show_layout);

        Intent intent = getIntent();
        if (intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            groupName = intent.getStringExtra("key-group-name");
        }

        //沉浸式
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int version = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // For example, with backgroundType 0 API 26 gets both light flags, API 24 gets neither,
        // and any non-zero type never gets them.
        if (version >= Build.VERSION_CODES.M) {
            if (backgroundType == 0) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (version >= Build.VERSION_CODES.O) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
        }
        // The layout flags are ORed onto the existing bits so the content extends under the status
        // and navigation bars.
        decorView.setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(ContextCompat.getColor(this, backgroundType == 0 ?
                R.color.sticker_navigation_bar_color_white :
                R.color.sticker_navigation_bar_color_black));
        window.setStatusBarColor(ContextCompat.getColor(this, backgroundType == 0 ?
                R.color.sticker_status_bar_color_white :
                R.color.sticker_status_bar_color_black));
        // API 28 and above only; the window may then extend into short-edge display cutouts.
        if (version >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }


        // Without a group name there is nothing to show, so the activity finishes instead of
        // adding an empty detail fragment.
        if (groupName != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = manager.beginTransaction();
            int type = backgroundType;
            String name = groupName;
            Fragment fragment = new StickerDetailFragment();
            Bundle args = new Bundle();
            args.putInt("key-background-type", type);
            args.putString("key-group-name", name);
            fragment.setArguments(args);
            // Replaced on every onCreate, including after recreation, so the container always
            // holds a new fragment built from the current intent.
            beginTransaction.replace(R.id.show_container, fragment);
            beginTransaction.commit();
        } else {
            finish();
        }
    }
}
