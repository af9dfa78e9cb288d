package com.fenvaro.lib.photos.editor.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.DecimalFormat;

import app.editor.motion.ShapeAnimatorListener;
import app.editor.motion.ShapeScaleAnimator;

/**
 * The floating copy of a collage picture that follows the finger while it is dragged onto another
 * cell. It sits over the activity's content, first at the picture's size centred on (x, y), then
 * shrinks to half; it goes away when the finger lifts.
 */
public class ShapeView extends LinearLayout {
    public static final float DRAG_SCALE = 0.5f;
    public final Activity activity;
    public final ImageView imageView;
    public final float topOffset;
    public float startLeft, startTop, startRight, startBottom;
    public float width, height;
    public boolean animating;
    public OnAnimationEndListener onAnimationEndListener;
    public ShapeViewListener shapeViewListener;

    public ShapeView(Activity activity, RectF bounds, float x, float y, float topOffset, float scale) {
        super(activity);
        this.activity = activity;
        this.topOffset = topOffset;
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        width = bounds.width() * scale;
        height = bounds.height() * scale;
        startLeft = x - width / 2;
        startTop = y - topOffset - height / 2;
        startRight = startLeft + width;
        startBottom = startTop + height;
        setAlpha(0.8f);
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setShapeViewListener(ShapeViewListener listener) {
        shapeViewListener = listener;
    }

    /**
     * Puts the view over the activity's content at its start bounds.
     */
    public void attachToWindow() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams((int) width, (int) height));
        updateBounds(startLeft, startTop, startRight, startBottom);
    }

    public void attach() {
        attachToWindow();
    }

    public void startDrag() {
        show();
    }

    /**
     * Shrinks the view to DRAG_SCALE about its centre.
     */
    public void show() {
        float dx = width * (1 - DRAG_SCALE) / 2, dy = height * (1 - DRAG_SCALE) / 2;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(new ShapeScaleAnimator(this, new DecimalFormat("0.00"), -dx, -dy, dx, dy));
        animator.addListener(new ShapeAnimatorListener(this));
        animating = true;
        animator.start();
    }

    public void updateBounds(float left, float top, float right, float bottom) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = (int) (right - left);
            params.height = (int) (bottom - top);
            setLayoutParams(params);
        }
        setX(left);
        setY(top);
    }

    /**
     * Takes the bounds the animation ended at as the new start.
     */
    public void finishAnimation() {
        animating = false;
        startLeft = getX();
        startTop = getY();
        startRight = startLeft + getWidthOrParams();
        startBottom = startTop + getHeightOrParams();
    }

    private float getWidthOrParams() {
        return getLayoutParams() != null ? getLayoutParams().width : getWidth();
    }

    private float getHeightOrParams() {
        return getLayoutParams() != null ? getLayoutParams().height : getHeight();
    }

    /**
     * Follows the finger (screen coordinates), showing fully while it is over a cell it can swap
     * with; lifting the finger removes the view and tells the listener.
     */
    public void handleDrag(MotionEvent event, boolean hasSelection) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float w = getWidthOrParams(), h = getHeightOrParams();
                float left = event.getRawX() - w / 2, top = event.getRawY() - topOffset - h / 2;
                updateBounds(left, top, left + w, top + h);
                setAlpha(hasSelection ? 1f : 0.6f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                detach();
                if (shapeViewListener != null) shapeViewListener.onDragFinished();
                break;
            default:
                break;
        }
    }

    public void detach() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public interface ShapeViewListener {
        void onDragFinished();
    }
}
