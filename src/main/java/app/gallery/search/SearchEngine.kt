package app.gallery.search

import app.gallery.dao.AppMediaDao
import app.storage.files.DateTimeUtils
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.Collections

/**
 * Merges the given images and videos into one list that every grouping below walks in the same
 * order.
 */
class SearchEngine(
    mImageItems: List<ImageItem>,
    mVideoItems: List<VideoItem>,
    mAppMediaDao: AppMediaDao
) {

    private val mediaItems: MutableList<MediaItem> = ArrayList()
    private val mediaDao: AppMediaDao = mAppMediaDao

    init {
        mediaItems.addAll(mImageItems)
        mediaItems.addAll(mVideoItems)
        // Sorting once here fixes the item order inside each group and the order in which groups
        // first appear.
        Collections.sort(mediaItems, MediaItem.REVERSE_COMPARATOR)
    }

    /**
     * Build search results from the current media items.
     *
     * Every item is grouped by its year ([MediaItem.shortDate]). When [groupByMonth] is true,
     * the items are also grouped by the label from [DateTimeUtils.formatYearMonth].
     *
     * The [scanMode] parameter is stored on each [SearchResult].
     */
    fun buildResults(
        groupByMonth: Boolean = true,
        scanMode: String = ""
    ): List<SearchResult> {
        val startTime = System.currentTimeMillis()
        // Folder groups and month groups share this list in order of first appearance, so an item
        // can sit in one of each.
        val mItems = mutableListOf<SearchResult>()
        val betweenTimeItemsMap = HashMap<String, SearchResult>()
        val dateItemsMap = HashMap<String, SearchResult>()

        for (index in mediaItems.indices) {
            val mediaItem = mediaItems[index]
            val bucketId = mediaItem.shortDate

            // Year grouping
            var folderResult = betweenTimeItemsMap[bucketId]
            if (folderResult == null) {
                folderResult = SearchResult(
                    path = bucketId,
                    dateLabel = null,
                    count = 1,
                    items = mutableListOf(mediaItem),
                    groupKey = bucketId,
                    scanMode = scanMode,
                )
                mItems.add(folderResult)
                betweenTimeItemsMap[bucketId] = folderResult
            } else {
                folderResult.items.add(mediaItem)
                folderResult.count++
            }

            // Time grouping
            if (groupByMonth) {
                val month = DateTimeUtils.formatYearMonth(mediaItem.timestampMillis)
                // Every item's label is overwritten with its month string, or with null when
                // formatting gives null.
                mediaItem.label = month
                // A null month skips month grouping, but the item stays in its folder group.
                month?.let { monthKey ->
                    var timeResult = dateItemsMap[monthKey]
                    if (timeResult == null) {
                        // A month group's path is the year of its first item only, although
                        // later items may come from other years.
                        timeResult = SearchResult(
                            path = bucketId,
                            dateLabel = monthKey,
                            count = 1,
                            items = mutableListOf(mediaItem),
                            groupKey = monthKey,
                            scanMode = scanMode,
                        )
                        // The keyword row shows alias, so a month row reads as its month.
                        timeResult.alias = monthKey
                        mItems.add(timeResult)
                        dateItemsMap[monthKey] = timeResult
                    } else {
                        timeResult.items.add(mediaItem)
                        timeResult.count++
                    }
                }
            }
        }

        val endTime = System.currentTimeMillis()
        val time = endTime - startTime
        val timeMessage = "SearchProcessor ---> $time"
        return mItems
    }

    /**
     * Search for media items matching a text query.
     *
     * This method:
     *  1. Searches the grouped results for a path or date label containing the text
     *  2. Groups the stored images and videos by their address text and searches
     *     the address fields of those groups, ignoring case
     *
     * @param searchText The text to search for
     * @return List of matching search results sorted
     */
    fun search(searchText: String): List<SearchResult> {

        val resultList = mutableListOf<SearchResult>()

        // 1. Search grouped results by path and date label
        val folderSearchResults = buildResults(scanMode = searchText)
        for (res in folderSearchResults) {
            if (res.path?.contains(searchText) == true || res.dateLabel?.contains(searchText) == true) {
                resultList.add(res)
            }
        }

        // 2. Search media metadata in database
        val images = mediaDao.getAllImages()
        val videos = mediaDao.getVideoGroups()
        val items = mutableListOf<MediaItem>()
        items.addAll(images)
        items.addAll(videos)
        val groupByAddress1Map = HashMap<String, SearchResult>()
        var result: SearchResult?

        for (item in items) {

            // Items without extraText1 are never grouped, even when other address fields are set.
            // extraText1 itself is not part of the key.
            if (item.extraText1 == null) continue

            // The key joins extraText5, 2, 3 and 4 with ", ". With extraText5 "A", extraText2 null
            // and extraText3 "B" it is "A, B". With only extraText2 "B" it is ", B".
            val subAddress1StringBuilder = StringBuilder()
            item.extraText5?.let {
                subAddress1StringBuilder.append(it)
            }

            item.extraText2?.let {
                subAddress1StringBuilder.append(", ")
                subAddress1StringBuilder.append(it)
            }

            item.extraText3?.let {
                subAddress1StringBuilder.append(", ")
                subAddress1StringBuilder.append(it)
            }

            item.extraText4?.let {
                subAddress1StringBuilder.append(", ")
                subAddress1StringBuilder.append(it)
            }

            val subAddress1 = subAddress1StringBuilder.toString()

            if (groupByAddress1Map[subAddress1] == null) {
                result = SearchResult(
                    address = subAddress1,
                    groupKey = subAddress1,
                    scanMode = searchText
                )
                result.alias = subAddress1
                result.items.add(item)
                result.count++
                groupByAddress1Map[subAddress1] = result
            } else {
                result = groupByAddress1Map[subAddress1]
                result?.items?.add(item)
                result?.count = result!!.count + 1
            }
        }

        val address1List = ArrayList<SearchResult>()
        // HashMap iteration has no fixed order, so address groups are collected in arbitrary
        // order; the final sort decides their position.
        for (key in groupByAddress1Map.keys) {
            result = groupByAddress1Map[key]
            if (result != null) {
                address1List.add(result!!)
            }
        }


        // Find metadata match

        for (item in address1List) {

            // A group matches when any of its address fields contains the query, ignoring case.
            if (item.address?.contains(searchText, ignoreCase = true) == true
                || item.street?.contains(searchText, ignoreCase = true) == true
                || item.province?.contains(searchText, ignoreCase = true) == true
                || item.city?.contains(searchText, ignoreCase = true) == true
                || item.district?.contains(searchText, ignoreCase = true) == true
            ) {
                resultList.add(item)
            }
        }

        // Uses SearchResult's natural ordering, so path, month and address results are ordered
        // together.
        if (resultList.size > 1) {
            Collections.sort(resultList)
        }

        return resultList
    }
}
