package net.fenvaro.android.xmlparser.application;

import android.app.Application;

import net.fenvaro.android.xmlparser.ads.AppOpenAdManager;

/**
 * Stand-in for the promotion/ad SDK's Application base (the SDK is not available). It keeps every
 * ad and promotion feature off: no ad platform, promotion mode 1 (off), no store.
 */
public abstract class AbstractApplication extends Application {
    private static Application application;

    public AppOpenAdManager appOpenAdManager;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public int getAdPlatform() {
        return 0;
    }

    public int promotionMode() {
        return 1;
    }

    public int getStoreType() {
        return 0;
    }

    public boolean isFeatureEnabled() {
        return false;
    }

    public int getFeatureLevel() {
        return 0;
    }
}
