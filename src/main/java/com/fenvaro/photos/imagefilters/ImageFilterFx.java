/*
 * Applies one colour-matrix look to a bitmap in place. apply reads every pixel and runs the R, G
 * and B rows of the params' matrix on it. It then moves each channel toward the new value by
 * intensity, clamps to 0..255 and writes back, copying alpha unchanged. FxDescriptor holds a
 * preset and pushes its own intensity into that preset's FxParams each time getParams is called.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.FilterConfig;

/**
 * One fx look: a 4x5 colour matrix over RGB, mixed with the original by intensity (0..1).
 */
public class ImageFilterFx extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue) {
        FxParams p = (FxParams) filterValue;
        if (p == null || bitmap == null || p.matrix == null || "ORIGIN".equals(p.tag)) {
            return bitmap;
        }
        // Intensity outside 0..1 is clamped, so 2 acts as full strength and a negative value
        // leaves the pixels as they are.
        float t = Math.max(0f, Math.min(1f, p.intensity));
        float[] m = p.matrix;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            // The fourth weight of each row is skipped, and the fifth is an offset in 0..255
            // levels. The alpha row, m[15] to m[19], is never read.
            float nr = m[0] * r + m[1] * g + m[2] * b + m[4];
            float ng = m[5] * r + m[6] * g + m[7] * b + m[9];
            float nb = m[10] * r + m[11] * g + m[12] * b + m[14];
            // For example, an identity matrix with offset 20 on red, intensity 0.5 and red 100
            // gives nr 120, which blends to 110.
            px[i] = (c & 0xff000000)
                    | (clamp(r + (nr - r) * t) << 16)
                    | (clamp(g + (ng - g) * t) << 8)
                    | clamp(b + (nb - b) * t);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    static int clamp(float v) {
        // Only in-range values are rounded, so 300 becomes 255 and -4 becomes 0.
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }

    /**
     * The look: tag "ORIGIN" means no change.
     */
    public static class FxParams extends FilterConfig {
        public final String tag;
        public final float[] matrix;
        public float intensity = 1f;

        public FxParams(String tag, float[] matrix) {
            super("FX");
            this.tag = tag;
            this.matrix = matrix;
        }
    }

    /**
     * An fx preset whose intensity is handed to its params when they are read.
     */
    public static class FxDescriptor extends ImageFilter.Info {
        public float intensity = 1f;

        public FxDescriptor(String key, FxParams params) {
            super(key, params);
        }

        @Override
        public FxParams getParams() {
            // The descriptor's intensity replaces the params' value on every read, so an intensity
            // set directly on the params does not survive a read through here.
            params.intensity = intensity;
            return params;
        }
    }
}
