/*
 * A ViewPager that owns a background HandlerThread and queues work there for each touch event,
 * while still dispatching every event normally on the UI thread. The drag fields are volatile, so
 * a write on one thread is visible on the other. resetDragState clears these fields and drops any
 * queued work. onDetachedFromWindow calls resetDragState before quitting the thread.
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.j_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.internal.e0_2;

import f6.ViewPagerCallback;

public class VerticalViewPager extends ViewPager {
    public volatile boolean isDragging;
    public volatile boolean isFakeDragging;
    public volatile float touchX = 0.0f;
    public volatile float touchY = 0.0f;

    public volatile float scrollVelocity;
    public Handler handler;
    public ViewPagerCallback callback;

    public VerticalViewPager(@NonNull Context context) {
        super(context);
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Only the attribute constructor starts the thread. With the one-argument constructor,
        // handler stays null and nothing is ever posted.
        HandlerThread handlerThread = new HandlerThread("ViewPager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void setCallback(ViewPagerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        super.setOffscreenPageLimit(limit);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // When e0_2.E(20L) returns false, a j_2 built from this view, 22 and the event is posted.
        // The event is always passed on to super, whichever branch runs.
        if (!e0_2.E(20L)) {
            if (handler != null) {
                handler.post(new j_2(this, 22, ev));
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Resetting first removes pending runnables so that none run on a looper that is about
            // to quit.
            resetDragState();
            // Quitting ends the HandlerThread. Setting handler to null makes later touches post
            // nothing and keeps a second detach from quitting again.
            handler.getLooper().quit();
            handler = null;
        }
    }

    public final void resetDragState() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isDragging = false;
        isFakeDragging = false;
        touchY = 0.0f;
        touchX = 0.0f;
        scrollVelocity = 0f;
    }
}
