/*
 * Asks for storage access and, on Android 10 and later, for media location access. It then runs
 * AppStarter setup and starts the screen that the incoming intent names. Both the grant button and
 * onResume enter requestStoragePermissions, which asks for missing storage permissions with code
 * 1, asks for media location with code 3, or starts the app. onRequestPermissionsResult carries
 * code 1 on toward the media-location step or a settings dialog, and ends the flow on code 3
 * whatever the answer.
 */
package com.fenvaro.photos.gallery.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.gallery.home.SettingsClickListener
import app.gallery.ui.immerseNavigationBar
import app.startup.AppStarter
import app.storage.files.StorageDirs
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import gallery.photo.albums.collage.R

class PermissionActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var mBtnGrant: Button
    /**
     * When true, the next onResume clears it and repeats the permission request.
     */
    var permissionRequestPending = false

    companion object {
        const val defaultRequestCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        // Dark mode follows the system night flag from the current configuration.
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        immerseNavigationBar(isDarkMode)

        mBtnGrant = findViewById(R.id.btn_grant)
        mBtnGrant.setOnClickListener(this)
        mBtnGrant.setTextColor(ContextCompat.getColor(this, if (isDarkMode) R.color.dark_cgallery_white else R.color.cgallery_white))
        findViewById<LinearLayout>(R.id.activity_permission_layout).setBackgroundResource(if (isDarkMode) R.color.dark_activity_permission_bg else R.color.activity_permission_bg)
        findViewById<TextView>(R.id.permission_tips).setTextColor(ContextCompat.getColor(this, if (isDarkMode) R.color.dark_activity_permission_tip else R.color.activity_permission_tip))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_grant -> {
                requestStoragePermissions()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (permissionRequestPending) {
            // Cleared before the request, because the permission dialog itself pauses and resumes
            // this activity.
            permissionRequestPending = false
            requestStoragePermissions()
        }
    }

    private fun requestStoragePermissions() {
        // Same set as the splash and startup checks: read only under scoped storage, read and
        // write otherwise.
        val permissions = if (StorageDirs.isScopedStorage()) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        val permissionList = ArrayList<String>()
        for (p in permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(p)
            }
        }
        // Only permissions that are still missing are asked for. For example, with read granted
        // and write denied, only write goes out with code 1.
        if (permissionList.size > 0) {
            ActivityCompat.requestPermissions(this, permissionList.toTypedArray(), 1)
        } else {
            // At this point permissionList is empty, so it is reused for the optional
            // media-location request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_MEDIA_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
                }
                if (permissionList.isNotEmpty()) {
                    // Code 3 is the media-location request, whose result starts the app either way.
                    ActivityCompat.requestPermissions(this, permissionList.toTypedArray(), 3)
                } else {
                    AppStarter.getInstance().init(application)
                    launchTargetAndFinish()
                    finish()
                }
            } else {
                // Below Android 10 there is no media-location permission, so setup and launch
                // happen directly.
                AppStarter.getInstance().init(application)

                launchTargetAndFinish()
                finish()
            }
        }
    }

    // Opens the viewer for view intents, or the home screen for app launches.
    private fun launchTargetAndFinish() {
        // A null intent or any other action starts nothing; the caller's finish() still closes
        // this screen.
        val intent = intent
        if (intent != null) {
            if (intent.action == Intent.ACTION_VIEW || intent.action == Intent.ACTION_QUICK_VIEW) {
                intent.setClass(this, GalleryDetailActivity::class.java)
                startActivity(intent)
            } else if (intent.action == "cgallery.intent.action.APP") {
                val i = Intent(this, GalleryHomeActivity::class.java)
                i.action = "cgallery.intent.action.APP"
                startActivity(i)
            }
        }
        // The transition is disabled right after the target is started.
        overridePendingTransition(0, 0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 3 continues whether media location was granted or denied.
        if (requestCode == 3) {
            AppStarter.getInstance().init(application)

            launchTargetAndFinish()
            finish()
        }

        if (requestCode == 1) {
            // An empty result means the request was interrupted. Nothing happens, and the user can
            // tap the button again.
            if (grantResults.isEmpty()) return
            val permissionList = ArrayList<String>()
            val neverAskList = ArrayList<String>()

            for ((index, result) in grantResults.withIndex()) {
                // Denied permissions are split into two lists. Those the system still allows a
                // rationale for go to permissionList, and the rest go to neverAskList.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    val showRequestPermission = ActivityCompat
                            .shouldShowRequestPermissionRationale(this, permissions[index])

                    if (showRequestPermission) {
                        permissionList.add(permissions[index])
                    } else {
                        neverAskList.add(permissions[index])
                    }
                }
            }
            // Any permission in neverAskList shows a non-cancellable dialog whose OK button uses
            // SettingsClickListener; Cancel leaves the user on this screen.
            if (neverAskList.size > 0) {
                val builder = AlertDialog.Builder(this)
                builder
                        .setMessage(R.string.cgallery_hint_for_permission_grant)
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, SettingsClickListener(this))
                        .create()
                        .show()
            } else {
                if (permissionList.size > 0) {
                } else {
                    // All storage permissions are granted here. On Android 10 and later the flow
                    // checks media location before starting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (ContextCompat.checkSelfPermission(this,
                                        Manifest.permission.ACCESS_MEDIA_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            AppStarter.getInstance().init(application)

                            launchTargetAndFinish()
                            finish()
                        } else {
                            // Its answer comes back through this method under code 3.
                            requestPermissions(arrayOf(Manifest.permission.ACCESS_MEDIA_LOCATION), 3)
                        }
                    } else {
                        AppStarter.getInstance().init(application)
                        launchTargetAndFinish()
                        finish()
                    }
                }
            }
        }
    }
}
