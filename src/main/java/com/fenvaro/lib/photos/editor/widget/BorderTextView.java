/*
 * A text view that can draw a frame over its content in onDraw while showBorder is set. Its color
 * and visibility change through setters, and each setter invalidates the view so the next draw
 * shows the change.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text or color swatch that can show a frame of a given color around itself.
 */
public class BorderTextView extends AppCompatTextView {
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Assigning this field directly skips the invalidate that setShowBorder performs, so the frame
     * only changes at the next draw that happens for another reason.
     */
    public boolean showBorder;

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * This changes only the frame's color, which starts white; the text color is left as it is.
     */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            // Inset by half the stroke, because the stroke is centred on the edges; without it,
            // half of the frame would be clipped at the view bounds.
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
