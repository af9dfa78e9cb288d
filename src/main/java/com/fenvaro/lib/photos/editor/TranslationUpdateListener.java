/*
 * Sets each animated value from the slide-in animator as the vertical translation of the
 * activity's fragment container, reached through the CategoryAnimatorListener that created it.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;

public class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CategoryAnimatorListener categoryListener;
    public TranslationUpdateListener(CategoryAnimatorListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        categoryListener.activity.fragmentContainer.setTranslationY((float) animation.getAnimatedValue());
    }
}
