/*
 * Splash screen with no splash ad. It sends the user either to the permission screen or, when
 * storage permissions are held, runs AppStarter setup and opens the gallery home. Its permission
 * set matches the startup initializer and the permission screen: read only under scoped storage,
 * read and write otherwise.
 */
package com.fenvaro.photos.gallery.ui

import android.Manifest
import android.content.Intent
import android.os.Build
import app.splash.ui.BaseSplashActivity
import app.startup.AppStarter
import app.storage.files.StorageDirs

class MainActivity : BaseSplashActivity() {

    override fun onPreContent() {
        adType = 7
        lightStatusBar = true
    }

    override fun getNextActivityClass(): Class<*>? {
        // Returns null below API 23, where permissions are install-time grants, and when all
        // permissions are already held.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissions()) {
            PermissionActivity::class.java
        } else {
            null
        }
    }

    override fun getRequiredPermissions(): Array<String> {
        return if (StorageDirs.isScopedStorage()) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun startNextActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !checkPermissions()) {
            val intent = Intent(this, PermissionActivity::class.java)
            // This action makes PermissionActivity open GalleryHomeActivity once access is
            // granted; without it, that screen starts nothing.
            intent.action = "cgallery.intent.action.APP"
            startActivity(intent)
            finish()
        } else {
            AppStarter.getInstance().init(application)
            startActivity(Intent(this, GalleryHomeActivity::class.java))
            finish()
        }

        // Runs after either branch, so the switch to the next screen has no animation.
        overridePendingTransition(0, 0)
    }

    override fun isSplashAdEnabled(): Boolean {
        return false
    }
}
