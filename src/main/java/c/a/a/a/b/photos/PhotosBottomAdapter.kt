/*
 * Adapter with a single row that shows the adapter_photos_bottom_item layout as a footer.
 * PhotosFragment adds it to its ConcatAdapter after the media adapter when containBottom is set.
 */
package c.a.a.a.b.photos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import gallery.photo.albums.collage.R

class PhotosBottomAdapter : RecyclerView.Adapter<PhotosBottomAdapter.BottomViewHolder>() {
    override fun onBindViewHolder(holder: BottomViewHolder, position: Int) {
        // Static footer, nothing to bind
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_photos_bottom_item, parent, false)
        return BottomViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Always exactly one row, even when the timeline is empty.
        return 1
    }

    inner class BottomViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)
}
