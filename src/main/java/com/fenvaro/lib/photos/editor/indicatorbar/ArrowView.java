/*
 * Draws a filled triangle pointing down and measures the view to exactly the triangle's size;
 * setColor repaints it in a new colour.
 */
package com.fenvaro.lib.photos.editor.indicatorbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.collage.layer.EditorUtils;

public class ArrowView extends View {

    public final int arrowWidth;
    public final int arrowHeight;
    public final Path arrowPath;
    public final Paint arrowPaint;

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Sizes come from EditorUtils.dpToPixelsTyped for 12 and 7; if those give 24 and 14, the
        // path runs (0,0), (24,0), (12,14) and closes.
        arrowWidth = (int) (EditorUtils.dpToPixelsTyped(context,12f));
        arrowHeight = (int) (EditorUtils.dpToPixelsTyped(context,7f));
        arrowPath = new Path();
        arrowPath.moveTo(0,0);
        arrowPath.lineTo(arrowWidth, 0);
        arrowPath.lineTo(arrowWidth / 2f, arrowHeight);
        arrowPath.close();


        // The default fill style fills the triangle, in the Paint's default black until setColor
        // is called.
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStrokeWidth(1.0f);
    }

    public void setColor(int color) {

        arrowPaint.setColor(color);
        invalidate();

    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(arrowPath,arrowPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs, so the view is always arrowWidth by arrowHeight.
        setMeasuredDimension(arrowWidth, arrowHeight);
    }


}
