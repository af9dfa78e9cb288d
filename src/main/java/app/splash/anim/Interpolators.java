package app.splash.anim;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class Interpolators {
    public static final TimeInterpolator DEFAULT_INTERPOLATOR;

    static {
        new LinearInterpolator();
        // Only DEFAULT_INTERPOLATOR is kept; the other instances are created and never stored.
        DEFAULT_INTERPOLATOR = new FastOutSlowInInterpolator();
        new FastOutLinearInInterpolator();
        new LinearOutSlowInInterpolator();
        new DecelerateInterpolator();
    }
}
