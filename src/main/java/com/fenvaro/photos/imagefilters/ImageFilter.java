package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.FilterConfig;

/**
 * One image filter: apply() works on the pixels of the bitmap it is given and returns it.
 */
public abstract class ImageFilter {

    public abstract Bitmap apply(Bitmap bitmap, FilterConfig config);

    /**
     * Describes a filter for the tool lists: its default config, class, label and icon.
     */
    public interface Factory {
        FilterConfig createConfig();

        Class<? extends ImageFilter> getFilterClass();

        int getTextId();

        String getName();

        int getIconId();
    }
}
