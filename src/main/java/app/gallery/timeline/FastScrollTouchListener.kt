/*
 * Drives dragging of the fast-scroll bar. A touch down records the starting Y and the visible
 * range. Each move maps the finger's travel along the bar to an adapter position and jumps the
 * list there. Any other action restores the UI and schedules hiding. The drag state lives on the
 * fragment (isLoading, scrollOffset, touchSlop, scrollState) and is shared with
 * ScrollStateListener, whose delayed hide also checks isLoading and isDragging.
 */
package app.gallery.timeline

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.events.HomeAppbarExpandEvent
import app.events.ViewPagerEnabledEvent
import org.greenrobot.eventbus.EventBus

class FastScrollTouchListener(private val fragment: MediaListFragment<*>) :
    View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                EventBus.getDefault().post(HomeAppbarExpandEvent())
                fragment.mScrollBarLayout.headerViews.forEach {
                    it.visibility = View.VISIBLE
                }
                // Pager swiping stays off until the last branch posts the matching re-enable
                // event, so a vertical drag cannot flip pages.
                EventBus.getDefault().post(ViewPagerEnabledEvent(false))
                fragment.isLoading = true
                fragment.scrollOffset = event.rawY
                val layoutManager =
                    fragment.mRecyclerView.layoutManager as LinearLayoutManager
                // touchSlop and scrollState are reused as base offsets for downward and upward
                // drags; touchSlop is the last visible position minus one row of spans, e.g. last
                // 44 with 4 spans gives 40.
                fragment.touchSlop = layoutManager.findLastVisibleItemPosition() - fragment.mLayoutManager.spanCount
                fragment.scrollState = layoutManager.findFirstVisibleItemPosition()
            }

            MotionEvent.ACTION_MOVE -> {
                fragment.isLoading = true
                // A drag of 200 px on a bar 1000 px high with 500 rows targets position 100.
                val scrollValue = event.rawY - fragment.scrollOffset
                var targetPosition = ((scrollValue / fragment.mScrollBarLayout
                    .height) * fragment.mMediaAdapter.itemCount).toInt()
                // A positive target adds touchSlop, and a zero or negative one adds the first
                // visible position: the 100 from the example above becomes 140 with touchSlop 40,
                // and a drag up to -100 with first visible 300 becomes 200.
                targetPosition += if (targetPosition > 0) {
                    fragment.touchSlop
                } else fragment.scrollState
                // The target is clamped to the range 0 to the last row.
                if (targetPosition < 0) targetPosition = 0
                // With an empty adapter, maxOf keeps the target at 0 rather than -1.
                if (targetPosition >= fragment.mMediaAdapter.itemCount) targetPosition =
                    maxOf(fragment.mMediaAdapter.itemCount - 1, 0)
                fragment.mRecyclerView.scrollToPosition(targetPosition)
            }

            else -> {
                // Up, cancel and every other non-down, non-move action end the drag; clearing
                // isLoading lets the delayed hide go ahead.
                fragment.isLoading = false
                fragment.mScrollBarLayout.headerViews.forEach {
                    it.visibility = View.GONE
                }
                EventBus.getDefault().post(ViewPagerEnabledEvent(true))
                // Clearing all pending messages first leaves only this hide queued, dropping any
                // hide posted by ScrollStateListener; after 1000 ms the bar hides unless a new
                // fast-scroll or finger drag has begun.
                fragment.mainHandler.removeCallbacksAndMessages(null)
                fragment.mainHandler.postDelayed({
                    if (!fragment.isLoading && !fragment.isDragging) {
                        fragment.animateScrollBar(false)
                    }
                }, 1000)
            }
        }
        // Consuming every event keeps the following move and up events coming to this listener.
        return true
    }
}
