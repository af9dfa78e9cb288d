/*
 * Draws a teardrop bubble, a circle arc ending in a point below it, with text centred inside. Its
 * size is fixed in the constructor from the text passed there, and setProgress swaps the text and
 * redraws without resizing.
 */
package com.fenvaro.lib.photos.editor.indicatorbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.collage.layer.EditorUtils;

public class CircleBubbleView extends View {


    public Path bubblePath;
    public Paint paint;
    public float bubbleWidth;
    public float bubbleHeight;
    public int textColor;
    public int bubbleColor;
    public String progressText;
    public Context context;
    public float textHeight;
    public float textSize;

    /**
     * 指示器
     *
     * @param context
     * @param textSize     文字大小
     * @param textColor    文字颜色
     * @param bubbleColor  颜色
     * @param progressText 用于测量尺寸的文本
     */
    public CircleBubbleView(Context context, float textSize, int textColor, int bubbleColor, String progressText) {
        super(context, null, 0);
        this.context = context;
        this.textSize = textSize;
        this.textColor = textColor;
        this.bubbleColor = bubbleColor;
        this.progressText = progressText;


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0f);


        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(this.textSize);
        Rect rect = new Rect();
        paint.getTextBounds(progressText, 0, progressText.length(), rect);

        // Width is the text width plus 4dp, but at least 36dp, and height is 1.2 times the width.
        // For example, if 20px of text plus 4dp gives 28 and 36dp gives 72, the width is 72 and
        // the height 86.4.
        bubbleWidth = rect.width() + EditorUtils.dpToPixelsTyped(this.context, 4f);
        int minWidth = EditorUtils.dpToPixelsTyped(this.context, 36f);
        if (bubbleWidth < minWidth) {
            bubbleWidth = minWidth;
        }
        textHeight = rect.height();
        bubbleHeight = bubbleWidth * 1.2f;

        bubblePath = new Path();
        RectF rectF = new RectF(0, 0, bubbleWidth, bubbleWidth);
        // The arc follows the circle inside the square from 135 degrees (lower left) clockwise
        // through 270 degrees to 45 degrees (lower right), then a line runs to the tip at bottom
        // centre and closes back to the start.
        bubblePath.arcTo(rectF, 135, 270);
        bubblePath.lineTo(bubbleWidth / 2, bubbleHeight);
        bubblePath.close();
    }

    @Override
    public void onDraw(Canvas canvas) {

        paint.setColor(bubbleColor);
        canvas.drawPath(bubblePath, paint);

        paint.setColor(textColor);
        // Centred text with its baseline a quarter of the text height below the bubble's
        // mid-height.
        canvas.drawText(progressText, bubbleWidth / 2, bubbleHeight / 2 + textHeight / 4, paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) bubbleWidth, (int) bubbleHeight);
    }

    /**
     * 设置文字
     *
     * @param progressText 文本
     */
    public void setProgress(String progressText) {
        this.progressText = progressText;
        invalidate();
    }
}
