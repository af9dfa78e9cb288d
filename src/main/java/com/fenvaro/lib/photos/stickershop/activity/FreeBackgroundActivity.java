/*
 * Shows the sticker shop fragment in background mode inside the poster layout and passes on the
 * caller's selected position. The position is read from the intent before the fragment's arguments
 * are built, so the shop opens with it; it defaults to -1. The back icon is the only view given
 * this click listener, and it just finishes the activity.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.collage.sticker.show.StickerShopFragment;

import gallery.photo.albums.collage.R;

/**
 * Hosts the free background shop for the editor's background panel, which opens it with
 * "selectPosition". A picked background comes back as "freePath" and "freePosition"; back closes
 * the shop without a result.
 */
public class FreeBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    public StickerShopFragment freeFragment;
    public int selectPosition = -1;

    @Override
    public void onClick(View v) {
        // Only the back icon is registered here, so other ids fall through without effect.
        if (v.getId() == R.id.iv_poster_shop_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_poster_layout);
        Intent intent = getIntent();
        if (intent != null) {
            selectPosition = intent.getIntExtra("selectPosition", -1);
        }
        findViewById(R.id.iv_poster_shop_back).setOnClickListener(this);
        // Both system bars get the white colours, matching the white background passed to the
        // fragment.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.sticker_status_bar_color_white));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.sticker_navigation_bar_color_white));

        StickerShopFragment shopFragment = new StickerShopFragment();
        Bundle args = new Bundle();
        // Background type 0 with the editor flag and a white background. The selected position is
        // the only value taken from the intent.
        args.putInt("key-background-type", 0);
        args.putInt("selectPosition", selectPosition);
        args.putBoolean("key_is_from_editor", true);
        args.putInt("key_background_color", Color.WHITE);
        shopFragment.setArguments(args);
        freeFragment = shopFragment;
        // replace puts the shop into the poster_shop_fragment container of the layout set above.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.poster_shop_fragment, shopFragment)
                .commit();
    }
}
