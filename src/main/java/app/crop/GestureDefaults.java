package app.crop;

import android.view.ScaleGestureDetector;

import app.gesture.RotateGesture;

/**
 * What a layer does with the start and end of a pinch or twist when it has nothing of its own to
 * do: the begin is declined (the view goes on with the gesture either way) and the end is ignored.
 */
public final class GestureDefaults {
    private GestureDefaults() {
    }

    public static boolean defaultScaleBegin(ActiveEditLayer layer, ScaleGestureDetector detector) {
        return false;
    }

    public static void defaultScaleEnd(ActiveEditLayer layer, ScaleGestureDetector detector) {
    }

    public static void defaultRotateEnd(ActiveEditLayer layer, RotateGesture gesture) {
    }
}
