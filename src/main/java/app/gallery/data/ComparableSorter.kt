package app.gallery.data

import app.timeline.TimedEntry
import com.fenvaro.photos.gallery.data.bean.MediaItem

abstract class ComparableSorter<T> {
    open fun process(data: List<T>): List<T> = data

    // 空安全的比较器，任一对象为 null 时返回 -1
    object NullSafeComparator : Comparator<TimedEntry?> {
        override fun compare(o1: TimedEntry?, o2: TimedEntry?): Int {
            // Arguments are compared in swapped order, so larger values sort first.
            return o2?.compareTo(o1 ?: return -1) ?: -1
        }
    }

    // 按 id 倒序排序，任一对象为 null 时返回 -1
    object MediaDateComparator : Comparator<MediaItem?> {
        override fun compare(p0: MediaItem?, p1: MediaItem?): Int {
            if (p1 == null || p0 == null) return -1
            // Swapped operands put the larger id first; equal ids give 0.
            return p1.id.compareTo(p0.id)
        }
    }

}
