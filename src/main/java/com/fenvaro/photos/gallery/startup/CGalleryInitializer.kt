/*
 * Runs the shared AppStarter setup when the process starts, but only if the device already holds
 * every storage permission this app asks for. It returns the AppStarter singleton whether or not
 * setup ran. It declares no dependencies, so it has no ordering constraint against other
 * initializers.
 */
package com.fenvaro.photos.gallery.startup

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.startup.Initializer
import app.startup.AppStarter
import app.storage.files.StorageDirs

class CGalleryInitializer : Initializer<Any> {
    override fun create(context: Context): Any {
        // Stays true below API 23, where storage permissions are granted at install time, so setup
        // always runs there.
        var isCreate = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = if (StorageDirs.isScopedStorage()) {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            } else {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            val permissionList = ArrayList<String>()
            for (p in permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(p)
                }
            }

            // Example: under scoped storage with read access granted, the list is empty and setup
            // runs; if any one permission is missing, setup is skipped.
            isCreate = permissionList.size == 0
        }

        if (isCreate){
            AppStarter.getInstance().init(context.applicationContext as Application)
        }

        return AppStarter.getInstance()

    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return ArrayList()
    }


}
