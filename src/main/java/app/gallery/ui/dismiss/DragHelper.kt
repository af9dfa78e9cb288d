package app.gallery.ui.dismiss

import android.content.Context
import android.view.ViewConfiguration

/**
 * Drag state shared by DismissFrameLayout's intercept and touch handlers: the down and last raw
 * points, whether a drag runs and its direction (1 vertical, 4 horizontal).
 */
class DragHelper(context: Context, val callback: Callback) {
    interface Callback {
        fun onVerticalDrag(deltaX: Float, deltaY: Float, totalDeltaY: Float)
        fun onHorizontalDrag(deltaX: Float, deltaY: Float)
        fun onDragEnd(direction: Int, totalDeltaX: Float, totalDeltaY: Float)
    }

    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    var downX = 0f
    var downY = 0f
    var lastX = 0f
    var lastY = 0f
    var isDragging = false
    var direction = 0

    /** Ends a running drag with the travel from the down point, then clears the state. */
    fun finishDrag(x: Float, y: Float) {
        if (isDragging) {
            callback.onDragEnd(direction, x - downX, y - downY)
        }
        isDragging = false
        direction = 0
    }
}
