/*
 * Draws a round color swatch over an image view: an outlined, filled circle, plus two inner rings
 * when the swatch is selected. The fill color comes from setBackgroundColor and the selection from
 * setSelect, and each of them repaints the view.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import gallery.photo.albums.collage.R;

import model.GradientItem;

import util.DisplayUtils;

public final class CircleColorView extends AppCompatImageView {

    public final Paint fillPaint = new Paint();
    public final Paint highlightPaint = new Paint();
    public final Paint borderPaint = new Paint();
    public float innerOffset = 2.0f;
    public float borderWidth = 1.0f;
    public boolean selected;
    /**
     * Starts at 0, so the fill is fully transparent until setBackgroundColor is called.
     */
    public int backgroundColor;

    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        fillPaint.setColor(backgroundColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeWidth(1.0f);
        fillPaint.setStyle(Paint.Style.FILL);

        int color = ContextCompat.getColor(context, R.color.editor_color_border_color);

        float strokeWidth = DisplayUtils.dpToPx(context, 4.0f);
        borderWidth = DisplayUtils.dpToPx(context, 1.0f);
        borderPaint.setColor(color);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        highlightPaint.setColor(-1);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setStrokeWidth(strokeWidth);
        highlightPaint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on its radius, so half the highlight width is the distance from the
        // ring's centre line to its inner edge; if the 4dp width comes to 8px, this is 4px.
        innerOffset = strokeWidth / 2.0f;
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        // Centre and radius come from the current size. At 100px wide with a 2px border, the
        // outline circle has radius 49, so its stroke stays inside the view, and the fill circle
        // has radius 49.5.
        float width = getWidth() / 2.0f;
        float height = getHeight() / 2.0f;
        float radius = getWidth() / 2.0f;
        canvas.drawCircle(
                width,
                height,
                radius - borderWidth / 2.0f,
                borderPaint
        );
        canvas.drawCircle(
                width,
                height,
                getWidth() / 2.0f - borderWidth / 4,
                fillPaint
        );
        // When selected, the white highlight ring is drawn at a third of the width, and the
        // border-coloured circle sits at its inner edge; at 100px wide with innerOffset 4, these
        // radii are about 33.3 and 29.3.
        if (selected) {
            canvas.drawCircle(
                    width,
                    height,
                    (getWidth() / 3.0f) - innerOffset,
                    borderPaint
            );
            canvas.drawCircle(
                    width,
                    height,
                    getWidth() / 3.0f,
                    highlightPaint
            );
        }
    }

    public final void setIconDrawable(int drawableId) {
    }

    public final void setIconBitmap(Bitmap bitmap) {
    }

    public final void setGradientItem(GradientItem gradientItem) {
        throw null;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the fill paint takes the color; super is not called, so the view's own background
        // is unchanged.
        backgroundColor = color;
        fillPaint.setColor(color);
        invalidate();
    }

    public final void setSelect(boolean z) {
        selected = z;
        invalidate();
    }
}
