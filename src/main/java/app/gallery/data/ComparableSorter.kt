/*
 * Holds two null-tolerant comparators inside an open list-processing base whose default process
 * returns its input unchanged. Each comparator sorts non-null values in descending order.
 */
package app.gallery.data

import app.timeline.TimedEntry
import com.fenvaro.photos.gallery.data.bean.MediaItem

abstract class ComparableSorter<T> {
    open fun process(data: List<T>): List<T> = data

    // 空安全的比较器，null 对象排在最后
    object NullSafeComparator : Comparator<TimedEntry?> {
        override fun compare(o1: TimedEntry?, o2: TimedEntry?): Int {
            if (o1 == null && o2 == null) return 0
            if (o1 == null) return 1
            if (o2 == null) return -1
            // The arguments are swapped so that TimedEntry's natural order comes out reversed.
            return o2.compareTo(o1)
        }
    }

    // 按 id 倒序排序，null 对象排在最后
    object MediaDateComparator : Comparator<MediaItem?> {
        override fun compare(p0: MediaItem?, p1: MediaItem?): Int {
            if (p0 == null && p1 == null) return 0
            if (p0 == null) return 1
            if (p1 == null) return -1
            return p1.id.compareTo(p0.id)
        }
    }

}
