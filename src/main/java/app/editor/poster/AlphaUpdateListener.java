/*
 * Animator callback that copies each animated integer into the fill paint alpha of a
 * SplicingCoverLayer and asks that layer to redraw.
 */
package app.editor.poster;

import android.animation.ValueAnimator;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final SplicingCoverLayer layer;

    public AlphaUpdateListener(SplicingCoverLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();

        layer.fillPaint.setAlpha(value);
        layer.notifyChanged();
    }
}
