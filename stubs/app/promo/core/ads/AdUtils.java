package app.promo.core.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import java.util.List;

import app.startup.ShopHostFragment;
import net.fenvaro.android.xmlparser.application.AbstractApplication;

/**
 * Stand-in for the promotion SDK's static state and switches (also written app.startup.AdUtils,
 * ads.sdk.promo.core.AdUtils, app.ads.AdUtils, promo.sdk.android.core.AdUtils,
 * app.promotion.AdUtils, ads.sdk.common.core.AdUtils, lib.ads.gift.util.AdUtils and
 * promo.PromoManager). No promoted apps, gifts or ads are ever loaded,
 * nothing is paid for, and the gift views stay as the callers left them. Store links are opened
 * as market intents.
 */
public final class AdUtils {
    private AdUtils() {
    }

    public static SharedPreferences preferences;
    public static int openTimes;
    public static int currentIndex;
    public static String countryPath;
    public static String photoAppListPath;
    public static String iconDir;
    public static String flashDir;
    public static int playIconIndex;
    public static int startCount;
    public static List<CalroNia> startAds;
    public static List<CalroNia> exitAds;
    public static List<CalroNia> bannerAds;
    public static boolean startDialogShowing;
    public static boolean adsReady;
    public static Object splashAd;
    public static String iconUrlPrefix = "";
    public static boolean isAdFree;

    /** Asks the SDK for the promoted-app lists; none are loaded, so the listener is never called. */
    public static void initAds(Activity activity, ShopHostFragment listener) {
    }

    public static void registerAdListener(Activity activity, ShopHostFragment listener) {
    }

    public static void setExitAds(List<CalroNia> ads) {
        exitAds = ads;
    }

    public static void cacheExitAds(List<CalroNia> ads) {
        exitAds = ads;
    }

    public static void loadAds(Activity activity) {
    }

    public static void showCalroNia(Activity activity) {
    }

    public static boolean shouldSkipExitDialog(Context context) {
        return true;
    }

    public static String getSourceName() {
        Context app = AbstractApplication.getApplication();
        return app == null ? "" : app.getPackageName();
    }

    /** Opens the store page of [packageName] with the referrer appended, as the callers build it. */
    public static void openMarket(Activity activity, String packageName, String referrer) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName + referrer));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isGiftHidden() {
        return true;
    }

    public static boolean isAdDisabled() {
        return true;
    }

    public static boolean isPurchased() {
        return false;
    }

    public static boolean isPro() {
        return false;
    }

    public static boolean isRemoveAds() {
        return false;
    }

    public static void bindGiftView(Activity activity, View view) {
    }

    public static void showGiftCover(Activity activity, View view) {
    }

    public static void setupGiftSwitchView(Activity activity, View view) {
    }

    public static void attachGift(Activity activity, View view) {
    }

    public static void show(Activity activity, View view) {
    }

    public static void showGiftSwitch(Activity activity, View view) {
    }

    public static void showGift(Activity activity, View view) {
    }
}
