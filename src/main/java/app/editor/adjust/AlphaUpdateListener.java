/*
 * Copies each animated float onto the host dialog's switch layout as its alpha, so a ValueAnimator
 * running over 0 to 1 fades that layout in.
 */
package app.editor.adjust;

import android.animation.ValueAnimator;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final TypeSwitchDialog host;

    public AlphaUpdateListener(TypeSwitchDialog host) {
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        host.switchLayout.setAlpha(value);
    }
}
