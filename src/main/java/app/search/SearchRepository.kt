/*
 * Merges all images and video groups from the DAO, orders them by the reverse of MediaItem's
 * natural order, buckets them by extraText3 into counted SearchResult entries and returns those
 * entries in SearchResult's own order.
 */
package app.search

import app.gallery.dao.AppMediaDao
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import java.util.Collections

class SearchRepository(val mAppMediaDao: AppMediaDao) {

    fun buildSearchResults(): List<SearchResult> {
        val images = mAppMediaDao.getAllImages()
        val videos = mAppMediaDao.getVideoGroups()

        val mediaList = ArrayList<MediaItem>().apply {
            addAll(images)
            addAll(videos)
        }

        // Sorting before grouping keeps each group's mediaItems in this reversed order, since
        // items are appended in list order.
        mediaList.sortWith(MediaItemComparator)

        // Group the items by extraText3, counting the members of each group.
        val groupedMap = HashMap<String, SearchResult>()
        for (item in mediaList) {
            // Items with a null extraText3 join no group.
            val groupId = item.extraText3 ?: continue
            if (groupedMap[groupId] == null) {
                val searchResult = SearchResult(extraText4 = item.extraText3, searchKey = groupId)
                searchResult.mediaItems.add(item)
                searchResult.count++
                groupedMap[groupId] = searchResult
            } else {
                val searchResult = groupedMap[groupId]!!
                searchResult.mediaItems.add(item)
                searchResult.count++
            }
        }

        val resultList = ArrayList<SearchResult>()
        // HashMap iteration order is unspecified, so the list is sorted below.
        for (key in groupedMap.keys) {
            groupedMap[key]?.let { resultList.add(it) }
        }

        if (resultList.size > 1) {
            Collections.sort(resultList)
        }
        return resultList
    }

    object MediaItemComparator : Comparator<MediaItem> {
        override fun compare(o1: MediaItem?, o2: MediaItem?): Int {
            if (o1 != null && o2 != null) {
                // Swapped arguments reverse the natural order; a null on either side counts as
                // equal.
                return o2.compareTo(o1)
            }
            return 0
        }
    }
}
