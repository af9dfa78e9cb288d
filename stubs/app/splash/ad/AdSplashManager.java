package app.splash.ad;

import android.app.Activity;

/** Stand-in for the ad SDK's splash ad manager: no ad loads or shows. */
public final class AdSplashManager {
    private static final AdSplashManager INSTANCE = new AdSplashManager();

    public static AdSplashManager getInstance() {
        return INSTANCE;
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
}
