/*
 * Shows SearchResult entries as cards with a cover taken from the first item, the result's title
 * as heading and its count as subtitle. Taps go to the given ItemClickListener along with the
 * adapter position. It inflates the same item layout and applies the same theme colors as
 * SearchAlbumAdapter, but uses title where that adapter uses altName. Text colors are fixed per
 * view holder, from the theme's dark flag, when the holder is built.
 */
package app.search.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.gallery.scroll.ItemClickListener
import app.gallery.util.ThemeManager
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.SearchResult
import gallery.photo.albums.collage.R

open class SearchTimeAdapter(val searches: List<SearchResult>, val itemClickListener: ItemClickListener):
    RecyclerView.Adapter<SearchTimeAdapter.SearchTimeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTimeAdapter.SearchTimeViewHolder {
        return SearchTimeViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.cgallery_item_search_time, parent, false))
    }

    override fun getItemCount(): Int {
        return searches.size
    }

    override fun onBindViewHolder(holder: SearchTimeViewHolder, position: Int) {
        val searchResult = searches.get(position)
        // An empty result has no first item to show, so the cover is cleared instead of loaded.
        if (!searchResult.items.isEmpty()) {
            // centerCrop scales the image to fill the cover view and trims whatever overflows.
            Glide.with(holder.itemView).load(searchResult.items.get(0).getFileUri()).centerCrop().into(holder.cover)
        } else {
            Glide.with(holder.itemView).clear(holder.cover)
        }
        holder.title.text = searchResult.title
        // The number comes from the count field, not from the size of items.
        holder.subtitle.text = searchResult.count.toString()
    }

    inner class SearchTimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val cover = itemView.findViewById<ImageView>(R.id.img_cover)
        val title = itemView.findViewById<AppCompatTextView>(R.id.tv_title)
        val subtitle = itemView.findViewById<AppCompatTextView>(R.id.tv_subtitle)
        /**
         * Colors are set only here, so a recycled holder keeps the theme it was created under.
         */
        init {
            itemView.setOnClickListener(this)
            val context = subtitle.context
            val isDark = ThemeManager.getInstance(context).isDarkTheme
            title.setTextColor(ContextCompat.getColor(title.context,
                if (isDark) R.color.dark_search_text_subtitle else R.color.search_text_subtitle))
            subtitle.setTextColor(ContextCompat.getColor(subtitle.context,
                if (isDark) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color))
        }
        override fun onClick(v: View?) {
            // adapterPosition is passed on as it is, so the listener gets -1 (NO_POSITION) when
            // the row is no longer bound to an item.
            v?.let { itemClickListener.onItemClick(it, adapterPosition) }
        }
    }
}
