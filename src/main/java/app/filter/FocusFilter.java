/*
 * Blends each pixel between itself and a box-blurred copy according to its distance from the focus
 * shape. Up to the radius a pixel stays sharp, beyond one and a half times the radius it takes the
 * blurred colour, and in between the blur rises linearly. The result is written back into the
 * input bitmap, which is returned, so that bitmap has to be mutable.
 */
package app.filter;

import android.graphics.Bitmap;

import app.flip.FlipDirection;

import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;

import photo.editor.core.filters.representation.FilterConfig;

/**
 * Focus blur: keeps a round (shapeType 0) or band/rect (shapeType 1) area around the centre sharp
 * and blurs the rest, fading over a soft edge.
 */
public class FocusFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue) {
        // Any other config type throws a ClassCastException; a null config or bitmap returns the
        // input untouched.
        FocusParams p = (FocusParams) filterValue;
        if (p == null || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float amount = p.blurAmount > 0 ? p.blurAmount : p.blurRadius;
        // The amount is capped at 100 and scaled to a thirtieth of the shorter side, with a floor
        // of 1 after integer division. A 1200 by 900 image at 50 gives round(0.5 × 30) = 15, while
        // an amount of 0 or below gives 0 and no change.
        int radius = Math.round(Math.min(100f, amount) / 100f * Math.max(1, Math.min(w, h) / 30));
        if (radius <= 0) {
            return bitmap;
        }
        int[] sharp = new int[w * h];
        bitmap.getPixels(sharp, 0, w, 0, 0, w, h);
        // The blur runs on a mutable ARGB_8888 copy, whose pixels are read out before it is
        // recycled.
        Bitmap blurred = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        ImageFilterBlurry.boxBlur(blurred, radius);
        int[] soft = new int[w * h];
        blurred.getPixels(soft, 0, w, 0, 0, w, h);
        blurred.recycle();
        float cx = p.centerX >= 0 ? p.centerX : w / 2f;
        float cy = p.centerY >= 0 ? p.centerY : h / 2f;
        float inner = p.radius > 0 ? p.radius : Math.min(w, h) / 5f;
        // The soft edge is half the sharp radius: with inner 180 the fade runs from 180 to 270, so
        // d = 200 gives t = 20/90 ≈ 0.22.
        float edge = inner * 0.5f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d;
                // Any shapeType other than 1 is treated as the circle; slope 0 makes a horizontal
                // band.
                if (p.shapeType == 1) {
                    // distance from the line through the centre with the given slope
                    d = (float) (Math.abs(p.slope * (x - cx) - (y - cy)) / Math.sqrt(p.slope * p.slope + 1));
                } else {
                    d = (float) Math.hypot(x - cx, y - cy);
                }
                float t = d <= inner ? 0f : d >= inner + edge ? 1f : (d - inner) / edge;
                int i = y * w + x;
                sharp[i] = mix(sharp[i], soft[i], t);
            }
        }
        bitmap.setPixels(sharp, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Alpha always comes from a; at t = 0.25, a red of 200 mixed with 100 gives 175.
     */
    private static int mix(int a, int b, float t) {
        if (t <= 0f) return a;
        if (t >= 1f) return (a & 0xff000000) | (b & 0x00ffffff);
        int r = Math.round(((a >> 16) & 0xff) * (1 - t) + ((b >> 16) & 0xff) * t);
        int g = Math.round(((a >> 8) & 0xff) * (1 - t) + ((b >> 8) & 0xff) * t);
        int bl = Math.round((a & 0xff) * (1 - t) + (b & 0xff) * t);
        return (a & 0xff000000) | (r << 16) | (g << 8) | bl;
    }

    /**
     * Where and how strongly to blur. Centre and radius are in bitmap pixels; a negative centre
     * means the middle of the image.
     */
    public static class FocusParams extends FilterConfig {
        public int shapeType;
        public float blurAmount;
        public float blurRadius;
        public int progress;
        public float centerX = -1f;
        public float centerY = -1f;
        public float radius;
        public float slope;
        public float scale = 1f;
        public FlipDirection direction;

        public FocusParams() {
            super("FOCUS");
        }

        /**
         * Copies every field, so the copy can be changed without touching other.
         */
        public FocusParams(FocusParams other) {
            super(other);
            shapeType = other.shapeType;
            blurAmount = other.blurAmount;
            blurRadius = other.blurRadius;
            progress = other.progress;
            centerX = other.centerX;
            centerY = other.centerY;
            radius = other.radius;
            slope = other.slope;
            scale = other.scale;
            direction = other.direction;
        }
    }
}
