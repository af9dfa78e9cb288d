/*
 * Changes color saturation in place: apply turns the slider value into a multiplier, and
 * nativeApplyFilter pushes each channel toward or away from the pixel's gray by it, keeping alpha.
 * clamp, which rounds a float level into 0..255, is also used by several other filters in this
 * package.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.BasicFilterValue;
import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

import gallery.photo.albums.collage.R;

/**
 * A slider value from -100 to 100 becomes a multiplier for nativeApplyFilter.
 */
public class ImageFilterSaturated extends ImageFilter {

    /**
     * Scales each pixel's distance from its gray (Rec. 601 luma) by value: 0 gives gray, 1 leaves
     * the pixel, 2 doubles the saturation.
     */
    public void nativeApplyFilter(Bitmap bitmap, int width, int height, float value) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float gray = 0.299f * r + 0.587f * g + 0.114f * b;
            // With multiplier 0.5, a pixel (200, 100, 50) has gray 124.2 and becomes (162, 112,
            // 87).
            r = clamp(gray + (r - gray) * value);
            g = clamp(gray + (g - gray) * value);
            b = clamp(gray + (b - gray) * value);
            pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    static int clamp(float v) {
        // Values below 0 give 0 and values above 255 give 255; the rest round half up, so 127.5
        // becomes 128.
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue) {
        RangeFilterValue value;
        if ((value = (RangeFilterValue) filterValue) != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // The mapping is linear: slider -100 becomes multiplier 0, -50 becomes 0.5, 0 becomes
            // 1, and 100 becomes 2.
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
