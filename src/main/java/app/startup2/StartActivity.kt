package app.startup2

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import app.data.GalleryRepository
import app.gallery.util.ThemeManager
import app.security.prefs.PasswordStore
import app.storage.files.StorageDirs
import app.storage.naming.GalleryDirProvider
import g.b.c.h_2
import java.lang.ref.WeakReference

open class StartActivity : h_2() {
    var nightMode = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var granted = kotlin.run {
            // Before API 23 storage permissions are granted at install, so no runtime check is
            // needed.
            if (Build.VERSION.SDK_INT < 23) return@run true
            val permissions = if (StorageDirs.needsReadPermissionOnly()) arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE"
            ) else arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            val deny: MutableList<String> = ArrayList()
            for (permission in permissions) {
                if (g.i.c.a.a(this, permission) != PackageManager.PERMISSION_GRANTED) deny.add(
                    permission
                )
            }
            deny.size == 0
        }
        // Directories and the repository are set up only when every listed permission is held;
        // otherwise both are skipped.
        if (granted) {
            if (application is GalleryDirProvider) {
                StorageDirs.setupDirectories(application, application as GalleryDirProvider)
            } else {
                StorageDirs.setupDirectories(application, null)
            }
            // Ensure the repository is initialized
            GalleryRepository.Companion.getInstance(application)
        }

        // initialize ThemeManager
        var tm = ThemeManager.instance
        // The ThemeManager is built once; later activities only rebind the context.
        if (tm == null) {
            tm = ThemeManager()
            val store = PasswordStore.Companion.getInstance(this)
            tm.store = store
            // Reads -1 when key_theme has never been saved.
            tm.themeMode = store!!.prefs.getInt("key_theme", -1)
            // A weak reference keeps the shared manager from holding this activity alive after it
            // is destroyed.
            tm.contextRef = WeakReference(this)
            ThemeManager.instance = tm
        } else {
            tm.contextRef = WeakReference(this)
        }
        nightMode = tm.isDarkTheme
    }
}
