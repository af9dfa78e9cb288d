package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.text.format.Time;

import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

/**
 * Runs native code on the full bitmap plus two smaller copies of it. apply always returns the
 * bitmap it was given.
 */
public class ImageFilterKMeans extends ImageFilter {

    public native void nativeApplyFilter(Bitmap bitmap, int width, int height, Bitmap mediumBitmap, int mediumWidth, int mediumHeight, Bitmap smallBitmap, int smallWidth, int smallHeight, int value, int seed);

    public int seed = 0;
    public ImageFilterKMeans()
    {
        Time now = new Time();
        now.setToNow();
        // The seed is the current wall-clock time in millis, cut down to int. Each instance gets
        // its own seed and reuses it on every apply call.
        seed = (int)now.toMillis(false);
    }
    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterValue)
    {
        RangeFilterValue value = (RangeFilterValue)filterValue;
        if (value != null)
        {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Halve until one side is at most 256 px
            Bitmap midBitmap = bitmap;
            int w1 = w;
            int h1 = h;
            // Both sides are halved together, so the aspect ratio roughly holds. Halving stops
            // once either side is 256 or less. For example, 1000x600 becomes 500x300, then
            // 250x150.
            while(w1 > 256 && h1 > 256) {
                w1 /= 2;
                h1 /= 2;
            }
            // With no halving, midBitmap is the input bitmap itself, not a copy.
            if(w1 != w)
                midBitmap = Bitmap.createScaledBitmap(bitmap, w1, h1, true);

            // Halve again until one side is at most 64 px
            Bitmap small = midBitmap;
            int w2 = w1;
            int h2 = h1;
            // Continuing the example, 250x150 becomes 125x75, then 62x37.
            while(w2 > 64 && h2 > 64) {
                w2 /= 2;
                h2 /= 2;
            }
            if(w2 != w1)
                small = Bitmap.createScaledBitmap(midBitmap, w2, h2, true);

            // The value is raised to at least the minimum, then wrapped modulo max+1. With min 0
            // and max 10, -3 gives 0 and 12 gives 1.
            int v = Math.max(value.value, value.getMinimum()) % (value.getMaximum() + 1);
            nativeApplyFilter(bitmap, w, h, midBitmap, w1, h1, small, w2, h2, v, seed);
        }
        return bitmap;
    }
}
