/*
 * Wraps ScrollView so that touch scrolling can be switched off and scroll changes reach one
 * listener later on the main thread. When canScroll is false, both touch hooks return false, so
 * the view does not scroll by finger.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The scroll view around the editor canvas: scrolling by touch can be switched off (while a layer
 * is dragged, for instance), and scroll changes go to a ScrollListener through scrollHandler.
 */
public class EditorScrollView extends ScrollView {
    public boolean canScroll = true;
    public boolean scrollLocked;
    public Handler scrollHandler = new Handler(Looper.getMainLooper());
    public ScrollListener scrollListener;

    public EditorScrollView(Context context) {
        super(context);
    }

    public EditorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnScrollChangedListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While scrolling is off, the view never intercepts, so a child's drag is not taken over.
        return canScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canScroll && super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(final int x, final int y, final int oldX, final int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // The listener is captured now, so one set before the posted task runs does not receive
        // this change.
        final ScrollListener listener = scrollListener;
        if (listener != null && scrollHandler != null) {
            // Posting runs the listener in a later main-thread message, with the values captured
            // at this call.
            scrollHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onScrollChanged(x, y, oldX, oldY);
                }
            });
        }
    }

    public interface ScrollListener {
        default void onScrollChanged(int x, int y, int oldX, int oldY) {
        }
    }
}
