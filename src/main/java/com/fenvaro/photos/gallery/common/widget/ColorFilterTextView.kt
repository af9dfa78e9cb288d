/*
 * A text view that colours its compound drawables and its text together for four states: default,
 * pressed, selected and disabled. The constructor asks ThemeManager once whether the dark theme is
 * on, resolves the matching colour resources to ints and starts in the default look. Later changes
 * arrive through dispatchSetPressed, dispatchSetSelected and setEnabled. Each of these picks one
 * state from the view's current flags and applies both colours.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.gallery.util.ThemeManager
import gallery.photo.albums.collage.R

class ColorFilterTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // The dark flag is read once, and each filter and text colour below except the selected
        // text colour has a light and a dark resource chosen by it.
        val isDarkTheme = ThemeManager.getInstance(context).isDarkTheme
        defaultFilterRes = if (isDarkTheme) R.color.dark_image_view_color_filter_default
        else R.color.image_view_color_filter_default
        defaultFilterColor = resolveColor(defaultFilterRes)
        nonEnabledFilterRes = if (isDarkTheme) R.color.dark_image_view_color_filter_nonEnabled
        else R.color.image_view_color_filter_nonEnabled
        nonEnabledFilterColor = resolveColor(nonEnabledFilterRes)
        selectedFilterRes = if (isDarkTheme) R.color.dark_image_view_color_filter_selected
        else R.color.image_view_color_filter_selected
        selectedFilterColor = resolveColor(selectedFilterRes)
        pressedFilterRes = if (isDarkTheme) R.color.dark_image_view_color_filter_pressed
        else R.color.image_view_color_filter_pressed
        pressedFilterColor = resolveColor(pressedFilterRes)
        // Starts in the default look, and the state hooks below switch it later.
        setColorFilter(defaultFilterColor)

        defaultTextColor =
            resolveColor(if (isDarkTheme) R.color.dark_select_controll_txt_default else R.color.select_controll_txt_default)
        nonEnabledTextColor =
            resolveColor(if (isDarkTheme) R.color.dark_select_controll_txt_nonEnabled else R.color.select_controll_txt_nonEnabled)
        selectedTextColor = resolveColor(R.color.select_controll_txt_select)
        pressedTextColor =
            resolveColor(if (isDarkTheme) R.color.dark_select_controll_txt_pressed else R.color.select_controll_txt_pressed)
        setTextColor(defaultTextColor)
    }

    /**
     * The Res fields keep the chosen resource ids beside the resolved colour ints, and only the
     * ints are read by the state hooks.
     */
    private var defaultFilterRes: Int = 0
    private var defaultFilterColor: Int = 0

    private var nonEnabledFilterRes: Int = 0
    private var nonEnabledFilterColor: Int = 0

    private var selectedFilterRes: Int = 0
    private var selectedFilterColor: Int = 0

    private var pressedFilterRes: Int = 0
    private var pressedFilterColor: Int = 0

    private var defaultTextColor: Int = 0
    private var nonEnabledTextColor: Int = 0
    private var selectedTextColor: Int = 0
    private var pressedTextColor: Int = 0

    private fun resolveColor(@ColorRes colorRes: Int): Int =
        ContextCompat.getColor(context, colorRes)

    /**
     * Builds one SRC_ATOP filter, which paints the colour over the drawable's opaque pixels, and
     * puts it on the left, top, right and bottom compound drawables. Empty slots are null and are
     * skipped. Callers set the text colour separately.
     */
    private fun setColorFilter(@ColorInt color: Int) {
        val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        compoundDrawables[0]?.colorFilter = filter
        compoundDrawables[1]?.colorFilter = filter
        compoundDrawables[2]?.colorFilter = filter
        compoundDrawables[3]?.colorFilter = filter
    }

    /**
     * Pressed wins over selected. A disabled view shows the disabled colours, pressed or not. On
     * release an enabled view shows the selected colours, otherwise the default ones.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        // View.setPressed calls this, so the colours follow touch down and release.
        super.dispatchSetPressed(pressed)
        if (isEnabled && pressed) {
            setColorFilter(pressedFilterColor)
            setTextColor(pressedTextColor)
        } else if (!isEnabled) {
            setColorFilter(nonEnabledFilterColor)
            setTextColor(nonEnabledTextColor)
        } else if (!pressed && isSelected) {
            setColorFilter(selectedFilterColor)
            setTextColor(selectedTextColor)
        } else {
            setColorFilter(defaultFilterColor)
            setTextColor(defaultTextColor)
        }
    }

    /**
     * View.setSelected calls this. Pressed is not checked here, so an enabled view that becomes
     * unselected while still held shows the default colours until the next pressed change.
     */
    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        if (isEnabled && selected) {
            setColorFilter(selectedFilterColor)
            setTextColor(selectedTextColor)
        } else if (!isEnabled) {
            setColorFilter(nonEnabledFilterColor)
            setTextColor(nonEnabledTextColor)
        } else {
            setColorFilter(defaultFilterColor)
            setTextColor(defaultTextColor)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * isEnabled is read after super, so it reflects the new value. Pressed is ignored, so
     * re-enabling a view shows the selected or default colours.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!isEnabled) {
            setColorFilter(nonEnabledFilterColor)
            setTextColor(nonEnabledTextColor)
        } else if (isSelected) {
            setColorFilter(selectedFilterColor)
            setTextColor(selectedTextColor)
        } else {
            setColorFilter(defaultFilterColor)
            setTextColor(defaultTextColor)
        }
    }
}
