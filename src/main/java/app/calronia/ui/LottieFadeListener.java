/*
 * Animator listener that swaps a finished Lottie animation for a view group. When the animation
 * ends, the Lottie view becomes invisible but keeps its space in the layout, and the group becomes
 * visible.
 */
package app.calronia.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieFadeListener extends AnimatorListenerAdapter {

    public final LottieAnimationView lottieView;
    public final Group group;

    public LottieFadeListener(LottieAnimationView lottieView, Group group) {
        this.lottieView = lottieView;
        this.group = group;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        lottieView.setVisibility(View.INVISIBLE);
        group.setVisibility(View.VISIBLE);
    }

}
