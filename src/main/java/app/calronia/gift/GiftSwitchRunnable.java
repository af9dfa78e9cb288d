/*
 * Runnable that loads the icon of the gift at the switch view's currentIndex and passes the result
 * to a GiftSwitchCallback, which advances the index for the next run.
 */
package app.calronia.gift;

import app.promo.core.ads.AdUtils;
import app.promo.core.ads.CalroNia;
import app.promo.core.ads.ImageLoader;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

public final class GiftSwitchRunnable implements Runnable {
    public final GiftSwitchView giftSwitchView;

    public GiftSwitchRunnable(GiftSwitchView giftSwitchView) {
        this.giftSwitchView = giftSwitchView;
    }

    @Override
    public void run() {
        // With an empty list nothing happens: no callback fires and the index is left alone.
        if (!giftSwitchView.giftList.isEmpty()) {
            // Wraps an index at or past the end back to 0, so 3 in a list of 3 becomes 0 and get
            // stays in range.
            if (giftSwitchView.currentIndex >= giftSwitchView.giftList.size()) {
                giftSwitchView.currentIndex = 0;
            }
            CalroNia giftAd = giftSwitchView.giftList.get(giftSwitchView.currentIndex);

            ImageLoader.load(giftAd.iconPath, AdUtils.iconUrlPrefix + giftSwitchView.giftList.get(giftSwitchView.currentIndex).packageName, new GiftSwitchCallback(giftSwitchView, giftAd));
        }
    }
}
