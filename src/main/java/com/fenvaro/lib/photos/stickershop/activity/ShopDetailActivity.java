package com.fenvaro.lib.photos.stickershop.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.collage.sticker.show.ShopDetailFragment;

/**
 * Hosts the detail page of one free background, poster or splicing item. The shop adapters'
 * extras (shop_editor_type, shop_select_position, shop_image_size, shop_request_code,
 * shop_style_type, groupName) become the fragment's arguments.
 */
public class ShopDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ShopDetailFragment fragment = new ShopDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
