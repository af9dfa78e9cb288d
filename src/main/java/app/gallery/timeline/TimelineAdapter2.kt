/*
 * Feeds a RecyclerView timeline grid that mixes four row kinds: media thumbnails, day title rows,
 * a search/count header and a detail header, each chosen by the runtime class of its entry. Lists
 * arrive through submitList. On Android 10 they are copied into a local list and the whole adapter
 * is refreshed; elsewhere an AsyncListDiffer diffs them with TimelineDiffCallback, and after each
 * commit a posted runnable rebinds the visible rows. Selection is read from the selectedIndices
 * and selectedDayMap passed in, while select mode, view mode and searchEnabled are set by callers.
 * Taps are forwarded to the listeners given at construction, and Glide preloading uses the same
 * request builder as binding.
 */
package app.gallery.timeline

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.scroll.AlbumModeListener
import app.gallery.scroll.ItemClickListener
import app.gallery.scroll.ItemLongClickListener
import app.gallery.util.ThemeManager
import app.progress.MediaItem2
import app.storage.files.DateTimeUtils
import app.storage.files.StorageDirs
import app.timeline.GroupItem2
import app.timeline.TimedEntry
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.common.widget.TimeDetailHeader
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import gallery.photo.albums.collage.R

/**
 * Entries are expected to be one of the classes tested in getItemViewType; any other TimedEntry
 * falls to view type 0 and is cast to MediaItem when bound.
 */
