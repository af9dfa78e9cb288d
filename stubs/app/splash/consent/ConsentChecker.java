package app.splash.consent;

import android.content.Context;

/** Stand-in for the consent SDK: the first-run privacy consent is always asked for. */
public final class ConsentChecker {
    private ConsentChecker() {
    }

    public static boolean isRequired(Context context) {
        return true;
    }
}
