/*
 * Quantizes the bitmap's colors in place with k-means. apply makes a medium copy by halving until
 * one side is at most 256 px, then a small copy by halving that until one side is at most 64 px.
 * nativeApplyFilter seeds and fits the centers on the small copy, refines them on the medium copy,
 * and paints every full-size pixel with its nearest center. nearest and fit both use squared RGB
 * distance and ignore alpha. The seed is fixed when the filter is built, so repeated applies to
 * the same image and value give the same result.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.text.format.Time;

import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

/**
 * Runs nativeApplyFilter on the full bitmap plus two smaller copies of it. apply always returns the
 * bitmap it was given.
 */
public class ImageFilterKMeans extends ImageFilter {

    /**
     * Reduces the image to value colors (at least 2): k-means picks its starting centers from the
     * small copy with the seed, is fitted on the small copy, refined on the medium one, and then
     * every pixel of the full bitmap takes the color of its nearest center.
     */
    public void nativeApplyFilter(Bitmap bitmap, int width, int height, Bitmap mediumBitmap, int mediumWidth, int mediumHeight, Bitmap smallBitmap, int smallWidth, int smallHeight, int value, int seed) {
        // A value of 0 or 1 still gives two centers.
        int k = Math.max(2, value);
        int[] small = new int[smallWidth * smallHeight];
        smallBitmap.getPixels(small, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        java.util.Random random = new java.util.Random(seed);
        float[][] centers = new float[k][3];
        for (int i = 0; i < k; i++) {
            // Starting centers are drawn with replacement, so two can be equal; nearest then gives
            // ties to the lower index and the other center gets no pixels. The small copy needs at
            // least one pixel, because Random.nextInt rejects a bound of 0.
            int c = small[random.nextInt(small.length)];
            centers[i][0] = (c >> 16) & 0xff;
            centers[i][1] = (c >> 8) & 0xff;
            centers[i][2] = c & 0xff;
        }
        // Centers are updated in place, so the medium pass starts from the ten-round fit on the
        // small copy.
        fit(small, centers, 10);
        int[] medium = new int[mediumWidth * mediumHeight];
        mediumBitmap.getPixels(medium, 0, mediumWidth, 0, 0, mediumWidth, mediumHeight);
        fit(medium, centers, 2);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            float[] m = centers[nearest(pixels[i], centers)];
            // Each center is a mean of 0..255 levels, so its rounded value fits the 8-bit slot;
            // the pixel's own alpha is kept.
            pixels[i] = (pixels[i] & 0xff000000) | (Math.round(m[0]) << 16) | (Math.round(m[1]) << 8) | Math.round(m[2]);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    static int nearest(int c, float[][] centers) {
        int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        int best = 0;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < centers.length; i++) {
            float dr = r - centers[i][0], dg = g - centers[i][1], db = b - centers[i][2];
            float d = dr * dr + dg * dg + db * db;
            // Strict less-than keeps the first of several equally near centers.
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    static void fit(int[] pixels, float[][] centers, int rounds) {
        int k = centers.length;
        for (int round = 0; round < rounds; round++) {
            float[][] sum = new float[k][3];
            int[] count = new int[k];
            for (int c : pixels) {
                int i = nearest(c, centers);
                sum[i][0] += (c >> 16) & 0xff;
                sum[i][1] += (c >> 8) & 0xff;
                sum[i][2] += c & 0xff;
                count[i]++;
            }
            for (int i = 0; i < k; i++) {
                // A center that drew no pixels this round keeps its old position instead of
                // dividing by zero.
                if (count[i] > 0) {
                    centers[i][0] = sum[i][0] / count[i];
                    centers[i][1] = sum[i][1] / count[i];
                    centers[i][2] = sum[i][2] / count[i];
                }
            }
        }
    }

    public int seed = 0;
    public ImageFilterKMeans()
    {
        Time now = new Time();
        now.setToNow();
        // toMillis returns a long; the cast keeps only its low 32 bits as the seed.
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
            // Both sides halve together, and the loop stops once either side is at most 256:
            // 4000x3000 goes to 2000x1500, 1000x750, 500x375, then 250x187.
            while(w1 > 256 && h1 > 256) {
                w1 /= 2;
                h1 /= 2;
            }
            // Width and height halve together, so an unchanged width means no halving happened and
            // midBitmap stays the full bitmap itself.
            if(w1 != w)
                midBitmap = Bitmap.createScaledBitmap(bitmap, w1, h1, true);

            // Halve again until one side is at most 64 px
            Bitmap small = midBitmap;
            int w2 = w1;
            int h2 = h1;
            // Continuing the example, 250x187 halves to 125x93 and then to 62x46.
            while(w2 > 64 && h2 > 64) {
                w2 /= 2;
                h2 /= 2;
            }
            if(w2 != w1)
                small = Bitmap.createScaledBitmap(midBitmap, w2, h2, true);

            // For example, with minimum 2 and maximum 20, a value of 0 becomes 2 and a value of 25
            // becomes 25 % 21 = 4, so values above the maximum wrap around.
            int v = Math.max(value.value, value.getMinimum()) % (value.getMaximum() + 1);
            nativeApplyFilter(bitmap, w, h, midBitmap, w1, h1, small, w2, h2, v, seed);
        }
        return bitmap;
    }
}
