package com.fenvaro.photos.gallery.data;

/**
 * Stand-in for the BuildConfig that the Android Gradle plugin generates for the data module;
 * this Maven build generates none. Release values.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
