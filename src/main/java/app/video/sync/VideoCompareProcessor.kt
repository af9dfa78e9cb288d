/*
 * Diffs the cached recent videos against a freshly loaded list and hands the differences to the
 * DAO. The cache is sorted with MediaItem.REVERSE_COMPARATOR, then SequencesComparator builds an
 * edit script using VideoEqualityComparator. Items only in the new list land in insertItems, and
 * items only in the cache land in deleteItems along with any featured row found for them. The
 * batches go to the DAO after the walk, and the input list is returned as given.
 */
package app.video.sync

import android.util.Log
import app.gallery.dao.AppMediaDao
import app.gallery.data.ComparableSorter
import com.fenvaro.photos.gallery.data.BuildConfig
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import org.apache.commons.collections4.Equator
import org.apache.commons.collections4.sequence.CommandVisitor
import org.apache.commons.collections4.sequence.SequencesComparator

private const val TAG = "ProcessTimer"

class VideoCompareProcessor(
    private val mediaDao: AppMediaDao
): ComparableSorter<VideoItem>() {

    fun compareVideos(data: List<VideoItem>): List<VideoItem> {
        val start = System.currentTimeMillis()
        val cacheData = mediaDao.getRecentVideos()
        cacheData.sortWith(MediaItem.REVERSE_COMPARATOR)
        val insertItems = ArrayList<VideoItem>()
        val deleteItems = ArrayList<VideoItem>()
        val matchDeleteItems = ArrayList<FeaturedVideoItem>()
        // The script keeps a shared ordered subsequence, so order matters: cache [A, B, C] against
        // data [A, C, D] gives delete B and insert D. A changed item shows up as a delete of its
        // cached form plus an insert of the new one.
        SequencesComparator<VideoItem>(
            cacheData,
            data,
            VideoEqualityComparator()
        ).script.visit(object : CommandVisitor<VideoItem> {
            override fun visitKeepCommand(o: VideoItem?) {
            }

            override fun visitInsertCommand(o: VideoItem?) {
                val item = o as VideoItem
                insertItems.add(item)
            }

            override fun visitDeleteCommand(o: VideoItem?) {
                val item = o as VideoItem
                deleteItems.add(item)
                // One DAO lookup per cache-only item, made during the walk.
                val featuredVideoItem = mediaDao.getFeaturedVideo(item.id)
                if (null != featuredVideoItem) {
                    matchDeleteItems.add(featuredVideoItem)
                }
            }
        })
        if (deleteItems.isNotEmpty()) {
            mediaDao.updateVideos(deleteItems)
            if (BuildConfig.DEBUG) Log.i(TAG, "VideoCompareProcessor ---> deleteVideo ${deleteItems.size}")
        }
        if (insertItems.isNotEmpty()) {
            mediaDao.deleteVideos(insertItems)
            if (BuildConfig.DEBUG) Log.i(TAG, "VideoCompareProcessor ---> insertAllVideos ${insertItems.size}")
        }
        if (matchDeleteItems.isNotEmpty()) {
            mediaDao.replaceFeaturedVideos(matchDeleteItems)
        }
        if (BuildConfig.DEBUG) Log.e(TAG, "VideoCompareProcessor ---> ${System.currentTimeMillis() - start}")
        return data
    }

    class VideoEqualityComparator : Equator<VideoItem> {
        /**
         * Hash uses the id, or 0 for null; equate casts both sides, so a null item throws, then
         * compares with VideoItem equality.
         */
        override fun hash(o: VideoItem?): Int = o?.id ?: 0

        override fun equate(o1: VideoItem?, o2: VideoItem?): Boolean {
            val item1: VideoItem = o1 as VideoItem
            val item2: VideoItem = o2 as VideoItem
            return item1 == item2;
        }
    }
}
