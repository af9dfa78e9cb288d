package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.photos.core.filter.model.PathItem;

import photo.editor.core.filters.representation.FilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Blur used by skin smoothing and the hand-brush focus. apply() leaves a blurred copy in
 * params.bitmap (the layer previews it through the painted strokes) and returns the input blurred
 * where the strokes run (outside them when invert is set). With no strokes, auto mode (3) blurs
 * the whole picture and the brush modes leave it as it is.
 */
public class ImageFilterBlurry extends ImageFilter {

    /**
     * The beauty panel's automatic smoothing: the whole picture, no strokes.
     */
    public static final int MODE_AUTO = 3;

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue) {
        BlurryParams params = (BlurryParams) filterValue;
        if (params == null || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap blurred = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int radius = params.getRadius(w, h);
        if (radius > 0) {
            boxBlur(blurred, radius);
        }
        params.bitmap = blurred;
        params.changed = true;
        if (params.paths.isEmpty() && params.mode != MODE_AUTO) {
            return bitmap;
        }
        int[] out = new int[w * h];
        blurred.getPixels(out, 0, w, 0, 0, w, h);
        if (!params.paths.isEmpty()) {
            int[] src = new int[w * h];
            bitmap.getPixels(src, 0, w, 0, 0, w, h);
            Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(0xFFFFFFFF);
            for (PathItem item : params.paths) {
                if (item != null && item.getLinePath() != null) {
                    paint.setStrokeWidth(item.getSize());
                    canvas.drawPath(item.getLinePath(), paint);
                }
            }
            int[] m = new int[w * h];
            mask.getPixels(m, 0, w, 0, 0, w, h);
            mask.recycle();
            for (int i = 0; i < out.length; i++) {
                int a = m[i] >>> 24;
                if (params.invert) {
                    a = 255 - a;
                }
                out[i] = mix(src[i], out[i], a);
            }
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int mix(int a, int b, int t) {
        if (t <= 0) return a;
        if (t >= 255) return b;
        int r = (((a >> 16) & 0xff) * (255 - t) + ((b >> 16) & 0xff) * t) / 255;
        int g = (((a >> 8) & 0xff) * (255 - t) + ((b >> 8) & 0xff) * t) / 255;
        int bl = ((a & 0xff) * (255 - t) + (b & 0xff) * t) / 255;
        return (a & 0xff000000) | (r << 16) | (g << 8) | bl;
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
     * Blur settings. The strength is blurRadius when set, else level, else intValue,
     * each 0..100 of a radius that reaches 1/40 of the shorter side.
     */
    public static class BlurryParams extends FilterConfig {
        public float blurRadius;
        public int progress;
        public int level;
        public boolean invert;
        public boolean linear;
        public int mode;
        /**
         * Painted strokes in bitmap pixels; the blur shows through them.
         */
        public final List<PathItem> paths = new ArrayList<>();
        /**
         * The blurred picture of the last apply().
         */
        public Bitmap bitmap;
        public boolean changed;

        public BlurryParams() {
            super("BLURRY");
        }

        int getRadius(int width, int height) {
            float strength = blurRadius > 0 ? blurRadius : level > 0 ? level : intValue;
            int max = Math.max(1, Math.min(width, height) / 40);
            return Math.round(Math.min(100f, strength) / 100f * max);
        }
    }
}
