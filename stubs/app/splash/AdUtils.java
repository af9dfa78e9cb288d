package app.splash;

import android.app.Application;

/** Stand-in for the ad SDK's switches: ads are not removed (nothing is paid) nor switched off; the ad stand-ins never have an ad. */
public final class AdUtils {
    private AdUtils() {
    }

    public static boolean isAdRemoved(Application application) {
        return false;
    }

    public static boolean isAdDisabled(Application application) {
        return false;
    }
}
