/*
 * Keeps the fast-scroll bar in step with ordinary list scrolling. Scroll-state changes update the
 * fragment's isDragging flag. The bar is shown when a finger drag starts, and a delayed hide is
 * scheduled when scrolling stops; this uses the fragment's mainHandler and isLoading flag, which
 * FastScrollTouchListener also uses. Each scroll event moves the thumb and date label along the
 * track in proportion to the scroll offset. It then labels them with the year and month of the row
 * under the thumb.
 */
package app.gallery.timeline

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.storage.files.DateTimeUtils

class ScrollStateListener(private val fragment: MediaListFragment<*>) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            // While a fast-scroll drag is active (isLoading), hiding is left to the touch
            // listener's release; otherwise pending messages are cleared and the bar hides after
            // 1000 ms unless scrolling resumes.
            RecyclerView.SCROLL_STATE_IDLE -> {
                fragment.isDragging = false
                if (!fragment.isLoading) {
                    fragment.mainHandler.removeCallbacksAndMessages(null)
                    fragment.mainHandler.postDelayed({
                        if (!fragment.isLoading && !fragment.isDragging) {
                            fragment.animateScrollBar(false)
                        }
                    }, 1000)
                }
            }

            RecyclerView.SCROLL_STATE_DRAGGING -> {
                fragment.isDragging = true
                if (fragment.mRecyclerView.layoutManager is LinearLayoutManager) {
                    val layoutManager =
                        fragment.mRecyclerView.layoutManager as LinearLayoutManager
                    val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    // The bar appears only while the last row is not yet fully visible, so it
                    // stays hidden once the end of the list is fully on screen.
                    if (lastVisibleItemPosition < fragment.mMediaAdapter.itemCount - 1) {
                        fragment.mScrollBarLayout.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        val fastScroller = fragment.mScrollBarLayout
        val target = fastScroller.recyclerView ?: return
        // The offset is the scrolled fraction of the scrollable span: range 5000, extent 1000 and
        // offset 1000 give 0.25; a list no taller than its view gives 0.
        val scrollableRange = maxOf(0, target.computeVerticalScrollRange())
        val scrollableSpan = scrollableRange - target.computeVerticalScrollExtent()
        val offset = if (scrollableSpan > 0) {
            (target.computeVerticalScrollOffset() * 1.0 / scrollableSpan).toFloat()
        } else {
            0f
        }
        // The thumb travels the track height minus its own height, e.g. (1000 - 100) * 0.25 = 225
        // px.
        val progress = (fastScroller.scrollBarTrack.height - fastScroller.scrollBar.height) * offset
        fastScroller.scrollBar.translationY = progress
        fastScroller.dataLabel.translationY = progress
        val adapter = target.adapter ?: return
        // The row under the thumb's top edge at x 0 chooses the label; if no child is there, the
        // label keeps its previous text.
        val firstVisibleItem = target.findChildViewUnder(0F, fastScroller.scrollBar.y) ?: return
        val section = target.getChildAdapterPosition(firstVisibleItem)
        // For a ConcatAdapter, the outer position indexes the first inner adapter's list, which
        // starts at outer position 0; positions past that list, or NO_POSITION, give null from
        // getOrNull and the label is left unchanged.
        when (adapter) {
            is TimelineAdapter2<*> -> {
                val item = adapter.currentList.getOrNull(section) ?: return
                fastScroller.dataLabel.text = DateTimeUtils.formatYearMonth(
                    item.timestampMillis
                )
            }

            is ConcatAdapter -> {
                if (adapter.adapters.isEmpty()) return
                val innerAdapter = adapter.adapters[0]
                if (innerAdapter is TimelineAdapter2<*>) {
                    val item = innerAdapter.currentList.getOrNull(section) ?: return
                    fastScroller.dataLabel.text = DateTimeUtils.formatYearMonth(
                        item.timestampMillis
                    )
                }
            }
        }
    }
}
