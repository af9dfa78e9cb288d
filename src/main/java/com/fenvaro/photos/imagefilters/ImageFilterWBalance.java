/*
 * Corrects white balance in place in one of three modes chosen by apply. A picked point (locationX
 * above -1) is mapped from view to image coordinates, and the 5x5 area around it is made gray.
 * With no point and wr at -1, the whole image's mean is made gray; otherwise, the stored wr, wg
 * and wb are made gray. Every mode ends in balance, which scales each channel by the reference
 * color's gray level over that channel's level. WBalanceParams uses -1 as the unset value for both
 * the point and the color.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import photo.editor.core.filters.representation.FilterConfig;

import java.io.IOException;

public class ImageFilterWBalance extends ImageFilter {

    /**
     * Takes the mean color of the 5x5 pixels around (x, y) as what should be gray; with no point
     * (x or y below 0) the mean of the whole image is taken (gray world).
     */
    public void nativeApplyFilterLoc(Bitmap bitmap, int width, int height, int x, int y) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long sr = 0, sg = 0, sb = 0;
        int n = 0;
        boolean whole = x < 0 || y < 0;
        // The window is clipped to the image: at (0, 0) it covers only the 3x3 corner, nine
        // pixels.
        for (int j = whole ? 0 : Math.max(0, y - 2); j < (whole ? height : Math.min(height, y + 3)); j++) {
            for (int i = whole ? 0 : Math.max(0, x - 2); i < (whole ? width : Math.min(width, x + 3)); i++) {
                int c = pixels[j * width + i];
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
                n++;
            }
        }
        // A point wholly outside the image samples nothing, and the bitmap is left as it was.
        if (n == 0) return;
        // The means are truncated to whole levels.
        balance(pixels, (int) (sr / n), (int) (sg / n), (int) (sb / n));
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Scales the channels so that the color (red, green, blue) becomes the gray of its mean.
     */
    public void nativeApplyFilterRGB(Bitmap bitmap, int width, int height, int red, int green, int blue) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        balance(pixels, red, green, blue);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    static void balance(int[] pixels, int red, int green, int blue) {
        float gray = (red + green + blue) / 3f;
        // For the reference (200, 100, 100), gray is 133.3, so red is scaled by 0.67 and green and
        // blue by 1.33, turning that color into (133, 133, 133). Math.max keeps a zero channel
        // from causing a division by zero.
        float gr = gray / Math.max(1, red), gg = gray / Math.max(1, green), gb = gray / Math.max(1, blue);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = ImageFilterSaturated.clamp(((c >> 16) & 0xff) * gr);
            int g = ImageFilterSaturated.clamp(((c >> 8) & 0xff) * gg);
            int b = ImageFilterSaturated.clamp((c & 0xff) * gb);
            pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue) {
        WBalanceParams paramValue = (WBalanceParams) filterValue;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float locX = paramValue.locationX;
        // A picked point takes priority over stored colors. With neither, locX is at most -1, and
        // the cast passes a negative x, which selects the whole-image mean.
        if (locX > -1 || paramValue.wr == -1) {
            float locY = paramValue.locationY;
            if (locX > -1) {
                // Map the picked point from the view bounds into image coordinates
                RectF imageRect = new RectF(0, 0, width, height);
                // The larger ratio of image size to bounds size sets one uniform scale. For
                // example, bounds of 500x500 at the origin and a 1000x800 image give scale 2: the
                // bounds center (250, 250) maps to the image center (500, 400), and (0, 0) maps to
                // (0, -100).
                float scale = Math.max(imageRect.width() / paramValue.bounds.width(), imageRect.height() / paramValue.bounds.height());
                Matrix trans = new Matrix();
                trans.setScale(scale, scale, paramValue.bounds.centerX(), paramValue.bounds.centerY());
                trans.postTranslate(imageRect.centerX() - paramValue.bounds.centerX(), imageRect.centerY() - paramValue.bounds.centerY());
                float[] p = new float[2];
                p[0] = locX;
                p[1] = locY;
                trans.mapPoints(p, p);
                locX = p[0];
                locY = p[1];
                if (locX > imageRect.right) {
                    locX = imageRect.right;
                }
                if (locX < imageRect.left) {
                    locX = imageRect.left;
                }
                if (locY > imageRect.bottom) {
                    locY = imageRect.bottom;
                }
                // y is kept at least 10 below the top, so (0, -100) from the example ends at (0,
                // 10).
                if (locY < imageRect.top + 10) {
                    locY = imageRect.top + 10;
                }
            }
            nativeApplyFilterLoc(bitmap, width, height, (int) locX, (int) locY);
            return bitmap;
        }
        // Reached only with no point and wr not -1, so this test always passes here.
        if (paramValue.wr != -1) {
            nativeApplyFilterRGB(bitmap, width, height, paramValue.wr, paramValue.wg, paramValue.wb);
        }
        return bitmap;
    }

    public static class WBalanceParams extends FilterConfig {
        public RectF bounds;
        public float locationX;
        public float locationY;
        public int wr;
        public int wg;
        public int wb;

        public WBalanceParams() {
            super("WBALANCE");
            bounds = new RectF();
            locationX = -1;
            locationY = -1;
            wr = -1;
            wg = -1;
            wb = -1;
        }

        public WBalanceParams(WBalanceParams p) {
            // Bounds are copied by value through set, so the copy never shares a RectF with p.
            super(p);
            bounds = new RectF();
            locationX = -1;
            locationY = -1;
            wr = -1;
            wg = -1;
            wb = -1;
            bounds.set(p.bounds);
            locationX = p.locationX;
            locationY = p.locationY;
            wr = p.wr;
            wg = p.wg;
            wb = p.wb;
        }

        @Override
        public void deserialize(JSONObject jsonImageFilter) {
            locationX = jsonImageFilter.getFloatValue("locX");
            locationY = jsonImageFilter.getFloatValue("locY");
            // getIntValue reads a missing key as 0, not the -1 the constructor uses for unset;
            // getFloatValue likewise gives 0.
            wr = jsonImageFilter.getIntValue("wr");
            wg = jsonImageFilter.getIntValue("wg");
            wb = jsonImageFilter.getIntValue("wb");
            JSONArray jsonarray = jsonImageFilter.getJSONArray("Bounds");
            // Bounds stay as they were unless the array holds exactly four numbers, read as left,
            // top, right, bottom in the order serialize writes them.
            if (jsonarray != null && jsonarray.size() == 4) {
                float left = jsonarray.getFloatValue(0);
                float top = jsonarray.getFloatValue(1);
                float right = jsonarray.getFloatValue(2);
                float bottom = jsonarray.getFloatValue(3);
                bounds.set(left, top, right, bottom);
            }
        }

        @Override
        public void serialize(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("locX");
            writer.value(locationX);
            writer.name("locY");
            writer.value(locationY);
            writer.name("wr");
            writer.value(wr);
            writer.name("wg");
            writer.value(wg);
            writer.name("wb");
            writer.value(wb);
            writer.name("Bounds");
            writer.beginArray();
            writer.value(this.bounds.left);
            writer.value(this.bounds.top);
            writer.value(this.bounds.right);
            writer.value(this.bounds.bottom);
            writer.endArray();
            writer.endObject();
        }
    }

    public static class WBalanceFactory implements Factory {
        @Override
        public FilterConfig createConfig() {
            return new WBalanceParams();
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterWBalance.class;
        }

        @Override
        public int getTextId() {
            return 0;
        }

        @Override
        public String getName() {
            return "WBALANCE";
        }

        @Override
        public int getIconId() {
            return 0;
        }
    }
}
