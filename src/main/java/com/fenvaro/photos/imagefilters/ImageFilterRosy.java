package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import photo.editor.core.filters.ColorTransform;
import photo.editor.core.filters.representation.FilterConfig;

import gallery.photo.albums.collage.R;

import java.io.IOException;

/**
 * Builds a color matrix with ColorTransform and hands its values array to native code.
 */
public class ImageFilterRosy extends ImageFilter {

    public native void nativeApplyFilter(Bitmap bitmap, int width, int height, float[] matrix);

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
            // reset() runs before setIntensity on every call, so the shared processor is rebuilt
            // each time.
            rosyProcessor.reset();
            rosyProcessor.setIntensity(param);
            // The same values array is passed on every call, so concurrent apply calls on one
            // instance share it.
            nativeApplyFilter(bitmap, w, h, rosyProcessor.values);
        }
        return bitmap;
    }

    public static class RosyFactory implements Factory {
        @Override
        public FilterConfig createConfig() {
            // The factory default is 0, while the no-argument RosyParams starts at 1.0.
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
            // getFloat yields null for a missing key, and unboxing that into the float field
            // throws NullPointerException.
            this.rosyValue = jsonImageFilter.getFloat("rosyValue");
        }

        @Override
        public void serialize(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("rosyValue");
            writer.value(this.rosyValue);
            writer.endObject();
        }
    }
}
