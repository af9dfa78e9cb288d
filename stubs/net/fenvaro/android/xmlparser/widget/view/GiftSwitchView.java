package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleObserver;

import java.util.ArrayList;
import java.util.List;

import app.promo.core.ads.CalroNia;

/**
 * Stand-in for the promotion SDK's switching gift icon (a toolbar action view and a cover view).
 * The stand-in SDK supplies no gifts, so it stays hidden with an empty gift list.
 */
public class GiftSwitchView extends FrameLayout implements LifecycleObserver {
    public final List<CalroNia> giftList = new ArrayList<>();
    public int currentIndex;
    public final ImageView giftImageView;
    public final ImageView adBadgeView;
    public final Animation enterAnimation = new AlphaAnimation(0f, 1f);
    public final Animation exitAnimation = new AlphaAnimation(1f, 0f);
    public OnGiftSwitchListener onGiftSwitchListener;

    public GiftSwitchView(Context context) {
        this(context, null);
    }

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        giftImageView = new ImageView(context);
        adBadgeView = new ImageView(context);
        addView(giftImageView);
        addView(adBadgeView);
        setVisibility(GONE);
    }

    public interface OnGiftSwitchListener {
        void onGiftSwitch(CalroNia gift);
    }
}
