/*
 * Adapts a list of AlbumItem values into a RecyclerView grid with three kinds of rows: a
 * create-album header, album cells, and a bottom row with privacy and deleted counts. Each item's
 * albumType picks its view type, and each view type inflates its own layout and holder. Album
 * holders run the selection state: a long press turns on isSelectionMode and seeds
 * selectedPositions, and later clicks toggle positions. Each toggle posts a SelectSizeChangeEvent
 * on the default EventBus with the selected count and the selectable total. dividerPosition, which
 * getItemViewType records, marks where selectable albums start, and SpanSizeLookup makes every
 * non-album row span the full width.
 */
package gallery.album.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.SelectSizeChangeEvent
import app.gallery.scroll.ActionCallback
import app.gallery.scroll.ItemClickListener
import app.gallery.scroll.ItemLongClickListener
import app.gallery.scroll.ProgressListener
import app.gallery.util.ThemeManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import gallery.photo.albums.collage.R
import org.greenrobot.eventbus.EventBus

/**
 * longClickEnabled is a public var that onLongClick reads on every press, so callers can turn the
 * selection gesture on or off while the list is shown.
 */
class AlbumAdapter2 (
    private val mDataList: List<AlbumItem>,
    private val mOnItemClickListener: ItemClickListener,
    private val mOnItemLongClickListener: ItemLongClickListener,
    private val mCreateAlbumListener: ActionCallback,
    private val onGallery1BottomClick: ProgressListener,
    var longClickEnabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Within this class only a long press sets this to true; while it is true, album binds show
     * checkboxes and the create-album click does nothing.
     */
    var isSelectionMode = false
    /**
     * Holds adapter positions, not items, in the order they were selected; getSelectedItems maps
     * them back through getItem, and positions outside the list are dropped there.
     */
    val selectedPositions = mutableListOf<Int>()
    /**
     * Set as a side effect of getItemViewType for the type-7 row; only positions strictly greater
     * than it can be selected, so with no type-7 row it stays 0 and position 0 is never
     * selectable.
     */
    var dividerPosition: Int = 0

    /**
     * Maps albumType to one of three view types: 0 for the create header, 2 for the bottom row and
     * 1 for album cells; SpanSizeLookup calls this too, so that call also refreshes
     * dividerPosition.
     */
    override fun getItemViewType(position: Int): Int {
        // A position outside the list falls back to view type 0, the create-album layout.
        val albumItem = getItem(position) ?: return 0
        return when (albumItem.albumType) {
            // type 7 is the create-album header; albums after it can be selected
            7 -> {
                dividerPosition = position
                0
            }
            // Type 9 is the bottom row that shows the privacy and deleted counts.
            9 -> 2
            else -> 1
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than 0 or 2 inflates an album cell, which matches the else branch in
        // getItemViewType.
        return when (viewType) {
            0 -> CreateAlbumViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_create_album_layout, parent, false
                )
            )

            2 -> BottomViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_gallery1_album_bottom, parent, false
                )
            )

            else -> AlbumViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.cgallery_item_album, parent, false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder that onCreateViewHolder builds extends
        // BaseViewHolder.
        holder as BaseViewHolder
        // An out-of-range position leaves the holder unbound instead of throwing.
        val albumItem = getItem(position) ?: return
        holder.bind(albumItem, position)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Inner so that the holders can read the adapter's selection state, dividerPosition and
     * listeners directly.
     */
    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(albumItem: AlbumItem, position: Int)
    }

    /**
     * Bottom row; clicks on its two sub-layouts go to the ProgressListener, and its theme colours
     * are set once when it is created.
     */
    private inner class BottomViewHolder(itemView: View) : BaseViewHolder(itemView),
        View.OnClickListener {

        private val privacyCountTView =
            itemView.findViewById<AppCompatTextView>(R.id.cgallery_album_privacy_count)
        private val deleteCountTView =
            itemView.findViewById<AppCompatTextView>(R.id.cgallery_album_delete_count)
        private val elseTitleTView =
            itemView.findViewById<TextView>(R.id.cgallery_album_else_title)
        private val albumView = itemView.findViewById<View>(R.id.cgallery_album_view)
        private val albumView1 = itemView.findViewById<View>(R.id.cgallery_album_privacy_view)

        /**
         * The theme is read once per holder, so a holder keeps the colours and icons of the theme
         * that was active when it was inflated.
         */
        init {
            // set listener.
            itemView.findViewById<View>(R.id.cgallery_album_privacy_layout)
                .setOnClickListener(this)
            itemView.findViewById<View>(R.id.cgallery_album_delete_layout)
                .setOnClickListener(this)

            val isDarkTheme = ThemeManager.getInstance(privacyCountTView.context).isDarkTheme
            val imageView1: AppCompatImageView =
                itemView.findViewById<AppCompatImageView>(R.id.cgallery_album_privacy_img)
            imageView1.setImageResource(if (isDarkTheme) R.mipmap.album_ic_privacy_dark else R.mipmap.album_ic_privacy)
            val imageView2: AppCompatImageView =
                itemView.findViewById<AppCompatImageView>(R.id.cgallery_album_delete_img)
            imageView2.setImageResource(if (isDarkTheme) R.mipmap.album_ic_recently_dark else R.mipmap.album_ic_recently)
            elseTitleTView.setTextColor(
                ContextCompat.getColor(
                    elseTitleTView.getContext(),
                    if (isDarkTheme) R.color.dark_gallery1_album_bottom_else_album else R.color.gallery1_album_bottom_else_album
                )
            )
            val color = ContextCompat.getColor(
                privacyCountTView.getContext(),
                if (isDarkTheme) R.color.dark_gallery1_album_bottom_else_album_count else R.color.gallery1_album_bottom_else_album_count
            )
            privacyCountTView.setTextColor(color)
            deleteCountTView.setTextColor(color)

            val color_view =
                if (isDarkTheme) R.color.dark_gallery1_album_bottom_else_album_view else R.color.gallery1_album_bottom_else_album_view
            albumView.setBackgroundResource(color_view)
            albumView1.setBackgroundResource(color_view)
        }

        /**
         * The privacy layout calls onStart and the delete layout calls onFinish; clicks on any
         * other view are ignored.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.cgallery_album_privacy_layout -> {
                    onGallery1BottomClick.onStart()
                }

                R.id.cgallery_album_delete_layout -> {
                    onGallery1BottomClick.onFinish()
                }
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(albumItem: AlbumItem, position: Int) {
            privacyCountTView.setText(albumItem.privacyCount.toString())
            deleteCountTView.setText(albumItem.getTotalCount().toString())
        }
    }

    /**
     * Header row whose create-album text starts album creation through the ActionCallback.
     */
    private inner class CreateAlbumViewHolder(itemView: View) : BaseViewHolder(itemView),
        View.OnClickListener {

        private val createAlbumTView =
            itemView.findViewById<AppCompatTextView>(R.id.cgallery_action_create_album)
        private val albumTtleTView =
            itemView.findViewById<AppCompatTextView>(R.id.more_album_title)

        /**
         * The click listener is attached on every bind and not in init, so each rebind sets this
         * holder again as the listener.
         */
        override fun bind(albumItem: AlbumItem, position: Int) {
            createAlbumTView.setOnClickListener(this)
        }

        init {

            val isDarkTheme = ThemeManager.getInstance(albumTtleTView.context).isDarkTheme
            albumTtleTView.setTextColor(
                ContextCompat.getColor(
                    albumTtleTView.getContext(),
                    if (isDarkTheme) R.color.dark_fragment_home_album_more else R.color.fragment_home_album_more
                )
            )
            createAlbumTView.setTextColor(
                ContextCompat.getColor(
                    createAlbumTView.getContext(),
                    if (isDarkTheme) R.color.dark_cgallery_album_create_album_text_color else R.color.cgallery_album_create_album_text_color
                )
            )
        }

        /**
         * Creating an album is blocked while selection is active, so a tap on the header cannot
         * leave the selection.
         */
        override fun onClick(v: View?) {
            if (!isSelectionMode) {
                mCreateAlbumListener.onAction()
            }
        }
    }

    private inner class AlbumViewHolder(itemView: View) :
        BaseViewHolder(itemView), View.OnClickListener,
        View.OnLongClickListener {

        /**
         * Read once in init and then used by bind to choose dark or light placeholder and icon
         * resources.
         */
        private val isDarkMode: Boolean
        private val thumbnailImageView =
            itemView.findViewById<ImageView>(R.id.cgallery_album_item_thumbnail)
        private val videoIndicatorView =
            itemView.findViewById<AppCompatImageView>(R.id.cgallery_album_video_indicator)
        private val favoriteImageView =
            itemView.findViewById<AppCompatImageView>(R.id.cgallery_album_favorite)
        private val titleTextView =
            itemView.findViewById<TextView>(R.id.cgallery_album_item_title)
        private val countTextView =
            itemView.findViewById<TextView>(R.id.cgallery_album_item_count)
        private val selectOverlayView =
            itemView.findViewById<View>(R.id.select_overlay)
        private val checkBox: AppCompatCheckBox =
            itemView.findViewById(R.id.cgallery_album_checkbox)

        init {
            isDarkMode = ThemeManager.getInstance(thumbnailImageView.context).isDarkTheme
            titleTextView.setTextColor(
                ContextCompat.getColor(
                    titleTextView.getContext(),
                    if (isDarkMode) R.color.dark_cgallery_album_adapter_title_color else R.color.cgallery_album_adapter_title_color
                )
            )
            countTextView.setTextColor(
                ContextCompat.getColor(
                    countTextView.getContext(),
                    if (isDarkMode) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color
                )
            )
            thumbnailImageView.setBackgroundResource(if (isDarkMode) R.color.dark_fragment_home_album_thumb_bg else R.color.fragment_home_album_thumb_bg)
        }

        override fun onClick(v: View?) {
            // getItem returns null for -1 or out-of-range positions, so albumItem is null whenever
            // the holder has no current position.
            val albumItem = getItem(bindingAdapterPosition)
            // albums of type 5 and 8 cannot be selected
            if (isSelectionMode && bindingAdapterPosition != -1 && bindingAdapterPosition > dividerPosition
                && albumItem != null
                && albumItem.albumType != 5
                && albumItem.albumType != 8
            ) {
                // Toggles membership: with selectedPositions [3, 5], a tap on 5 gives [3] and a
                // tap on 6 gives [3, 6].
                if (selectedPositions.contains(bindingAdapterPosition)) {
                    selectedPositions.remove(bindingAdapterPosition)
                } else {
                    selectedPositions.add(bindingAdapterPosition)
                }
                // Rebinds just this row to update its checkbox and overlay, then posts the new
                // count with the selectable total, for example 2 of 5.
                notifyItemChanged(bindingAdapterPosition)
                EventBus.getDefault()
                    .post(SelectSizeChangeEvent(selectedPositions.size, countSelectableItems()))
            }

            // The item click listener fires after any toggle as well, in or out of selection mode,
            // and it gets the position stored in the row's tag by bind and not
            // bindingAdapterPosition.
            if (albumItem != null && albumItem.albumType != 0 && v != null) {
                val position = v.tag as Int
                mOnItemClickListener.onItemClick(v, position)
            }
        }

        override fun onLongClick(v: View?): Boolean {
            // When long clicks are turned off, returning false lets the view handle the press as
            // usual.
            if (!longClickEnabled) return false
            // A long press starts selection only when no selection is active and the row comes
            // after the divider; types 5 and 8 are refused below with false.
            if (!isSelectionMode && bindingAdapterPosition != -1 && bindingAdapterPosition > dividerPosition) {
                val albumItem = getItem(bindingAdapterPosition)
                if (albumItem == null
                    || albumItem.albumType == 5
                    || albumItem.albumType == 8
                ) {
                    return false
                }
                // The pressed row becomes the first selected position before the mode switch, so
                // the rebind below already shows it checked.
                selectedPositions.add(bindingAdapterPosition)
                isSelectionMode = true
                // The position is read before notifyDataSetChanged, because after that call
                // RecyclerView treats holder positions as pending and bindingAdapterPosition can
                // return -1 until the next layout.
                val pressedPosition = bindingAdapterPosition
                // Every row is rebound, so all selectable cells show their checkboxes at once.
                notifyDataSetChanged()
                mOnItemLongClickListener.onItemLongClick(v!!, pressedPosition)
                EventBus.getDefault()
                    .post(SelectSizeChangeEvent(selectedPositions.size, countSelectableItems()))
                // Returning true consumes the long press, so no normal click follows it.
                return true
            }
            return false
        }

        @SuppressLint("SetTextI18n", "CheckResult")
        override fun bind(albumItem: AlbumItem, position: Int) {
            // Items with albumType 0 are bound with no content or listeners; only their tag is
            // updated at the end.
            if (albumItem.albumType != 0) {
                itemView.setOnClickListener(this)
                itemView.setOnLongClickListener(this)
                // The checkbox is display-only; the row click toggles selection and bind then sets
                // its checked state.
                checkBox.isClickable = false
                val context = titleTextView.context
                val requestManager = Glide.with(thumbnailImageView)

                titleTextView.text = albumItem.getTitle(context)
                countTextView.setText(albumItem.getTotalCount().toString())
                videoIndicatorView.visibility =
                    if (albumItem.albumType == 2) View.VISIBLE else View.GONE
                favoriteImageView.visibility = View.GONE

                // Checkbox and overlay appear only in selection mode and only after the divider;
                // the overlay follows the checked state, and every other case hides both.
                if (position > dividerPosition && isSelectionMode) {
                    checkBox.visibility = View.VISIBLE
                    checkBox.isChecked = selectedPositions.contains(position)
                    if (checkBox.isChecked()) {
                        selectOverlayView.visibility = View.VISIBLE
                    } else {
                        selectOverlayView.visibility = View.GONE
                    }
                } else {
                    checkBox.visibility = View.GONE
                    selectOverlayView.visibility = View.GONE
                }
                countTextView.visibility = View.VISIBLE
                // Types 5 and 8 hide the checkbox again after the step above, which keeps them
                // unselectable in the UI as well as in the click handlers.
                when (albumItem.albumType) {
                    // favourites
                    3 -> {
                        // An empty favourites album shows a fixed icon instead of a cover.
                        if (albumItem.getTotalCount() == 0) {
                            val loadBuilder =
                                if (isDarkMode) requestManager.load(R.mipmap.album_ic_favourite_dark) else requestManager.load(R.mipmap.album_ic_favourite)
                            // Bundled icons are not written to the disk cache; they are loaded
                            // from app resources each time.
                            loadBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(thumbnailImageView)
                        } else {
                            val mediaItem = albumItem.cover
                            if (mediaItem != null) {
                                // The cover's exif info becomes the Glide signature and so part of
                                // the cache key; here the cover is loaded only when that info is
                                // not null.
                                val exifInfo = mediaItem.createExifInfo()
                                if (exifInfo != null) {
                                    requestManager.load(mediaItem.getFileUri())
                                        .placeholder(if (isDarkMode) R.mipmap.icon_photo6_dark else R.mipmap.icon_photo6)
                                        .signature(exifInfo)
                                        .into(thumbnailImageView)
                                }
                            }
                            favoriteImageView.visibility = View.VISIBLE
                        }
                    }
                    // recently deleted
                    4 -> {
                        val loadBuilder2 =
                            if (isDarkMode) requestManager.load(R.mipmap.album_ic_deleted_dark) else requestManager.load(R.mipmap.album_ic_deleted)
                        loadBuilder2.diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(thumbnailImageView)
                    }
                    // other albums
                    5 -> {
                        checkBox.visibility = View.GONE
                        // The trailing ellipsis is added to countText for this type only; other
                        // album types show getTotalCount.
                        countTextView.text = "${albumItem.countText}..."
                        val loadBuilder4 =
                            if (isDarkMode) requestManager.load(R.mipmap.album_ic_else_dark) else requestManager.load(R.mipmap.album_ic_else)
                        loadBuilder4.diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(thumbnailImageView)
                    }
                    // privacy
                    8 -> {
                        checkBox.visibility = View.GONE
                        val loadBuilder3 =
                            if (isDarkMode) requestManager.load(R.mipmap.album_ic_privacy_dark) else requestManager.load(R.mipmap.album_ic_privacy)
                        loadBuilder3.diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(thumbnailImageView)
                        // Privacy cells show no count at all, unlike the other types, which set it
                        // visible above.
                        countTextView.visibility = View.GONE
                    }
                    else -> {
                        // Ordinary albums load their cover file with the exif signature; when an
                        // album has no cover, no load is started.
                        val cover = albumItem.cover
                        cover?.let {
                            requestManager.load(it.getFileUri())
                                .placeholder(
                                    if (isDarkMode) R.mipmap.icon_photo6_dark else R.mipmap.icon_photo6
                                )
                                .signature(it.createExifInfo())
                                .into(thumbnailImageView)
                        }
                    }
                }
            }
            // The tag is set for every type, including 0, and onClick reads it as the position
            // passed to the click listener.
            itemView.tag = position
        }
    }

    /**
     * Bounds-checked lookup shared by all holders and helpers, so no caller needs its own range
     * check.
     */
    fun getItem(position: Int): AlbumItem? {
        if (mDataList.isEmpty() || position < 0 || position >= mDataList.size) {
            return null
        }
        return mDataList[position]
    }

    /**
     * Counts items after dividerPosition that are neither type 5 nor type 8; for example, with the
     * divider at 0 and types 1, 2, 5, 8 at positions 1 to 4, the result is 2.
     */
    fun countSelectableItems(): Int {
        var count = 0
        for (i in 0 until itemCount) {
            if (i > dividerPosition) {
                val albumItem = getItem(i)
                if (albumItem != null && (albumItem.albumType != 5 && albumItem.albumType != 8)) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Returns items in the order they were selected, which is not always list order.
     */
    fun getSelectedItems(): List<AlbumItem> {
        val selectedItems: MutableList<AlbumItem> = mutableListOf()
        for (position in selectedPositions) {
            val item = getItem(position)
            if (item != null) {
                selectedItems.add(item)
            }
        }
        return selectedItems
    }

    /**
     * Header and bottom rows take 3 spans and each album cell takes 1; asking for the view type
     * here also updates dividerPosition.
     */
    inner class SpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            if (1 != getItemViewType(position)) {
                return 3
            }
            return 1
        }
    }
}
