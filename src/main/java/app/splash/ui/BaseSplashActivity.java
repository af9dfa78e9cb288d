/*
 * Runs the launch screen. onCreate sets up an edge-to-edge window and records permission and ad
 * flags, then hands off to SplashViewSetup, which either shows a privacy screen or starts a
 * SplashCountDown directly. Every route ends by initializing UMConfigure, starting the subclass's
 * next activity and finishing. That happens either at once or after a splash ad is shown through
 * AdSplashManager with SplashFinishCallback. Subclasses supply the required permissions, the next
 * activity class and the splash-ad setting.
 */
package app.splash.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import c.h.b.a.u2.h0;

import com.umeng.commonsdk.UMConfigure;

import gallery.photo.albums.collage.R;

import app.splash.AdUtils;
import app.splash.ad.AdSplashManager;
import app.splash.consent.ConsentChecker;
import app.startup.AppUtils;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.ads.AppOpenAdManager;
import net.fenvaro.android.xmlparser.application.AbstractApplication;

public abstract class BaseSplashActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public LinearLayout privacyLayout;
    public AppCompatCheckBox privacyCheckBox;
    public Button startButton;
    /**
     * Held so that onDestroy can cancel it and SplashCountDown.onTick can stop it when handing off
     * to an ad.
     */
    public CountDownTimer countDownTimer;
    public boolean permissionsGranted;
    public boolean adEnabled;
    public boolean showAd = true;

    /**
     * Countdown length. SplashCountDown subtracts tickIntervalMillis from it to get the earliest
     * point an ad may be shown: 2500 - 1000 = 1500 ms remaining.
     */
    public long splashDurationMillis = 2500;
    public long tickIntervalMillis = 1000;

    /**
     * Ad type code sent to AdSplashManager. onCreate overwrites it with 6 when the application
     * reports a nonzero ad platform, otherwise with 4.
     */
    public int adType = 4;
    public boolean lightStatusBar = false;

    /**
     * Keeps one AppOpenAdManager on the application object so it outlives this activity. The
     * manager is created only when ads are neither removed nor disabled, then a load starts unless
     * one is in progress or an ad is already available.
     */
    public final void initAppOpenAd() {
        if (getApplication() instanceof AbstractApplication) {
            AbstractApplication application = ((AbstractApplication) getApplication());
            Application app = getApplication();
            if (application.appOpenAdManager == null && ! AdUtils.isAdRemoved(app) && !AdUtils.isAdDisabled(app)) {
                application.appOpenAdManager = new AppOpenAdManager(app);
            }
            final AppOpenAdManager appOpenAdManager = application.appOpenAdManager;
            if (appOpenAdManager != null && ! appOpenAdManager.isLoadingAd && ! appOpenAdManager.isAdAvailable()) {
                application.appOpenAdManager.loadAd();
            }
        }
    }

    public void onPreContent() {

    }

    public void startNextActivity() {
        startActivity(new Intent(BaseSplashActivity.this, getNextActivityClass()));
        overridePendingTransition(0, 0);
    }

    /**
     * Returns true when no permissions are listed or below API 23, where permissions are granted
     * at install. Otherwise it stops at the first permission not granted and returns false.
     */
    public boolean checkPermissions() {
        String[] requiredPermissions = getRequiredPermissions();
        if (requiredPermissions != null && requiredPermissions.length != 0 && Build.VERSION.SDK_INT >= 23) {

            boolean granted = true;
            for (String permission : requiredPermissions) {
                granted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    break;
                }
            }
            return granted;
        }
        return true;
    }

    public abstract String[] getRequiredPermissions();

    public abstract Class getNextActivityClass();

    /**
     * With permissions granted, the ad is skipped and navigation happens at once. Otherwise, when
     * showAd returns true, SplashFinishCallback performs the navigation later; when it returns
     * false, navigation happens here.
     */
    public final void showAdOrFinish() {
        if (permissionsGranted) {
            UMConfigure.init(getApplicationContext(), null, null, 1, null);
            startNextActivity();
            AdSplashManager.getInstance().skipAd();
            finish();
        } else if (!AdSplashManager.getInstance().showAd(new SplashFinishCallback(BaseSplashActivity.this))) {
            UMConfigure.init(getApplicationContext(), null, null, 1, null);
            startNextActivity();
            finish();
        }
    }

    public abstract boolean isSplashAdEnabled();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 272 is the request code used to open PrivacyActivity in onClick. Its accept result is
        // mirrored onto the checkbox, which in turn updates the start button through
        // onCheckedChanged.
        if (requestCode == 272 && data != null) {
            boolean accept = data.getBooleanExtra("accept", false);
            if (privacyCheckBox != null) {
                privacyCheckBox.setChecked(accept);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (view.getId() == R.id.cb_privacy) {
            // The start button is usable only while the privacy box is ticked, and it shows a
            // dimmed text color while disabled.
            startButton.setEnabled(isChecked);
            startButton.setTextColor(isChecked ? ContextCompat.getColor(this, R.color.splashButtonTextColor) : ContextCompat.getColor(this, R.color.splashButtonDisableTextColor));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_start) {
            // Disabled first so that a second tap cannot start the next activity twice.
            view.setClickable(false);
            // Persists false under is_splash_show_again; the type-name check routes it to
            // putBoolean. Later launches then read false in onCreate and skip this screen.
            Boolean object = false;
            String type = object.getClass().getSimpleName();
            SharedPreferences.Editor editor = getSharedPreferences("music_share_date", Context.MODE_PRIVATE).edit();
            if ("String".equals(type)) {
                editor.putString("is_splash_show_again", (String) (Object) object);
            } else if ("Integer".equals(type)) {
                editor.putInt("is_splash_show_again", (Integer) (Object) object);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean("is_splash_show_again", object);
            } else if ("Float".equals(type)) {
                editor.putFloat("is_splash_show_again", (Float) (Object) object);
            } else if ("Long".equals(type)) {
                editor.putLong("is_splash_show_again", (Long) (Object) object);
            }
            editor.apply();
            // When adEnabled is false and an ad has already loaded, showAdOrFinish handles
            // navigation instead of the steps below, which request ads for later and open the next
            // activity right away.
            if (!adEnabled && AdSplashManager.getInstance().isAdLoaded()) {
                showAdOrFinish();
                return;
            }

            h0.Q(getApplicationContext());
            h0.i0(true);
            AdSplashManager.getInstance().loadAd(this, adType, showAd);
            initAppOpenAd();
            UMConfigure.init(getApplicationContext(), null, null, 1, null);
            startNextActivity();
            finish();
        } else if (view.getId() == R.id.ll_privacy) {
            privacyCheckBox.toggle();
        } else if (view.getId() == R.id.tv_privacy_policy) {
            try {
                boolean status = lightStatusBar;
                Intent intent = new Intent(this, PrivacyActivity.class);
                if (!TextUtils.isEmpty(null)) {
                    intent.putExtra("privacy_url", (String) null);
                }
                // PrivacyActivity receives the status bar style and an options flag. Its result
                // comes back through onActivityResult with request code 272.
                intent.putExtra("light_status_bar", status);
                intent.putExtra("show_options", true);
                startActivityForResult(intent, 272);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // finish when brought to front by a launcher MAIN intent
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            finish();
            return;
        }


        // Defaults to true, so the privacy screen keeps appearing until the start button has
        // stored false.
        boolean showAgain = (Boolean) AppUtils.getPref(this, "is_splash_show_again", true);

        int buildVersion = Build.VERSION.SDK_INT;
        Window window = getWindow();
        // Lays content out behind a transparent navigation bar. On API 28 and up, it also extends
        // into the display cutout along the short edges.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (buildVersion >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        permissionsGranted = checkPermissions();
        adEnabled = isSplashAdEnabled();
        adType = getApplication() instanceof AbstractApplication ? ((AbstractApplication) getApplication()).getAdPlatform() != 0 ? 6 : 4 : 4;

        onPreContent();

        SplashViewSetup setupView = new SplashViewSetup(this, showAgain);

        try {
            // The check result decides in showContent whether the privacy screen may appear. If
            // the check throws, the screen is allowed as though consent were required.
            boolean initialized = ConsentChecker.isRequired(this);
            setupView.showContent(initialized);
        } catch (Exception e) {
            e.printStackTrace();
            setupView.showContent(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onFinish cannot navigate from an activity that is already
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Switch to immersive full-screen mode when the window gains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
