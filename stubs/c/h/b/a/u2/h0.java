package c.h.b.a.u2;

import android.content.Context;

/**
 * Stand-in for the consent-gated SDK start that the splash calls once the privacy policy is
 * accepted (its real class is not available): nothing is started.
 */
public final class h0 {
    private h0() {
    }

    public static void Q(Context context) {
    }

    public static void i0(boolean agreed) {
    }
}
