/*
 * Tints its image with a single PorterDuff color that follows the view's enabled, pressed and
 * selected states. The four color ints are resolved once at construction, from the dark or light
 * palette chosen by the current theme. Assigning one of the public *ColorRes properties
 * re-resolves its color int. The new tint appears only at the next enabled, pressed or selected
 * change, because none of these setters reapply the filter. State changes go through
 * dispatchSetPressed, setEnabled and dispatchSetSelected, and each of them recomputes the tint
 * from the current flags.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import app.gallery.util.ThemeManager

import gallery.photo.albums.collage.R

class ColorFilterImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    @ColorInt
    private var defaultColor: Int = resolveColor(if (ThemeManager.getInstance(context).isDarkTheme) R.color.dark_image_view_color_filter_default else R.color.image_view_color_filter_default)
        set(value) {
            field = value
        }
    @ColorInt
    private var nonEnabledColor: Int = resolveColor(if (ThemeManager.getInstance(context).isDarkTheme) R.color.dark_image_view_color_filter_nonEnabled else R.color.image_view_color_filter_nonEnabled)
    @ColorInt
    private var selectColor: Int = resolveColor(if (ThemeManager.getInstance(context).isDarkTheme) R.color.dark_image_view_color_filter_selected else R.color.image_view_color_filter_selected)
        set(value) {
            field = value
        }
    @ColorInt
    private var pressedColor: Int = resolveColor(if (ThemeManager.getInstance(context).isDarkTheme) R.color.dark_image_view_color_filter_pressed else R.color.image_view_color_filter_pressed)
        set(value) {
            field = value
        }

    @ColorRes
    var defaultColorRes: Int = if (ThemeManager.getInstance(context).isDarkTheme) R.color.dark_image_view_color_filter_default else R.color.image_view_color_filter_default
        set(value) {
            field = value
            defaultColor = resolveColor(value)
        }
    @ColorRes
    var nonEnabledColorRes: Int = if (ThemeManager.getInstance(context).isDarkTheme) R.color.dark_image_view_color_filter_nonEnabled else R.color.image_view_color_filter_nonEnabled
        set(value) {
            field = value
            nonEnabledColor = resolveColor(value)
        }
    @ColorRes
    var pressedColorRes: Int = if (ThemeManager.getInstance(context).isDarkTheme) R.color.dark_image_view_color_filter_pressed else R.color.image_view_color_filter_pressed
        set(value) {
            field = value
            pressedColor = resolveColor(value)
        }
    @ColorRes
    var selectColorRes: Int = if (ThemeManager.getInstance(context).isDarkTheme) R.color.dark_image_view_color_filter_selected else R.color.image_view_color_filter_selected
        set(value) {
            field = value
            selectColor = resolveColor(value)
        }

    /**
     * Property initializers run after the View constructor, so isEnabled and isSelected here
     * already reflect the XML attributes. Precedence is disabled, then selected, then default.
     */
    init {
        if (!isEnabled) {
            setColorFilter(createColorFilter(nonEnabledColor))
        } else if (isSelected) {
            setColorFilter(createColorFilter(selectColor))
        } else {
            setColorFilter(createColorFilter(defaultColor))
        }
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        // While enabled, pressed wins. A disabled view keeps the non-enabled color. On release, a
        // selected view shows the selected color and otherwise the default.
        if (isEnabled && pressed) {
            setColorFilter(createColorFilter(pressedColor))
        } else {
            if (!isEnabled) {
                setColorFilter(createColorFilter(nonEnabledColor))
            } else if (!pressed && isSelected) {
                setColorFilter(createColorFilter(selectColor))
            } else {
                setColorFilter(createColorFilter(defaultColor))
            }
        }
    }

    /**
     * A disabled view always uses the non-enabled color; when it is re-enabled, the tint goes back
     * to selected or default depending on the current selection.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!isEnabled) {
            setColorFilter(createColorFilter(nonEnabledColor))
        } else {
            if (isSelected) {
                setColorFilter(createColorFilter(selectColor))
            } else {
                setColorFilter(createColorFilter(defaultColor))
            }
        }
    }

    /**
     * Selection is called from setSelected. If the view is deselected while still pressed, it gets
     * the default tint rather than the pressed one until the press state changes again.
     */
    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        if (isEnabled && selected) {
            setColorFilter(createColorFilter(selectColor))
        } else {
            if (!isEnabled) {
                setColorFilter(createColorFilter(nonEnabledColor))
            } else {
                setColorFilter(createColorFilter(defaultColor))
            }
        }
    }

    /**
     * SRC_ATOP paints the color only over the image's existing pixels and keeps their alpha.
     * Transparent areas stay transparent, so the image's outline is kept and only its color
     * changes.
     */
    private fun createColorFilter(color: Int): PorterDuffColorFilter {
        return PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * The palette is resolved against this view's context, so the theme in effect at construction
     * decides the result.
     */
    private fun resolveColor(@ColorRes colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }
}
