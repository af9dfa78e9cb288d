/*
 * Square shapeable image view that can draw a text label centered over the image: setText turns a
 * count into the label, none for zero, and requests layout, onLayout measures the label and
 * computes its centered position, and onDraw paints it after the image.
 */
package com.fenvaro.photos.gallery.common.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.activity.i_2;

import com.google.android.material.imageview.ShapeableImageView;

import checks.Checks;

public final class SquareCornerImageView extends ShapeableImageView {
    /**
     * Created in the three-argument constructor with white colour (-1) and 32 px text size.
     */
    public final TextPaint textPaint;
    public String text;
    public final Rect textBounds;
    public float textY;
    public float textX;

    @Override
    public final void onDraw(Canvas canvas) {
        Checks.checkParameter("canvas", canvas);
        super.onDraw(canvas);
        String str = text;
        if (str != null) {
            canvas.drawText(str, this.textX, this.textY, this.textPaint);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        String str = text;
        if (str != null) {
            this.textPaint.getTextBounds(str, 0, str.length(), this.textBounds);
            // Centers the text horizontally and sets the baseline so the bounds sit centered
            // vertically; a 200 by 200 view with bounds 40 wide and 30 tall gives textX 80 and
            // textY 115. With text null the old coordinates stay but are not drawn.
            this.textX = ((float) (this.getWidth() - this.textBounds.width())) / 2.0F;
            this.textY = ((float) (this.getHeight() + this.textBounds.height())) / 2.0F;
        }
    }

    // Uses the width spec for both dimensions to keep the view square
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * A count of 0 clears the label; any other value, negative included, becomes i_2.l("+",
     * count). requestLayout makes onLayout recompute the position, which assigning the public text
     * field directly skips.
     */
    public final void setText(int count) {
        text = count == 0 ? null : i_2.l("+", count);
        requestLayout();
    }

    public SquareCornerImageView(Context context) {
        this(context, null, 6, 0);
        Checks.checkParameter("context", context);
    }

    public SquareCornerImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
        Checks.checkParameter("context", context);
    }

    // Default-arguments bridge: bit 2 of the mask replaces the attribute set with null
    public SquareCornerImageView(Context context, AttributeSet attributeSet, int mask, int unused) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }

    public SquareCornerImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Checks.checkParameter("context", context);
        textPaint = new TextPaint(1);
        textBounds = new Rect();
        textPaint.setColor(-1);
        textPaint.setTextSize(32f);
        textPaint.setStrokeWidth(1.0f);
    }
}
