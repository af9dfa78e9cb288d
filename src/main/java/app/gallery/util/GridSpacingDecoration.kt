package app.gallery.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of an album grid, given as dimension resources: [size] around each cell, [top] above
 * the first row and [bottom] below the last row.
 */
class GridSpacingDecoration(
    context: Context,
    @DimenRes size: Int,
    @DimenRes top: Int,
    @DimenRes bottom: Int
) : RecyclerView.ItemDecoration() {
    private val spacing = context.resources.getDimensionPixelSize(size)
    private val topSpacing = context.resources.getDimensionPixelSize(top)
    private val bottomSpacing = context.resources.getDimensionPixelSize(bottom)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val half = spacing / 2
        outRect.set(half, half, half, half)
        val lm = parent.layoutManager
        val last = state.itemCount - 1
        if (lm is GridLayoutManager) {
            val lookup = lm.spanSizeLookup
            val row = lookup.getSpanGroupIndex(position, lm.spanCount)
            if (row == 0) outRect.top = topSpacing
            if (row == lookup.getSpanGroupIndex(last, lm.spanCount)) outRect.bottom = bottomSpacing
        } else {
            if (position == 0) outRect.top = topSpacing
            if (position == last) outRect.bottom = bottomSpacing
        }
    }
}
