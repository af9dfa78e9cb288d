/*
 * Changes lightness in place through a tone curve. apply places five points evenly from 0 to 1 and
 * blends their heights between the identity and fixed control heights by the slider. It then
 * samples the spline at 256 points and hands the heights to nativeApplyFilter, which builds a
 * 256-entry lookup table and maps red, green and blue through it. toneCurve is rewritten on each
 * apply.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import photo.editor.core.filters.CurveSpline;
import photo.editor.core.filters.representation.FilterConfig;

import gallery.photo.albums.collage.R;

import java.io.IOException;

public class ImageFilterSkinWhiten extends ImageFilter {

    /**
     * Maps each channel through the tone curve: level c (0..255) reads the curve at
     * c * (length - 1) / 255, whose 0..1 output becomes the new level.
     */
    public void nativeApplyFilter(Bitmap bitmap, int width, int height, float[] curve) {
        int[] table = new int[256];
        for (int c = 0; c < 256; c++) {
            // With 256 samples the index is simply c; with 100 samples, level 128 would read entry
            // 128*99/255 = 49.
            table[c] = ImageFilterSaturated.clamp(curve[c * (curve.length - 1) / 255] * 255f);
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // The same table serves all three channels, and alpha is kept.
            pixels[i] = (c & 0xff000000) | (table[(c >> 16) & 0xff] << 16)
                    | (table[(c >> 8) & 0xff] << 8) | table[c & 0xff];
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Five spline points, matching the five control heights and the five-step loop in apply.
     */
    public CurveSpline toneCurve = new CurveSpline(5);
    public double[] curveControlPoints = new double[]{0.0d, 0.32d, 0.418d, 0.476d, 0.642d};

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue) {
        SkinWhitenParams paramViou;
        if ((paramViou = (SkinWhitenParams) filterValue) != null) {
            // The sign is flipped. Slider -50 gives v = 0.5, so the middle point sits at 0.5*0.5 +
            // 0.418*0.5 = 0.459. Slider 100 gives v = -1, pushing it past the identity to 2*0.5 -
            // 0.418 = 0.582. The factory default of 1 gives v = -0.01, close to the identity.
            double v = -paramViou.skinWhitenValue / 100.0d;
            // Blend the identity curve with the control points by v
            for (int i = 0; i < 5; i++) {
                // The points' x positions are 0, 0.25, 0.5, 0.75 and 1, stored in column 0.
                double y = ((double) i) / 4.0d;
                this.toneCurve.points[i][0] = y;
                this.toneCurve.points[i][1] = ((1.0d - v) * y) + (this.curveControlPoints[i] * v);
            }
            float[][] array = this.toneCurve.sample(256);
            int len = array.length;
            float[] curve = new float[len];
            for (int i = 0; i < len; i++)
                curve[i] = array[i][1];
            nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), curve);
        }
        return bitmap;
    }

    public static class SkinWhitenFactory implements Factory {
        @Override
        public FilterConfig createConfig() {
            return new SkinWhitenParams("SKIN_WHITEN", 1.0f);
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterSkinWhiten.class;
        }

        @Override
        public int getTextId() {
            return R.string.fenvaro_lightness;
        }

        @Override
        public String getName() {
            return "SKIN_WHITEN";
        }

        @Override
        public int getIconId() {
            return R.mipmap.ic_tunehighlight;
        }
    }

    public static class SkinWhitenParams extends FilterConfig {
        public float skinWhitenValue = 1.0f;

        public SkinWhitenParams(String type, float f) {
            super(type);
            skinWhitenValue = f;
        }

        public SkinWhitenParams() {
            super("SKIN_WHITEN");
        }

        @Override
        public void deserialize(JSONObject jsonImageFilter) {
            skinWhitenValue = jsonImageFilter.getFloat("skinWhitenValue");
        }

        @Override
        public void serialize(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("skinWhitenValue");
            writer.value(this.skinWhitenValue);
            writer.endObject();
        }
    }
}
