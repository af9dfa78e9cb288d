/*
 * Shows the media the user has chosen as a row of thumbnails, with a duration label on videos. The
 * adapter keeps the list it is given and changes it in place through addMedia, so the caller's
 * list and the displayed rows are the same object. A tap reports the view and the holder's current
 * adapter position to onItemClickListener.
 */
package app.gallery.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.gallery.scroll.ItemClickListener
import app.storage.files.DateTimeUtils
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import gallery.photo.albums.collage.R

class SelectedMediaAdapter(
    val mediaList: MutableList<MediaItem>,
    val onItemClickListener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cgallery_selected_item, parent, false)
        return SelectedViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val selectedViewHolder = holder as SelectedViewHolder
        selectedViewHolder.itemView.tag = position
        selectedViewHolder.itemView.setOnClickListener(selectedViewHolder)
        val mediaItem: MediaItem = mediaList[position]
        // An alternate path takes precedence; otherwise file items load from localPath and all
        // others from path.
        val path = when {
            mediaItem.usesAlternatePath -> mediaItem.alternatePath
            mediaItem.isFile -> mediaItem.localPath
            else -> mediaItem.path
        }
        Glide.with(selectedViewHolder.thumbnailView)
            .load(path)
            .into(selectedViewHolder.thumbnailView)
        if (mediaItem is VideoItem) {
            selectedViewHolder.durationView.visibility = View.VISIBLE
            selectedViewHolder.durationView.text = DateTimeUtils.formatDuration(mediaItem.duration)
        } else {
            // The label is hidden again for non-videos because a recycled holder may still show
            // the duration of a video it was bound to before.
            selectedViewHolder.durationView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = mediaList.size

    fun addMedia(mediaItem: MediaItem) {
        mediaList.add(mediaItem)
        // Computed after the add, so it is the new item's index: a list of 3 grows to 4 and row 3
        // is notified, without rebinding the other rows.
        val position = mediaList.size - 1
        notifyItemInserted(position)
    }

    inner class SelectedViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val thumbnailView: ImageView =
            itemView.findViewById(R.id.cgallery_multi_picker_thumb)
        val durationView: TextView =
            itemView.findViewById(R.id.cgallery_multi_picker_duration)

        override fun onClick(view: View?) {
            view?.let {
                // bindingAdapterPosition is read at click time and is RecyclerView.NO_POSITION
                // (-1) if the holder has no bound position.
                onItemClickListener.onItemClick(it, bindingAdapterPosition)
            }
        }
    }
}
