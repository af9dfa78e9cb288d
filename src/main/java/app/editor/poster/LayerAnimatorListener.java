/*
 * Lifecycle listener for a SingleImageLayer transition: start zeroes progress and animationPhase
 * and marks the layer animating, busy and transitioning, and end marks it idle again.
 */
package app.editor.poster;

import android.animation.Animator;

public class LayerAnimatorListener implements  Animator.AnimatorListener {

    public final SingleImageLayer layer;

    public LayerAnimatorListener(SingleImageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layer.progress = 0;
        layer.animationPhase = 0;

        layer.animating = true;
        layer.drawingIdle = false;

        layer.transitioning = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layer.drawingIdle = true;
        layer.animating = false;
        layer.transitioning = false;

        // toolMode 2 skips this step; in every other mode blur parameters are reapplied with false
        // once the run ends.
        if(layer.toolMode != 2)
            layer.applyBlurParams(false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }


}
