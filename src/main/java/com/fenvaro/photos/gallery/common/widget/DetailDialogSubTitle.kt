/*
 * A text view that sets its text colour once, at construction, to the dialog detail subtitle
 * colour, using the dark resource when ThemeManager reports the dark theme.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.gallery.util.ThemeManager
import gallery.photo.albums.collage.R

class DetailDialogSubTitle : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val color = if (ThemeManager.getInstance(context).isDarkTheme) {
            ContextCompat.getColor(context, R.color.dark_dialog_detail_text_subtitle)
        } else {
            ContextCompat.getColor(context, R.color.dialog_detail_text_subtitle)
        }
        // Runs after the super constructor, so it replaces any textColor given in XML.
        setTextColor(color)
    }
}
