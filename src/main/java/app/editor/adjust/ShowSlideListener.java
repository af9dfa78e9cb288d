package app.editor.adjust;

import android.animation.ValueAnimator;

/** Animator listener that applies the animated offset to the panel while it collapses. */
public class ShowSlideListener implements ValueAnimator.AnimatorUpdateListener {

    public final FreeBackgroundFragment fragment;

    public ShowSlideListener(FreeBackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Runs from 0 up to the slide height, pushing the three views down by that many pixels to
        // collapse the panel.
        float value = (float) animation.getAnimatedValue();
        fragment.backgroundLayout.setTranslationY(value);
        fragment.topLayout.setTranslationY(value);
        fragment.coverLayout.setTranslationY(value);
    }

}
