/*
 * Drives a layer's fill alpha from an integer ValueAnimator: each frame writes the animated value
 * into fillPaint and then calls reset() on the layer.
 */
package app.editor.poster;

import android.animation.ValueAnimator;

public class AlphaAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final PosterLayer layer;

    public AlphaAnimatorListener(PosterLayer posterLayer) {
        this.layer = posterLayer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, since any other boxed type makes this cast
        // throw ClassCastException.
        this.layer.fillPaint.setAlpha(((Integer) valueAnimator.getAnimatedValue()).intValue());
        this.layer.reset();
    }
}
