/*
 * Subclass of SearchAlbumAdapter that changes only the row layout: each SearchAlbumViewHolder
 * wraps a cgallery_item_more_time view inflated without attaching, and binding and clicks stay
 * with the parent adapter.
 */
package app.gallery.search.timelocation

import android.view.LayoutInflater
import android.view.ViewGroup
import app.gallery.scroll.ItemClickListener
import app.search.ui.SearchAlbumAdapter
import com.fenvaro.photos.gallery.data.bean.SearchResult
import gallery.photo.albums.collage.R

class TimeItemAdapter(
    albumResult: List<SearchResult>,
    onItemClickListener: ItemClickListener
) : SearchAlbumAdapter(albumResult, onItemClickListener) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchAlbumViewHolder {
        return SearchAlbumViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.cgallery_item_more_time, parent, false)
        )
    }
}
