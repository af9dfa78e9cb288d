/*
 * Adjusts shadows by handing the bitmap to ImageFilterShadows' pixel loop, so it gives the same
 * result as that filter for the same value. ShadowsEdgeFactory registers it as SHADOWS_EDGE with
 * the same text and icon as the shadows filter.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import photo.editor.core.filters.representation.BasicFilterValue;
import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

import gallery.photo.albums.collage.R;

/**
 * Passes the raw slider value to nativeApplyFilter unscaled, as ImageFilterShadows does.
 */
public class ImageFilterShadowsEdge extends ImageFilter {

    public void nativeApplyFilter(Bitmap bitmap, int width, int height, float value) {
        // A new ImageFilterShadows is created on every call; its shown code keeps no fields, so
        // nothing carries over between calls.
        new ImageFilterShadows().nativeApplyFilter(bitmap, width, height, value);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue) {
        RangeFilterValue value;
        if ((value = (RangeFilterValue) filterValue) != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            nativeApplyFilter(bitmap, w, h, value.value);
        }
        return bitmap;
    }

    public static class ShadowsEdgeFactory implements Factory {
        @Override
        public FilterConfig createConfig() {
            return new BasicFilterValue("SHADOWS_EDGE", 0, -100, 100);
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterShadowsEdge.class;
        }

        @Override
        public int getTextId() {
            return R.string.shadow_recovery;
        }

        @Override
        public String getName() {
            return "SHADOWS_EDGE";
        }

        @Override
        public int getIconId() {
            return R.mipmap.ic_tune_shadows;
        }
    }
}
