package app.splash.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the ad SDK's ad manager: splash, interstitial and banner ads (also written
 * app.startup.ads.AdSplashManager, ads.sdk.promo.core.manager.AdSplashManager,
 * lib.ads.sdk.common.manager.AdSplashManager, promo.sdk.android.core.ads.AdSplashManager,
 * promo.ads.AdManager, app.promotion.ads.AdManager and app.navigation.OpenDelayManager). No ad loads or shows: banners come back
 * null and every "shown" answer is false.
 */
public final class AdSplashManager {
    public static AdSplashManager instance;

    public final InterstitialLoader interstitialLoader = new InterstitialLoader();
    public WeakReference<AdView> bannerRef;
    public WeakReference<Context> contextRef;

    public static synchronized AdSplashManager getInstance() {
        if (instance == null) {
            instance = new AdSplashManager();
        }
        return instance;
    }

    public static AdSplashManager getAdmobInstance() {
        return getInstance();
    }

    public void loadAd(Activity activity, int adType, boolean showAd) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean showAd(AdDismissCallback callback) {
        return false;
    }

    public void skipAd() {
    }

    public boolean showInterstitialAd() {
        return false;
    }

    public boolean showInterstitial() {
        return false;
    }

    public boolean shouldDelayOpen() {
        return false;
    }

    /** TimeFragment's spelling: no ad is ever due, so its picker opens at once. */
    public boolean needShowAd() {
        return false;
    }

    public AdView loadBannerAd(Context context, ViewGroup container) {
        return null;
    }

    public AdView loadBanner(Context context, ViewGroup container) {
        return null;
    }

    public AdView loadBanner(Context context, ViewGroup container, Object adSize, Object listener) {
        return null;
    }

    public AdView showBanner(Activity activity, ViewGroup container, Object adSize, Object listener) {
        return loadBanner(activity, container, adSize, listener);
    }

    /** The interstitial loader's state; nothing is ever loading. */
    public static final class InterstitialLoader {
        private int state;

        public void setState(int state) {
            this.state = state;
        }
    }
}
