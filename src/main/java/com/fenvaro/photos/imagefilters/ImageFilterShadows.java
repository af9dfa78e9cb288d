package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.BasicFilterValue;
import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

import gallery.photo.albums.collage.R;

/**
 * The raw slider value goes to nativeApplyFilter unscaled, unlike ImageFilterSaturated, which divides by
 * 100.
 */
public class ImageFilterShadows extends ImageFilter {

    /**
     * Lifts (value > 0) or deepens (value < 0) the dark tones: a pixel of luma L (0..1) moves to
     * L + 2 * value / 100 * L * (1 - L)^2, which is strongest around L = 1/3 and leaves black and
     * white as they are; the channels keep their proportions.
     */
    public void nativeApplyFilter(Bitmap bitmap, int width, int height, float value) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float amount = value / 100f;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float luma = (0.299f * r + 0.587f * g + 0.114f * b) / 255f;
            if (luma <= 0f) continue;
            float gain = Math.max(0f, 1f + 2f * amount * (1f - luma) * (1f - luma));
            r = ImageFilterSaturated.clamp(r * gain);
            g = ImageFilterSaturated.clamp(g * gain);
            b = ImageFilterSaturated.clamp(b * gain);
            pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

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
