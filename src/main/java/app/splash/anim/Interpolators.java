/*
 * Builds a fixed set of interpolators once in a static initializer and exposes the one made by b
 * as the shared default.
 */
package app.splash.anim;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import g.p.a.a.b;
import g.p.a.a.c_2;

public class Interpolators {
    public static final TimeInterpolator DEFAULT_INTERPOLATOR;

    static {
        new LinearInterpolator();
        DEFAULT_INTERPOLATOR = new b();
        new g.p.a.a.a();
        new c_2();
        new DecelerateInterpolator();
    }
}
