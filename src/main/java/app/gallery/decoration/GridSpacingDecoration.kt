package app.gallery.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps for a grid of cards: the horizontal spacing is shared across each row so every cell
 * keeps the same width, the first row gets the top margin and every row the bottom margin.
 */
class GridSpacingDecoration(
    context: Context,
    @DimenRes horizontal: Int,
    @DimenRes top: Int,
    @DimenRes bottom: Int
) : RecyclerView.ItemDecoration() {
    private val spacing = context.resources.getDimensionPixelSize(horizontal)
    private val topMargin = context.resources.getDimensionPixelSize(top)
    private val bottomMargin = context.resources.getDimensionPixelSize(bottom)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        outRect.set(spacing - column * spacing / spanCount, 0, (column + 1) * spacing / spanCount, bottomMargin)
        if (position in 0 until spanCount) outRect.top = topMargin
    }
}
