/*
 * Turns a pinch on this RecyclerView into one-step zoomIn and zoomOut calls on onScaleListener.
 * onTouch counts fingers and locks scrolling when a second one lands. onTouchEvent feeds the
 * ScaleGestureDetector and keeps events from RecyclerView during a pinch. onScale fires a
 * throttled zoom once the span ratio crosses a threshold. Change animations run only between
 * onScaleBegin and onScaleEnd, and UP or CANCEL clears the pinch state.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fenvaro.photos.gallery.common.ui.media.MediaLayoutManager

class ScaleRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle), ScaleGestureDetector.OnScaleGestureListener,
    View.OnTouchListener {
    private val scaleDetector: ScaleGestureDetector
    /**
     * Fingers down: set to 1 on ACTION_DOWN, adjusted by pointer down and up events, and reset to
     * 0 on UP or CANCEL.
     */
    private var pointerCount = 0
    /**
     * Time of the last zoom callback; starting at 0 lets the first threshold crossing notify at
     * once.
     */
    private var lastZoomTime = 0L
    /**
     * Set by beginScale and cleared only on UP or CANCEL, so the rest of a pinch gesture stays
     * away from scrolling even after one finger lifts.
     */
    private var scaling = false
    var onScaleListener: ZoomListener? = null

    init {
        setOnTouchListener(this)
        itemAnimator?.let {
            if (it is DefaultItemAnimator) {
                it.supportsChangeAnimations = false
            }

            if (it is SimpleItemAnimator) {
                it.supportsChangeAnimations = false
            }
        }
        scaleDetector = ScaleGestureDetector(context, this)
    }

    private fun beginScale() {
        parent.requestDisallowInterceptTouchEvent(true)
        (layoutManager as? MediaLayoutManager)?.verticalScrollEnabled = false
        scaling = true
    }

    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        beginScale()
        return when {
            (detector?.scaleFactor ?: return false) >= 1.5 -> {
                // Inside 500 ms the event is still reported handled, which restarts accumulation
                // without a callback.
                if (System.currentTimeMillis() - lastZoomTime > 500) {
                    lastZoomTime = System.currentTimeMillis()
                    this.onScaleListener?.let {
                        it.zoomIn()
                    }
                }
                return true
            }

            // A span shrinking from 200 px to 120 px gives 0.6 and zooms out.
            detector.scaleFactor <= 0.6 -> {
                if (System.currentTimeMillis() - lastZoomTime > 500) {
                    lastZoomTime = System.currentTimeMillis()
                    this.onScaleListener?.let {
                        it.zoomOut()
                    }
                }
                return true
            }

            else -> false
        }
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
        itemAnimator?.let {
            if (it is DefaultItemAnimator) {
                it.supportsChangeAnimations = true
            }

            if (it is SimpleItemAnimator) {
                it.supportsChangeAnimations = true
            }
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
        itemAnimator?.let {
            if (it is DefaultItemAnimator) {
                it.supportsChangeAnimations = false
            }

            if (it is SimpleItemAnimator) {
                it.supportsChangeAnimations = false
            }
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        event!!.run {
            return when (actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    this@ScaleRecyclerView.pointerCount = 1
                    false
                }

                // Locks scrolling as soon as a second finger lands, before the detector reports
                // any scale.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    this@ScaleRecyclerView.pointerCount++
                    beginScale()
                    true
                }

                MotionEvent.ACTION_POINTER_UP -> {
                    this@ScaleRecyclerView.pointerCount--
                    false
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    this@ScaleRecyclerView.pointerCount = 0
                    scaling = false
                    // Posted so scrolling is re-enabled only after this UP or CANCEL has
                    // finished dispatching.
                    post {
                        parent.requestDisallowInterceptTouchEvent(false)
                        (layoutManager as? MediaLayoutManager)?.verticalScrollEnabled = true
                    }
                    false
                }

                else -> false
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        scaleDetector.onTouchEvent(event)
        return when {
            // Skipping RecyclerView's own handling here keeps a pinch from also scrolling or
            // flinging.
            pointerCount >= 2 || scaleDetector.isInProgress || scaling -> true
            else -> {
                super.onTouchEvent(event)
            }
        }
    }

    interface ZoomListener {
        fun zoomIn()
        fun zoomOut()
    }
}
