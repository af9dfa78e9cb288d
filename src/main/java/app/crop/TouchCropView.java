package app.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.crop.json.JsonSerializable;
import app.gesture.RotateGesture;
import gesture.ScaleGesture;

/**
 * Base of the crop views: forwards tap, scroll, scale and rotate gestures to the current layer of {@link LayerList}.
 */
public abstract class TouchCropView implements LayerList.LayerViewListener, JsonSerializable<ElementGroup> {
    public final Context context;
    public final LayerList layers;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public RotateGesture rotateDetector;
    /**
     * scaling and rotating are true only between the begin and end callbacks, whether or not a
     * layer is current.
     */
    public boolean rotating, scaling, touching, frozen = false, enabled = true;
    public CropCallback callback;
    /** While set, taps do not open the panels of the layers' elements. */
    public boolean locked;

    public TouchCropView(Context context) {
        this.context = context;
        layers = new LayerList();
        layers.listeners.add(this);
        // The listener fields are already set here: Java runs field initializers before the
        // constructor body, wherever they are declared.
        gestureDetector = new GestureDetector(context, gestureListener);
        scaleDetector = new ScaleGesture(context, scaleListener);
        rotateDetector = new RotateGesture(rotateListener);
    }

    /** Redraws the layers (the same as notifyCallback). */
    public void invalidateLayers() {
        notifyCallback();
    }

    /**
     * Asks the callback, if any, to invalidate the view.
     */
    public void notifyCallback() {
        if (callback != null) callback.onInvalidate();
    }

    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Forward the down event to the current layer
            ActiveEditLayer listener = layers.current;
            if (listener != null && listener.onDown(e))
                listener.onTouchEvent(e);
            // Always true, so the down event is claimed and later tap and scroll callbacks follow
            // even with no current layer.
            return true;
        }
        @Override
        public void onShowPress(MotionEvent e) { }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Unless the current layer consumes the tap itself, offer it to the layers from top to bottom;
            // the first one that takes it is selected and the others are reset
            ActiveEditLayer listener = layers.current;
            boolean capture = false;
            if (listener == null || !listener.consumesTap()) {
                for (int i = layers.size() - 1; i >= 0; i--) {
                    listener = layers.getLayer(i);
                    // Before a layer takes the tap, layers in state 4 are skipped and keep their
                    // state. Once one has taken it, every lower layer is set to 0, state 4
                    // included.
                    if (!capture && listener.getState() != 4) {
                        capture = listener.onSingleTapUp(e);
                        listener.setState(capture ? 8 : 0);
                        if (capture)
                            layers.select(i);
                    } else if (capture) {
                        listener.setState(0);
                    }
                }
                if (capture) notifyCallback();
            }
            // False when the current layer handles taps itself, leaving selection and states
            // untouched.
            return capture;
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            ActiveEditLayer listener = layers.current;
            if (listener != null) {
                listener.onScroll(e1, e2, distanceX, distanceY);
                notifyCallback();
                return true;
            }
            return false;
        }
        @Override
        public void onLongPress(MotionEvent e) {
            ActiveEditLayer listener = layers.current;
            if (listener != null)
                listener.onLongPress(e);
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    public ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            ActiveEditLayer listener = layers.current;
            if (listener != null) {
                listener.onScale(detector);
                notifyCallback();
            }
            // Returning false marks the event unhandled, so ScaleGestureDetector keeps
            // accumulating movement from the last handled event rather than resetting each step.
            return false;
        }
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            ActiveEditLayer listener = layers.current;
            if (listener != null) listener.onScaleBegin(detector);
            // Must return true or ScaleGestureDetector ignores the rest of the gesture.
            return true;
        }
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
            ActiveEditLayer listener = layers.current;
            if (listener != null) listener.onScaleEnd(detector);
        }
    };

    public RotateGesture.OnRotateListener rotateListener = new RotateGesture.OnRotateListener() {
        @Override
        public boolean onRotateBegin(RotateGesture detector) {
            rotating = true;
            RotateGesture.OnRotateListener listener = layers.current;
            if (listener != null) listener.onRotateBegin(detector);
            return true;
        }
        @Override
        public boolean onRotate(RotateGesture detector) {
            RotateGesture.OnRotateListener listener = layers.current;
            if (listener != null) {
                listener.onRotate(detector);
                notifyCallback();
            }
            return false;
        }
        @Override
        public void onRotateEnd(RotateGesture detector) {
            rotating = false;
            RotateGesture.OnRotateListener listener = layers.current;
            if (listener != null) listener.onRotateEnd(detector);
        }
    };

    /**
     * Hands a raw touch to the current layer before the gesture detectors see it. A layer that
     * wants the touch for itself (onTouch: a colour pick, a focus drag) takes it alone and true is
     * returned. Otherwise moves and the end of the touch go to the layer's own touch handling
     * (onTouchEvent: brush strokes, mask drawing; the press goes there through onDown), and the end
     * of the touch also to dispatchTouch.
     */
    public boolean dispatchLayerTouch(MotionEvent event) {
        ActiveEditLayer layer = layers.current;
        if (layer == null) {
            return false;
        }
        if (layer.onTouch(event)) {
            return true;
        }
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN) {
            layer.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            layer.dispatchTouch(event);
        }
        return false;
    }

    /** A layer left the list on its own (its last element went): gestures stop going to it. */
    @Override
    public void onRemoved(int position) {
        if (layers.current != null && !layers.items.contains(layers.current)) {
            layers.current = layers.currentLayer;
        }
    }

    public abstract void draw(Canvas canvas);
    public abstract void updateBounds(RectF src, RectF dest, RectF baseline, boolean animate);
}
