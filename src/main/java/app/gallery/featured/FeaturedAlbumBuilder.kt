/*
 * Builds one TimeItem holding the featured images and videos from the DAO, split into one list for
 * each featuredYear, or returns null when no item has a year.
 */
package app.gallery.featured

import app.gallery.dao.AppMediaDao
import app.timeline.TimeItem
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem

class FeaturedAlbumBuilder(private val mediaDao: AppMediaDao) {

    /**
     * Groups featured images and videos by featuredYear. An image and a video with the
     * same string share a group, and items with a null key are skipped.
     */
    fun buildFeaturedAlbum(): TimeItem? {
        val featuredImages: List<FeaturedImageItem> = mediaDao.getFeaturedImages()
        val featuredVideos: List<FeaturedVideoItem> = mediaDao.getFeaturedVideos()
        // Insertion order is kept, so groups follow first appearance: image years come first, then
        // years seen only in videos. For example, images from 2020 and 2021 plus a 2020 video give
        // [2020: image, video] and [2021: image].
        val map = LinkedHashMap<String, MutableList<MediaItem>>()
        // This scratch variable is reused by all three loops.
        var group: MutableList<MediaItem>? = null

        for (item2 in featuredImages) {
            item2.featuredYear?.let {
                group = map[it]
                if (group == null) {
                    group = ArrayList()
                    group!!.add(item2)
                    map[it] = group!!
                } else {
                    group!!.add(item2)
                }
            }
        }

        for (item2 in featuredVideos) {
            item2.featuredYear?.let {
                group = map[it]
                if (group == null) {
                    group = ArrayList()
                    group!!.add(item2)
                    map[it] = group!!
                } else {
                    group!!.add(item2)
                }
            }
        }

        val sourceList = mutableListOf<MutableList<MediaItem>>()

        for (key in map.keys) {
            group = map[key]
            if (group != null) {
                // Each group is sorted in place, so a year's images and videos are ordered
                // together by SORT_COMPARATOR rather than kept images-first.
                group!!.sortWith(MediaItem.SORT_COMPARATOR)
                sourceList.add(group!!)
            }
        }

        return if (sourceList.isNotEmpty()) {
            TimeItem(itemType = 2, multipleData = sourceList)
        } else {
            null
        }
    }
}
