/*
 * Turns a bitmap into a posterized, cartoon or ink look and writes the result over the input.
 * apply first builds a luminance array for the whole picture, because each pixel's edge test reads
 * its neighbours. It then picks each pixel's target colour for the style and blends it with the
 * original by artValue. posterize supplies the flat colour levels, and ArtParams carries the style
 * and strength under the name "ART".
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.FilterConfig;

/**
 * Art looks drawn from the picture itself: style 1 posterizes, 2 cartoons (posterize plus dark
 * edges), 3 inks (dark edges on white). artValue (0..100) mixes the look with the original.
 */
public class ImageFilterArt extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue) {
        ArtParams p = (ArtParams) filterValue;
        if (p == null || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] lum = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // The weights sum to 1000, so every luminance stays within 0..255.
            lum[i] = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
        }
        // artValue is clamped, so 150 acts as 100 and -5 acts as 0.
        float t = Math.max(0f, Math.min(100f, p.artValue)) / 100f;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int c = px[i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // These are differences across the pixel. Indices are clamped at the borders, so a
                // border pixel compares against itself on its outer side.
                int gx = lum[y * w + Math.min(w - 1, x + 1)] - lum[y * w + Math.max(0, x - 1)];
                int gy = lum[Math.min(h - 1, y + 1) * w + x] - lum[Math.max(0, y - 1) * w + x];
                // For example, left 100, right 160 and equal up and down give 60, which is over
                // 48, so the pixel is an edge.
                boolean edge = Math.abs(gx) + Math.abs(gy) > 48;
                int nr, ng, nb;
                if (p.artStyle == 3) {
                    nr = ng = nb = edge ? 0 : 255;
                } else {
                    // Any style other than 3 posterizes first, including values other than 1 and
                    // 2.
                    nr = posterize(r);
                    ng = posterize(g);
                    nb = posterize(b);
                    if (p.artStyle == 2 && edge) {
                        nr = ng = nb = 0;
                    }
                }
                // Each channel moves t of the way toward its target, and alpha is kept. For
                // example, r 200 with target 255 and t 0.5 gives 228. The result always lies
                // between the two values, so no clamp is needed.
                out[i] = (c & 0xff000000)
                        | (Math.round(r + (nr - r) * t) << 16)
                        | (Math.round(g + (ng - g) * t) << 8)
                        | Math.round(b + (nb - b) * t);
            }
        }
        // The pixels are written back into the input, so the bitmap must be mutable.
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int posterize(int v) {
        // v/64 gives 0..3, which maps to 0, 85, 170 or 255. For example, 100 becomes 85 and 200
        // becomes 255.
        return Math.min(255, (v / 64) * 85);
    }

    public static class ArtParams extends FilterConfig {
        public float artValue = 100f;
        public int artStyle = 1;

        public ArtParams() {
            super("ART");
        }
    }
}
