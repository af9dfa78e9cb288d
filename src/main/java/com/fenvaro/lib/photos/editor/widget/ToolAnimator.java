package com.fenvaro.lib.photos.editor.widget;

import android.animation.ValueAnimator;

/**
 * An animation a tool view runs on itself; the editor stops it when the tool's panel closes.
 */
public class ToolAnimator {
    public ValueAnimator animator;

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
