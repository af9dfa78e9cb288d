/*
 * Runs a two-stage slide. Each update moves the activity's top container. Once the value equals
 * that container's height, a second animator slides the fragment container up into place, with
 * TranslationUpdateListener moving it and SlideAnimatorListener handling its start and end.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;

import androidx.fragment.app.Fragment;

public class CategoryAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final PhotoEditorActivity activity;
    public final Fragment fragment;

    public CategoryAnimatorListener(PhotoEditorActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float valueY = (float) animation.getAnimatedValue();
        activity.topContainer.setTranslationY(valueY);
        // The follow-up animator starts only on an update whose value equals the top container's
        // height exactly, as a float.
        if (valueY == 1.0f * activity.topContainer.getHeight()) {
            activity.fragmentContainer.setAlpha(1f);
            activity.fragmentContainer.setTranslationY(activity.fragmentContainer.getHeight());
            float fraction = 1.0f;
            ValueAnimator animator = ValueAnimator.ofFloat(fraction * activity.fragmentContainer.getHeight(), 0);
            // The duration in milliseconds equals the distance in pixels, so a 600 px container
            // slides in over 600 ms.
            animator.setDuration((int) (fraction * activity.fragmentContainer.getHeight()));
            animator.addUpdateListener(new TranslationUpdateListener(this));
            animator.addListener(new SlideAnimatorListener(this));
            animator.start();
        }
    }

}
