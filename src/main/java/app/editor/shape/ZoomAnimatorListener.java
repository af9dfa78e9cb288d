/*
 * Tracks a zoom animation on a layer element: on start it marks the element animating and records
 * its mapped width. On end, an element that grew is scaled back to that width, and a cancel only
 * clears the flag.
 */
package app.editor.shape;

import android.animation.Animator;

public class ZoomAnimatorListener implements Animator.AnimatorListener {
    public final LayerElement element;

    public ZoomAnimatorListener(LayerElement ball) {
        this.element = ball;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        element.animating = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Example: starting width 200 and ending width 300 give 1.5, so the element is scaled by
        // 1/1.5 back to 200.
        float width = element.mappedBounds.width() / element.startWidth;
        // Scale back down if the element ended larger than it started
        if (width > 1.0f) {
            float f = 1.0f / width;
            element.postScale(f, f, true);
            element.invalidate();
        }
        element.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        element.animating = true;
        element.startWidth = element.mappedBounds.width();
    }
}
