/*
 * Advances a ViewPager2 on the main thread at a fixed interval, following slideshow settings. At
 * construction the items are split into image, video and all-position lists. On each tick the
 * runnable picks a list from the image and video flags, computes the next position from it, moves
 * the pager and reposts itself. A result of -1 stops the slideshow and reports to the callback,
 * and start must be called to schedule the first tick.
 */
package app.gallery.detail

import android.os.Handler
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import app.slideshow.setting.SlideShowSetting
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.Random
import kotlin.math.abs

class SlideshowController(
    private val setting: SlideShowSetting,
    private val viewPager: ViewPager2,
    private val dataList: List<MediaItem>,
    private val callback: SlideshowCallback?
) {
    /**
     * For example, an interval of 3 seconds gives 3000 ms between steps.
     */
    private val delayMillis = (setting.interval * 1000L).toLong()
    /**
     * Main-looper handler, so pager changes run on the UI thread and stop can cancel pending
     * ticks.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * These lists hold positions into dataList in ascending order and are filled once in init.
     */
    private val imageIndices = mutableListOf<Int>()
    private val videoIndices = mutableListOf<Int>()
    private val allIndices = mutableListOf<Int>()

    // While paused the runnable keeps rescheduling itself without moving the pager
    var paused = false

    // Picks the next pager position from the given indices; -1 ends the slideshow
    private fun computeNextIndex(indices: List<Int>): Int {
        synchronized(this@SlideshowController) {
            val currentIdx = viewPager.currentItem
            // pos is -1 when the current page is not in this list: with looping, forward goes to
            // the first entry and reverse to the last; without looping, the slideshow ends.
            val pos = indices.indexOf(currentIdx)
            return if (!setting.randomOrder && setting.loop) {
                if (setting.reversePlayback) {
                    // For example, indices [0,2,5] at page 0 in reverse wraps to 5.
                    if (pos > 0) indices[pos - 1] else indices[indices.size - 1]
                } else {
                    // For example, forward from page 5 in [0,2,5] wraps to 0.
                    if (pos >= 0 && pos < indices.size - 1) indices[pos + 1] else indices[0]
                }
            } else if (!setting.randomOrder && !setting.loop) {
                if (setting.reversePlayback) {
                    if (pos > 0) indices[pos - 1] else -1
                } else {
                    if (pos >= 0 && pos < indices.size - 1) indices[pos + 1] else -1
                }
            } else {
                // Shuffle ignores both loop and reverse. A single entry stays where it is, two
                // entries alternate, more pick any entry other than the current page.
                when (indices.size) {
                    1 -> indices[0]
                    // A current page outside the pair goes to the first entry.
                    2 -> if (pos == 0) indices[1] else indices[0]
                    else -> {
                        val random = Random()
                        var next: Int
                        // Redraws until the pick differs from the current page; with at least
                        // three entries one always does.
                        do {
                            next = random.nextInt(indices.size)
                        } while (indices[next] == currentIdx)
                        indices[next]
                    }
                }
            }
        }
    }

    private val slideRunnable: Runnable = object : Runnable {
        override fun run() {
            if (paused) {
                handler.postDelayed(this, delayMillis)
                return
            }
            val current = viewPager.currentItem
            val imagesEnabled = setting.containImage
            val videosEnabled = setting.containVideo
            var nextIndex = -1
            if (imagesEnabled && videosEnabled) {
                nextIndex = computeNextIndex(allIndices)
            } else if (imagesEnabled && !videosEnabled) {
                // When the current page is of the excluded type, jump to the first allowed entry,
                // or stop if there is none.
                if (dataList.get(current) is VideoItem) {
                    nextIndex = imageIndices.firstOrNull() ?: -1
                } else {
                    nextIndex = computeNextIndex(imageIndices)
                }
            } else if (videosEnabled && !imagesEnabled) {
                if (dataList.get(current) is ImageItem) {
                    nextIndex = videoIndices.firstOrNull() ?: -1
                } else {
                    nextIndex = computeNextIndex(videoIndices)
                }
            }
            // When neither type is enabled, nextIndex stays -1, so the slideshow stops too.
            if (nextIndex == -1) {
                stop()
            } else if (nextIndex >= 0 && nextIndex < dataList.size) {
                // Only adjacent moves animate; a jump such as 2 to 7 switches instantly.
                val smooth = abs(nextIndex - viewPager.currentItem) <= 1
                viewPager.setCurrentItem(nextIndex, smooth)
                handler.postDelayed(this, delayMillis)
            }
        }
    }

    /**
     * Reports the start; the first step comes after one interval.
     */
    fun start() {
        callback?.onSlideshowStart()
        handler.postDelayed(slideRunnable, delayMillis)
    }

    /**
     * Cancels any pending tick and notifies the callback; the runnable also calls this when a list
     * runs out.
     */
    fun stop() {
        handler.removeCallbacks(slideRunnable)
        callback?.onSlideshowStop()
    }

    init {
        synchronized(this) {
            imageIndices.clear()
            videoIndices.clear()
            allIndices.clear()
            val size = dataList.size
            for (i in 0..<size) {
                allIndices.add(i)
                val item = dataList.get(i)
                if (item is ImageItem) {
                    imageIndices.add(i)
                } else if (item is VideoItem) {
                    videoIndices.add(i)
                }
            }
        }
    }
}
