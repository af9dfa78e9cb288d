/*
 * Draws a frame over the image in onDraw, only while showBorder is set; setShowBorder invalidates
 * the view so that a change shows at the next draw.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that can show a frame around itself, marking the chosen item.
 */
public class BorderImageView extends AppCompatImageView {
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Assigning this field directly does not trigger the redraw that setShowBorder asks for.
     */
    public boolean showBorder;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // The frame is 3dp wide in white; at density 2 that is a 6px stroke.
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            // A stroke is centred on the rect's edges, so the rect is inset by half the width;
            // with a 6px stroke the inset is 3px and the whole line stays inside the view.
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
