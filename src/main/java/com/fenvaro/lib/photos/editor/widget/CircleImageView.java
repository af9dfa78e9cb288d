/*
 * Shows a round image view that paints a filled circle behind its image and, when selected, a
 * border ring around a smaller fill. The fill and ring colors, an extra drawable and the selection
 * are set through the setters, and each of them repaints the view.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import gallery.photo.albums.collage.R;

import util.DisplayUtils;

public final class CircleImageView extends AppCompatImageView {

    public final Paint backgroundPaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final RectF drawableBounds = new RectF();
    public float borderWidth = 2.0f;
    public boolean selected;
    public Drawable drawableImage;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = DisplayUtils.dpToPx(context, 2.0f);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(1.0f);
        backgroundPaint.setAntiAlias(true);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.editor_theme_color));
        borderPaint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The circles are drawn before super.onDraw, so the image and the extra drawable sit on
        // top of them.
        if (selected) {
            // The ring's stroke is centred on its radius, so it stays inside the view. At 100px
            // wide with a 4px border, the ring spans radii 44 to 48 and the fill shrinks to 36,
            // leaving a gap between them.
            canvas.drawCircle(
                    getWidth() / 2.0f,
                    getHeight() / 2.0f,
                    getWidth() / 2.0f - borderWidth,
                    borderPaint
            );
            canvas.drawCircle(
                    getWidth() / 2.0f,
                    getHeight() / 2.0f,
                    (getWidth() / 2.0f) - (borderWidth * 3.5f),
                    backgroundPaint
            );
        } else {
            canvas.drawCircle(
                    getWidth() / 2.0f,
                    getHeight() / 2.0f,
                    getWidth() / 2.0f,
                    backgroundPaint
            );
        }
        super.onDraw(canvas);
        // The extra drawable is painted last, at the origin and at its intrinsic size, and is not
        // scaled to the view.
        if (drawableImage != null) {
            drawableImage.draw(canvas);
        }
    }


    public final void setCircleBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public final void setSelectColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public final void setDrawableImage(int drawableId) {
        drawableImage = ContextCompat.getDrawable(getContext(), drawableId);
        // Both bounds are set to the drawable's intrinsic size at the top-left corner.
        drawableBounds.set(0.0f, 0.0f, drawableImage.getIntrinsicWidth(), drawableImage.getIntrinsicHeight());
        drawableImage.setBounds(0, 0, drawableImage.getIntrinsicWidth(), drawableImage.getIntrinsicHeight());
        invalidate();
    }

    public final void setSelect(boolean z) {
        selected = z;
        invalidate();
    }
}
