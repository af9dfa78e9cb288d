/*
 * Lifecycle listener for a SplicingCoverLayer fade: start shows text borders, marks the layer
 * animating and zeroes the fill alpha, while end or cancel clears both flags and sets alpha 40.
 */
package app.editor.poster;

import android.animation.Animator;

public class FadeAnimatorListener implements  Animator.AnimatorListener
{

    public final SplicingCoverLayer layer;

    public FadeAnimatorListener(SplicingCoverLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layer.showTextBorders = true;
        layer.animating = true;
        layer.fillPaint.setAlpha(0);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layer.showTextBorders = false;
        layer.animating = false;
        layer.fillPaint.setAlpha(40);
        // Only the end path requests a redraw; cancel just resets the values.
        layer.notifyChanged();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        layer.showTextBorders = false;
        layer.animating = false;
        layer.fillPaint.setAlpha(40);

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }


}
