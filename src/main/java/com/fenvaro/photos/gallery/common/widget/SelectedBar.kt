/*
 * Top bar for selection mode, inflated from a layout with a cancel icon, a select-all icon and a
 * title showing the selected count. The icons and the title colour are picked once at construction
 * from the dark-theme flag, and taps are forwarded to a SelectionCallback.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.gallery.util.ThemeManager
import gallery.photo.albums.collage.R

/**
 * 选中Bar
 */
class SelectedBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(
    context, attrs, defStyleAttr
), View.OnClickListener {
    var selectCallback: SelectionCallback? = null
    private val cancelView: AppCompatImageView
    /**
     * Public so callers can set its selected state; onClick reads that state to choose between
     * select-all and deselect-all.
     */
    val selectAllView: AppCompatImageView
    private val titleView: AppCompatTextView

    init {
        val root: View = inflate(context, R.layout.cgallery_widget_select_view, this)
        val isDark = ThemeManager.getInstance(context).isDarkTheme

        cancelView = findViewById(R.id.select_cancel)
        selectAllView = findViewById(R.id.select_all)
        titleView = findViewById(R.id.select_title)
        cancelView.setImageResource(if(isDark) R.drawable.cgallery_select_cancel_dark else R.drawable.cgallery_select_cancel)
        cancelView.setOnClickListener(this)
        selectAllView.setOnClickListener(this)

        selectAllView.setImageResource(if(isDark) R.drawable.gallery3_select_all_dark else R.drawable.gallery3_select_all)

        titleView.setTextColor(
            ContextCompat.getColor(root.context, if(isDark) R.color.dark_select_controll_txt_default else R.color.select_controll_txt_default)
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.select_cancel -> selectCallback?.onCancel()
            R.id.select_all -> {
                // Only this deselect branch changes isSelected. The select branch leaves it as is,
                // so a tap reaches this branch only after something else marks the icon selected.
                if (selectAllView.isSelected) {
                    selectAllView.isSelected = false
                    setSelectCount(0)
                    selectCallback?.onDeselectAll()
                } else {
                    selectCallback?.onSelectAll()
                }
            }
        }
    }

    /**
     * Formats count into the title string; the deselect-all tap resets it to 0.
     */
    fun setSelectCount(count: Int) {
        titleView.text = context.getString(R.string.other_project_music_eq_selected_s, count)
    }

    interface SelectionCallback {
        fun onCancel()
        fun onSelectAll()
        fun onDeselectAll()
    }
}
