/*
 * Drives a TypeSwitchDialog's switchLayout during a vertical slide animation by copying each
 * animated float into its translationY. At the fully hidden offset it sets the layout VISIBLE when
 * showing or GONE when hiding.
 */
package app.editor.adjust;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.Objects;

public class PanelSlideListener implements ValueAnimator.AnimatorUpdateListener {
    public final TypeSwitchDialog panel;
    public final int offset;
    public final boolean visible;

    public PanelSlideListener(TypeSwitchDialog panel, int offset, boolean visible) {
        this.panel = panel;
        this.offset = offset;
        this.visible = visible;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values, otherwise this cast fails.
        float translationY = (Float) valueAnimator.getAnimatedValue();
        TypeSwitchDialog panelBinder = this.panel;
        int mode = TypeSwitchDialog.MODE_NONE;
        Objects.requireNonNull(panelBinder);
        this.panel.switchLayout.setTranslationY(translationY);
        // At the fully hidden offset the panel's visibility is updated
        if (translationY == (float) (-this.offset)) {
            if (this.visible) {
                this.panel.switchLayout.setVisibility(View.VISIBLE);
            } else {
                this.panel.switchLayout.setVisibility(View.GONE);
            }
        }

        boolean finished = (this.visible && translationY == 0.0F) || (!this.visible && translationY == (float) (-this.offset));
        if (finished) {
            Objects.requireNonNull(this.panel);
        }
    }
}
