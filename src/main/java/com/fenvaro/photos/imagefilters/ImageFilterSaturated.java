package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.BasicFilterValue;
import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

import gallery.photo.albums.collage.R;

/**
 * A slider value from -100 to 100 becomes a multiplier for native code.
 */
public class ImageFilterSaturated extends ImageFilter {

    public native void nativeApplyFilter(Bitmap bitmap, int width, int height, float value);

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue) {
        RangeFilterValue value;
        if ((value = (RangeFilterValue) filterValue) != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // -100 gives 0.0, 0 gives 1.0 and 100 gives 2.0 after the +1.
            float v = value.value / 100.0f;
            nativeApplyFilter(bitmap, w, h, v + 1.0f);
        }
        return bitmap;
    }

    public static class SaturatedFactory implements Factory {
        @Override
        public FilterConfig createConfig() {
            return new BasicFilterValue("SATURATED", 0, -100, 100);
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterSaturated.class;
        }

        @Override
        public int getTextId() {
            return R.string.fenvaro_saturation;
        }

        @Override
        public String getName() {
            return "SATURATED";
        }

        @Override
        public int getIconId() {
            return R.mipmap.ic_tune_saturated;
        }
    }
}
