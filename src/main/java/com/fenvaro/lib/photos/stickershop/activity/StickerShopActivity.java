/*
 * Shows a sticker shop list and swaps in a group detail view when the download callback fires.
 * onCreate reads the background type and styles the system bars as the other shop screens do. It
 * installs StickerShopFragment2 only on first creation and leaves a restored fragment in place
 * after recreation. onDownloaded replaces the same container, R.id.sticker_shop_fragment, with a
 * StickerDetailFragment and records that on the back stack. refresh() then pops the back stack,
 * which undoes the most recent recorded replace and shows the list again.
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

import app.download.entity.StickerEntity;
import app.sticker.adapter.DownloadCallback;
import app.collage.sticker.callback.Refreshable;
import app.collage.sticker.show.StickerDetailFragment;
import app.collage.sticker.show.StickerShopFragment2;

import gallery.photo.albums.collage.R;

public class StickerShopActivity extends AppCompatActivity implements DownloadCallback, Refreshable {
    /**
     * Defaults to 0 when the intent lacks the extra. It is passed to both the list and the detail
     * fragment, so both use the same colour scheme.
     */
    public int backgroundType = 0;

    /**
     * The detail fragment reads the group under "key-group-name", not "groupName" as the splicing
     * shop does. Its name is the tapped group's fileName, not from the intent.
     */
    @Override
    public void onDownloaded(StickerEntity stickerEntity) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = manager.beginTransaction();
        // Read when the download fires, so the detail view uses the type that onCreate stored.
        int type = backgroundType;
        String name = stickerEntity.fileName;
        Fragment fragment = new StickerDetailFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", type);
        args.putString("key-group-name", name);
        fragment.setArguments(args);
        beginTransaction.replace(R.id.sticker_shop_fragment, fragment);
        // Because this replace is recorded on the back stack, popping it from refresh() or with
        // the back key restores the list fragment in the container.
        beginTransaction.addToBackStack("shop2detail");
        beginTransaction.commit();
    }

    @Override
    public void refresh() {
        FragmentManager manager = getSupportFragmentManager();
        // The last recorded transaction is undone asynchronously. With an empty back stack the
        // call does nothing and the activity stays open.
        manager.popBackStack();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_shop_layout);

        Intent intent = getIntent();
        if (intent != null) {
            // Read before the window styling because the bar flags and colours below depend on it.
            backgroundType = intent.getIntExtra("key-background-type", 0);
        }
        //沉浸式
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int version = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // Light status icons need API 23 and light navigation icons need API 26. For example, with
        // backgroundType 0 API 26 sets both flags, API 23 sets only the status flag, and API 22
        // sets neither.
        if (version >= Build.VERSION_CODES.M) {
            if (backgroundType == 0) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (version >= Build.VERSION_CODES.O) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
        }
        // The existing visibility bits are kept and the layout flags are ORed in, so content is
        // drawn under both system bars.
        decorView.setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Required for the navigation and status bar colour calls that follow to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(ContextCompat.getColor(this, backgroundType == 0 ?
                R.color.sticker_navigation_bar_color_white :
                R.color.sticker_navigation_bar_color_black));
        window.setStatusBarColor(ContextCompat.getColor(this, backgroundType == 0 ?
                R.color.sticker_status_bar_color_white :
                R.color.sticker_status_bar_color_black));
        // The cutout mode attribute exists only from API 28, so older versions skip it.
        if (version >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }


        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = manager.beginTransaction();
        int type = backgroundType;
        Fragment fragment = new StickerShopFragment2();
        Bundle args = new Bundle();
        args.putInt("key-background-type", type);
        // The list fragment is told to show its own toolbar, which this activity does not set up
        // itself.
        args.putBoolean("key-need-toolbar", true);
        fragment.setArguments(args);
        // After recreation the FragmentManager restores the fragment that was already there, along
        // with any detail entry on the back stack. Skipping the replace here keeps that state, and
        // the fragment built above goes unused.
        if (savedInstanceState == null) {
            beginTransaction.replace(R.id.sticker_shop_fragment, fragment);
            beginTransaction.commit();
        }
    }
}
