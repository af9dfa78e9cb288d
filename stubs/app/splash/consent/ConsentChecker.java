package app.splash.consent;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the consent SDK (also written app.startup.util.ConsentChecker,
 * ads.sdk.promo.core.privacy.ConsentChecker, app.ads.consent.ConsentChecker and
 * promo.sdk.android.core.consent.ConsentChecker, ads.sdk.common.core.consent.ConsentChecker and
 * lib.ads.gift.util.consent.ConsentChecker): the first-run privacy consent is always asked
 * for, no ad consent is given and gifts are off.
 */
public final class ConsentChecker {
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE");

    private ConsentChecker() {
    }

    public static boolean isRequired(Context context) {
        return true;
    }

    /** The EU member states' country codes, upper case. */
    public static List<String> getEuCountries(Context context) {
        return EU_COUNTRIES;
    }

    public static boolean isGiftEnabled() {
        return false;
    }

    public static boolean hasConsent() {
        return false;
    }

    public static boolean isReady() {
        return false;
    }

    public static boolean isConsentGiven() {
        return false;
    }

    public static boolean canShowAds() {
        return false;
    }
}
