/*
 * Checks storage permissions when created; only when every one is held does it set up storage
 * directories and get the gallery repository instance, and in all cases it then records whether
 * the dark theme is on.
 */
package app.startup2

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import app.data.GalleryRepository
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.gallery.util.ThemeManager
import app.storage.files.StorageDirs
import app.storage.naming.FolderNameProvider

open class StartActivity : AppCompatActivity() {
    var nightMode = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var granted = kotlin.run {
            // Below API 23 permissions are granted at install, so the check counts as passed.
            if (Build.VERSION.SDK_INT < 23) return@run true
            // With scoped storage only read access is checked; otherwise write access is also
            // required.
            val permissions = if (StorageDirs.isScopedStorage()) arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE"
            ) else arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            val deny: MutableList<String> = ArrayList()
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) deny.add(
                    permission
                )
            }
            // True only when no permission was found denied.
            deny.size == 0
        }
        if (granted) {
            // The application supplies folder names only if it implements FolderNameProvider;
            // otherwise null is passed.
            if (application is FolderNameProvider) {
                StorageDirs.setupDirectories(application, application as FolderNameProvider)
            } else {
                StorageDirs.setupDirectories(application, null)
            }
            // Ensure the repository is initialized
            GalleryRepository.Companion.getInstance(application)
        }

        // Runs whether or not permissions were granted.
        nightMode = ThemeManager.getInstance(this).isDarkTheme
    }
}
