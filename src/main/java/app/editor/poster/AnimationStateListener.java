/*
 * Follows the lifecycle of a layer's animation. Start shows the outline, sets animating and drops
 * the fill alpha to 0. Cancel and end both clear the two flags and put the alpha back to 40, and
 * only end also calls reset() on the layer.
 */
package app.editor.poster;

import android.animation.Animator;

public class AnimationStateListener implements Animator.AnimatorListener {
    public final PosterLayer layer;

    public AnimationStateListener(PosterLayer posterLayer) {
        this.layer = posterLayer;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.layer.showOutline = false;
        this.layer.animating = false;
        this.layer.fillPaint.setAlpha(40);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.layer.showOutline = false;
        this.layer.animating = false;
        this.layer.fillPaint.setAlpha(40);
        this.layer.reset();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.layer.showOutline = true;
        this.layer.animating = true;
        this.layer.fillPaint.setAlpha(0);
    }
}
