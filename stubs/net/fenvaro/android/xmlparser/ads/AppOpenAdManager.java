package net.fenvaro.android.xmlparser.ads;

import android.app.Application;

/** Stand-in for the ad SDK's app-open ad manager: it never has an ad. */
public class AppOpenAdManager {
    public boolean isLoadingAd;

    public AppOpenAdManager(Application application) {
    }

    public boolean isAdAvailable() {
        return false;
    }

    public void loadAd() {
    }
}
