/*
 * Listener for Animator start and end events that takes a TypeSwitchDialog but keeps no reference
 * to it and reacts to neither event.
 */
package app.editor.adjust;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class FocusAnimatorListener extends AnimatorListenerAdapter {

    public FocusAnimatorListener(TypeSwitchDialog panel) {
    }

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {

    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {

    }
}
