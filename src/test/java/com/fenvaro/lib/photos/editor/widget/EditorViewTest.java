/*
 * Robolectric test that drives an EditorView wrapping a TouchCropView with three stub layers,
 * first through one tap and then through an aspect-ratio pick. The tap is a real down/up pair sent
 * through dispatchTouchEvent, so it takes the same route a finger would. Afterward the test checks
 * which layer became current and which layer states changed. The ratio pick needs the view laid
 * out first, because the expected rectangles come from the view's 400 by 400 size.
 */
package com.fenvaro.lib.photos.editor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.crop.ActiveEditLayer;
import app.crop.AspectRatio;
import app.crop.TouchCropView;
import app.gesture.RotateGesture;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorViewTest {

    /** A layer that takes a tap when told to. */
    static class Layer implements ActiveEditLayer {
        /**
         * Returned from every onSingleTapUp, so each layer's willingness to take a tap is fixed
         * when it is built.
         */
        final boolean takesTap;
        /**
         * The only mutable layer data; the assertions read it after the tap to see which layer the
         * tap changed.
         */
        int state;

        Layer(boolean takesTap, int state) {
            this.takesTap = takesTap;
            this.state = state;
        }

        public boolean onSingleTapUp(MotionEvent e) { return takesTap; }
        public int getState() { return state; }
        public void setState(int state) { this.state = state; }
        /**
         * All other gesture callbacks decline or do nothing, so only the single-tap path can
         * change a layer.
         */
        public boolean onTouchEvent(MotionEvent event) { return false; }
        public void draw(Canvas canvas) { }
        public boolean onDown(MotionEvent e) { return false; }
        public void onShowPress(MotionEvent e) { }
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
     * Sends a down and then an up at the same point 50 ms apart, with no move in between. The last
     * argument of obtain is the meta state, 0 for no modifier keys.
     */
    private static void tap(EditorView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void aTapSelectsTheTopmostLayerThatTakesItAndSkipsPassThroughLayers() {
        // One-slot array so the anonymous subclass can store the dest rectangle in a variable the
        // test still reads afterward.
        final RectF[] bounds = new RectF[1];
        // Drawing is stubbed out, and updateBounds only records its dest, so the layout result can
        // be checked without rendering anything.
        TouchCropView canvas = new TouchCropView(RuntimeEnvironment.getApplication()) {
            @Override
            public void draw(Canvas c) { }

            @Override
            public void updateBounds(RectF src, RectF dest, RectF baseline, boolean animate) {
                // Copied so later changes to the caller's RectF cannot alter what the test
                // compares.
                bounds[0] = new RectF(dest);
            }
        };
        // Added bottom to top in this order, and all three take a tap; bottom and middle start at
        // state 0 and top at 4.
        Layer bottom = new Layer(true, 0);
        Layer middle = new Layer(true, 0);
        Layer top = new Layer(true, 4);
        canvas.layers.add(bottom);
        canvas.layers.add(middle);
        canvas.layers.add(top);
        EditorView view = new EditorView(RuntimeEnvironment.getApplication());
        // The links run both ways: the view gets the canvas and the canvas gets the view as its
        // callback. Both are set before any event is dispatched.
        view.setEditor(canvas);
        canvas.callback = view;

        // The expected outcome: top, already at 4, is passed over, and middle becomes current with
        // state 8. Bottom keeps 0 and top keeps 4.
        tap(view, 10, 10);
        assertSame(middle, canvas.layers.currentLayer);
        assertEquals(8, middle.state);
        assertEquals(0, bottom.state);
        assertEquals(4, top.state);

        // The picked ratio lays the canvas out as the largest 1:2 rectangle in the view; the
        // canvas gets that size from its own top-left corner.
        view.layout(0, 0, 400, 400);
        view.onSelected(0, AspectRatio.OneToTwo);
        // A 1:2 shape inside 400 by 400 is at most 200 wide and 400 tall, and centring it leaves
        // (400 − 200) / 2 = 100 on each side, hence x 100 to 300. bounds gets the same 200 by 400
        // size at origin 0,0.
        assertEquals(new RectF(100, 0, 300, 400), view.editorRect);
        assertEquals(new RectF(0, 0, 200, 400), bounds[0]);
    }
}
