/*
 * Reconciles a freshly loaded video list with the cached recent videos, matching each item by
 * binary search with MediaDateComparator. On a match, the cached favorite flag is carried onto the
 * new item. When the two differ, the new item is queued for insertVideos and its featured row for
 * replacement. Items with no match join no batch, and the input list is returned.
 */
package app.video.sync

import android.util.Log
import app.gallery.dao.AppMediaDao
import app.gallery.data.ComparableSorter
import com.fenvaro.photos.gallery.data.BuildConfig
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.Collections

private const val TAG = "ProcessTimer"

class VideoMediaStoreProcessor(
    private val mediaDao: AppMediaDao
) : ComparableSorter<VideoItem>() {

    fun syncWithMediaStore(data: List<VideoItem>): List<VideoItem> {
        val start = System.currentTimeMillis()
        val cacheData = mediaDao.getRecentVideos()
        if (BuildConfig.DEBUG) Log.i(TAG, "VideoMediaStoreProcessor.QueryTime ---> ${System.currentTimeMillis() - start}")
        // With an empty cache no matching is done: the whole input goes to deleteVideos and is
        // returned.
        if (cacheData.isEmpty()) {
            mediaDao.deleteVideos(data)
            if (BuildConfig.DEBUG) Log.i(TAG, "VideoMediaStoreProcessor.insertAll ---> ${System.currentTimeMillis() - start}")
            return data
        }

        val newData = ArrayList<VideoItem>()
        val replaceAlternatePathItems: MutableList<FeaturedVideoItem> = ArrayList()
        val replaceFeaturedItems: MutableList<FeaturedVideoItem> = ArrayList()
        data.forEach {
            // binarySearch assumes cacheData is ordered by the same comparator, and it returns a
            // negative insertion point on a miss, which yields no cached item.
            val index = Collections.binarySearch(cacheData, it, MediaDateComparator)
            var cacheItem = if (index >= 0 && index < cacheData.size) cacheData[index] else null
            if (null != cacheItem) {
                // Favorite is only ever set, never cleared, and the incoming item is changed in
                // place.
                if (cacheItem.favorite) {
                    it.favorite = true
                }
                if (cacheItem != it) {
                    newData.add(it)
                    mediaDao.getFeaturedVideo(it.id)?.apply {
                        replaceFeaturedItems.add(this)
                        // When the stored label no longer equals the new alternatePath, a featured
                        // row is built from the new item but keeps the old label; label a.mp4
                        // against alternatePath b.mp4 adds one such row.
                        if (this.label != it.alternatePath) {
                            val featured = FeaturedVideoItem(it)
                            featured.label = this.label
                            replaceAlternatePathItems.add(featured)
                        }
                    }
                }
            }
        }
        mediaDao.insertVideos(newData)
        if (replaceFeaturedItems.isNotEmpty()) {
            mediaDao.replaceFeaturedVideos(replaceFeaturedItems)
        }
        if (replaceAlternatePathItems.isNotEmpty()) {
            mediaDao.insertFeaturedVideos(replaceAlternatePathItems)
        }
        if (BuildConfig.DEBUG) Log.e(
            TAG,
            "VideoMediaStoreProcessor ---> ${System.currentTimeMillis() - start}"
        )
        cacheData.sortWith(NullSafeComparator)
        return data
    }
}
