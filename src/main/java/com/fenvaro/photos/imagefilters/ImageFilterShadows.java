package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.BasicFilterValue;
import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

import gallery.photo.albums.collage.R;

/**
 * The raw slider value goes to native code unscaled, unlike ImageFilterSaturated, which divides by
 * 100.
 */
public class ImageFilterShadows extends ImageFilter {

    public native void nativeApplyFilter(Bitmap bitmap, int width, int height, float value);

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue) {
        RangeFilterValue value;
        // A null config leaves the bitmap untouched. A config of another FilterConfig type throws
        // ClassCastException here.
        if ((value = (RangeFilterValue) filterValue) != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            nativeApplyFilter(bitmap, w, h, value.value);
        }
        return bitmap;
    }

    public static class ShadowsFactory implements Factory {
        @Override
        public FilterConfig createConfig() {
            return new BasicFilterValue("SHADOWS", 0, -100, 100);
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterShadows.class;
        }

        @Override
        public int getTextId() {
            return R.string.shadow_recovery;
        }

        @Override
        public String getName() {
            return "SHADOWS";
        }

        @Override
        public int getIconId() {
            return R.mipmap.ic_tune_shadows;
        }
    }
}
