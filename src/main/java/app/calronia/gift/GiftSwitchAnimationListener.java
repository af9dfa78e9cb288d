/*
 * Animation listener that chains a gift switch view's exit and enter animations. When the
 * animation it is attached to ends, it starts the view's enter animation on the same view, and the
 * start and repeat callbacks do nothing.
 */
package app.calronia.gift;

import android.view.animation.Animation;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

public class GiftSwitchAnimationListener implements Animation.AnimationListener {
    public final GiftSwitchView giftSwitchView;

    public GiftSwitchAnimationListener(GiftSwitchView giftSwitchView) {
        this.giftSwitchView = giftSwitchView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        giftSwitchView.startAnimation(giftSwitchView.enterAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
