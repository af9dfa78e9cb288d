package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.gallery.prefs.GalleryPreferences
import app.gallery.util.ThemeManager
import gallery.photo.albums.collage.R
import java.lang.ref.WeakReference

/**
 * Title text for the detail dialog. Its colour is fixed at construction from the dark or light
 * mode of the shared theme manager.
 */
class DetailDialogTitle : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Share one theme manager, refreshing its context reference
        val currentManager = ThemeManager.instance
        if (currentManager == null) {
            val manager = ThemeManager()
            manager.preferences = GalleryPreferences.getInstance(context)
            // A missing "key_theme" entry reads as -1.
            manager.themeMode = manager.preferences!!.sharedPreferences.getInt("key_theme", -1)
            // The context is held weakly so the shared manager does not keep a view's context from
            // being collected. Each new view replaces it with its own.
            manager.contextRef = WeakReference(context)
            ThemeManager.instance = manager
        } else {
            currentManager.contextRef = WeakReference(context)
        }
        val color = if (ThemeManager.instance!!.isDarkTheme()) {
            ContextCompat.getColor(context, R.color.dark_dialog_detail_text_title)
        } else {
            ContextCompat.getColor(context, R.color.dialog_detail_text_title)
        }
        setTextColor(color)
    }
}
