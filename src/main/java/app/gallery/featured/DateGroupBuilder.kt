/*
 * Scans the search results from SearchRepository for runs of at least 10 consecutive items whose
 * timestamps stay within one whole day of each other, and turns each run into a TimeItem holding
 * copies of those items. Runs are tracked separately for each search result. The resulting
 * TimeItems are then sorted by date, the first one is retyped, and a header TimeItem is put in
 * front whenever any run was found.
 */
package app.gallery.featured

import app.gallery.dao.AppMediaDao
import app.search.SearchRepository
import app.timeline.TimeItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult

class DateGroupBuilder(private val mediaDao: AppMediaDao) {
    fun buildDateGroups(): List<TimeItem> {

        // Build raw search results
        val searchResults: List<SearchResult?> = SearchRepository(mediaDao).buildSearchResults()

        val timeItems = arrayListOf<TimeItem>()
        var previousTime: Long
        var items: MutableList<MediaItem>
        val dateGroups: MutableList<MediaItem> = ArrayList()

        // Collect runs of at least 10 items where each item lies at most one day after the previous one
        for (searchResult: SearchResult? in searchResults) {
            items = searchResult!!.items
            // A result with fewer than 10 items cannot hold a qualifying run, so it is skipped.
            if (items.size < 10) continue
            previousTime = items[0].timestampMillis
            var joinPrevious = true
            for (i in 1 until items.size) {
                // Whole days (86400000 ms) between this item and the previous one
                val diffDay =
                    ((items[i].timestampMillis - previousTime) / 86400000L).toString().toInt()
                // Division truncates toward zero, so a gap of 1.8 days gives 1 and joins the run,
                // while 2.1 days gives 2 and ends it. A negative value only appears when time goes
                // back by a full day or more.
                if (diffDay < 0 || diffDay > 1) {
                    // The finished run is dated by previousTime, which is the timestamp of its
                    // last item.
                    if (dateGroups.size >= 10) {
                        val images = arrayListOf<MediaItem>()
                        for (imageItem in dateGroups) {
                            images.add(imageItem.copy())
                        }

                        val timeItem =
                            TimeItem(
                                itemType = 3,
                                data = images,
                                dateTaken = previousTime
                            )
                        timeItems.add(timeItem)
                        dateGroups.clear()
                    } else {
                        dateGroups.clear()
                    }
                    joinPrevious = true
                } else {
                    // Adds the run's first item (i - 1) once, when the run starts.
                    if (joinPrevious) {
                        dateGroups.add(items[i - 1])
                        joinPrevious = false
                    }
                    dateGroups.add(items[i])
                }
                previousTime = items[i].timestampMillis
            }
            // Flushes a run still open at the end of this result, leaving dateGroups empty for the
            // next result.
            if (dateGroups.size >= 10) {
                val images = arrayListOf<MediaItem>()
                for (imageItem in dateGroups) {
                    images.add(imageItem.copy())
                }
                images.sortWith(MediaItem.SORT_COMPARATOR)
                val timeItem =
                    TimeItem(
                        itemType = 3,
                        data = images,
                        dateTaken = previousTime
                    )
                timeItems.add(timeItem)
                dateGroups.clear()
            } else {
                dateGroups.clear()
            }
        }
        if (timeItems.isNotEmpty()) {
            // After sorting, the first TimeItem gets type 4 and a data-less type 5 item is
            // inserted at index 0. With no runs, the list is returned empty.
            timeItems.sortWith(TimeItem.DATE_COMPARATOR)
            timeItems[0].itemType = 4
            val timeItem =
                TimeItem(
                    itemType = 5
                )
            timeItems.add(0, timeItem)
        }

        return timeItems
    }
}
