/*
 * Delegates the temperature shift to a new ImageFilterTemperature on each call, so results match
 * that filter for the same value. Its factory returns the same name, text, icon and config as
 * TemperatureFactory and differs only in the filter class it reports.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.BasicFilterValue;
import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

import gallery.photo.albums.collage.R;

public class ImageFilterTemperatureEdge extends ImageFilter {

    public void nativeApplyFilter(Bitmap bitmap, int width, int height, int value) {
        // The temperature loop shown uses no fields, so a fresh instance per call only adds an
        // allocation.
        new ImageFilterTemperature().nativeApplyFilter(bitmap, width, height, value);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue) {
        RangeFilterValue value;
        if ((value = (RangeFilterValue) filterValue) != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            nativeApplyFilter(bitmap, w, h, value.value);
        }
        return bitmap;
    }

    public static class TemperatureEdgeFactory implements Factory {
        @Override
        public FilterConfig createConfig() {
            return new BasicFilterValue("TEMPERATURE", 0, -100, 100);
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterTemperatureEdge.class;
        }

        @Override
        public int getTextId() {
            return R.string.imgfilters_temperature;
        }

        @Override
        public String getName() {
            return "TEMPERATURE";
        }

        @Override
        public int getIconId() {
            return R.mipmap.ic_tune_temp;
        }
    }
}
