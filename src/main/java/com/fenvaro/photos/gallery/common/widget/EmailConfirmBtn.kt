/*
 * A button whose text colour follows its enabled state. The disabled colour depends on the dark
 * theme, and one enabled colour serves both themes. The constructor makes sure a shared
 * ThemeManager exists before asking it for the theme.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import app.gallery.prefs.GalleryPreferences
import app.gallery.util.ThemeManager
import gallery.photo.albums.collage.R
import java.lang.ref.WeakReference

class EmailConfirmBtn : AppCompatButton {
    private var nonEnabledColor = 0
    private var enabledColor = 0

    constructor(context: Context) : this(context, null)

    /**
     * Passes the platform buttonStyle, so a button inflated from XML keeps the default button
     * look.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.buttonStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle) {
        // Share one theme manager, refreshing its context reference
        val currentManager = ThemeManager.instance
        if (currentManager == null) {
            val manager = ThemeManager()
            manager.preferences = GalleryPreferences.getInstance(context)
            // A missing key_theme setting reads as -1.
            manager.themeMode = manager.preferences!!.sharedPreferences.getInt("key_theme", -1)
            manager.contextRef = WeakReference(context)
            ThemeManager.instance = manager
        } else {
            currentManager.contextRef = WeakReference(context)
        }
        // Read once, so the colours keep the theme that was active at construction.
        val isDarkTheme = ThemeManager.instance!!.isDarkTheme()
        nonEnabledColor =
            ContextCompat.getColor(
                context,
                if (isDarkTheme) R.color.dark_email_confirm_text_noenabled else R.color.email_confirm_text_noenabled
            )
        enabledColor =
            ContextCompat.getColor(context, R.color.email_confirm_text_enabled)
        // Starts in the colour of the current enabled state. Later changes go through setEnabled.
        setTextColor(if (isEnabled) enabledColor else nonEnabledColor)
    }

    override fun setEnabled(enabled: Boolean) {
        // isEnabled is read after super, so the colour matches the state actually set.
        super.setEnabled(enabled)
        if (isEnabled) {
            setTextColor(enabledColor)
        } else {
            setTextColor(nonEnabledColor)
        }
    }
}
