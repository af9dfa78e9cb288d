package app.startup

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import net.fenvaro.android.xmlparser.application.AbstractApplication

/** The app's own helpers: preference values the splash keeps in the "music_share_date" file, and store/promotion checks. */
object AppUtils {
    /** Reads [key] as the type of [default], which is returned when nothing is stored. */
    @JvmStatic
    fun getPref(context: Context, key: String, default: Any): Any {
        val prefs = context.getSharedPreferences("music_share_date", Context.MODE_PRIVATE)
        return when (default) {
            is String -> prefs.getString(key, default) ?: default
            is Int -> prefs.getInt(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            is Float -> prefs.getFloat(key, default)
            is Long -> prefs.getLong(key, default)
            else -> default
        }
    }

    /** Whether cross-promotion is on: the SDK application's promotion mode 0. */
    @JvmStatic
    fun isPromotionOn(context: Context): Boolean =
        (context.applicationContext as? AbstractApplication)?.promotionMode() == 0

    /** Whether the app [packageName] is installed. */
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** Opens this app's store page, where the user can rate it. */
    @JvmStatic
    fun openRatePage(activity: Activity) {
        openStorePage(activity, activity.packageName)
    }

    /** Opens the store page of [packageName] in whichever store app handles market links. */
    @JvmStatic
    fun openStorePage(context: Context, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
