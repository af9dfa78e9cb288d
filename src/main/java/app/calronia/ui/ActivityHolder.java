/*
 * Holds an activity for code that expects an ActivityHost.Callback, and adds no methods of its
 * own.
 */
package app.calronia.ui;

import android.app.Activity;

import app.promo.core.ads.host.ActivityHost;

public final class ActivityHolder implements ActivityHost.Callback {

    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

}
