/*
 * When an animator ends, tells the shape view to finish its animation and then notifies the view's
 * end listener if one is set; start, cancel and repeat events are ignored.
 */
package app.editor.motion;

import android.animation.Animator;

import com.fenvaro.lib.photos.editor.widget.ShapeView;

public class ShapeAnimatorListener implements Animator.AnimatorListener {

    public final ShapeView shapeView;

    public ShapeAnimatorListener(ShapeView shapeView) {
        this.shapeView = shapeView;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        shapeView.finishAnimation();
        if (shapeView.onAnimationEndListener != null) {
            shapeView.onAnimationEndListener.onAnimationEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
