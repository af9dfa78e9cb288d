/*
 * Collects media taken on today's date in an earlier year from a merged, sorted snapshot of the
 * image and video caches. The matches are returned as one TimeItem only when there are at least 10
 * of them.
 */
package app.gallery.featured

import app.storage.files.DateTimeUtils
import app.timeline.TimeItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.ConcurrentModificationException

class OnThisDayFilter(mMemoryImageCache: List<ImageItem>,
                      mMemoryVideoCache: List<VideoItem>) {
    private val mediaItems: MutableList<MediaItem> = mutableListOf()

    init {
        // A ConcurrentModificationException while copying is only logged, so the list may hold a
        // partial snapshot.
        try {
            mediaItems.addAll(mMemoryImageCache)
            mediaItems.addAll(mMemoryVideoCache)
        } catch (e: ConcurrentModificationException) {
            e.printStackTrace()
        }
        mediaItems.sortWith(MediaItem.SORT_COMPARATOR)
    }

    fun findOnThisDay(): TimeItem? {

        val mediaList = mutableListOf<MediaItem>()

        for (item in mediaItems) {
            val timestamp = item.timestampMillis
            val sharedDate = DateTimeUtils.sharedDate
            // sharedDate and scratchDate are shared objects from DateTimeUtils. Locking sharedDate
            // keeps each set-then-format sequence together against other code that locks the same
            // object.
            synchronized(sharedDate) {
                sharedDate.setTime(System.currentTimeMillis())
                val yearFormat = DateTimeUtils.yearFormat
                val currentYear = yearFormat.format(sharedDate)
                val scratchDate = DateTimeUtils.scratchDate
                scratchDate.setTime(timestamp)
                val itemYear = yearFormat.format(scratchDate)
                // Only items from an earlier year that share today's formatted date
                if (currentYear.toLong() > itemYear.toLong()) {
                    val monthDayFormat = DateTimeUtils.monthDayFormat
                    val currentMonthDay = monthDayFormat.format(sharedDate)
                    val itemMonthDay: String = monthDayFormat.format(scratchDate)
                    // The formatted month-day text is compared, so an item from 2021 matches in
                    // 2024 when both format to the same month and day. Either branch only leaves
                    // the lock block, and the loop moves on to the next item.
                    if (currentMonthDay == itemMonthDay) {
                        mediaList.add(item)
                        return@synchronized
                    } else {
                        return@synchronized
                    }
                }
            }
        }

        if (mediaList.size >= 10) {
            return TimeItem(
                itemType = 0,
                data = mediaList
            )
        }
        return null
    }
}
