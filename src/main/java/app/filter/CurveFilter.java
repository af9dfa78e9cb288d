package app.filter;

import android.graphics.Bitmap;

import androidx.core.util.Pair;

import app.crop.CropResultState;

import com.fenvaro.photos.imagefilters.ImageFilter;

import photo.editor.core.filters.representation.FilterConfig;

/**
 * The curve panel's tone curves: each pixel's red, green and blue go through their own table.
 */
public class CurveFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue) {
        if (bitmap == null || !(filterValue instanceof CurveParams)) {
            return bitmap;
        }
        int[] c = ((CurveParams) filterValue).curves;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            px[i] = (p & 0xff000000) | (c[(p >> 16) & 0xff] << 16) | (c[256 + ((p >> 8) & 0xff)] << 8) | c[512 + (p & 0xff)];
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** The curve a render step applies, or null. */
    public static CurveParams of(Object request) {
        CurveParams curve = null;
        if (request instanceof CropResultState) {
            for (Pair<?, ?> filter : ((CropResultState) request).filters) {
                if (filter.second instanceof CurveParams) curve = (CurveParams) filter.second;
            }
        }
        return curve;
    }

    public static class CurveParams extends FilterConfig {
        /** Red, green and blue tables of 256 output levels each, back to back (as BitmapSource.curves). */
        public final int[] curves;

        public CurveParams(int[] curves) {
            super("CURVES");
            this.curves = curves;
        }
    }
}
