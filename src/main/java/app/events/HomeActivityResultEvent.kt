/*
 * Bundles an activity result's request code, result code and a nullable Intent.
 */
package app.events

import android.content.Intent

data class HomeActivityResultEvent(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?,
)
