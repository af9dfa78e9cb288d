package app.editor.adjust;

import android.animation.ValueAnimator;

/** Animator listener that applies the animated offset to the panel while it expands. */
public class HideSlideListener implements ValueAnimator.AnimatorUpdateListener {

    public final FreeBackgroundFragment fragment;

    public HideSlideListener(FreeBackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Runs from the slide height back to 0, returning the three views to their laid-out
        // position.
        float value = (float) animation.getAnimatedValue();
        fragment.backgroundLayout.setTranslationY(value);
        fragment.topLayout.setTranslationY(value);
        fragment.coverLayout.setTranslationY(value);
    }

}
