/*
 * Image-load callback for one step of the gift rotation. It shows the loaded icon, plays the exit
 * animation, advances the view's shared currentIndex and tells the switch listener which gift was
 * loaded. GiftSwitchRunnable creates it with the gift at the current index.
 */
package app.calronia.gift;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import gallery.photo.albums.collage.R;

import app.promo.core.ads.CalroNia;
import app.promo.core.ads.ImageLoader;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

public final class GiftSwitchCallback implements ImageLoader.ImageLoadCallback {
    public final GiftSwitchView giftSwitchView;

    public final CalroNia giftAd;

    public GiftSwitchCallback(GiftSwitchView giftSwitchView, CalroNia giftAd) {
        this.giftSwitchView = giftSwitchView;
        this.giftAd = giftAd;
    }

    @Override
    public void onBitmapReady(@Nullable Bitmap bitmap) {
        // On a null bitmap the old icon and badge stay, but the animation, the index advance and
        // the listener call still run.
        if (bitmap != null) {
            giftSwitchView.giftImageView.setImageBitmap(bitmap);
            giftSwitchView.adBadgeView.setImageResource(R.drawable.ic_ad);
        }
        giftSwitchView.startAnimation(giftSwitchView.exitAnimation);
        // The index can reach giftList.size() here. With 3 gifts it goes from 2 to 3, and
        // GiftSwitchRunnable.run then reads it as 0.
        if (giftSwitchView.currentIndex < giftSwitchView.giftList.size()){
            giftSwitchView.currentIndex ++ ;
        }else {
            giftSwitchView.currentIndex = 0;
        }
        if (giftSwitchView.onGiftSwitchListener != null){
            giftSwitchView.onGiftSwitchListener.onGiftSwitch(giftAd);
        }
    }

}
