package app.crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.crop.json.JsonSerializable;
import app.gesture.RotateGesture;
import app.pipeline.PipelineRequest;

/**
 * A layer of the editor canvas: it draws itself and takes the gestures TouchCropView hands to the
 * current layer. State 8 marks the layer that took the last tap, 0 the others, 4 a layer that
 * lets taps pass.
 */
public interface ActiveEditLayer extends GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, RotateGesture.OnRotateListener, JsonSerializable<Object> {

    boolean onTouchEvent(MotionEvent event);

    /**
     * True when the layer handles taps itself, so a tap does not pick another layer.
     */
    default boolean consumesTap() {
        return false;
    }

    int getState();

    void setState(int state);

    void draw(Canvas canvas);

    /** Marks and overlays drawn after every layer's content (selection frames). */
    default void drawElements(Canvas canvas) {
    }

    default void drawOverlay(Canvas canvas) {
        drawElements(canvas);
    }

    /** The editor switched tools; layers without modes ignore it. */
    default void onModeChanged(int mode) {
    }

    /**
     * Hides the layer (state 4: not drawn by element layers, skipped by taps) or shows it again,
     * as while comparing with the original.
     */
    default void setVisibility(int visibility) {
        if (visibility == android.view.View.VISIBLE) {
            if (getState() == 4) {
                setState(0);
            }
        } else {
            setState(4);
        }
    }

    /** Redraws the layer after its content changed. */
    default void reset() {
    }

    default void refresh() {
        reset();
    }

    default void invalidate() {
        reset();
    }

    /** A touch that reaches the layer outside the gesture detectors (up, cancel). */
    default void dispatchTouch(MotionEvent event) {
    }

    /** True when the layer wants this touch for itself. */
    default boolean onTouch(MotionEvent event) {
        return false;
    }

    default boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    default boolean isDisabled() {
        return false;
    }

    /** The view rect; matrix maps the previous rect onto it when the size changed. True when the layer's render request changed. */
    default boolean setBounds(boolean force, float left, float top, float right, float bottom, Matrix matrix, boolean animate) {
        return false;
    }

    /** The view's base, inner and outer rects; true when the layer's render request changed. */
    default boolean updateBounds(RectF base, RectF inner, RectF outer, boolean finalLayout) {
        return false;
    }

    /** Read-and-clear: true once after the layer's content changed. */
    default boolean consumeChanged() {
        return false;
    }

    /** The render request that draws this layer into the saved picture, or null when it adds none. */
    default PipelineRequest toRequest() {
        return null;
    }

    /** 1 = background, 2 = pictures, 3 = overlay. */
    default int getLayerType() {
        return 3;
    }

    /** String resource naming the layer in the layer list; 0 when it has none. */
    default int getTitleRes() {
        return 0;
    }

    /** The layer's name in the layer list (a string resource). */
    default int getName() {
        return getTitleRes();
    }
}
