/*
 * Gives every row a 14dp trailing gap, and gives the first row an extra 13dp leading gap. When
 * AppUtils reports a right-to-left layout, left and right are swapped.
 */
package app.search.ui

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.startup.AppUtils

class SearchItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        rect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Start from zero so that only the sides set below get a gap.
        rect.set(0, 0, 0, 0)
        // The first item gets extra leading space; the sides flip for right-to-left layouts.
        if (parent.getChildAdapterPosition(view) == 0) {
            if (AppUtils.isRtl(view.context)) {
                rect.right = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        13f,
                        view.context.resources.displayMetrics
                    ).toInt()
            } else {
                rect.left = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        13f,
                        view.context.resources.displayMetrics
                    ).toInt()
            }
        }
        // The trailing gap applies to every item, including the first. In a left-to-right layout
        // the first item gets left 13dp and right 14dp; at density 2 this comes to 26 and 28 px
        // after truncation to Int.
        if (AppUtils.isRtl(view.context)) {
            rect.left = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14f,
                view.context.resources.displayMetrics
            ).toInt()
        } else {
            rect.right = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14f,
                view.context.resources.displayMetrics
            ).toInt()
        }
    }
}
