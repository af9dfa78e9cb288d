/*
 * Lists albums in a popup as rows showing a cover thumbnail, a title and a media count, and
 * reports which row was tapped. layoutStyle picks the row layout when holders are created, and
 * countMode picks which count each bind shows. onBindViewHolder stores the row's position in the
 * item view's tag; the holder's click handler reads it back and passes it, with the view, to
 * onItemClickListener.
 */
package app.gallery.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.gallery.scroll.ItemClickListener
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import gallery.photo.albums.collage.R

class PopupAlbumAdapter(
    val mAlbumList: List<AlbumItem>,
    val onItemClickListener: ItemClickListener,
    val layoutStyle: Int,
    val countMode: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = mAlbumList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val albumViewHolder = holder as AlbumViewHolder
        val album = mAlbumList[position]

        albumViewHolder.titleView.text =
            album.getTitle(albumViewHolder.itemView.context)

        // countMode is the picker's media type: 1 shows the image count, 2 the video count, and
        // any other value, including 0 (all media), the total.
        when(countMode) {
            1 -> {
                albumViewHolder.countView.text =
                    album.getImageCount().toString()
            }
            2 -> {
                albumViewHolder.countView.text =
                    album.getVideoCount().toString()
            }
            else -> {
                albumViewHolder.countView.text =
                    album.getTotalCount().toString()
            }
        }

        // An album with no cover loads nothing. The signature built from createExifInfo becomes
        // part of Glide's cache key, so a cached thumbnail is replaced when that info changes.
        album.cover?.let { albumCover ->
            Glide.with(albumViewHolder.thumbnailView)
                .load(albumCover.path)
                .signature(albumCover.createExifInfo())
                .into(albumViewHolder.thumbnailView)
        }

        albumViewHolder.itemView.tag = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // A layoutStyle of 1 selects the black-background row and any other value the white one;
        // both layouts must provide the three view ids the holder looks up.
        @LayoutRes val layoutId = when (layoutStyle) {
            1 -> {
                R.layout.cgallery_adapter_pupup_album_black_bg
            }
            else -> {
                R.layout.cgallery_adapter_pupup_album_white_bg
            }
        }

        val view = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        return AlbumViewHolder(view)
    }

    inner class AlbumViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val thumbnailView: AppCompatImageView =
            itemView.findViewById(R.id.cgallery_popup_album_item_thumbnail)
        val titleView: AppCompatTextView =
            itemView.findViewById(R.id.cgallery_popup_album_item_title)
        val countView: AppCompatTextView =
            itemView.findViewById(R.id.cgallery_popup_album_item_count)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            view?.let {
                // The tag is set to the position on every bind, so this cast holds once the row
                // has been bound.
                val position = it.tag as Int
                onItemClickListener.onItemClick(it, position)
            }
        }
    }
}
