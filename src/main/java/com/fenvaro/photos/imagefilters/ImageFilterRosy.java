/*
 * Recolors a bitmap in place through a 4x5 color matrix. apply resets the shared ColorTransform,
 * sets its intensity from RosyParams.rosyValue, and passes the resulting values array to
 * nativeApplyFilter, which runs the matrix over every pixel in Java. RosyFactory registers the
 * filter as ROSY with configs starting at intensity 0.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import photo.editor.core.filters.ColorTransform;
import photo.editor.core.filters.representation.FilterConfig;

import gallery.photo.albums.collage.R;

import java.io.IOException;

/**
 * Builds a color matrix with ColorTransform and hands its values array to nativeApplyFilter.
 */
public class ImageFilterRosy extends ImageFilter {

    /**
     * Applies the 4x5 color matrix (rows R, G, B, A; offsets in levels) to every pixel.
     */
    public void nativeApplyFilter(Bitmap bitmap, int width, int height, float[] matrix) {
        // The matrix holds 20 floats in row-major order: row r's weights for red, green, blue and
        // alpha sit at r*5 to r*5+3, and its offset at r*5+4.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] in = new float[4];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            in[0] = (c >> 16) & 0xff;
            in[1] = (c >> 8) & 0xff;
            in[2] = c & 0xff;
            // Unsigned shift, so alpha reads 0..255 instead of going negative.
            in[3] = c >>> 24;
            int out = 0;
            for (int row = 0; row < 4; row++) {
                int o = row * 5;
                float v = matrix[o] * in[0] + matrix[o + 1] * in[1] + matrix[o + 2] * in[2]
                        + matrix[o + 3] * in[3] + matrix[o + 4];
                // Rows 0, 1 and 2 land at bits 16, 8 and 0 (red, green, blue), and row 3 at bit 24
                // (alpha). clamp keeps each result within 0..255, so the ORed fields never
                // overlap. With the identity matrix (1 on the diagonal, 0 elsewhere), every pixel
                // comes out unchanged.
                out |= ImageFilterSaturated.clamp(v) << (row == 3 ? 24 : 16 - 8 * row);
            }
            pixels[i] = out;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * One ColorTransform serves every apply call on this instance, with reset run before
     * setIntensity each time.
     */
    public ColorTransform rosyProcessor = null;

    public ImageFilterRosy() {
        rosyProcessor = new ColorTransform();
    }

    @Override
    public Bitmap apply(final Bitmap bitmap, final FilterConfig filterValue) {
        RosyParams rosyViou;
        if ((rosyViou = (RosyParams) filterValue) != null) {
            final int w = bitmap.getWidth();
            final int h = bitmap.getHeight();
            final float param = rosyViou.rosyValue;
            rosyProcessor.reset();
            rosyProcessor.setIntensity(param);
            nativeApplyFilter(bitmap, w, h, rosyProcessor.values);
        }
        return bitmap;
    }

    public static class RosyFactory implements Factory {
        @Override
        public FilterConfig createConfig() {
            // Factory configs start at 0, while the no-argument RosyParams constructor starts at
            // 1.
            return new RosyParams("ROSY", 0.0F);
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterRosy.class;
        }

        @Override
        public int getTextId() {
            return R.string.whiten;
        }

        @Override
        public String getName() {
            return "ROSY";
        }

        @Override
        public int getIconId() {
            return R.mipmap.ic_tune_hue;
        }
    }

    public static class RosyParams extends FilterConfig {
        public float rosyValue = 1.0F;

        public RosyParams(String name, float value) {
            super(name);
            this.rosyValue = value;
        }

        public RosyParams() {
            super("ROSY");
        }

        @Override
        public void deserialize(JSONObject jsonImageFilter) {
            this.rosyValue = jsonImageFilter.getFloat("rosyValue");
        }

        @Override
        public void serialize(JsonWriter writer) throws IOException {
            // The value is nested in a PARAMETER object, while deserialize reads rosyValue from
            // the object it receives.
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("rosyValue");
            writer.value(this.rosyValue);
            writer.endObject();
        }
    }
}
