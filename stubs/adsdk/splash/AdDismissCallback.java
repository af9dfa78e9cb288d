package adsdk.splash;

/** Stand-in for the ad SDK's callback run after an interstitial closes. */
public interface AdDismissCallback {
    void onDismissed();
}
