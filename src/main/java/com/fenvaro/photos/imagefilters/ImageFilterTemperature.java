/*
 * Shifts color temperature in place: nativeApplyFilter adds a shift to red and subtracts it from
 * blue, clamping both, while green and alpha stay. TemperatureFactory registers the filter as
 * TEMPERATURE, with configs from BasicFilterValue.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.BasicFilterValue;
import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

import gallery.photo.albums.collage.R;

/**
 * Passes the int slider value to nativeApplyFilter unscaled.
 */
public class ImageFilterTemperature extends ImageFilter {

    /**
     * Warms (value > 0) or cools (value < 0) the image: red rises and blue falls by 0.4 levels per
     * unit of value, so 100 moves them by 40 of 255.
     */
    public void nativeApplyFilter(Bitmap bitmap, int width, int height, int value) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Slider -50 gives a shift of -20, so red drops by 20 and blue rises by 20.
        float shift = value * 0.4f;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = ImageFilterSaturated.clamp(((c >> 16) & 0xff) + shift);
            // Near the ends, clamp caps the change: blue 10 with a shift of 40 becomes 0.
            int b = ImageFilterSaturated.clamp((c & 0xff) - shift);
            // The mask keeps alpha and green; red and blue are replaced.
            pixels[i] = (c & 0xff00ff00) | (r << 16) | b;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue)
    {
        RangeFilterValue value;
        if ((value = (RangeFilterValue)filterValue) != null)
        {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            nativeApplyFilter(bitmap, w, h, value.value);
        }
        return bitmap;
    }

    public static class TemperatureFactory implements Factory {
        @Override
        public FilterConfig createConfig() {
            return new BasicFilterValue("TEMPERATURE", 0, -100, 100);
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterTemperature.class;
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
