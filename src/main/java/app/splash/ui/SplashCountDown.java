/*
 * Times the splash wait. A tick may end it early to show a loaded ad, and finishing either shows
 * the ad or opens the next activity.
 */
package app.splash.ui;

import android.os.CountDownTimer;

import com.umeng.commonsdk.UMConfigure;

import app.splash.ad.AdSplashManager;

public class SplashCountDown extends CountDownTimer {
    public final BaseSplashActivity activity;
    public boolean cancelled = false;

    public SplashCountDown(BaseSplashActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (cancelled){
            return;
        }
        if (!activity.adEnabled && AdSplashManager.getInstance().isAdLoaded()) {
            activity.showAdOrFinish();
        } else {
            UMConfigure.init(activity.getApplicationContext(), null, null, 1, null);
            activity.startNextActivity();
            activity.finish();
        }
    }

    @Override
    public void onTick(long l) {
        // With 2500 ms and 1000 ms, ticks every 200 ms pass this test only once 1500 ms or less
        // remain, so an ad appears no sooner than about one second in. Setting cancelled then
        // makes onFinish do nothing.
        if (!activity.adEnabled && ! cancelled && l  <= activity.splashDurationMillis - activity.tickIntervalMillis && AdSplashManager.getInstance().isAdLoaded()) {
            activity.countDownTimer.cancel();
            cancelled = true;
            activity.showAdOrFinish();
        }
    }
}
