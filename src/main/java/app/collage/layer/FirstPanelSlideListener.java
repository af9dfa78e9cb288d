/*
 * Runs a two-stage panel change. Each frame of the outer animator moves the activity's top
 * container by the animated value. When that value reaches the container's full height, the
 * overlay container is made opaque and a second 400 ms animator slides it up to its resting place.
 */
package app.collage.layer;

import android.animation.ValueAnimator;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

public class FirstPanelSlideListener implements ValueAnimator.AnimatorUpdateListener {
    public final PhotoEditorActivity activity;

    public FirstPanelSlideListener(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.activity.topContainer.setTranslationY(value);
        // once the top panel is fully out, slide the overlay in from below
        if (value == 1.0f * this.activity.topContainer.getHeight()) {
            this.activity.overlayContainer.setAlpha(1.0f);
            PhotoEditorActivity photoEditorActivity = this.activity;
            // The overlay is first placed one full height down, so it does not flash at its final
            // spot before the inner animator's first frame.
            photoEditorActivity.overlayContainer.setTranslationY(photoEditorActivity.overlayContainer.getHeight());
            ValueAnimator slideAnimator = ValueAnimator.ofFloat(1.0f * this.activity.overlayContainer.getHeight(), 0.0f);
            slideAnimator.setDuration(400L);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator valueAnimator2) {
                    FirstPanelSlideListener.this.activity.overlayContainer.setTranslationY(((Float) valueAnimator2.getAnimatedValue()).floatValue());
                }
            });
            slideAnimator.start();
        }
    }
}
