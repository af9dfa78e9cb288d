package app.collage.layer;

import android.animation.ValueAnimator;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

/**
 * Moves the top panel with each frame. When the panel reaches its full height, the content
 * container slides up from below over 400 ms.
 */
public class SecondPanelSlideListener implements ValueAnimator.AnimatorUpdateListener {
    public final PhotoEditorActivity activity;

    public SecondPanelSlideListener(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.activity.topContainer.setTranslationY(value);
        // once the top panel is fully out, slide the content in from below
        if (value == 1.0f * this.activity.topContainer.getHeight()) {
            this.activity.contentContainer.setAlpha(1.0f);
            PhotoEditorActivity photoEditorActivity = this.activity;
            // Starts one full height down to match the animator's first value, e.g. height 600
            // animates 600 to 0.
            photoEditorActivity.contentContainer.setTranslationY(photoEditorActivity.contentContainer.getHeight());
            ValueAnimator slideAnimator = ValueAnimator.ofFloat(1.0f * this.activity.contentContainer.getHeight(), 0.0f);
            slideAnimator.setDuration(400L);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator valueAnimator2) {
                    SecondPanelSlideListener.this.activity.contentContainer.setTranslationY(((Float) valueAnimator2.getAnimatedValue()).floatValue());
                }
            });
            slideAnimator.start();
        }
    }
}
