package app.timeline

import java.util.Comparator

/**
 * Orders time cards newest first by their dateTaken.
 */
class TimeItemComparator : Comparator<TimeItem> {
    override fun compare(a: TimeItem, b: TimeItem): Int = b.dateTaken.compareTo(a.dateTaken)
}
