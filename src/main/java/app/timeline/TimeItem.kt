/*
 * Timeline row: an item type with its media, an optional title, nested media lists and a taken
 * date.
 */
package app.timeline

import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.util.Comparator

data class TimeItem(
    var itemType: Int,
    val data: List<MediaItem> = emptyList(),
    val title: String? = null,
    var multipleData: List<List<MediaItem>> = emptyList(),
    var dateTaken: Long = 0
) {

    companion object {

        /**
         * JvmField makes this a plain static field for Java.
         */
        @JvmField
        val DATE_COMPARATOR: Comparator<TimeItem> = TimeItemComparator()
    }
}
