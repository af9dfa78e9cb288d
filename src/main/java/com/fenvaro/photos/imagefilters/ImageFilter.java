package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.FilterConfig;

/**
 * One image filter: apply() works on the pixels of the bitmap it is given and returns it.
 */
public abstract class ImageFilter {

    public abstract Bitmap apply(Bitmap bitmap, FilterConfig config);

    /**
     * One entry of the tune strip: title and icon resources, the filter class, a fresh default
     * config and the type name ("HUE", "TEMPERATURE", ...) that picks the seek bar track.
     */
    public interface Item {
        int getTitle();

        int getIconRes();

        Class<? extends ImageFilter> getFilterClass();

        FilterConfig getConfig();

        String getType();
    }

    /**
     * One preset of the fx list: the key the panel looks it up by and the look it applies.
     */
    public static class Info {
        public final String key;
        public final ImageFilterFx.FxParams params;

        public Info(String key, ImageFilterFx.FxParams params) {
            this.key = key;
            this.params = params;
        }

        public String getKey() {
            return key;
        }

        public ImageFilterFx.FxParams getParams() {
            return params;
        }
    }

    /**
     * Describes a filter for the tool lists: its default config, class, label and icon. A factory
     * is also the tune strip's Item; each getConfig() is a new default config.
     */
    public interface Factory extends Item {
        FilterConfig createConfig();

        Class<? extends ImageFilter> getFilterClass();

        int getTextId();

        String getName();

        int getIconId();

        @Override
        default int getTitle() {
            return getTextId();
        }

        @Override
        default int getIconRes() {
            return getIconId();
        }

        @Override
        default FilterConfig getConfig() {
            return createConfig();
        }

        @Override
        default String getType() {
            return getName();
        }
    }
}
