/*
 * Moves each media item of an album into a folder named albumName beside the old one: the file is
 * copied and the source deleted, then a MediaStore row is inserted, or the item's existing row is
 * updated when insert yields no Uri, and the app's DAO records are adjusted. processItem fills
 * newItems and movedItems for each item, and onFinished hands both lists to the repository, so
 * only items that got through every step are reported.
 */
package app.gallery.album.move

import android.content.ContentResolver
import android.content.ContentUris
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import android.util.Log
import app.gallery.dao.AppMediaDao
import app.gallery.data.MediaRepository
import app.gallery.data.ProgressListener
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException

class AlbumMoveTask(
    private val albumItem: AlbumItem,
    private val albumName: String,
    private val contentResolver: ContentResolver,
    private val dataSource: MediaRepository,
    mUpdatedMediaItems: List<MediaItem>,
    private val mediaDao: AppMediaDao,
    listener: ProgressListener?
) :
    MediaBatchTask(mUpdatedMediaItems, listener) {

    /**
     * Moved copies carrying the new path, album name, id and bucket id, passed to cacheMedia in
     * onFinished.
     */
    private val newItems: MutableList<MediaItem> = ArrayList()
    /**
     * The original, pre-move items, passed to notifyMediaChanged in onFinished.
     */
    private val movedItems: MutableList<MediaItem> = ArrayList()

    override fun onFinished() {
        if (movedItems.size > 0) {
            dataSource.notifyMediaChanged(movedItems)
        }
        if (newItems.size > 0) {
            dataSource.cacheMedia(newItems)
        }
    }

    override fun processItem(mediaItem: MediaItem) {
        val oldAlbumPath = albumItem.path
        // Items lacking an album path or any album name are skipped silently and never reach the
        // result lists.
        if (oldAlbumPath == null) return
        val newAlbumPath = StringBuilder(oldAlbumPath)
        // The replace below cuts oldAlbumName.length characters off the end by length alone, so
        // /sdcard/DCIM/Trip with name Trip and albumName Beach gives /sdcard/DCIM/Beach.
        val oldAlbumName = albumItem.name ?: mediaItem.bucketDisplayName ?: return
        // Swap the trailing album name of the path for the new one
        newAlbumPath.replace(
            oldAlbumPath.length - oldAlbumName.length,
            oldAlbumPath.length,
            albumName
        )
        val oldFilePath = mediaItem.path ?: return
        val srcFile = File(oldFilePath)
        val desFilePath = newAlbumPath.toString() + File.separator + mediaItem.displayName
        val desFile = File(desFilePath)
        try {
            // The source is deleted only after the copy succeeds, so a failed copy leaves the
            // original in place.
            FileUtils.copyFile(srcFile, desFile)
            FileUtils.deleteQuietly(srcFile)
            val newMediaItem = mediaItem.copy()
            newMediaItem.bucketDisplayName = (albumName)
            newMediaItem.path = (desFilePath)
            val values = newMediaItem.toContentValues()
            // With id and bucket id removed, MediaStore assigns its own for the new row, and the
            // bucket id is read back from that row below.
            values.remove(MediaStore.MediaColumns._ID)
            values.remove(MediaColumns.BUCKET_ID)
            val insertUri = contentResolver.insert(newMediaItem.getCollectionUri(), values)
            if (insertUri != null) {
                val itemId = ContentUris.parseId(insertUri).toInt()
                newMediaItem.id = (itemId)
                val cursor = contentResolver.query(insertUri,
                    arrayOf(MediaColumns.BUCKET_ID),
                    null,
                    null,
                    null)
                if (null != cursor && cursor.moveToFirst()) {
                    newMediaItem.bucketId =
                        (cursor.getInt(cursor.getColumnIndex(MediaColumns.BUCKET_ID)))
                }
                cursor?.close()
                // How the DAO is handled depends on whether the provider returned the same id as
                // the original item.
                if (itemId != mediaItem.id) {
                    if (mediaItem is ImageItem) {
                        mediaDao.insertImage(mediaItem)
                        mediaDao.updateImage(newMediaItem as ImageItem)
                    } else if (mediaItem is VideoItem) {
                        mediaDao.insertVideo(mediaItem)
                        mediaDao.deleteVideo(newMediaItem as VideoItem)
                    }
                } else {
                    if (mediaItem is ImageItem) {
                        mediaDao.deleteImage(newMediaItem as ImageItem)
                    } else if (mediaItem is VideoItem) {
                        mediaDao.updateVideo(newMediaItem as VideoItem)
                    }
                }
                mediaItem.attachResolver(contentResolver)
            } else {
                // When no row was inserted, the item's existing row is overwritten with the new
                // values and its bucket id is read again.
                contentResolver.update(newMediaItem.getFileUri()!!, values, null, null)
                val cursor = contentResolver.query(
                    newMediaItem.getFileUri()!!, arrayOf(MediaColumns.BUCKET_ID), null, null, null)
                if (null != cursor && cursor.moveToFirst()) {
                    newMediaItem.bucketId =
                        cursor.getInt(cursor.getColumnIndex(MediaColumns.BUCKET_ID))
                }
                cursor?.close()
                if (mediaItem is ImageItem) {
                    mediaDao.deleteImage(newMediaItem as ImageItem)
                } else if (mediaItem is VideoItem) {
                    mediaDao.updateVideo(newMediaItem as VideoItem)
                }
            }
            newItems.add(newMediaItem)
            movedItems.add(mediaItem)
        } catch (ioException: IOException) {
            Log.e("IOException", "IOException : ${ioException.message}")
            // Removes a partial copy, and the item is then left out of both result lists.
            if (desFile.exists()) {
                FileUtils.deleteQuietly(desFile)
            }
        }
    }
}
