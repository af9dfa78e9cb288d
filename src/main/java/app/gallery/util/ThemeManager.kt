/*
 * Keeps one shared ThemeManager that reads the saved theme mode from PasswordStore's preferences
 * when it is first created. It reports whether the dark theme applies. Later getInstance calls
 * only replace the weakly held context when a different object is passed. isDarkTheme combines
 * themeMode with the night flag of that context's configuration.
 */
package app.gallery.util

import android.content.Context
import android.content.res.Configuration
import app.security.prefs.PasswordStore
import java.lang.ref.WeakReference

/**
 * 主题管理
 *
 */
class ThemeManager {
    var preferences: PasswordStore? = null
    /**
     * Only 1 and -1 are interpreted by isDarkTheme; any other value gives light.
     */
    var themeMode = 0

    private var contextRef: WeakReference<Context>? = null

    val isDarkTheme: Boolean
        get() {
            var isSystemDark = false
            // If the context has been collected, isSystemDark stays false, so mode -1 then reports
            // light.
            contextRef?.get()?.run {
                val uiMode = resources.configuration.uiMode
                isSystemDark = (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            }
            // 1 为深色主题，-1 跟随系统
            return themeMode == 1 || (themeMode == -1 && isSystemDark)
        }

    companion object {
        var instance: ThemeManager? = null
            private set

        fun getInstance(context: Context): ThemeManager {
            if (null == instance) {
                val manager = ThemeManager()
                manager.preferences = PasswordStore.getInstance(context)
                // Defaults to -1 when key_theme is unset and is read only on first creation, never
                // on later calls.
                manager.themeMode = manager.preferences!!.sharedPreferences.getInt(
                    "key_theme",
                    -1
                )
                manager.contextRef = WeakReference(context)
                instance = manager
            } else {
                instance!!.contextRef = updateContextRef(instance, context)
            }
            return instance!!
        }

        /**
         * 仅在 context 变化时创建新的弱引用
         */
        private fun updateContextRef(
            ref: ThemeManager?,
            context: Context
        ): WeakReference<Context> {
            // Keeps the existing reference for the same context object and makes a new one
            // otherwise, including when the old referent was collected.
            return ref?.run {
                contextRef?.get()?.let {
                    if (it !== context) {
                        WeakReference(context)
                    } else {
                        contextRef
                    }
                } ?: run {
                    WeakReference(context)
                }
            } ?: WeakReference(context)
        }
    }
}
