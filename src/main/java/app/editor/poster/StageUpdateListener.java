/*
 * Per-frame listener for a SingleImageLayer animation that fades the handle paint, steps
 * animationPhase by play time and requests a redraw.
 */
package app.editor.poster;

import android.animation.ValueAnimator;

public class StageUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final SingleImageLayer layer;

    public StageUpdateListener(SingleImageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();

        // An animated value of 0.5 gives alpha 0.5 * 180 + 30 = 120; 1 gives 210.
        layer.handlePaint.setAlpha((int) (value * 180) + 30);

        value = animation.getCurrentPlayTime();

        // Each phase spans 180 ms, so 200 ms falls in phase 2; from 720 ms on the phase is left as
        // it was.
        if(value < 180f)
            layer.animationPhase = 1;
        else if(value < 360f)
            layer.animationPhase = 2;
        else if(value < 540f)
            layer.animationPhase = 3;
        else if(value < 720f)
            layer.animationPhase = 4;

        layer.notifyChanged();
    }
}
