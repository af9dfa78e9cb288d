/*
 * Every touch event goes to onTouchEvent. A second finger going down starts a gesture if the
 * listener's onRotateBegin accepts it. Each later move with two or more pointers sets rotation
 * from pointers 0 and 1 and calls onRotate. A pointer lifting or a cancel ends the gesture. The
 * return value tells whether a gesture is running.
 */
package app.gesture;

import android.view.MotionEvent;

/**
 * Detects a two-finger rotation: getRotation() is the angle in degrees the line between the first
 * two pointers has turned since the gesture began (clockwise positive).
 */
public class RotateGesture {
    public final OnRotateListener listener;
    public boolean active;
    public float startAngle;
    public float rotation;

    public RotateGesture(OnRotateListener listener) {
        this.listener = listener;
    }

    public float getRotation() {
        return rotation;
    }

    /** The same angle under the name the layers read. */
    public float getAngle() {
        return getRotation();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!active && event.getPointerCount() == 2) {
                    // rotation starts at zero, so getRotation is measured from this gesture's
                    // first two-finger angle.
                    startAngle = angle(event);
                    rotation = 0;
                    active = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && event.getPointerCount() >= 2) {
                    // The difference is wrapped into -180..180, so a start at 170° and a current
                    // angle of -170° give 20°, not -340°.
                    float delta = angle(event) - startAngle;
                    while (delta > 180) delta -= 360;
                    while (delta < -180) delta += 360;
                    rotation = delta;
                    listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (active) {
                    active = false;
                    listener.onRotateEnd(this);
                }
                break;
            default:
                break;
        }
        // True only while a gesture runs, so the caller can hand other events to its other
        // handlers.
        return active;
    }

    /**
     * The angle of the vector from pointer 0 to pointer 1; screen y grows downward, so the angle
     * grows as the line turns clockwise.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public interface OnRotateListener {
        boolean onRotateBegin(RotateGesture detector);

        boolean onRotate(RotateGesture detector);

        void onRotateEnd(RotateGesture detector);
    }
}
