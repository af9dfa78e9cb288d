package gesture;

import android.content.Context;
import android.view.ScaleGestureDetector;

/**
 * The pinch detector of the crop views.
 */
public class ScaleGesture extends ScaleGestureDetector {
    public ScaleGesture(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }
}
