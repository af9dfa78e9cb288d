/*
 * Spaces grid cells evenly across the spans and pulls full-width rows up against the row above
 * them.
 */
package app.gallery.timeline

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 0)
        val gridParams = view.layoutParams as GridLayoutManager.LayoutParams
        val layoutManager = parent.layoutManager as GridLayoutManager
        val spanSize = gridParams.spanSize
        val spanIndex = gridParams.spanIndex
        val spanCount = layoutManager.spanCount
        val position = parent.getChildAdapterPosition(view)

        if (spanSize != layoutManager.spanCount) {
            // Each cell takes a share of the spacing so that all gaps match: spacing 12 over 3
            // spans gives left/right of 0/8, 4/4 and 8/0 for span indices 0, 1 and 2.
            outRect.left = spanIndex * spacing / spanCount
            outRect.right = spacing - (spanIndex + 1) * spacing / spanCount
            outRect.bottom = spacing
        } else if (position > 1) {
            // Full-width rows after position 1 get a negative top equal to the bottom spacing
            // under cells, cancelling the gap above them; positions 0 and 1 keep zero offsets.
            outRect.top = -spacing
        }
    }
}
