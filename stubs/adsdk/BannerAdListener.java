package adsdk;

/** Stand-in for the ad SDK's banner listener: no banner ever loads, so onAdLoaded is never called. */
public abstract class BannerAdListener {
    public void onAdLoaded() {
    }
}
