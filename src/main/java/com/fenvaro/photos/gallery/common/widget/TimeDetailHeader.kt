/*
 * Inflates a header layout holding a cover view and three text views, then fills them from a
 * MediaItem2 in setData. The fields map as follows: mediaType sets the cover's showing index, path
 * fills the title, displayName the subtitle, mimeType the count text, and source is bound to the
 * cover, which then auto-plays. The title and subtitle are always white. The count color follows
 * the dark-theme flag, which is read once at construction.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.progress.MediaItem2
import app.gallery.util.ThemeManager
import gallery.photo.albums.collage.R

class TimeDetailHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val coverView: RoundPlayView
    private val titleView: AppCompatTextView
    private val subTitleView: AppCompatTextView
    private val countView: AppCompatTextView

    init {
        // Inflating with this as the root attaches the layout to this LinearLayout, so the
        // findViewById calls below search the inflated children.
        val view = inflate(context, R.layout.layout_time_detail_header, this)
        coverView = view.findViewById(R.id.iv_cover)
        coverView.mShowingDetail = true
        titleView = view.findViewById(R.id.tv_title)
        subTitleView = view.findViewById(R.id.tv_sub_title)
        countView = view.findViewById(R.id.tv_count)

        val currentContext = view.context
        // The theme is read only here, so a later theme switch does not recolor an existing
        // header.
        val isDarkTheme = ThemeManager.getInstance(currentContext).isDarkTheme

        titleView.setTextColor(Color.WHITE)
        subTitleView.setTextColor(Color.WHITE)
        countView.setTextColor(
            ContextCompat.getColor(
                view.context,
                if (isDarkTheme) R.color.dark_search_text_title else R.color.search_text_title
            )
        )
    }

    private fun setShowingIndex(showingIndex: Int) {
        coverView.showingIndex = showingIndex
    }

    private fun setTitle(title: String) {
        titleView.text = title
    }

    private fun setSubTitle(subTitle: String) {
        subTitleView.text = subTitle
    }

    private fun setCount(count: String) {
        countView.text = count
    }

    /**
     * A null field skips its setter, so when a header is reused, that view keeps the previous
     * item's text.
     */
    fun setData(timeDetailHeaderData: MediaItem2) {
        setShowingIndex(timeDetailHeaderData.mediaType)
        timeDetailHeaderData.path?.let {
            setTitle(it)
        }
        timeDetailHeaderData.displayName?.let {
            setSubTitle(it)
        }
        timeDetailHeaderData.mimeType?.let {
            setCount(it)
        }
        timeDetailHeaderData.source?.let {
            coverView.bindItem(it)
            // Runs after bindItem on every setData call with a non-null source, so playback
            // restarts on the newly bound item.
            coverView.startAutoPlay(true)
        }
    }
}
