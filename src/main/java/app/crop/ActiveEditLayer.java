package app.crop;

import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.crop.json.JsonSerializable;
import app.gesture.RotateGesture;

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
}
