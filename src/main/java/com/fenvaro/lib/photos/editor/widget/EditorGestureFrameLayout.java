/*
 * Zooms and pans the children's drawing through one matrix. A pinch scales stateMatrix between 1x
 * and MAX_SCALE about the fingers' focus, and a one-finger drag while zoomed moves it. Every
 * change goes through applyState, which keeps the scaled flag and invertedMatrix in step and
 * redraws.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * The frame around the editor canvas that can be pinched to zoom and dragged to pan while
 * operating is allowed. stateMatrix maps the content to the screen; touches reach the children
 * through invertedMatrix, so they land where the zoomed content shows.
 */
public class EditorGestureFrameLayout extends FrameLayout {
    public static final float MAX_SCALE = 4f;
    public final Matrix stateMatrix = new Matrix();
    public final Matrix invertedMatrix = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    public boolean canOperate = true;
    public boolean gestureActive;
    public boolean scaled;
    public float lastX, lastY;

    public EditorGestureFrameLayout(Context context) {
        this(context, null);
    }

    public EditorGestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                stateMatrix.getValues(values);
                float factor = detector.getScaleFactor();
                float next = values[Matrix.MSCALE_X] * factor;
                // Lands the scale exactly on a bound: at scale 3.5 a factor of 1.5 would give
                // 5.25, so the factor becomes 4 / 3.5 and the result is 4. Reading MSCALE_X alone
                // works because every scale here uses one factor for both axes.
                if (next < 1f) factor = 1f / values[Matrix.MSCALE_X];
                if (next > MAX_SCALE) factor = MAX_SCALE / values[Matrix.MSCALE_X];
                stateMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyState();
                return true;
            }
        });
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
        if (!canOperate) cancelGesture();
    }

    /**
     * Ends the pinch or drag under way; the zoom stays.
     */
    public void cancelGesture() {
        gestureActive = false;
    }

    /**
     * Ends the gesture under way and goes back to the unzoomed content.
     */
    public void cancelOperation() {
        cancelGesture();
        resetScale();
    }

    public void resetScale() {
        stateMatrix.reset();
        applyState();
    }

    public void reset() {
        cancelGesture();
        resetScale();
    }

    public void applyState() {
        float[] values = new float[9];
        stateMatrix.getValues(values);
        // The margin absorbs float drift. Back at 1x, the reset also drops any pan offset, so
        // unzoomed content cannot stay shifted.
        scaled = values[Matrix.MSCALE_X] > 1.001f;
        if (!scaled) stateMatrix.reset();
        stateMatrix.invert(invertedMatrix);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Two fingers zoom the whole canvas; one finger belongs to the children unless zoomed.
        return canOperate && event.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canOperate) return false;
        // The detector is fed every event first, so the pan below can stand aside while
        // isInProgress reports a pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                gestureActive = true;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (gestureActive && scaled && !scaleDetector.isInProgress()) {
                    stateMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyState();
                }
                // Updated on every move, even without panning, so the first pan step after a pinch
                // does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gestureActive = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw coordinates pass on when there is no zoom, during this view's own gesture, or for
        // multi-finger events, which the intercept takes.
        if (!scaled || gestureActive || event.getPointerCount() > 1) {
            return super.dispatchTouchEvent(event);
        }
        // A copy is mapped so the caller's event keeps its screen coordinates.
        MotionEvent mapped = MotionEvent.obtain(event);
        mapped.transform(invertedMatrix);
        boolean handled = super.dispatchTouchEvent(mapped);
        // A mapped event that reached onTouchEvent stored content coordinates. Panning needs
        // screen deltas, so the event's own coordinates replace them.
        if (gestureActive) {
            lastX = event.getX();
            lastY = event.getY();
        }
        mapped.recycle();
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Children draw through the zoom, and restore keeps the zoom out of later drawing.
        canvas.concat(stateMatrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
