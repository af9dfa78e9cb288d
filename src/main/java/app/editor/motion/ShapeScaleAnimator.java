/*
 * On each animator frame, moves every edge of the shape view from its start position by that
 * edge's delta scaled by the animated value. The new left and top stay floats, while right and
 * bottom are truncated to ints before being passed to updateBounds.
 */
package app.editor.motion;

import android.animation.ValueAnimator;

import com.fenvaro.lib.photos.editor.widget.ShapeView;

import java.text.DecimalFormat;

public class ShapeScaleAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final ShapeView shapeView;
    public final DecimalFormat format;
    public final float deltaLeft;
    public final float deltaTop;
    public final float deltaRight;
    public final float deltaBottom;

    public ShapeScaleAnimator(ShapeView shapeView,
                              DecimalFormat format,
                              float deltaLeft,
                              float deltaTop,
                              float deltaRight,
                              float deltaBottom) {
        this.shapeView = shapeView;
        this.format = format;
        this.deltaLeft = deltaLeft;
        this.deltaTop = deltaTop;
        this.deltaRight = deltaRight;
        this.deltaBottom = deltaBottom;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires the animator to produce Float values, for example one created with
        // ValueAnimator.ofFloat.
        float value = (float) valueAnimator.getAnimatedValue();
        format.format(value);
        // For example, with startLeft 100, deltaLeft 20, startRight 301, deltaRight 10 and value
        // 0.25, left becomes 95 and right becomes (int) 298.5, which is 298.
        shapeView.updateBounds(
                shapeView.startLeft - deltaLeft * value,
                shapeView.startTop - deltaTop * value,
                (int) (shapeView.startRight - deltaRight * value),
                (int)(shapeView.startBottom - deltaBottom * value)
        );
    }
}
