/*
 * Subclass of SearchTimeAdapter that keeps the parent's data and click handling and changes only
 * the row layout: each SearchTimeViewHolder wraps a cgallery_item_more_time view, inflated without
 * attaching so the RecyclerView can attach it.
 */
package app.gallery.search.timelocation

import android.view.LayoutInflater
import android.view.ViewGroup
import app.gallery.scroll.ItemClickListener
import app.search.ui.SearchTimeAdapter
import com.fenvaro.photos.gallery.data.bean.SearchResult
import gallery.photo.albums.collage.R

class MoreTimeAdapter(
    searchResult: List<SearchResult>,
    onItemClickListener: ItemClickListener,
) : SearchTimeAdapter(searchResult, onItemClickListener) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTimeViewHolder {
        return SearchTimeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.cgallery_item_more_time, parent, false)
        )
    }
}
