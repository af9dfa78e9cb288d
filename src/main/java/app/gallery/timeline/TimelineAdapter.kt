/*
 * Builds the timeline list's rows: onCreateViewHolder turns the view-type constants into title,
 * search, time-detail header or media holders. Title, search and media holders read the light or
 * dark theme through resolveDarkTheme when they are created. getItemCount, getItem, getItemId and
 * getItemViewType all go through getItems for their data. onBindViewHolder checks each position's
 * item type against the holder kind by casting. The adapter also serves as a Glide preload model
 * provider.
 */
package app.gallery.timeline

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.prefs.AppPreferences
import app.gallery.util.ThemeManager
import app.timeline.TimedEntry
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.common.bean.TimeDetailHeaderData
import com.fenvaro.photos.gallery.common.widget.TimeDetailHeader
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.data.bean.TimeLineHeader
import gallery.photo.albums.collage.R
import java.lang.ref.WeakReference

/**
 * Generic timeline adapter for screens that include search, section headers, and media rows.
 */
class TimelineAdapter<T : TimedEntry>() : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ListPreloader.PreloadModelProvider<T> {

    /**
     * View-type codes read by onCreateViewHolder; any other value, including 0, gets a media row.
     */
    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_SEARCH = 2
        const val TYPE_TIME_DETAIL_HEADER = 3
    }


    override fun getPreloadItems(position: Int): MutableList<T> {
        val preloadItems = ArrayList<T>()
        getItems()
        throw NullPointerException()
    }

    override fun getPreloadRequestBuilder(item: T): RequestBuilder<*>? {
        if (item is MediaItem) {
            item.fileUri
            throw NullPointerException()
        }
        return null
    }

    /**
     * Both the image and the zoom icon send their clicks to this holder's onClick.
     */
    inner class MediaItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val imageView: ImageView = itemView.findViewById(R.id.iv_image)
        private val favoriteView: ImageView = itemView.findViewById(R.id.iv_favorite)
        private val zoomIconView: AppCompatImageView = itemView.findViewById(R.id.cgallery_zoom_icon)
        private val durationView: TextView = itemView.findViewById(R.id.cgallery_video_duration)
        /**
         * Must stay below imageView: property initializers run in declaration order, and
         * imageView.context is read here.
         */
        private val isDarkTheme = resolveDarkTheme(imageView.context)

        init {
            imageView.setOnClickListener(this)
            zoomIconView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
        }
    }

    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mediaCountView = itemView.findViewById<TextView>(R.id.tv_media_count)
        private val searchButton = itemView.findViewById<TextView>(R.id.btn_search)

        init {
            // Tags the root view with a fixed string that View.findViewWithTag can match.
            itemView.tag = "SearchViewHolder"
            searchButton.setOnClickListener { }

            // Theme colours are applied once at creation and not on bind, so a recycled holder
            // keeps the theme that was in effect when it was built.
            val isDarkTheme = resolveDarkTheme(searchButton.context)

            searchButton.setBackgroundResource(
                if (isDarkTheme) R.drawable.cgallery_bg_search_photos_dark
                else R.drawable.cgallery_bg_search_photos
            )

            searchButton.setTextColor(
                ContextCompat.getColor(
                    searchButton.context,
                    if (isDarkTheme) R.color.fragment_photos_search_text_dark else R.color.fragment_photos_search_text
                )
            )
            val searchDrawable = ContextCompat.getDrawable(
                searchButton.context,
                if (isDarkTheme) R.drawable.cgallery_ic_search_dark else R.drawable.cgallery_ic_search
            )
            // setCompoundDrawables draws with the drawable's own bounds, so they are first set to
            // its minimum size; a null drawable just clears the left icon.
            if (searchDrawable != null) {
                searchDrawable.setBounds(
                    0,
                    0,
                    searchDrawable.minimumWidth,
                    searchDrawable.minimumHeight
                )
            }
            searchButton.setCompoundDrawables(searchDrawable, null, null, null)

            mediaCountView.setTextColor(
                ContextCompat.getColor(
                    searchButton.context,
                    if (isDarkTheme) R.color.dark_fragment_photos_media_count_color else R.color.fragment_photos_media_count_color
                )
            )

        }
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.tv_title)

        init {
            val isDarkTheme = resolveDarkTheme(titleView.context)
            titleView.setTextColor(
                ContextCompat.getColor(
                    titleView.context,
                    if (isDarkTheme) R.color.dark_photo_time_color else R.color.photo_time_color
                )
            )
        }
    }

    inner class TimeDetailHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return getItems()!!.size
    }

    // No item list is held: returns null on API 29 and fails on every other level.
    fun getItems(): List<T>? {
        if (Build.VERSION.SDK_INT == 29) {
            return null
        } else {
            throw NullPointerException()
        }
    }

    /**
     * Negative positions, such as RecyclerView.NO_POSITION, return null without reading the list;
     * all others index getItems() directly.
     */
    fun getItem(position: Int): T? {
        if (position >= 0) {
            return getItems()!![position]
        }
        return null
    }

    override fun getItemId(position: Int): Long {
        getItems()
        throw NullPointerException()
    }

    override fun getItemViewType(position: Int): Int {
        getItems()
        throw NullPointerException()
    }

    /**
     * Each check is a separate if; the casts only confirm the item type for the holder kind, and a
     * mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MediaItemViewHolder) {
            getItem(position) as MediaItem
        }
        if (holder is TitleViewHolder) {
            getItem(position) as TimeLineGroupItem
        }
        if (holder is TimeDetailHeaderViewHolder) {
            getItem(position) as TimeDetailHeaderData
        }
        if (holder is SearchViewHolder) {
            getItem(position) as TimeLineHeader
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            TYPE_TITLE -> {
                TitleViewHolder(
                    inflater.inflate(
                        R.layout.cgallery_item_grid_title,
                        parent,
                        false
                    )
                )
            }

            TYPE_SEARCH -> {
                SearchViewHolder(
                    inflater.inflate(
                        R.layout.cgallery_header_iamge_search,
                        parent,
                        false
                    )
                )
            }

            TYPE_TIME_DETAIL_HEADER -> {
                // This header view is constructed in code rather than inflated, so no layout
                // params from parent are applied here.
                TimeDetailHeaderViewHolder(TimeDetailHeader(parent.context))
            }

            else -> {
                // Media rows are the fallback for every view type not listed above.
                MediaItemViewHolder(
                    inflater.inflate(
                        R.layout.adapter_editor_zoom_media_item,
                        parent,
                        false
                    )
                )
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    }

}

// Creates or refreshes the shared theme manager, then reads its dark-theme flag.
private fun resolveDarkTheme(context: Context): Boolean {
    val current = ThemeManager.instance
    if (current == null) {
        val themeManager = ThemeManager()
        val prefs = AppPreferences.getInstance(context)
        themeManager.prefs = prefs
        // The theme mode comes from the shared-preferences key and is -1 when unset; prefs!!
        // throws if AppPreferences returns null.
        themeManager.themeMode = prefs!!.sharedPreferences.getInt("key_theme", -1)
        // A WeakReference keeps the shared manager from holding the context in memory once nothing
        // else references it.
        themeManager.contextRef = WeakReference(context)
        ThemeManager.instance = themeManager
    } else {
        // An existing manager keeps its theme mode and only switches to the newest caller's
        // context.
        current.contextRef = WeakReference(context)
    }
    return ThemeManager.instance!!.isDarkTheme
}
