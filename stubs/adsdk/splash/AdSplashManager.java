package adsdk.splash;

/** Stand-in for the ad SDK's interstitial manager: it never has an ad to show. */
public class AdSplashManager {
    private static final AdSplashManager INSTANCE = new AdSplashManager();

    public static AdSplashManager getInstance() {
        return INSTANCE;
    }

    /** Shows no ad and returns false, so the caller goes on at once; the callback is not run. */
    public boolean show(AdDismissCallback callback) {
        return false;
    }
}
