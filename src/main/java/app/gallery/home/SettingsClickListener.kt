/*
 * A dialog button handler that opens the system app-details settings screen for this package and
 * marks a permission request as pending on the activity.
 */
package app.gallery.home

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.fenvaro.photos.gallery.ui.PermissionActivity

class SettingsClickListener(private val activity: PermissionActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", activity.packageName, null)
        }, 2)
        activity.permissionRequestPending = true
    }
}
