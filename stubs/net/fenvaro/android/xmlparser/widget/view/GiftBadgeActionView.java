package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the promotion SDK's gift badge on the home toolbar: gifts are off, so it has nothing to show. */
public class GiftBadgeActionView extends FrameLayout {
    private int giftColor;

    public GiftBadgeActionView(Context context) {
        super(context);
    }

    public GiftBadgeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGiftColor(int color) {
        giftColor = color;
    }

    public void refresh() {
    }
}
