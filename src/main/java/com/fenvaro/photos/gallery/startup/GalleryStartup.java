/*
 * Runs as an App Startup initializer. create passes a StartupInitBlock to sc.b_2.U and gets the
 * GalleryManager singleton. It initializes the manager with a StartupConfig only when
 * c_2.a(context, true) is true, and returns the manager either way.
 */
package com.fenvaro.photos.gallery.startup;

import android.content.Context;

import androidx.startup.Initializer;

import com.fenvaro.photos.gallery.simple.GalleryManager;

import java.util.ArrayList;
import java.util.List;

import scope.GalleryScope;

public final class GalleryStartup implements Initializer {
    @Override
    public final List dependencies() {
        // An empty list means no other initializer has to run before this one.
        return new ArrayList();
    }

    @Override
    public final Object create(Context context) {
        sc.b_2.U(new GalleryScope(), null, new StartupInitBlock(context, null), 3);
        GalleryManager manager = GalleryManager.Companion.getInstance();
        if (com.google.android.play.core.appupdate.c_2.a(context, true)) {
            String packageName = context.getPackageName();
            manager.initialize(context, new StartupConfig(context, packageName));
        }
        return manager;
    }
}
