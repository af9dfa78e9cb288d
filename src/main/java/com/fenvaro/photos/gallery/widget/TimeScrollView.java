/*
 * NestedScrollView that sends its own scroll changes to an i_2 listener installed at construction
 * and ignores any listener set from outside. Each time a touch ends, it posts a new
 * TimeScrollRunnable with argument 0 to run one second later.
 */
package com.fenvaro.photos.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import f0.i_2;

import listener.TimeScrollCallback;

import scroll.TimeScrollRunnable;

public final class TimeScrollView extends NestedScrollView {
    public static final int DEFAULT_DELAY = 0;
    public final TimeScrollRunnable hideTask = new TimeScrollRunnable(this, 1);
    public long lastTouchTime;

    public TimeScrollView(Context context) {
        this(context, null, 6, 0);
    }

    public final TimeScrollCallback getMCallback() {
        return null;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Actions 1, 3 and 4 are UP, CANCEL and OUTSIDE. DOWN (0) and MOVE (2) go straight to the
        // superclass without posting.
        int actionMasked = motionEvent.getActionMasked();
        // Schedule the delayed task once the touch ends (up, cancel or outside).
        if (actionMasked != 0 && (actionMasked == 1 || actionMasked != 2 && (actionMasked == 3 || actionMasked == 4))) {
            // A fresh runnable is posted on every touch end and none are removed here. Quick
            // repeated touches therefore queue several tasks, each running 1000 ms after its own
            // lift.
            postDelayed(new TimeScrollRunnable(this, 0), 1000L);
        }
        return super.onTouchEvent(motionEvent);
    }

    public final void setMCallback(TimeScrollCallback callback) {
    }

    // Bit 2 of the mask drops the attribute set; the style attribute is always 0.
    public TimeScrollView(Context context, AttributeSet attributeSet, int defaultsMask, int unused) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, 0);
    }

    // External listeners are ignored; the view keeps its own scroll listener.
    @Override
    public void setOnScrollChangeListener(View.OnScrollChangeListener onScrollChangeListener) {
    }

    public TimeScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    public TimeScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // super is needed because this class's own override discards every listener.
        super.setOnScrollChangeListener(new i_2(12, this));
    }
}
