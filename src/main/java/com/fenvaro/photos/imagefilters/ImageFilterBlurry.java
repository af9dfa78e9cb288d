package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.FilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Blur used by skin smoothing and the hand-brush focus. apply() leaves a blurred copy in
 * params.bitmap (the layer draws it through the painted strokes) and returns the input blurred in
 * place.
 */
public class ImageFilterBlurry extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue) {
        BlurryParams params = (BlurryParams) filterValue;
        if (params == null || bitmap == null) {
            return bitmap;
        }
        int radius = params.getRadius(bitmap.getWidth(), bitmap.getHeight());
        if (radius > 0) {
            boxBlur(bitmap, radius);
        }
        params.bitmap = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        params.changed = true;
        return bitmap;
    }

    /**
     * Two passes (rows, then columns) of a running-sum box blur, alpha kept.
     */
    public static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurLine(src, tmp, w, h, radius, 1, w);
        blurLine(tmp, src, h, w, radius, w, 1);
        bitmap.setPixels(src, 0, w, 0, 0, w, h);
    }

    /**
     * Blurs `lines` lines of `len` pixels: step is the distance between neighbours on a line,
     * lineStep the distance between line starts.
     */
    private static void blurLine(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                int c = in[base + clamp(k, len) * step];
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                int idx = base + i * step;
                out[idx] = (in[idx] & 0xff000000) | ((sr / window) << 16) | ((sg / window) << 8) | (sb / window);
                int add = in[base + clamp(i + r + 1, len) * step];
                int sub = in[base + clamp(i - r, len) * step];
                sr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                sb += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }

    /**
     * Blur settings. The strength is blurRadius when set, else radius, else level, else intValue,
     * each 0..100 of a radius that reaches 1/40 of the shorter side.
     */
    public static class BlurryParams extends FilterConfig {
        public float blurRadius;
        public int progress;
        public float radius;
        public int level;
        public boolean invert;
        public boolean linear;
        public int mode;
        public final List<Object> paths = new ArrayList<>();
        /**
         * The blurred picture of the last apply().
         */
        public Bitmap bitmap;
        public boolean changed;

        public BlurryParams() {
            super("BLURRY");
        }

        int getRadius(int width, int height) {
            float strength = blurRadius > 0 ? blurRadius : radius > 0 ? radius : level > 0 ? level : intValue;
            int max = Math.max(1, Math.min(width, height) / 40);
            return Math.round(Math.min(100f, strength) / 100f * max);
        }
    }
}
