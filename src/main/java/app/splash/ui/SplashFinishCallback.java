/*
 * Callback handed to AdSplashManager.showAd. Its proceed method initializes UMConfigure, opens the
 * activity's next screen and finishes the splash, the same as the no-ad path.
 */
package app.splash.ui;

import com.umeng.commonsdk.UMConfigure;

import app.splash.ad.AdDismissCallback;

public final class SplashFinishCallback implements AdDismissCallback {

    public final BaseSplashActivity activity;

    public SplashFinishCallback(BaseSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void proceed() {
        UMConfigure.init(activity.getApplicationContext(), null, null, 1, null);
        activity.startNextActivity();
        activity.finish();
    }
}
