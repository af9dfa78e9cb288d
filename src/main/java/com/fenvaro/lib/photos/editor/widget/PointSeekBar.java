/*
 * Draws five dots, one centred in each equal slot across the width, and lets a tap select one.
 * Touch-down is consumed so the matching touch-up arrives. On touch-up the x position picks a
 * slot, which is stored, redrawn and passed to the listener. setSelectPosition clamps, so any
 * position outside 0..4 lands on the nearest end.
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
 * A row of five points of growing size (brush sizes); a tap picks the nearest and reports its
 * position.
 */
public class PointSeekBar extends View {
    public static final int POINT_COUNT = 5;
    public final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int selectPosition;
    public OnPointChangeListener listener;

    public PointSeekBar(Context context) {
        this(context, null);
    }

    public PointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint.setColor(Color.GRAY);
        selectPaint.setColor(Color.WHITE);
    }

    public void setPointSeekBar(OnPointChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectColor(int color) {
        selectPaint.setColor(color);
        invalidate();
    }

    public void setSelectPosition(int position) {
        selectPosition = Math.max(0, Math.min(POINT_COUNT - 1, position));
        invalidate();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    private float centerX(int i) {
        // At width 500 each slot is 100 wide, so dot 2 is centred at 250.
        return getWidth() * (i + 0.5f) / POINT_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < POINT_COUNT; i++) {
            // Radius grows by 2dp per dot, from 3dp for the first to 11dp for the last, and the
            // selected dot uses selectPaint.
            canvas.drawCircle(centerX(i), getHeight() / 2f, (3 + 2 * i) * density,
                    i == selectPosition ? selectPaint : pointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on down claims the gesture; without it the up event would not be
        // delivered here.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // At width 500, x = 320 gives 320*5/500 = 3. Math.max(1, …) avoids dividing by a zero
            // width, and the clamp covers touches lifted past either edge.
            int position = Math.max(0, Math.min(POINT_COUNT - 1, (int) (event.getX() * POINT_COUNT / Math.max(1, getWidth()))));
            setSelectPosition(position);
            if (listener != null) listener.onPaintSizeChanged(position);
            // Runs any click listener and the accessibility click event for this tap.
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnPointChangeListener {
        void onPaintSizeChanged(int position);
    }
}
