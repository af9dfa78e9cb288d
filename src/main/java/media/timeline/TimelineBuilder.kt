/*
 * Builds a flat timeline of day headers and media items from the combined image and video lists. A
 * first pass groups items by mDay into a multimap and creates one TimeLineGroupItem per day, kept
 * in sorted order. A second pass walks the groups and emits each header followed by its items,
 * setting count and pendingId. The multimap and groups are fields, so they keep their contents
 * after a call.
 */
package media.timeline

import app.timeline.TimedEntry
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.ArrayList
import java.util.Collections
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap

class TimelineBuilder(mImageItems: List<ImageItem>, mVideoItems: List<VideoItem>) {

    var mDayClassifiedList = ArrayListValuedHashMap<String, MediaItem>()
    val groups: MutableList<TimeLineGroupItem> = ArrayList()
    val mediaItems: MutableList<MediaItem> = ArrayList()

    init {
        mediaItems.addAll(mImageItems)
        mediaItems.addAll(mVideoItems)
    }

    fun buildTimeline(): List<TimedEntry> {
        val t = System.currentTimeMillis()
        val finalList: MutableList<TimedEntry> = ArrayList()

        val comparator = MediaItem.REVERSE_COMPARATOR
        val groupComparator = TimeLineGroupComparator

        for (i in mediaItems.indices) {
            val item = mediaItems[i]
            val day: String? = item.mDay
            if (day != null) {
                // get returns a live list for the key, empty for an unseen day; adding to it
                // stores the item in the map.
                val items = mDayClassifiedList[day]
                if (items.isEmpty()) {
                    mDayClassifiedList.put(day, item)
                    val group = TimeLineGroupItem(item)
                    group.rowId = item.rowId
                    group.timestampMillis = item.timestampMillis
                    group.sortOrder = item.sortOrder
                    // A negative result encodes the insertion point as -(point)-1, so abs(index)-1
                    // recovers it; for example -3 inserts at 2. A match already present is not
                    // added again.
                    val index = Collections.binarySearch(groups, group, groupComparator)
                    if (index < 0) {
                        groups.add(Math.abs(index) - 1, group)
                    }
                } else {
                    val index = Collections.binarySearch(items, item, comparator)
                    if (index < 0) {
                        items.add(Math.abs(index) - 1, item)
                    }
                }
            }
        }

        var offset = 0
        var index = 0
        val size = groups.size
        while (index < size) {
            val group = groups[index]
            val items = mDayClassifiedList[group.mDay]
            for (item in items) {
                // Every item in a group gets the list position of its group's first item. For
                // groups of 3 and 2 items, the first header sits at 0 and its items at 1 to 3, so
                // they get 1. The second header sits at 4, and its items get 3+1+1 = 5.
                item.pendingId = offset + 1 + index
            }
            group.count = items.size
            offset += items.size
            finalList.add(group)
            finalList.addAll(items)
            index++
        }

        val f = System.currentTimeMillis()
        // Elapsed-time message; it is not logged.
        val message = "TimeLineProcessor ---> ${f - t}"
        return finalList
    }

    object TimeLineGroupComparator : Comparator<Any?> {
        override fun compare(p0: Any?, p1: Any?): Int {
            // Gives descending order by TimeLineGroupItem.compareTo; a null on either side makes
            // p0 compare as less.
            val left = p0 as TimeLineGroupItem?
            val right = p1 as TimeLineGroupItem?
            return if (right != null && left != null) {
                right.compareTo(left)
            } else -1
        }

    }
}
