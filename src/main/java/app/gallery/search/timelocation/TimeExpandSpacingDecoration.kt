/*
 * Adds 26dp side insets and 11dp bottom space to each row of a list. The first row also gets 11dp
 * on top, so the space above it matches the gap between rows.
 */
package app.gallery.search.timelocation

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TimeExpandSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.set(0, 0, 0, 0)
        // For a removed view this is NO_POSITION (-1), so that view gets no top inset.
        val itemPosition = parent.getChildAdapterPosition(view)
        // Dp values are converted to pixels on each call; at density 2.0 that gives 52px and 22px.
        val marginHor = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 26f,
            view.context.resources.displayMetrics
        ).toInt()
        val marginVer = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 11f,
            view.context.resources.displayMetrics
        ).toInt()
        if (itemPosition == 0) {
            outRect.top = marginVer
        }
        outRect.bottom = marginVer
        outRect.left = marginHor
        outRect.right = marginHor
    }
}
