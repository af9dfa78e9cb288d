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
        // actionMasked drops the pointer index, so events from additional fingers still match
        // these cases.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                EventBus.getDefault().post(HomeAppbarExpandEvent())
                fragment.getFastScrollBar().labelViews.forEach {
                    it.visibility = View.VISIBLE
                }
                EventBus.getDefault().post(ViewPagerEnabledEvent(false))
                // Stays true from down until any other action, which keeps every delayed hide from
                // firing.
                fragment.isLoading = true
                // rawY is in screen coordinates, so moving views do not shift the drag distance.
                fragment.scrollOffset = event.rawY
                val layoutManager =
                    fragment.getRecyclerView().layoutManager as LinearLayoutManager
                fragment.touchSlop = layoutManager.n1() - fragment.getLayoutManager().spanCount
                fragment.scrollState = layoutManager.m1()
            }

            MotionEvent.ACTION_MOVE -> {
                fragment.isLoading = true
                // A drag of 200 px on a bar 1000 px high with l() of 500 targets position 100.
                val scrollValue = event.rawY - fragment.scrollOffset
                var targetPosition = ((scrollValue / fragment.getFastScrollBar()
                    .height) * fragment.getMediaAdapter().l()).toInt()
                // touchSlop and scrollState were both captured on ACTION_DOWN.
                targetPosition += if (targetPosition > 0) {
                    fragment.touchSlop
                } else fragment.scrollState
                // The target is clamped to the range 0 to l().
                if (targetPosition < 0) targetPosition = 0
                if (targetPosition > fragment.getMediaAdapter().l()) targetPosition =
                    fragment.getMediaAdapter().l()
                fragment.getRecyclerView().J0(targetPosition)
            }

            else -> {
                // Up, cancel and pointer events all end the drag, re-enable the pager and queue a
                // hide after 1 s.
                fragment.isLoading = false
                fragment.getFastScrollBar().labelViews.forEach {
                    it.visibility = View.GONE
                }
                EventBus.getDefault().post(ViewPagerEnabledEvent(true))
                fragment.mainHandler.removeCallbacksAndMessages(null)
                fragment.mainHandler.postDelayed({
                    if (!fragment.isLoading && !fragment.isDragging) {
                        MediaListFragment.animateScrollBar(fragment, false)
                    }
                }, 1000)
            }
        }
        // Consumes every event, so the views underneath never receive these touches.
        return true
    }
}
