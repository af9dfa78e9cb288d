/*
 * Applies the native edge-removal pass to a bitmap in place; RemoveEdgesFactory registers it as
 * RemoveEdges, and RemoveEdgesParams carries its one float setting. m_needinit gates the work:
 * apply runs nativeApplyFilter only while the flag is nonzero and stores the native result back
 * into it. A result of 0 therefore makes later apply calls return the bitmap untouched.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import photo.editor.core.filters.representation.FilterConfig;

import gallery.photo.albums.collage.R;

import java.io.IOException;

public class ImageFilterRemoveEdges extends ImageFilter {
    /**
     * Starts at 1 so the first apply with params runs the native pass.
     */
    public int m_needinit = 1;

    public native int nativeApplyFilter(Bitmap img, int width, int height, int value);

    @Override
    public Bitmap apply(final Bitmap bitmap, final FilterConfig filterValue) {
        RemoveEdgesParams paramViou;
        // Runs only while the previous native call asked for another pass
        if ((paramViou = (RemoveEdgesParams) filterValue) != null && this.m_needinit != 0) {
            // Cleared before the call, so if nativeApplyFilter throws, the flag stays 0 and no
            // further pass runs.
            this.m_needinit = 0;
            // The float setting is truncated toward zero, so 0.9 becomes 0 and 2.7 becomes 2.
            int param = (int) paramViou.removeEdgeValue;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            this.m_needinit = nativeApplyFilter(bitmap, w, h, param);
        }
        return bitmap;
    }

    public static class RemoveEdgesFactory implements Factory {
        @Override
        public FilterConfig createConfig() {
            // Factory configs start at 0, while the no-argument RemoveEdgesParams constructor
            // starts at 1.
            return new RemoveEdgesParams(0.0F);
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterRemoveEdges.class;
        }

        @Override
        public int getTextId() {
            return R.string.filter_origin_remove_edge;
        }

        @Override
        public String getName() {
            return "RemoveEdges";
        }

        @Override
        public int getIconId() {
            return R.mipmap.art_original;
        }
    }

    public static class RemoveEdgesParams extends FilterConfig {
        public float removeEdgeValue = 1.0F;

        public RemoveEdgesParams() {
            super("RemoveEdges");
        }

        public RemoveEdgesParams(float value) {
            super("RemoveEdges");
            this.removeEdgeValue = value;
        }

        @Override
        public void deserialize(JSONObject jsonImageFilter) {
            // getFloatValue yields 0 when the key is absent.
            this.removeEdgeValue = jsonImageFilter.getFloatValue("removeEdgeValue");
        }

        @Override
        public void serialize(JsonWriter writer) throws IOException {
            // The value is nested in a PARAMETER object, while deserialize reads removeEdgeValue
            // straight from the object it is handed.
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("removeEdgeValue");
            writer.value(this.removeEdgeValue);
            writer.endObject();
        }
    }
}
