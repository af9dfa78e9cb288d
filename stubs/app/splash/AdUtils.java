package app.splash;

import android.app.Application;

/** Stand-in for the ad SDK's switches: ads are removed and disabled. */
public final class AdUtils {
    private AdUtils() {
    }

    public static boolean isAdRemoved(Application application) {
        return true;
    }

    public static boolean isAdDisabled(Application application) {
        return true;
    }
}
