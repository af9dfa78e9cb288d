/*
 * A RecyclerView that records where each touch gesture starts. All touch handling is left to the
 * standard RecyclerView, since every path through dispatchTouchEvent ends in the superclass call.
 * touchSlop is read from ViewConfiguration only in the attribute constructor, so a view created
 * with the one-argument constructor keeps touchSlop at 0.
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import f6.CustomItemClickListener;

public class StickerRecyclerView extends RecyclerView {
    public int touchSlop = 0;

    public float downX;
    public float downY;

    public StickerRecyclerView(@NonNull Context context) {
        super(context);
    }

    public StickerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCustomItemClickListener(CustomItemClickListener itemClickListener) {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the plain DOWN, UP, CANCEL and MOVE codes are matched. Any other action, such as a
        // second finger's pointer events, goes straight to the final superclass call.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时间
                downX = ev.getX();
                downY = ev.getY();
                long downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 判断手指抬起时的位置与按下时的位置是否相同
                if (Math.abs((int) (ev.getX() - downX)) < 5 &&
                        Math.abs((int) (ev.getY() - downY)) < 5) {
                    long upTime = System.currentTimeMillis();
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (Math.abs((int) (downX - 0.0f)) > touchSlop ||
                        Math.abs((int) (downY - 0.0f)) > touchSlop) {
                }
                return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
