/*
 * Applies each animated integer, read in tenths, as a uniform scale on the element and redraws it:
 * a value of 15 sets scale 1.5.
 */
package app.editor.shape;

import android.animation.ValueAnimator;

public class ZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final LayerElement element;

    public ZoomUpdateListener(LayerElement ball) {
        element = ball;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Integer value = (Integer) valueAnimator.getAnimatedValue();
        float valueFloat = value / 10f;
        element.setScale(valueFloat, valueFloat);
        element.invalidate();
    }
}
