/*
 * Sets the host dialog's switch layout alpha from each animated value and, when a value is exactly
 * 0, sets that layout VISIBLE or GONE according to the flag given at construction.
 */
package app.editor.adjust;

import android.animation.ValueAnimator;
import android.view.View;

public class VisibilityAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final boolean visible;
    public final TypeSwitchDialog host;

    public VisibilityAlphaListener(TypeSwitchDialog host, boolean visible) {
        this.host = host;
        this.visible = visible;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        host.switchLayout.setAlpha(value);
        // Visibility changes only on a frame whose value is exactly 0f; any other value changes
        // alpha alone.
        if (value == 0f) {
            if (visible) {
                host.switchLayout.setVisibility(View.VISIBLE);
            } else {
                host.switchLayout.setVisibility(View.GONE);
            }
        }
    }
}
