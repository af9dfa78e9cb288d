/*
 * Draws a track, the filled part up to the thumb, a circular thumb and the current number above
 * it, all on one line a thumb radius above the bottom padding. A touch's x maps to a value in
 * 0..max: down claims the gesture from the parent and reports start, move reports changes, and up
 * or cancel reports stop with the last value. setProgress clamps every value, so callers and
 * touches may pass anything.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider from 0 to max that shows its value above the thumb and reports drags to an
 * OnProgressListener.
 */
public class TextProgressView extends View {
    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Upper bound of the range; with max at 0 or below, thumbX keeps the thumb at the left end.
     */
    public int max = 100;
    public int progress;
    public OnProgressListener listener;

    public TextProgressView(Context context) {
        this(context, null);
    }

    public TextProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        bgPaint.setColor(Color.GRAY);
        bgPaint.setStrokeWidth(2 * density);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // With max 100, 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        // The value label follows the progress colour.
        textPaint.setColor(color);
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    public void setSeekBarProgressClickListener(OnProgressListener listener) {
        this.listener = listener;
    }

    /**
     * An 8dp thumb radius, also used as the inset of both track ends, so the thumb never crosses
     * the view's edge.
     */
    private float radius() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    private float thumbX() {
        float r = radius();
        // Runs from r at 0 to width - r at max. At width 216, r = 8 and progress 50 of 100, the
        // thumb sits at 8 + 200*0.5 = 108.
        return r + (getWidth() - 2 * r) * (max > 0 ? progress / (float) max : 0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        // Line height: one radius above the bottom padding, so the thumb fits and the label has
        // room above.
        float y = getHeight() - r - getPaddingBottom();
        canvas.drawLine(r, y, getWidth() - r, y, bgPaint);
        canvas.drawLine(r, y, thumbX(), y, progressPaint);
        canvas.drawCircle(thumbX(), y, r, thumbPaint);
        // Centre-aligned text, so the number is centred over the thumb, two radii above the line.
        canvas.drawText(String.valueOf(progress), thumbX(), y - 2 * r, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled slider consumes no touches.
        if (!isEnabled()) return false;
        float r = radius();
        // Inverse of thumbX: x = 108 at width 216 gives (100/200)*100 = 50. Math.max(1f, …) keeps
        // the divisor positive when the view is narrower than two radii.
        int value = Math.round((event.getX() - r) / Math.max(1f, getWidth() - 2 * r) * max);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over the drag once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                setProgress(value);
                if (listener != null) listener.onStartTrackingTouch(this, progress);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(value);
                if (listener != null) listener.onProgressChanged(this, progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel do not recompute from x; they report the value left by the last
                // down or move.
                if (listener != null) listener.onStopTrackingTouch(this, progress);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnProgressListener {
        void onProgressChanged(TextProgressView view, int value);

        void onStartTrackingTouch(TextProgressView view, int value);

        void onStopTrackingTouch(TextProgressView view, int value);
    }
}
