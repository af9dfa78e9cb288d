/*
 * Binds album rows in a grid-style or list-style layout to a RecyclerView, loads each cover with
 * Glide and tracks a multi-selection by adapter position. A long click, when a long-click listener
 * is set, enters selection mode, selects that row, rebinds all rows so checkboxes appear and posts
 * a SelectSizeChangeEvent. Later clicks toggle rows and post the new count. Every click is also
 * forwarded to the item click listener with the position stored as the view's tag. Type 5 albums
 * can never be selected, and their checkbox stays hidden.
 */
package gallery.album.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.events.SelectSizeChangeEvent
import app.gallery.scroll.ItemClickListener
import app.gallery.scroll.ItemLongClickListener
import app.gallery.util.ThemeManager
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import gallery.photo.albums.collage.R
import org.greenrobot.eventbus.EventBus

class AlbumAdapter(
    mDataList: List<AlbumItem>,
    mOnItemClickListener: ItemClickListener,
    private val layoutStyle: Int
) : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>(), View.OnClickListener {
    private val albums: List<AlbumItem>
    private val clickListener: ItemClickListener
    var longClickListener: ItemLongClickListener? = null
    var isSelectionMode: Boolean = false
    /**
     * Adapter positions of the selected rows, kept in the order they were chosen.
     */
    private val selectedPositions = ArrayList<Int?>()

    /**
     * Maps each stored position back to its album, so results follow selection order; selecting
     * rows 4 then 1 returns album 4, then album 1.
     */
    fun getSelectedAlbums(): MutableList<AlbumItem> {
        val selectedAlbums: MutableList<AlbumItem> = ArrayList<AlbumItem>()
        for (pos in selectedPositions.indices) {
            val position = selectedPositions.get(pos)!!
            selectedAlbums.add(albums.get(position))
        }
        return selectedAlbums
    }

    override fun getItemCount(): Int {
        return albums.size
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val album = albums.get(position)
        holder.itemView.setOnClickListener(holder)
        holder.itemView.setOnLongClickListener(holder)
        // The checkbox only shows state; toggling goes through the holder's click handler.
        holder.checkBox.setClickable(false)
        holder.titleView.setText(album.getTitle(holder.titleView.getContext()))
        holder.countView.setText(album.getTotalCount().toString())
        // Type 2 rows show the video indicator.
        if (album.albumType == 2) {
            holder.videoIndicator.setVisibility(View.VISIBLE)
        } else {
            holder.videoIndicator.setVisibility(View.GONE)
        }
        val glide = Glide.with(holder.thumbnail)
        // Reset on each bind because holders are recycled; only a non-empty type 3 album turns it
        // back on.
        holder.favoriteIcon.setVisibility(View.GONE)
        if (this.isSelectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE)
            // Checked state is recomputed from selectedPositions on every bind.
            holder.checkBox.setChecked(selectedPositions.contains(position))
        } else {
            holder.checkBox.setVisibility(View.GONE)
        }

        val albumType = album.albumType
        if (albumType == 3) {
            // An empty type 3 album shows a fixed icon instead of a cover.
            if (album.getTotalCount() == 0) {
                glide.load(R.mipmap.album_ic_favourite2).into(holder.thumbnail)
            } else {
                val cover = album.cover
                if (cover != null) {
                    val signature = cover.createExifInfo()
                    // Here the cover loads only when createExifInfo returns a value, which becomes
                    // Glide's signature and so part of its cache key.
                    if (signature != null) {
                        glide.load(cover.getFileUri())
                            .placeholder(if (!holder.isDarkTheme) R.mipmap.icon_photo6 else R.mipmap.icon_photo6_dark)
                            .signature(signature)
                            .into(holder.thumbnail)
                    }
                }
                holder.favoriteIcon.setVisibility(View.VISIBLE)
            }
        } else if (albumType == 4) {
            glide.load(R.mipmap.album_ic_recently).into(holder.thumbnail)
        } else if (albumType == 5) {
            // Type 5 rows never show a checkbox, even in selection mode, and put the album name in
            // the count field.
            holder.checkBox.setVisibility(View.GONE)
            holder.countView.setText(album.name + "...")
            glide.load(R.mipmap.album_ic_other).into(holder.thumbnail)
        } else {
            val cover = album.cover
            if (cover != null) {
                val signature = cover.createExifInfo()
                glide.load(cover.getFileUri())
                    .placeholder(if (!holder.isDarkTheme) R.mipmap.icon_photo6 else R.mipmap.icon_photo6_dark)
                    .signature(signature)
                    .into(holder.thumbnail)
            }
        }
        // The tag is read back in the holder's onClick to report the position to clickListener.
        holder.itemView.setTag(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        // layoutStyle 0 uses cgallery_item_album; any other value uses the list-style layout.
        val layoutId =
            if (this.layoutStyle == 0) R.layout.cgallery_item_album else R.layout.cgallery_item_album_liststyle
        val view = LayoutInflater.from(parent.getContext()).inflate(
            layoutId,
            parent, false
        )
        return AlbumViewHolder(view)
    }

    /**
     * Row clicks are handled by AlbumViewHolder, which each bind installs on its row.
     */
    override fun onClick(v: View?) {
    }

    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, View.OnLongClickListener {
        val thumbnail: ImageView
        val videoIndicator: AppCompatImageView
        val favoriteIcon: AppCompatImageView
        val titleView: TextView
        val countView: TextView
        val checkBox: AppCompatCheckBox
        val isDarkTheme: Boolean

        init {
            thumbnail = itemView.findViewById<ImageView>(R.id.cgallery_album_item_thumbnail)
            videoIndicator =
                itemView.findViewById<AppCompatImageView>(R.id.cgallery_album_video_indicator)
            favoriteIcon = itemView.findViewById<AppCompatImageView>(R.id.cgallery_album_favorite)
            titleView = itemView.findViewById<TextView>(R.id.cgallery_album_item_title)
            countView = itemView.findViewById<TextView>(R.id.cgallery_album_item_count)
            checkBox = itemView.findViewById<AppCompatCheckBox>(R.id.cgallery_album_checkbox)

            // The theme is read once per holder, so a recycled holder keeps its colors until it is
            // recreated.
            isDarkTheme = ThemeManager.getInstance(thumbnail.context).isDarkTheme
            titleView.setTextColor(
                ContextCompat.getColor(
                    titleView.getContext(),
                    if (isDarkTheme) R.color.dark_cgallery_album_adapter_title_color else R.color.cgallery_album_adapter_title_color
                )
            )
            countView.setTextColor(
                ContextCompat.getColor(
                    countView.getContext(),
                    if (isDarkTheme) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color
                )
            )
            thumbnail.setBackgroundResource(
                if (isDarkTheme) R.color.dark_fragment_home_album_thumb_bg else R.color.fragment_home_album_thumb_bg
            )
        }

        override fun onClick(view: View?) {
            // Toggling happens only in selection mode and only for a bound position; type 5 rows
            // are ignored.
            if (isSelectionMode && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (albums.get(this.getAdapterPosition()).albumType != 5) {
                    if (selectedPositions.contains(this.getAdapterPosition())) {
                        selectedPositions.remove(this.getAdapterPosition())
                    } else {
                        selectedPositions.add(this.getAdapterPosition())
                    }
                    // Rebinds just this row to refresh its checkbox, then posts the selected count
                    // and total so listeners can update.
                    notifyItemChanged(this.getAdapterPosition())
                    EventBus.getDefault().post(
                        SelectSizeChangeEvent(
                            selectedPositions.size,
                            this@AlbumAdapter.itemCount
                        )
                    )
                }
            }
            // The listener is called both in and out of selection mode, with the position from the
            // tag set at bind time.
            if (view != null) {
                clickListener.onItemClick(view, view.getTag() as Int)
            }
        }

        override fun onLongClick(v: View?): Boolean {
            if (longClickListener != null) {
                // Once selection mode is on, further long clicks change nothing but still consume
                // the event.
                if (!isSelectionMode) {
                    if (this.getAdapterPosition() != RecyclerView.NO_POSITION &&
                        albums.get(this.getAdapterPosition()).albumType != 5
                    ) {
                        selectedPositions.add(this.getAdapterPosition())
                    }
                    isSelectionMode = true
                    // A full rebind is needed because every row must now show its checkbox.
                    notifyDataSetChanged()
                    longClickListener!!.onItemLongClick(v!!, this.getAdapterPosition())
                    EventBus.getDefault()
                        .post(SelectSizeChangeEvent(selectedPositions.size, itemCount))
                }
                return true
            }
            // Without a listener the long click is not consumed, and selection mode cannot start
            // this way.
            return false
        }
    }

    init {
        this.albums = mDataList
        this.clickListener = mOnItemClickListener
    }
}
