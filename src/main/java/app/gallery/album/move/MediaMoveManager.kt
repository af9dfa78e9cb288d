/*
 * Moves media items into an album directory or into a named folder under the pictures path, while
 * keeping MediaStore rows, the app's DAO tables and featured records in step. Each public call
 * clears two shared result lists and processes the items in order, first through a target-name
 * step and then through moveFile. It returns [oldItems, newItems]: each successful move appends
 * the prior record to the first list and the resulting record to the second, at the same index.
 * The lists are instance fields, so the returned objects are cleared and refilled by the next
 * call. The first exception that escapes an item stops the loop.
 */
package app.gallery.album.move

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.os.Build
import android.provider.MediaStore
import app.gallery.dao.AppMediaDao
import app.gallery.data.MediaStoreObserver
import app.gallery.data.ProgressListener
import app.storage.files.MediaStoreHelper
import app.storage.files.StorageDirs
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.io.File
import org.apache.commons.io.FilenameUtils
import org.apache.commons.io.FileUtils
import java.io.IOException
import java.nio.file.Files

class MediaMoveManager(
    private val appMediaDao: AppMediaDao,
    private val contentResolver: ContentResolver
) {
    private val oldItems = mutableListOf<MediaItem>()
    private val newItems = mutableListOf<MediaItem>()

    /**
     * An empty input returns two empty lists before the observer flag or the listener is touched.
     * Otherwise ignoreNextChange is set (true only outside scoped storage) and is left as it is
     * when the call returns. The listener gets the count through onFailure, onProgress for each
     * finished index, and onComplete from a finally block, so onComplete fires even after a
     * failure.
     */
    fun moveToAlbum(
        updatedItems: List<MediaItem>,
        album: AlbumItem,
        listener: ProgressListener?
    ): List<List<MediaItem>> {
        oldItems.clear()
        newItems.clear()
        if (updatedItems.isEmpty()) {
            return listOf(oldItems, newItems)
        }
        MediaStoreObserver.ignoreNextChange = !StorageDirs.isScopedStorage()
        val len = updatedItems.size
        listener?.onFailure(len)
        try {
            for (i in 0 until len) {
                // An escaping exception is printed and ends the whole loop, so later items are not
                // attempted. The non-scoped branch of moveFile catches IOException itself, so
                // those failures let the loop continue.
                try {
                    moveItemToAlbum(updatedItems[i], album)
                    listener?.onProgress(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
        } finally {
            listener?.onComplete()
        }
        return listOf(oldItems, newItems)
    }

    private fun moveItemToAlbum(item: MediaItem, album: AlbumItem) {
        // Compares album.albumType with the item's bucketId. On a match the same object goes into
        // both lists and no file or row is touched.
        if (album.albumType == item.bucketId) {
            // Item is already in this album
            newItems.add(item)
            oldItems.add(item)
            return
        }

        // The target is album.path/displayName. If that is taken, base(i).ext is tried from 1
        // upward, e.g. IMG.jpg, then IMG(1).jpg, then IMG(2).jpg. A name with no extension still
        // gets a trailing dot: notes becomes notes(1).
        var to = album.path + File.separator + item.displayName
        var target = File(to)
        if (target.exists()) {
            val name = item.displayName
            var i = 1
            while (target.exists()) {
                to = album.path + File.separator + FilenameUtils.getBaseName(name) +
                        "(" + i + ")" + "." + FilenameUtils.getExtension(name)
                target = File(to)
                i++
            }
        }

        moveFile(target, item, to)
    }

    /**
     * Same flow as moveToAlbum, but targets a folder under StorageDirs.picturesPath and has no
     * already-in-album check.
     */
    fun moveToAlbumNamed(
        updatedItems: List<MediaItem>,
        folder: String,
        listener: ProgressListener?
    ): List<List<MediaItem>> {
        oldItems.clear()
        newItems.clear()
        if (updatedItems.isEmpty()) {
            return listOf(oldItems, newItems)
        }
        MediaStoreObserver.ignoreNextChange = !StorageDirs.isScopedStorage()
        val len = updatedItems.size
        listener?.onFailure(len)
        try {
            for (i in 0 until len) {
                try {
                    moveItemToFolder(updatedItems[i], folder)
                    listener?.onProgress(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
        } finally {
            listener?.onComplete()
        }
        return listOf(oldItems, newItems)
    }

    private fun moveItemToFolder(item: MediaItem, folder: String) {
        // Same naming scheme, rooted at picturesPath/folder. An item already in that folder finds
        // its own file at the target and so gets a counter-suffixed name.
        var to = StorageDirs.picturesPath + File.separator + folder + File.separator + item.displayName
        var target = File(to)
        if (target.exists()) {
            val name = item.displayName
            var i = 1
            while (target.exists()) {
                to = StorageDirs.picturesPath + File.separator + folder + File.separator + FilenameUtils.getBaseName(name) +
                        "(" + i + ")" + "." + FilenameUtils.getExtension(name)
                target = File(to)
                i++
            }
        }

        moveFile(target, item, to)
    }

    /**
     * Returns without recording anything when the item has no path. Otherwise it resolves the
     * plain record and the featured record, builds a relocated copy of the plain record, and then
     * either creates a new MediaStore row and streams the content into it (scoped storage) or
     * copies the file and inserts or updates a row (otherwise).
     */
    private fun moveFile(target: File, item: MediaItem,to: String) {
        val souPath = item.path ?: return
        val localSource = File(souPath) //this is the actual file

        // A featured item is looked up by id as a plain image or video; any other item is its own
        // plain record. A failed lookup leaves dateTaken null, and the item is skipped without
        // being recorded.
        var dateTaken: MediaItem? = null
        when (item) {
            is FeaturedImageItem -> {
                dateTaken = appMediaDao.getImage(item.id)
            }
            is FeaturedVideoItem -> {
                dateTaken = appMediaDao.getVideoAt(item.id)
            }
            else -> {
                dateTaken = item
            }
        }

        // feature is the item itself when it is featured, otherwise a DAO lookup by id, or null
        // for other types.
        var feature: MediaItem? = null
        if (item is FeaturedImageItem || item is FeaturedVideoItem) {
            feature = item
        }else{
            when (item) {
                is ImageItem -> {
                    feature = appMediaDao.getFeaturedImage(item.id)
                }
                is VideoItem -> {
                    feature = appMediaDao.getFeaturedVideo(item.id)
                }
                else -> {}
            }
        }

        dateTaken?.let { di ->

            val data = di.copy()
            // The copy takes its bucket name from the target's parent directory, plus the target
            // file name and full path. _ID and BUCKET_ID are removed from its values so that an
            // insert creates a new row; bucket_id is read back after the insert.
            data.bucketDisplayName = target.parentFile?.name
            data.displayName = target.name
            data.path = to
            val values = data.toContentValues()
            values.remove(MediaStore.Images.Media._ID)
            values.remove(MediaStore.Images.Media.BUCKET_ID)

            if (StorageDirs.isScopedStorage()){
                val cv = ContentValues()
                // A null relative path skips the image or video branch, so the item is left out of
                // both lists.
                val relativePath = MediaStoreHelper.getRelativePath(target!!, "")
                if (data is ImageItem) {
                    cv.put(MediaStore.Images.Media.DATE_TAKEN,data.timestampMillis)
                    cv.put(MediaStore.Images.Media.DISPLAY_NAME,data.displayName)
                    cv.put(MediaStore.Images.Media.TITLE,data.title)
                    if (relativePath != null) {
                        cv.put(MediaStore.Images.Media.RELATIVE_PATH,relativePath)
                        // Inserts an Images row holding only date taken, name, title and relative
                        // path, then streams the old item's content into it. The new row is read
                        // back only when the stream copy reports success.
                        val newMediaUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv)
                        if (newMediaUri != null) {
                            contentResolver.openInputStream(data.getItemUri()).use { input ->
                                if (MediaStoreHelper.copyStreamToUri(contentResolver, newMediaUri, input)) {
                                    val cursor = contentResolver.query(
                                        newMediaUri,
                                        ImageItem.columnNames,
                                        null,
                                        null,
                                        null
                                    )
                                    // The DAO receives the original record, then the record built
                                    // from the new row with favorite and the extra text fields
                                    // copied from data.
                                    if (cursor != null && cursor.moveToFirst()){
                                        appMediaDao.insertImage(di as ImageItem)
                                        val imageItem:ImageItem? = ImageItem.CREATOR.fromCursor(cursor,false)
                                        if (imageItem != null) {
                                            imageItem.favorite = data.favorite
                                            imageItem.extraText1 = data.extraText1
                                            imageItem.extraText2 = data.extraText2
                                            imageItem.extraText3 = data.extraText3
                                            imageItem.extraText4 = data.extraText4
                                            imageItem.extraText5 = data.extraText5
                                            appMediaDao.updateImage(imageItem)

                                            // The old MediaStore row is deleted only after the DAO
                                            // writes; then the pair is recorded.
                                            contentResolver.delete(di.getItemUri(),null)
                                            newItems.add(imageItem)
                                            oldItems.add(di)
                                            // The old featured record is deleted through the DAO
                                            // whether or not a replacement is built.
                                            if (feature is FeaturedImageItem) {
                                                appMediaDao.deleteFeaturedImage(feature)
                                                // The featured record is only rebuilt for the new
                                                // item when its featuredYear equals the new item's
                                                // alternatePath.
                                                if (feature.featuredYear == imageItem.alternatePath) {
                                                    val item = FeaturedImageItem(imageItem)
                                                    item.featuredYear = feature.featuredYear
                                                    appMediaDao.updateFeaturedImage(item)
                                                }
                                            }
                                        }
                                    }
                                    // Reached whether or not the cursor had a row.
                                    cursor?.close()
                                }
                            }
                        }
                    }
                }
                else if (data is VideoItem){
                    cv.put(MediaStore.Video.Media.DATE_TAKEN,data.timestampMillis)
                    cv.put(MediaStore.Video.Media.DISPLAY_NAME,data.displayName)
                    cv.put(MediaStore.Video.Media.TITLE,data.title)
                    if (relativePath != null) {
                        cv.put(MediaStore.Video.Media.RELATIVE_PATH,relativePath)
                        val newMediaUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv)
                        if (newMediaUri != null) {
                            contentResolver.openInputStream(data.getItemUri()).use { input ->
                                if (MediaStoreHelper.copyStreamToUri(contentResolver, newMediaUri, input)) {
                                    val cursor = contentResolver.query(
                                        newMediaUri,
                                        VideoItem.columnNames,
                                        null,
                                        null,
                                        null
                                    )
                                    // On a fresh cursor moveToNext also lands on the first row.
                                    // The video path passes the DAO the original record through
                                    // insertVideo and the new one through deleteVideo.
                                    if (cursor != null && cursor.moveToNext()){
                                        val videoItem:VideoItem? = VideoItem.CREATOR.fromCursor(cursor,false)
                                        if (videoItem != null) {
                                            videoItem.favorite = data.favorite
                                            videoItem.extraText1 = data.extraText1
                                            videoItem.extraText2 = data.extraText2
                                            videoItem.extraText3 = data.extraText3
                                            videoItem.extraText4 = data.extraText4
                                            videoItem.extraText5 = data.extraText5
                                            appMediaDao.insertVideo(di as VideoItem)
                                            appMediaDao.deleteVideo(videoItem)

                                            contentResolver.delete(di.getItemUri(),null)
                                            newItems.add(videoItem)
                                            oldItems.add(di)
                                            // The featured video record goes to
                                            // insertFeaturedVideo and is rebuilt from the new item
                                            // only when featuredYear equals its alternatePath.
                                            if (feature is FeaturedVideoItem) {
                                                appMediaDao.insertFeaturedVideo(feature)
                                                if (feature.featuredYear == videoItem.alternatePath) {
                                                    val item = FeaturedVideoItem(videoItem)
                                                    item.featuredYear = feature.featuredYear
                                                    appMediaDao.updateFeaturedVideo(item)
                                                }
                                            }
                                        }
                                    }
                                    cursor?.close()
                                }
                            }
                        }
                    }
                }
            }else{
                try {
                    // At R or later Files.copy is tried first, and any IOException from it falls
                    // back to FileUtils.copyFile. Below R FileUtils.copyFile is used directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        try {
                            Files.copy(localSource.toPath(), target.toPath())
                        } catch (e: IOException) {
                            FileUtils.copyFile(localSource, target)
                        }
                    }else{
                        FileUtils.copyFile(localSource, target)
                    }

                    // If insert gives no uri, the else branch updates the row at data.getFileUri() with
                    // the new values instead.
                    val  uri = contentResolver.insert(data.getCollectionUri(), values)
                    if (uri != null) {
                        // On insert, data takes the id parsed from the new uri. Its bucketId is
                        // then queried from that row, since BUCKET_ID was not sent.
                        data.id = ContentUris.parseId(uri).toInt()
                        val oldId = di.id
                        val cursor = contentResolver.query(data.getFileUri()!!, arrayOf("bucket_id"), null, null, null)
                        if (cursor != null && cursor.moveToFirst()) {
                            data.bucketId = cursor.getInt(cursor.getColumnIndex( "bucket_id"))
                        }
                        cursor?.close()
                        // If MediaStore gave a new id, the DAO gets the old record and then the
                        // new one. If the id is unchanged, only the new record is passed.
                        if (data.id != oldId) {

                            when (di) {
                                is ImageItem -> {
                                    appMediaDao.insertImage(di)
                                    appMediaDao.updateImage(data as ImageItem)
                                }
                                is VideoItem -> {
                                    appMediaDao.insertVideo(di)
                                    appMediaDao.deleteVideo(data as VideoItem)
                                }
                                else -> {}
                            }
                        } else {
                            when (di) {
                                is ImageItem -> {
                                    appMediaDao.deleteImage(data as ImageItem)
                                }
                                is VideoItem -> {
                                    appMediaDao.updateVideo(data as VideoItem)
                                }
                                else -> {}
                            }
                        }
                        newItems.add(data)
                        oldItems.add(di)
                        // Deleting the old row and then the source file completes the move; the
                        // file is removed only if it still exists.
                        contentResolver.delete(di.getFileUri()!!, null, null)

                        if (localSource.exists()) {
                            FileUtils.deleteQuietly(localSource)
                        }

                    }else {
                        // If the update throws SQLiteConstraintException, it is printed and the
                        // item is left out of both lists, but the featured step below still runs.
                        try{
                            contentResolver.update(
                                data.getFileUri()!!,
                                values, null, null
                            )

                            val cursor1 = contentResolver.query(data.getFileUri()!!, arrayOf("bucket_id"), null, null, null)
                            if (cursor1 != null && cursor1.moveToFirst()) {
                                data.bucketId = cursor1.getInt(cursor1.getColumnIndex( "bucket_id"))
                            }
                            cursor1?.close()
                            when (di) {
                                is ImageItem -> {
                                    appMediaDao.deleteImage(data as ImageItem)
                                }
                                is VideoItem -> {
                                    appMediaDao.updateVideo(data as VideoItem)
                                }
                                else -> {}
                            }
                            newItems.add(data)
                            oldItems.add(di)
                        }catch (e:SQLiteConstraintException){
                            e.printStackTrace()
                        }
                    }

                    // For either outcome, a featured record is rebuilt from data and keeps its
                    // featuredYear, and the old and new records go through the DAO. Unlike the
                    // scoped branch, no featuredYear check controls the rebuild.
                    feature?.let {
                        if (it is FeaturedImageItem) {
                            val label2 = it.featuredYear
                            val item = FeaturedImageItem(data as ImageItem)
                            item.featuredYear = label2
                            appMediaDao.deleteFeaturedImage(it)
                            appMediaDao.updateFeaturedImage(item)
                        }else if (it is FeaturedVideoItem){
                            val label = it.featuredYear
                            val item = FeaturedVideoItem(data as VideoItem)
                            item.featuredYear = label
                            appMediaDao.insertFeaturedVideo(it)
                            appMediaDao.updateFeaturedVideo(item)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    if (target.exists()) {
                        FileUtils.deleteQuietly(target)
                    }
                }
            }

        }
    }
}
