package app.gallery.album

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import app.gallery.dao.AppMediaDao
import app.storage.files.DateTimeUtils
import app.storage.files.StorageDirs
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.concurrent.atomic.AtomicInteger

/**
 * Album lists, album contents and the recycle bin, read from the cached media lists and the
 * media database (the recycle bin under scoped storage from the media store). Album types:
 * 1 all images, 2 videos, 3 favourites, 4 recycle bin, 6 recent, 8 private; any other type is a
 * folder album whose type is its bucket id.
 */
class AlbumQuery(
    private val images: List<ImageItem>,
    private val videos: List<VideoItem>,
    val mediaDao: AppMediaDao,
    private val contentResolver: ContentResolver
) {
    fun queryAlbumMedia(album: AlbumItem): List<MediaItem> {
        val result = mutableListOf<MediaItem>()
        when (album.albumType) {
            1 -> result.addAll(images)
            2 -> result.addAll(videos)
            3 -> {
                result.addAll(mediaDao.getFavoriteImages())
                result.addAll(mediaDao.getFavoriteVideos())
            }
            4 -> result.addAll(queryRecent(0))
            6 -> {
                result.addAll(images)
                result.addAll(videos)
            }
            8 -> {
                result.addAll(mediaDao.getCachedImages())
                result.addAll(mediaDao.getVideoDates())
            }
            else -> {
                images.filterTo(result) { it.bucketId == album.albumType }
                videos.filterTo(result) { it.bucketId == album.albumType }
            }
        }
        result.sortWith(MediaItem.REVERSE_COMPARATOR)
        return result
    }

    /**
     * The recycle bin: items moved there within the last 15 days or, under scoped storage, the
     * media store's trashed items. Type 1 gives images only, type 2 videos only.
     */
    fun queryRecent(type: Int): List<MediaItem> {
        val result = mutableListOf<MediaItem>()
        if (StorageDirs.isScopedStorage()) {
            if (type != 2) queryTrashed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageItem.columnNames, result) { ImageItem.CREATOR.fromCursor(it, true) }
            if (type != 1) queryTrashed(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoItem.columnNames, result) { VideoItem.CREATOR.fromCursor(it, true) }
        } else {
            val since = DateTimeUtils.getMillisDaysAgo(15)
            if (type != 2) result.addAll(mediaDao.getImagesSince(since))
            if (type != 1) result.addAll(mediaDao.getVideosSince(since))
        }
        result.sortWith(MediaItem.REVERSE_COMPARATOR)
        return result
    }

    /**
     * Adds the trashed rows of a media-store collection, as the device reports them (it deletes
     * them itself once they expire), marked recycled with their expiry.
     */
    private fun queryTrashed(uri: Uri, columns: Array<String>, result: MutableList<MediaItem>, item: (Cursor) -> MediaItem?) {
        val args = Bundle().apply { putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_ONLY) }
        contentResolver.query(uri, columns, args, null)?.use { cursor ->
            while (cursor.moveToNext()) item(cursor)?.let { result.add(it) }
        }
    }

    /**
     * One album per folder (bucket), newest cover first. Mode 3 (the picker's list) gives the
     * folders alone; the other modes start with the create-album header (type 7) and add the
     * favourites, recycle bin and, except mode 8 (no private album), the private album. The home
     * grid's modes 4 and 10 show the private album and the recycle bin in one bottom row (type 9)
     * that carries the recycle bin's counts and the private count.
     */
    fun queryAlbums(type: Int): List<AlbumItem> {
        val buckets = LinkedHashMap<Int, AlbumItem>()
        val all = mutableListOf<MediaItem>()
        all.addAll(images)
        all.addAll(videos)
        all.sortWith(MediaItem.REVERSE_COMPARATOR)
        for (item in all) {
            val album = buckets.getOrPut(item.bucketId) { AlbumItem(item) }
            if (item is VideoItem) album.videoCount!!.incrementAndGet() else album.imageCount!!.incrementAndGet()
        }
        val result = mutableListOf<AlbumItem>()
        if (type != 3) result.add(AlbumItem(7, null, null, AtomicInteger(0), AtomicInteger(0)))
        result.addAll(buckets.values)
        if (type != 3) {
            val favorites = mediaDao.getFavoriteImages().size to mediaDao.getFavoriteVideos().size
            result.add(AlbumItem(3, null, null, AtomicInteger(favorites.first), AtomicInteger(favorites.second)))
            val recycled = queryRecent(0)
            val recycledImages = AtomicInteger(recycled.count { it is ImageItem })
            val recycledVideos = AtomicInteger(recycled.count { it is VideoItem })
            if (type == 4 || type == 10) {
                result.add(AlbumItem(9, null, null, recycledImages, recycledVideos).apply {
                    privacyCount = mediaDao.countImages() + mediaDao.countVideos()
                })
            } else {
                result.add(AlbumItem(4, null, null, recycledImages, recycledVideos))
                if (type != 8) {
                    result.add(AlbumItem(8, null, null, AtomicInteger(mediaDao.countImages()), AtomicInteger(mediaDao.countVideos())))
                }
            }
        }
        return result
    }
}
