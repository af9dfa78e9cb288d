/*
 * Lists SearchResult entries as rows with an icon, a title that highlights the search keyword, and
 * a count. Taps go to the given ItemClickListener along with the adapter position. The title is
 * the first non-null of name, alias and altName. A person icon marks results that have a name, and
 * every other result gets a location icon. The theme's dark flag is read once per view holder; it
 * drives that holder's text colors and its icon choice at bind time.
 */
package app.search.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.gallery.scroll.ItemClickListener
import app.gallery.util.ThemeManager
import com.fenvaro.photos.gallery.data.bean.SearchResult
import gallery.photo.albums.collage.R

class SearchResultAdapter(
        val searches: List<SearchResult>,
        val itemClickListener: ItemClickListener) :
        RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder>() {

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): SearchResultViewHolder {
        return SearchResultViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.cgallery_item_search_time_result, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return searches.size
    }

    override fun onBindViewHolder(
            holder: SearchResultViewHolder,
            position: Int
    ) {
        val result = searches.get(position)
        if (result.name != null) {
            holder.icon.setImageResource(if (holder.isDark) R.drawable.ic_person_dark else R.drawable.ic_person)
        } else if (result.alias != null) {
            holder.icon.setImageResource(if (holder.isDark) R.drawable.ic_location_dark else R.drawable.ic_location)
        } else {
            holder.icon.setImageResource(if (holder.isDark) R.drawable.ic_location_dark else R.drawable.ic_location)
        }
        // The highlight color is title_blue, the same in both themes.
        val color = ContextCompat.getColor(holder.itemView.context, R.color.title_blue)
        // This follows the same priority as the icon, so a result that has both a name and an
        // alias shows the name.
        val name = result.name ?: result.alias ?: result.altName
        val keyword = result.keyword
        var spannableString: SpannableString? = null
        // Highlight the matched keyword inside the displayed name
        if (name != null && keyword != null && name.contains(keyword, true)) {
            // The match ignores case, so indexOf must ignore case too. Only the first occurrence
            // is colored. For example, the name "Paris Trip" with the keyword "trip" colors
            // characters 6 up to 10, with 10 excluded.
            spannableString = SpannableString(name)
            spannableString.setSpan(
                    ForegroundColorSpan(color),
                    name.indexOf(keyword, 0, true),
                    name.indexOf(keyword, 0, true) + keyword.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // If name or keyword is null, or there is no match, spannableString is still null and the
        // title shows the plain name.
        holder.title.text = spannableString ?: name
        // The number comes from the count field, not from the size of items.
        holder.count.text = result.count.toString()
    }

    inner class SearchResultViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val title: AppCompatTextView = itemView.findViewById(R.id.tv_title)
        val count: AppCompatTextView = itemView.findViewById(R.id.tv_count)
        val icon: ImageView = itemView.findViewById(R.id.ic_image)
        /**
         * Read once here and reused by onBindViewHolder to pick the dark or light icon.
         */
        val isDark: Boolean

        init {
            val context = itemView.context
            isDark = ThemeManager.getInstance(context).isDarkTheme

            itemView.setOnClickListener(this)

            val color = ContextCompat.getColor(itemView.context,
                    if (isDark) R.color.dark_fragment_search_result_title else R.color.fragment_search_result_title)
            title.setTextColor(color)
            count.setTextColor(color)
        }

        override fun onClick(v: View?) {
            // adapterPosition is passed on as it is, so the listener gets -1 (NO_POSITION) when
            // the row is no longer bound to an item.
            v?.let { itemClickListener.onItemClick(it, adapterPosition) }
        }
    }
}