class TimelineAdapter2<T : TimedEntry>(
    private val itemClickListener: ItemClickListener?,
    private val itemLongClickListener: ItemLongClickListener?,
    private val onSelectDayListener: AlbumModeListener,
    private val selectedIndices: List<Int>,
    private val selectedDayMap: Map<String, List<MediaItem>>,
    private val requestBuilder: RequestBuilder<Drawable>,
    var imageSize: Int,
    private val differListener: AsyncListDiffer.ListListener<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListPreloader.PreloadModelProvider<T> {

    /**
     * Set while attached so DiffCommitRunnable can post to the view; while it is null, commits
     * schedule no visible-row refresh.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Only the value 1 is checked: in select mode it keeps the per-item checkbox hidden.
     */
    var viewMode: Int? = null
    var selectMode = false
        private set
    var maxSelectCount: Int? = null
    var headerCount = 0
    var footerCount = 0
    /**
     * Backing list used only on Android 10, where submitList fills it instead of the differ.
     */
    private val items = ArrayList<T>()

    var searchEnabled = true
    /**
     * Starts true, so the first differ commit returns early without a visible-row refresh; the
     * flag is then cleared.
     */
    var skipNextUpdate = true

    private val diffCallback = TimelineDiffCallback<T>()
    /**
     * The differ is built with this adapter, so it dispatches insert, remove, move and change
     * notifications itself once a diff completes.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    val totalExtraCount: Int get() = headerCount + footerCount

    // On Android 10 the list is kept locally instead of in the differ
    val currentList: List<T>
        get() = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // Every read path (getItem, getItemCount, getItemViewType) goes through this getter,
            // so the branch taken must match the one submitList writes to.
            items
        } else {
            differ.currentList
        }

    init {
        // The Android 10 branch of submitList calls the listener itself, so registering it only on
        // other versions keeps each change reported once.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
            // On Android 10 submitList notifies the listener directly
            differ.addListListener(differListener)
        }
    }

    /** The number of media rows (headers and title rows left out). */
    fun countMedia(): Int = currentList.count { it is MediaItem }

    /**
     * Out-of-range positions, including -1 from adapterPosition while a row is being removed, give
     * null instead of throwing.
     */
    fun getItem(position: Int): T? {
        return if (position in 0 until currentList.size) currentList[position] else null
    }

    // Switches selection mode and rebinds every item
    fun setSelectMode(enabled: Boolean) {
        // The flag is set before notifying so the rebind reads the new mode; the range covers
        // every row, so checkboxes, zoom icons and day checkboxes all appear or hide together.
        selectMode = enabled
        notifyItemRangeChanged(0, itemCount)
    }

    fun submitList(newList: List<T>) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // The copy is taken before clearing so the listener receives the previous contents
            // rather than the refilled live list.
            val old = ArrayList(items)
            items.clear()
            items.addAll(newList)
            // No diff is computed on this path, so every row is rebound without item animations.
            notifyDataSetChanged()
            differListener.onCurrentListChanged(old, newList)
        } else {
            // The runnable runs once the differ has committed newList and keeps that list for the
            // visible-range check.
            val submitRunnable = DiffCommitRunnable(newList)
            differ.submitList(newList, submitRunnable)
        }
    }

    override fun getPreloadItems(sectionIndex: Int): MutableList<T> {
        val itemsForSection: MutableList<T> = ArrayList<T>()

        // Up to four items following the given position
        val sectionEndIndex = (itemCount - (sectionIndex + 1)).coerceAtMost(4) + sectionIndex
        for (index in sectionIndex..sectionEndIndex) {
            // getItem's bounds check drops any index past the end of the list.
            getItem(index)?.let { itemsForSection.add(it) }
        }

        return itemsForSection
    }

    override fun getPreloadRequestBuilder(item: T): RequestBuilder<*>? {
        // Non-media entries give null, so Glide preloads nothing for title and header rows.
        val tmpItem = item as? MediaItem
        return tmpItem?.let { requestBuilder.load(tmpItem.getFileUri()).override(imageSize) }
    }

    override fun getItemCount(): Int = currentList.size

    /**
     * Ids follow the view type. Title rows use their timestamp and the two header kinds get fixed
     * negative ids, so media ids and timestamps share one id space.
     */
    override fun getItemId(position: Int): Long {
        return when (getItemViewType(position)) {
            0 -> (getItem(position) as MediaItem).id.toLong()
            1 -> (getItem(position) as TimeLineGroupItem).timestampMillis
            2 -> -1L
            3 -> -2L
            else -> -999L
        }
    }

    /**
     * Classes are tested in this order and the first match wins; an entry matching none becomes
     * type 0, the media grid cell.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            currentList[position] is GroupItem2 -> 2

            currentList[position] is TimeLineGroupItem -> 1

            currentList[position] is MediaItem2 -> 3

            else -> 0
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(genericHolder: RecyclerView.ViewHolder, position: Int) {
        when (genericHolder) {
            is TimelineAdapter2<*>.MediaViewHolder -> {
                val mediaItem = getItem(position) as MediaItem
                genericHolder.itemView.tag = mediaItem.id

                // Glide loads the file uri into the thumbnail. The placeholder follows the theme
                // flag the holder captured when it was created.
                requestBuilder
                    .load(mediaItem.getFileUri())
                    .placeholder(if (genericHolder.darkTheme) R.mipmap.icon_photo6_dark else R.mipmap.icon_photo6)
                    .into(genericHolder.imageView)
                // The media id makes the name distinct per item, as needed for a shared element
                // transition.
                genericHolder.imageView.transitionName = mediaItem.id.toString()
                if (selectMode) {
                    genericHolder.selectCheckBox.run {
                        visibility = View.VISIBLE
                        // View mode 1 keeps the checkbox hidden even in select mode, while the
                        // zoom icon still shows.
                        if (viewMode != null && viewMode == 1) visibility = View.GONE
                    }
                    genericHolder.selectCheckBox.setBackgroundResource(R.drawable.cgallery_checkbox_btn)
                    genericHolder.zoomIcon.run {
                        visibility = View.VISIBLE
                        // Checked when selectedIndices contains this holder's layout position.
                        // Setting it fires onCheckedChanged, which updates the overlay, and the
                        // next statement sets the overlay again directly.
                        genericHolder.selectCheckBox.isChecked =
                            selectedIndices.contains(genericHolder.layoutPosition)
                        genericHolder.selectOverlay.visibility =
                            if (genericHolder.selectCheckBox.isChecked) View.VISIBLE else View.GONE
                        // The zoom icon shares the holder's onClick with the image, so
                        // itemClickListener receives the tapped view and can tell the two apart.
                        setOnClickListener(genericHolder)
                        setImageResource(R.mipmap.cgallery_ic_preview)
                    }
                } else {
                    genericHolder.selectCheckBox.visibility = View.GONE
                    genericHolder.zoomIcon.visibility = View.GONE
                    // Outside select mode the overlay is hidden here. In select mode it is set from
                    // the checkbox on bind and follows it through onCheckedChanged.
                    genericHolder.selectOverlay.visibility = View.GONE
                }
                // Items on the alternate path never show the favorite badge, even when marked
                // favorite.
                if (mediaItem.favorite && !mediaItem.usesAlternatePath) {
                    genericHolder.favoriteIcon.run {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.ic_recycler_favorite)
                    }
                } else {
                    genericHolder.favoriteIcon.visibility = View.GONE
                }

                if (mediaItem is VideoItem) {
                    genericHolder.durationText.text = DateTimeUtils.formatDuration(mediaItem.duration)
                    genericHolder.durationText.visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the label's space in the layout.
                    genericHolder.durationText.visibility = View.INVISIBLE
                }

                if (mediaItem.usesAlternatePath) {

                    genericHolder.dayText.visibility = View.VISIBLE

                    // Days left until the item expires
                    val expirationTime = mediaItem.expiresAtMillis
                    val now = System.currentTimeMillis()

                    // Under scoped storage the count is daysSinceEpoch of the time left until
                    // expiresAtMillis. Otherwise it is 15 minus the days elapsed since that time;
                    // for example, 10 days past gives 15 - 10 = 5.
                    val daysRemaining = if (StorageDirs.isScopedStorage())
                        DateTimeUtils.daysSinceEpoch(expirationTime - now)
                    else (15 - DateTimeUtils.daysSinceEpoch(now - expirationTime))

                    // Holders are reused, so the colour is reset to white whenever three or fewer
                    // days do not apply.
                    if (daysRemaining <= 3)
                        genericHolder.dayText.setTextColor(Color.RED)
                    else
                        genericHolder.dayText.setTextColor(Color.WHITE)

                    // Show the remaining days
                    if (daysRemaining > 1)
                        // Values above 1 use the plural string; 1, 0 and negative counts use the
                        // singular one.
                        genericHolder.dayText.text = daysRemaining.toString() + " " +
                                genericHolder.itemView.context.resources.getString(R.string.cgallery_recycler_days)
                    else
                        genericHolder.dayText.text = daysRemaining.toString() + " " +
                                genericHolder.itemView.context.resources.getString(R.string.cgallery_recycler_day)
                } else
                    genericHolder.dayText.visibility = View.GONE
            }

            is TimelineAdapter2<*>.TitleViewHolder -> {
                val titleItem = getItem(position) as TimeLineGroupItem
                val context = genericHolder.titleText.context
                val darkTheme = isDarkTheme(context)
                genericHolder.titleText.text = titleItem.longDate
                genericHolder.titleText.setTextColor(
                    ContextCompat.getColor(
                        genericHolder.titleText.context,
                        if (darkTheme) R.color.dark_photo_time_color else R.color.photo_time_color
                    )
                )
                if (selectMode) {
                    genericHolder.groupCheckBox.setButtonDrawable(R.drawable.cgallery_checkbox_title_btn)
                    // Checked only when the selection map holds exactly count items for this
                    // longDate. A missing entry gives null, which never equals count.
                    genericHolder.groupCheckBox.isChecked =
                        (selectedDayMap[titleItem.longDate]?.size == titleItem.count)
                    genericHolder.groupCheckBox.visibility = View.VISIBLE
                    // A click listener, unlike a checked-change listener, is not triggered by the
                    // isChecked assignment above, so only user taps reach onAlbumModeChanged.
                    genericHolder.groupCheckBox.setOnClickListener(genericHolder)
                } else {
                    genericHolder.groupCheckBox.visibility = View.GONE
                }

            }

            is TimelineAdapter2<*>.HeaderViewHolder -> {
                // onCreateViewHolder builds this holder's view as a TimeDetailHeader, so the cast
                // matches.
                val headerItem = getItem(position) as MediaItem2
                (genericHolder.itemView as TimeDetailHeader).setData(headerItem)
            }

            is TimelineAdapter2<*>.SearchViewHolder -> {
                val headerItem = getItem(position) as GroupItem2
                val searchViewHolder = genericHolder
                // The entry's count and position fill the two arguments of the tips string.
                searchViewHolder.mediaCountText.text =
                    searchViewHolder.mediaCountText.context.getString(R.string.cgallery_album_tips_home, headerItem.count, headerItem.position)

                if (!headerItem.visible) {
                    searchViewHolder.searchButton.visibility = View.GONE
                } else {
                    searchViewHolder.searchButton.visibility = View.VISIBLE
                }

                // A disabled button is also dimmed to 30% opacity so its state is visible.
                searchViewHolder.searchButton.isEnabled = searchEnabled
                if (searchEnabled) {
                    searchViewHolder.searchButton.alpha = 1f
                } else {
                    searchViewHolder.searchButton.alpha = 0.3f
                }
            }
        }
    }

    /**
     * viewType comes from getItemViewType: 1 is a title, 2 the search header, 3 the detail header
     * and anything else a media cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> TitleViewHolder(inflater.inflate(R.layout.cgallery_item_grid_title, parent, false))

            2 -> SearchViewHolder(
                inflater.inflate(
                    R.layout.cgallery_header_iamge_search,
                    parent,
                    false
                )
            )

            // The detail header view is constructed in code instead of being inflated from a
            // layout.
            3 -> HeaderViewHolder(
                TimeDetailHeader(parent.context)
            )

            else -> {
                MediaViewHolder(
                    inflater.inflate(R.layout.cgallery_item_grid_image, parent, false)
                )
            }
        }
    }


    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Clearing the reference stops later commits from posting refreshes to a detached view.
        this.recyclerView = null
    }

    /**
     * Runs after each differ commit. Except for the one skipped commit, it posts a refresh of the
     * rows currently on screen.
     */
    inner class DiffCommitRunnable(private val mediaList: List<T>) : Runnable {
        override fun run() {
            // The skip flag is consumed here, so only one commit is skipped per time it is set.
            if (skipNextUpdate) {
                skipNextUpdate = false
                return
            }
            recyclerView?.let {
                // Posting defers the rebind until after the RecyclerView has processed the diff's
                // notifications.
                it.post(ScrollRefreshRunnable(it, this))
            }
        }

        /**
         * As an inner class of an inner class, its notifyItemRangeChanged call reaches the
         * enclosing adapter.
         */
        private inner class ScrollRefreshRunnable(
            private val view: RecyclerView,
            private val commit: DiffCommitRunnable
        ) : Runnable {
            override fun run() {
                // Decorations are invalidated so item offsets are recomputed for the new list.
                view.invalidateItemDecorations()

                val lm = view.layoutManager
                if (lm is GridLayoutManager) {
                    val startPosition = lm.findFirstVisibleItemPosition()
                    val endPosition = lm.findLastVisibleItemPosition()

                    // Nothing is rebound when the last visible position is at or beyond the
                    // committed list's size; with 20 items and visible rows 15 to 20, 20 >= 20
                    // returns.
                    if (endPosition >= commit.mediaList.size) return
                    // With visible rows 4 to 11, this rebinds 8 positions starting at 4.
                    notifyItemRangeChanged(startPosition, endPosition - startPosition + 1)
                }
            }
        }
    }

    inner class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener  {
        val imageView: ImageView = itemView.findViewById(R.id.iv_image)
        val selectOverlay: View = itemView.findViewById(R.id.select_overlay)
        val favoriteIcon: ImageView = itemView.findViewById(R.id.iv_favorite)
        val selectCheckBox: CheckBox = itemView.findViewById(R.id.cb_select)
        val zoomIcon: AppCompatImageView = itemView.findViewById(R.id.cgallery_zoom_icon)
        val dayText: AppCompatTextView = itemView.findViewById(R.id.cgallery_recycler_day)
        val durationText: TextView = itemView.findViewById(R.id.cgallery_video_duration)
        /**
         * The theme is read once when the holder is created, and binding uses this stored value
         * for the placeholder.
         */
        val darkTheme: Boolean

        init {
            darkTheme = isDarkTheme(imageView.context)

            // The overlay follows the checkbox from here on, including changes made while binding.
            selectCheckBox.setOnCheckedChangeListener(this)

            imageView.setOnClickListener(this)
            imageView.setOnLongClickListener(this)
            dayText.setTextColor(Color.WHITE)
        }

        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
            if (isChecked)
                selectOverlay.visibility = View.VISIBLE
            else
                selectOverlay.visibility = View.GONE
        }

        override fun onClick(view: View?) {
            if (view != null && itemClickListener != null) {
                itemClickListener.onItemClick(view, adapterPosition)
            }
        }

        /**
         * Returning false leaves the long press unconsumed, so the framework may also deliver a
         * normal click when the finger lifts.
         */
        override fun onLongClick(view: View?): Boolean {
            if (view != null && itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(view, adapterPosition)
            }
            return false
        }
    }

    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mediaCountText: TextView = itemView.findViewById(R.id.tv_media_count)
        val searchButton: TextView = itemView.findViewById(R.id.btn_search)

        init {
            // The string tag marks this row's view for code that inspects views by tag.
            itemView.tag = "SearchViewHolder"

            searchButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (v != null && itemClickListener != null) {
                        // Position 0 is reported wherever the row actually sits.
                        itemClickListener.onItemClick(v, 0)
                    }
                }
            })

            val context = searchButton.context
            val darkTheme = isDarkTheme(context)

            searchButton.setBackgroundResource(if (darkTheme) R.drawable.cgallery_bg_search_photos_dark else R.drawable.cgallery_bg_search_photos)
            searchButton.setTextColor(
                ContextCompat.getColor(
                    searchButton.context,
                    if (darkTheme) R.color.fragment_photos_search_text_dark else R.color.fragment_photos_search_text
                )
            )
            val searchIcon =
                ContextCompat.getDrawable(searchButton.context, if (darkTheme) R.drawable.ic_search_photos_dark else R.drawable.ic_search_photos)

            // setCompoundDrawables draws nothing unless bounds are set, so the icon is given its
            // minimum size first.
            searchIcon?.setBounds(0, 0, searchIcon.minimumWidth, searchIcon.minimumHeight)
            searchButton.setCompoundDrawables(searchIcon, null, null, null)
            mediaCountText.setTextColor(
                ContextCompat.getColor(
                    searchButton.context,
                    if (darkTheme) R.color.dark_fragment_photos_media_count_color else R.color.fragment_photos_media_count_color
                )
            )
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val titleText: TextView = itemView.findViewById(R.id.tv_title)
        val groupCheckBox: AppCompatCheckBox = itemView.findViewById(R.id.cgallery_checkbox)

        override fun onClick(v: View?){
            if(v is AppCompatCheckBox){
                val day = getItem(adapterPosition) as TimeLineGroupItem
                // Example: a title at adapter position 10 with count 6 reports the range 11 to 17,
                // the rows after the title, assuming its media follow directly. isChecked already
                // holds the toggled state, because a CompoundButton toggles before its click
                // listener runs.
                onSelectDayListener.onAlbumModeChanged(adapterPosition + 1, adapterPosition + day.count + 1, v.isChecked)
            }
        }
    }


    class TimelineDiffCallback<T : TimedEntry> : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = when {
            // Identity and content both use equals, so an edited media item is reported as a
            // different item and not as a changed one.
            oldItem is MediaItem && newItem is MediaItem ->
                oldItem == newItem
            oldItem is TimeLineGroupItem && newItem is TimeLineGroupItem ->
                oldItem.getSortDate() == newItem.getSortDate()
            // There is only one GroupItem2 identity, so changes to its count or position rebind
            // that row in place.
            oldItem is GroupItem2 && newItem is GroupItem2 ->
                true
            else -> false
        }

        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = when {
            oldItem is MediaItem && newItem is MediaItem ->
                oldItem == newItem
            oldItem is TimeLineGroupItem && newItem is TimeLineGroupItem ->
                oldItem.getSortDate() == newItem.getSortDate()
            oldItem is GroupItem2 && newItem is GroupItem2 ->
                oldItem.count == newItem.count && oldItem.position == newItem.position
            else -> false
        }
    }

}

// Whether the dark theme is active
private fun isDarkTheme(context: Context): Boolean = ThemeManager.getInstance(context).isDarkTheme
