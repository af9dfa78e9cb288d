/*
 * A frame layout that lets the user drag an image view child vertically, either to dismiss it or
 * to let it spring back. Both touch methods track raw positions in a DragHelper and mark a drag
 * once movement passes the touch slop, horizontally or vertically. Vertical moves reach
 * onVerticalDrag, which shrinks and moves each AppCompatImageView child through its margin layout
 * params and reports progress to dismissListener. When a vertical drag ends, onDragEnd either asks
 * the listener to dismiss or animates the image back to the size and position recorded in the
 * shared fields.
 */
package com.fenvaro.photos.gallery.common.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.gallery.ui.dismiss.DismissAnimatorListener
import app.gallery.ui.dismiss.DragHelper
import app.gallery.ui.dismiss.ScaleUpdateListener
import kotlin.math.abs

class DismissFrameLayout : FrameLayout {
    /**
     * The host implements this. isDismissAllowed is asked on each vertical move, onDragProgress
     * gets the drag distance as a fraction of this layout's height, and onDismiss is called when a
     * drag ends past the threshold.
     */
    interface DismissListener {
        fun onDragProgress(scaleProgress: Float)
        fun isDismissAllowed(): Boolean
        fun onDismiss()
        fun onDragReset()
    }

    /**
     * Size and margins of the image when the first vertical drag began. They are the targets of
     * the snap-back animation.
     */
    private var initHeight = 0
    private var initWidth = 0
    private var initLeftMargin = 0
    private var initTopMargin = 0
    /**
     * Size and margins after the latest drag step, used as the start values of the snap-back.
     */
    private var currentHeight = 0
    private var currentWidth = 0
    private var currentLeftMargin = 0
    private var currentTopMargin = 0
    /**
     * Vertical drag distance over this layout's height. It is positive when dragged down and
     * negative when dragged up.
     */
    internal var scaleProgress = 0f
    private var dismissEnabled = true
    var dismissListener: DismissListener? = null
    /**
     * DragHelper holds the touch positions, the drag flag and the direction that both touch
     * methods read and write. Its callback below turns moves into layout changes.
     */
    private var dragHelper = DragHelper(
        context,
        object : DragHelper.Callback {
            override fun onVerticalDrag(deltaX: Float, deltaY: Float, totalDeltaY: Float) {
                // Asked again on each move, so the host can block dismissal mid-gesture. With no
                // listener, the previous value, initially true, is kept.
                dismissEnabled = dismissListener?.isDismissAllowed() ?: dismissEnabled
                if (dismissEnabled) {
                    val childCount = childCount
                    if (childCount > 0) {
                        for (i in 0 until childCount) {
                            val childView = getChildAt(i)
                            if (childView is AppCompatImageView) {
                                val imageView = childView as AppCompatImageView
                                val layoutParams = imageView.layoutParams as MarginLayoutParams
                                // WRAP_CONTENT and MATCH_PARENT are negative, so sizes are pinned
                                // to the measured pixels before any subtraction.
                                if (layoutParams.width <= 0 || layoutParams.height <= 0) {
                                    layoutParams.width = imageView.width
                                    layoutParams.height = imageView.height
                                }
                                // Only this line sets initHeight, so the values are captured on
                                // the first drag step and later drags restore to them.
                                if (initHeight <= 0) {
                                    initHeight = imageView.height
                                    initWidth = imageView.width
                                    initLeftMargin = layoutParams.leftMargin
                                    initTopMargin = layoutParams.topMargin
                                }
                                // Example: a 2000 px tall layout and a 40 px move down give 0.02.
                                // A 1000 x 1500 image then shrinks by 20 x 30 px, and adding half
                                // of each to the margins keeps it centred. A move back up gives a
                                // negative offset, so the image grows again.
                                val scaleOffset = deltaY / height
                                val diffWidth =
                                    (initWidth * scaleOffset).toInt()
                                val diffHeight =
                                    (initHeight * scaleOffset).toInt()
                                // The image only scales while the finger is below its down point.
                                // Above that point it just moves.
                                if (totalDeltaY > 0) {
                                    layoutParams.width -= diffWidth
                                    layoutParams.height -= diffHeight
                                    layoutParams.leftMargin += diffWidth / 2
                                    layoutParams.topMargin += diffHeight / 2
                                }
                                layoutParams.leftMargin += deltaX.toInt()
                                val leftMargin = layoutParams.leftMargin
                                layoutParams.topMargin += deltaY.toInt()
                                val topMargin = layoutParams.topMargin
                                currentHeight = layoutParams.height
                                currentWidth = layoutParams.width
                                currentLeftMargin = leftMargin
                                currentTopMargin = topMargin
                                imageView.layoutParams = layoutParams
                            }
                        }
                        // Progress uses the total distance from the down point. For example, 500
                        // px down in a 2000 px layout gives 0.25.
                        scaleProgress = totalDeltaY / height
                        dismissListener?.onDragProgress(scaleProgress)
                    }
                }
            }

            override fun onHorizontalDrag(deltaX: Float, deltaY: Float) {}
            override fun onDragEnd(direction: Int, totalDeltaX: Float, totalDeltaY: Float) {
                val closeListener = dismissListener
                // Only a vertical drag with a listener ends in a dismiss or a snap-back. Other
                // drag ends change nothing here.
                if (closeListener != null && direction == 1) {
                    // At 0.25 the listener dismisses, and at 0.1 the image animates back. An
                    // upward drag gives negative progress and so always takes the snap-back
                    // branch.
                    if (scaleProgress >= 0.2f) {
                        closeListener.onDismiss()
                    } else {
                        val childCount = childCount
                        var i = 0
                        while (i < childCount) {
                            val childView = getChildAt(i)
                            val layoutParams = childView.layoutParams as MarginLayoutParams
                            if (initWidth > 0 && initHeight > 0 && currentWidth > 0 && currentHeight > 0) {
                                if (childView is AppCompatImageView) {
                                    val widthAnimator =
                                        ValueAnimator.ofInt(currentWidth, initWidth)
                                    widthAnimator.interpolator = DecelerateInterpolator()
                                    widthAnimator.addUpdateListener {
                                        layoutParams.width = it.animatedValue as Int
                                        childView.layoutParams = layoutParams
                                    }
                                    val heightAnimator =
                                        ValueAnimator.ofInt(currentHeight, initHeight)
                                    heightAnimator.interpolator = DecelerateInterpolator()
                                    heightAnimator.addUpdateListener {
                                        layoutParams.height = it.animatedValue as Int
                                        childView.layoutParams = layoutParams
                                    }
                                    val leftMarginAnimator =
                                        ValueAnimator.ofInt(currentLeftMargin, initLeftMargin)
                                    leftMarginAnimator.interpolator = DecelerateInterpolator()
                                    leftMarginAnimator.addUpdateListener {
                                        layoutParams.leftMargin = it.animatedValue as Int
                                        childView.layoutParams = layoutParams
                                    }
                                    val topMarginAnimator =
                                        ValueAnimator.ofInt(currentTopMargin, initTopMargin)
                                    topMarginAnimator.interpolator = DecelerateInterpolator()
                                    topMarginAnimator.addUpdateListener {
                                        layoutParams.topMargin = it.animatedValue as Int
                                        childView.layoutParams = layoutParams
                                    }
                                    val scaleAnimator =
                                        ValueAnimator.ofFloat(scaleProgress, 0f)
                                    scaleAnimator.interpolator = DecelerateInterpolator()
                                    scaleAnimator.addUpdateListener(ScaleUpdateListener(this@DismissFrameLayout))
                                    // All five animators share one 500 ms set, so size, position
                                    // and progress settle together. Progress runs from its current
                                    // value to 0 and is handed to ScaleUpdateListener.
                                    val animatorSet = AnimatorSet()
                                    animatorSet.duration = 500
                                    animatorSet.playTogether(
                                        widthAnimator,
                                        heightAnimator,
                                        leftMarginAnimator,
                                        topMarginAnimator,
                                        scaleAnimator
                                    )
                                    animatorSet.addListener(DismissAnimatorListener(this@DismissFrameLayout))
                                    animatorSet.start()
                                }
                            }
                            i++
                        }
                    }
                }
            }
        })

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Decides whether to take the gesture from the children. A drag starts once movement from the
     * down point passes the touch slop along the dominant axis, and after that every later event
     * is intercepted.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val helper = dragHelper
        val actionMasked = ev.actionMasked
        val rawX = ev.rawX
        val rawY = ev.rawY
        // Up or cancel ends any drag and never intercepts, so a tap still reaches the child.
        if (actionMasked == MotionEvent.ACTION_CANCEL || actionMasked == MotionEvent.ACTION_UP) {
            helper.finishDrag(helper.downX, helper.downY)
            return false
        }
        if (actionMasked != MotionEvent.ACTION_DOWN && helper.isDragging) {
            return true
        }
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            helper.lastX = rawX
            helper.downX = rawX
            helper.lastY = rawY
            helper.downY = rawY
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            // Direction 4 is a horizontal drag, 1 a vertical one
            val absX = abs(rawX - helper.downX)
            val absY = abs(rawY - helper.downY)
            val touchSlop = helper.touchSlop
            // Example: with a slop of 16 px, a move of 5 px across and 30 px down starts a
            // vertical drag. Equal distances on both axes start nothing.
            if (absX > touchSlop && absX > absY) {
                helper.isDragging = true
                helper.direction = 4
            } else if (absY > touchSlop && absY > absX) {
                helper.isDragging = true
                helper.direction = 1
            }
        }
        return helper.isDragging
    }

    /**
     * Handles events when no child took the gesture, or after interception. It always returns
     * true, so it keeps receiving the rest of the gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val helper = dragHelper
        val actionMasked = event.actionMasked
        val rawX = event.rawX
        val rawY = event.rawY
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                helper.lastX = rawX
                helper.downX = rawX
                helper.lastY = rawY
                helper.downY = rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                helper.finishDrag(rawX, rawY)
            }
            MotionEvent.ACTION_MOVE -> {
                // Per-move deltas are measured from the previous event. The total vertical
                // distance passed to onVerticalDrag is measured from the down point.
                val deltaX = rawX - helper.lastX
                val deltaY = rawY - helper.lastY
                helper.lastX = rawX
                helper.lastY = rawY
                if (helper.isDragging) {
                    if (helper.direction == 4) {
                        helper.callback.onHorizontalDrag(deltaX, deltaY)
                    } else if (helper.direction == 1) {
                        helper.callback.onVerticalDrag(deltaX, deltaY, rawY - helper.downY)
                    }
                    return true
                }
                // If no drag has started yet, the same slop test as in onInterceptTouchEvent may
                // start one. The move that starts it is not applied.
                val absX = abs(rawX - helper.downX)
                val absY = abs(rawY - helper.downY)
                val touchSlop = helper.touchSlop
                if (absX > touchSlop && absX > absY) {
                    helper.isDragging = true
                    helper.direction = 4
                } else if (absY > touchSlop && absY > absX) {
                    helper.isDragging = true
                    helper.direction = 1
                }
            }
        }
        return true
    }
}
