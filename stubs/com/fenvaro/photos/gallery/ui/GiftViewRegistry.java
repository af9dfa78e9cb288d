package com.fenvaro.photos.gallery.ui;

import android.view.View;

/** Stand-in for the promotion SDK's registry of gift views to refresh: gifts are off, so it keeps none. */
public final class GiftViewRegistry {
    private GiftViewRegistry() {
    }

    public static void register(View view) {
    }
}
