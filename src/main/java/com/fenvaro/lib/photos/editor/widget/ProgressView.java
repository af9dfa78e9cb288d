/*
 * Draws a filled circle with an icon in its middle half and, while selected with a non-zero value,
 * an arc from the top whose sweep is the value's share of maxValue. Setters only store a value or
 * colour and invalidate; all geometry is worked out in onDraw from the current size. Positive
 * values draw with progressPaint and negative ones with reversePaint.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.editor.contract.EditorScreen;

/**
 * A tool icon in a circle; once selected, an arc around it shows how far the tool's value is
 * from zero (clockwise for positive values, counter-clockwise for negative ones) out of maxValue.
 */
public class ProgressView extends View {
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint reversePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Oval bounds reused on every draw and shared by the fill and the arc.
     */
    public final RectF ring = new RectF();
    public Drawable icon;
    public boolean selected;
    public int maxValue = 100;
    public int progressValue;
    public int iconColor = Color.WHITE;
    public EditorScreen.PanelTheme typeStyle = EditorScreen.PanelTheme.DEFAULT;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both arc paints get the same 2dp stroke, which onDraw also uses to inset the ring.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        circlePaint.setColor(Color.argb(40, 255, 255, 255));
        for (Paint paint : new Paint[]{progressPaint, reversePaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        progressPaint.setColor(Color.WHITE);
        reversePaint.setColor(Color.LTGRAY);
    }

    public void setSelect(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setResource(int resId) {
        icon = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    public void setCircleBgColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setReverseProgressColor(int color) {
        reversePaint.setColor(color);
        invalidate();
    }

    public void setTypeStyle(EditorScreen.PanelTheme typeStyle) {
        this.typeStyle = typeStyle;
        invalidate();
    }

    public void setStyleIconColor(int color) {
        iconColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is inset by one stroke width, so the arc's stroke, centred on the oval outline,
        // stays inside the view.
        float half = progressPaint.getStrokeWidth();
        ring.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(ring, circlePaint);
        if (icon != null) {
            // The icon fills the middle half: at width 100 its bounds run from 25 to 75.
            int inset = getWidth() / 4;
            icon.setBounds(inset, getHeight() / 4, getWidth() - inset, getHeight() - getHeight() / 4);
            if (typeStyle != EditorScreen.PanelTheme.DEFAULT) {
                // mutate() gives this drawable its own state, so the tint does not reach other
                // users of the same resource. With the DEFAULT theme the icon keeps its own
                // colours.
                icon.mutate().setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            }
            icon.draw(canvas);
        }
        // maxValue > 0 keeps the division off zero, and a zero value draws no arc at all.
        if (selected && maxValue > 0 && progressValue != 0) {
            // -90 degrees is the top of the circle. A value of 25 of 100 sweeps 90 degrees
            // clockwise, and -25 sweeps 90 degrees counter-clockwise.
            float sweep = 360f * progressValue / maxValue;
            canvas.drawArc(ring, -90, sweep, false, progressValue > 0 ? progressPaint : reversePaint);
        }
    }
}
