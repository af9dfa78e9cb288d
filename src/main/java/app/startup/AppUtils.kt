package app.startup

import android.content.Context

/** The app's own preference helpers (values the splash keeps in the "music_share_date" file). */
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
}
