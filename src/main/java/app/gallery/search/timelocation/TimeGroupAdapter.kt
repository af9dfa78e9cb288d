/*
 * Shows one card for each inner list of media items, taking the cover image from the first item of
 * the list. With groupMode 1, the card shows the first item's extraText3 as its title and a date
 * span as its subtitle. With groupMode 2, it shows the featured year of a FeaturedImageItem or
 * FeaturedVideoItem. A tap on the whole card reports the view and its adapter position to the
 * shared ItemClickListener.
 */
package app.gallery.search.timelocation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.gallery.scroll.ItemClickListener
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.photo.albums.collage.R

class TimeGroupAdapter(
        val mediaCollection: List<List<MediaItem>>,
        val groupMode: Int,
        val onItemClickListener: ItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = mediaCollection.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as GroupViewHolder

        // Each inner list must be non-empty, because index 0 is read unconditionally below.
        val imgSet = mediaCollection[position]
        when (groupMode) {
            1 -> {
                viewHolder.titleView.text = imgSet[0].extraText3
                // 判断是不是只有一天
                val firstDay = imgSet[0].longDate
                // Only the first and last entries are compared, so the list is expected to be
                // ordered by date. Values x and y become "x~y", while equal values show once.
                val lastDay = imgSet[imgSet.size - 1].longDate
                if (firstDay != lastDay) {
                    viewHolder.subTitleView.text = "$firstDay~$lastDay"
                } else {
                    viewHolder.subTitleView.text = firstDay
                }
            }

            // Featured说明
            2 -> {
                // The title is left untouched in this mode, and an item of any other type leaves
                // the subtitle as the recycled view had it.
                when (imgSet[0]) {
                    is FeaturedImageItem -> {
                        viewHolder.subTitleView.text = (imgSet[0] as FeaturedImageItem).featuredYear
                    }
                    is FeaturedVideoItem -> {
                        viewHolder.subTitleView.text = (imgSet[0] as FeaturedVideoItem).featuredYear
                    }
                }
            }
        }

        // Glide ties the request to the item view and replaces any earlier load into the same
        // ImageView, so a recycled cover does not show a previous image.
        Glide.with(viewHolder.itemView)
                .load(imgSet[0].getFileUri())
                .into(viewHolder.coverView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_time_expand, parent, false)
        return GroupViewHolder(inflate)
    }

    inner class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val coverView: AppCompatImageView = view.findViewById(R.id.image_cover)
        val titleView: AppCompatTextView = view.findViewById(R.id.tv_title)
        val subTitleView: AppCompatTextView = view.findViewById(R.id.tv_sub_title)

        init {
            // The listener is set on the whole card, so a tap anywhere on it counts as a click.
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            v?.let {
                // adapterPosition is read at click time, so it reflects the card's current
                // position in the adapter.
                onItemClickListener.onItemClick(it, adapterPosition)
            }
        }
    }
}
