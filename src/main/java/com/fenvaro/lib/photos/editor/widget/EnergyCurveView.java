/*
 * Counts a bitmap's pixels into 256 brightness bins and draws the counts as a filled area scaled
 * to the fullest bin. setBitmap rebuilds histogram and peak, then invalidates so onDraw traces the
 * new counts. A null bitmap leaves every bin at zero, and nothing is drawn.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The brightness histogram of an image, drawn as a filled curve from dark (left) to light.
 */
public class EnergyCurveView extends View {
    public final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One bin per luma value 0..255, and each bin counts pixels.
     */
    public final int[] histogram = new int[256];
    public int peak;

    public EnergyCurveView(Context context) {
        this(context, null);
    }

    public EnergyCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        curvePaint.setColor(Color.argb(160, 255, 255, 255));
    }

    public void setBitmap(Bitmap bitmap) {
        java.util.Arrays.fill(histogram, 0);
        peak = 0;
        if (bitmap != null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int c : pixels) {
                // The weights sum to 1000, so the result stays in 0..255 and indexes a bin
                // directly: white (255,255,255) gives 255000/1000 = 255. Alpha is ignored.
                int luma = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
                // peak follows the largest bin while counting, so no second pass is needed.
                peak = Math.max(peak, ++histogram[luma]);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // peak is zero only when nothing was counted, and this check also keeps the division below
        // off zero.
        if (peak == 0) return;
        Path path = new Path();
        path.moveTo(0, getHeight());
        for (int i = 0; i < 256; i++) {
            // A bin equal to peak reaches the top edge and an empty bin lies on the bottom. At
            // height 200, a bin at half of peak sits at y = 100.
            path.lineTo(getWidth() * i / 255f, getHeight() * (1f - histogram[i] / (float) peak));
        }
        path.lineTo(getWidth(), getHeight());
        path.close();
        canvas.drawPath(path, curvePaint);
    }
}
