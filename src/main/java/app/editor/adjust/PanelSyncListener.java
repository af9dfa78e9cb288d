/*
 * Moves the posterBgLayout and coverTopLayout of the given PosterCoverFragment together, setting
 * both translationY values to each animated value, which must be a Float.
 */
package app.editor.adjust;

import android.animation.ValueAnimator;

public class PanelSyncListener implements ValueAnimator.AnimatorUpdateListener {
    public final PosterCoverFragment fragment;

    public PanelSyncListener(PosterCoverFragment posterCover) {
        this.fragment = posterCover;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float progress = (Float) animator.getAnimatedValue();
        this.fragment.posterBgLayout.setTranslationY(progress);
        this.fragment.coverTopLayout.setTranslationY(progress);
    }
}
