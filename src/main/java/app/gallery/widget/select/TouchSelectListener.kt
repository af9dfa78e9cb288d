/*
 * Touches are claimed only while active is set and the adapter has rows. Each move stores the
 * point, flags the edge hotspots and looks up the row under the finger. A new row becomes end, and
 * selectRange compares start..end with the previous span through the receiver. While a hotspot is
 * hit, a main-looper runnable scrolls one step every 25 ms and reads the row under the last point
 * again. Up or cancel clears every range field and stops scrolling, so the owner sets active and
 * start again for each drag.
 */
package app.gallery.widget.select

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag selection on a RecyclerView. The owner starts it (active, start) on a long press; moving
 * the finger then selects every selectable row between start and the row under the finger and
 * deselects rows the range no longer covers. Near the top or bottom edge the list scrolls.
 */
class TouchSelectListener(
    context: Context,
    val receiver: TouchSelectCallback,
    private val owner: Any?
) : RecyclerView.OnItemTouchListener {

    var active = false
    var start = -1
    var end = -1
    var lastStart = -1
    var lastEnd = -1
    var inTopSpot = false
    var inBottomSpot = false

    /**
     * A 56 dp band at each edge, in pixels: at density 2 it is 112 px, so on an 800 px list a
     * finger above 112 or below 688 scrolls.
     */
    private val hotspotHeight = (56 * context.resources.displayMetrics.density).toInt()
    private val scrollStep = (16 * context.resources.displayMetrics.density).toInt()
    private var recyclerView: RecyclerView? = null
    private var scrolling = false
    private var lastX = 0f
    private var lastY = 0f

    val autoScrollHandler = Handler(Looper.getMainLooper())
    val autoScrollRunnable: Runnable = object : Runnable {
        override fun run() {
            val rv = recyclerView ?: return
            if (!scrolling) return
            rv.scrollBy(0, if (inTopSpot) -scrollStep else scrollStep)
            updateUnder(rv, lastX, lastY)
            autoScrollHandler.postDelayed(this, 25)
        }
    }

    /**
     * Only a change of state touches the handler, so repeated moves inside a hotspot don't restart
     * the 25 ms cycle; removing first keeps a single runnable queued.
     */
    fun setScrolling(scroll: Boolean) {
        if (scroll == scrolling) return
        scrolling = scroll
        autoScrollHandler.removeCallbacks(autoScrollRunnable)
        if (scroll) autoScrollHandler.post(autoScrollRunnable)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Stored even while inactive, so the scroll runnable has a list to scroll once a drag
        // starts.
        recyclerView = rv
        if (!active) return false
        if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) {
            reset()
            return false
        }
        return rv.adapter != null && rv.adapter!!.itemCount > 0
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        if (!active) return
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                lastX = e.x
                lastY = e.y
                inTopSpot = e.y < hotspotHeight
                inBottomSpot = e.y > rv.height - hotspotHeight
                setScrolling(inTopSpot || inBottomSpot)
                updateUnder(rv, e.x, e.y)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> reset()
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    private fun reset() {
        active = false
        start = -1
        end = -1
        lastStart = -1
        lastEnd = -1
        inTopSpot = false
        inBottomSpot = false
        setScrolling(false)
    }

    private fun updateUnder(rv: RecyclerView, x: Float, y: Float) {
        val child = rv.findChildViewUnder(x, y) ?: return
        val position = rv.getChildAdapterPosition(child)
        // A finger still on the same row changes nothing, so selectRange runs once per row change.
        if (position == RecyclerView.NO_POSITION || position == end) return
        end = position
        selectRange()
    }

    private fun selectRange() {
        if (start < 0 || end < 0) return
        // With start 5 and the finger going from row 9 back to row 3, the span moves from 5..9 to
        // 3..5: rows 6..9 are deselected and rows 3..4 selected.
        val newStart = minOf(start, end)
        val newEnd = maxOf(start, end)
        // Rows of the last range that the new one leaves are deselected.
        if (lastStart >= 0) {
            for (i in lastStart..lastEnd) {
                if ((i < newStart || i > newEnd) && receiver.isSelectable(i)) receiver.setSelected(i, false)
            }
        }
        for (i in newStart..newEnd) {
            if (receiver.isSelectable(i) && !receiver.isSelected(i)) receiver.setSelected(i, true)
        }
        lastStart = newStart
        lastEnd = newEnd
    }
}
