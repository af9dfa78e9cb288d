/*
 * Requests an orientation for the activity from the tilt angle, using `locked` to remember whether
 * portrait or full-sensor was last requested. Each callback puts the angle into one of four bands
 * and sets `requestedOrientation` only when the flag differs, then flips it.
 */
package app.orientation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
import android.view.OrientationEventListener

/**
 * Silences the lint warning about the class forcing fixed portrait and landscape orientations.
 */
@SuppressLint("SourceLockedOrientationActivity")
class OrientationLock(val activity: Activity) {

    val orientationListener = object : OrientationEventListener(activity) {
        override fun onOrientationChanged(angle: Int) {
            // Angles between the bands, and the -1 the listener reports when the device lies flat,
            // change nothing; for example 90 while locked requests reverse landscape and clears
            // the flag, so a later 100 does nothing.
            if (angle in 70..110) {
                if (locked) {
                    activity.requestedOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    locked = false
                }
            } else if (angle in 161..200) {
                // Upside down: leave the choice to the sensor
                if (!locked) {
                    activity.requestedOrientation = SCREEN_ORIENTATION_FULL_SENSOR
                    locked = true
                }
            } else if (angle in 251..290) {
                if (locked) {
                    activity.requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
                    locked = false
                }
            } else if ((angle in 340..360) || angle >= 0 && angle <= 19) {
                if (!locked) {
                    activity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                    locked = true
                }
            }
        }
    }

    // True while a non-landscape orientation is requested
    var locked = true
}
