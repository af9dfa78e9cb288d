/*
 * Draws two rings in onDraw: a full ring in defaultPaint and, over it, an arc in progressPaint
 * covering progress / max of the circle. Every setter stores its value and invalidates the view,
 * so max, progress and both colors apply at the next draw. Both paints get the same stroke width,
 * so the arc lies exactly on the full ring.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: the full circle in the default color, the share progress / max of it in the paint
 * color.
 */
public class CircleProgressBar extends View {
    public final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ring = new RectF();
    /**
     * With max at 0 or below, only the full ring is drawn, which also keeps the division below
     * from running with a zero divisor.
     */
    public int max = 100;
    public int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{defaultPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        defaultPaint.setColor(Color.GRAY);
        progressPaint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setPaintColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setDefaultColor(int color) {
        defaultPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both paints share one stroke width, so this half-stroke inset fits the ring and the arc
        // inside the view.
        float half = defaultPaint.getStrokeWidth() / 2;
        ring.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(ring, defaultPaint);
        if (max > 0) {
            // The arc starts at -90°, which is 12 o'clock, and sweeps clockwise; for example,
            // progress 25 with max 100 gives a 90° sweep that ends at 3 o'clock.
            canvas.drawArc(ring, -90, 360f * progress / max, false, progressPaint);
        }
    }
}
