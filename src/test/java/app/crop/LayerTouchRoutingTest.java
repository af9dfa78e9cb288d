/*
 * Sends a down, move, up drag through EditorView to a TouchCropView whose selected layer records
 * each callback it receives. The test compares the recorded sequence when the layer claims the
 * touch in onTouch and when it does not.
 */
package app.crop;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.fenvaro.lib.photos.editor.widget.EditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.gesture.RotateGesture;

/**
 * Raw touches on the editor canvas reach the current layer: a layer that wants the touch (a
 * colour pick) gets all of it and nothing else does; otherwise the layer's own touch handling
 * (brush strokes) gets the moves and the lift after the press went through onDown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayerTouchRoutingTest {

    /**
     * Records each call as a name plus the masked action: 0 down, 1 up, 2 move. onTouch returns
     * the configured flag, and onDown and onTouchEvent return true.
     */
    static class Layer implements ActiveEditLayer {
        final boolean wantsTouch;
        final List<String> seen = new ArrayList<>();

        Layer(boolean wantsTouch) {
            this.wantsTouch = wantsTouch;
        }

        @Override public boolean onTouch(MotionEvent e) { seen.add("touch" + e.getActionMasked()); return wantsTouch; }
        @Override public void dispatchTouch(MotionEvent e) { seen.add("end" + e.getActionMasked()); }
        public boolean onTouchEvent(MotionEvent e) { seen.add("event" + e.getActionMasked()); return true; }
        public boolean onDown(MotionEvent e) { seen.add("down"); return true; }
        public int getState() { return 8; }
        public void setState(int state) { }
        public void draw(Canvas canvas) { }
        public void onShowPress(MotionEvent e) { }
        public boolean onSingleTapUp(MotionEvent e) { return false; }
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) { return false; }
        public void onLongPress(MotionEvent e) { }
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) { return false; }
        public boolean onScale(ScaleGestureDetector d) { return false; }
        public boolean onScaleBegin(ScaleGestureDetector d) { return false; }
        public void onScaleEnd(ScaleGestureDetector d) { }
        public boolean onRotateBegin(RotateGesture d) { return false; }
        public boolean onRotate(RotateGesture d) { return false; }
        public void onRotateEnd(RotateGesture d) { }
    }

    /**
     * Builds a TouchCropView with no-op drawing and bounds, selects the layer at index 0, and
     * hosts the view in an EditorView. It sends down, move and up at x 10, 40 and 70 along y 10,
     * and returns what the layer recorded.
     */
    private static List<String> drag(Layer layer) {
        TouchCropView canvas = new TouchCropView(RuntimeEnvironment.getApplication()) {
            @Override public void draw(Canvas c) { }
            @Override public void updateBounds(RectF src, RectF dest, RectF baseline, boolean animate) { }
        };
        canvas.layers.add(layer);
        canvas.layers.select(0);
        EditorView view = new EditorView(RuntimeEnvironment.getApplication());
        view.setEditor(canvas);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float x = 10;
        for (int action : actions) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, 10, 0);
            view.dispatchTouchEvent(e);
            // Each event is recycled only after the dispatch call has returned.
            e.recycle();
            x += 30;
        }
        return layer.seen;
    }

    @Test
    public void aLayerThatWantsTheTouchTakesAllOfIt() {
        // Down, move and up each reach only onTouch, as 0, 2, 1.
        assertEquals(List.of("touch0", "touch2", "touch1"), drag(new Layer(true)));
    }

    @Test
    public void otherwiseMovesAndTheLiftReachTheLayersOwnTouchHandling() {
        // Trace: the down goes to onTouch, which declines, then to onDown, then to onTouchEvent.
        // The move goes to onTouch and then onTouchEvent. The up goes to onTouch and onTouchEvent,
        // then dispatchTouch, which is called only for the lift.
        assertEquals(List.of("touch0", "down", "event0", "touch2", "event2", "touch1", "event1", "end1"),
                drag(new Layer(false)));
    }
}
