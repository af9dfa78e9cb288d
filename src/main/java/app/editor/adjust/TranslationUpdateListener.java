/*
 * Moves the splicing background and the top cover vertically together, giving both the same Y
 * translation from each animation frame so the two views stay aligned.
 */
package app.editor.adjust;

import android.animation.ValueAnimator;

public class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SplicingFragment panel;

    public TranslationUpdateListener(SplicingFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        panel.splicingBg.setTranslationY(animatedValue);
        panel.coverTop.setTranslationY(animatedValue);
    }
}
