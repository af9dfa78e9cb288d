/*
 * Copies media files into an album folder and records each copy as a new media row. moveAll and
 * moveAllToAlbumName loop over a list and send each item through moveToAlbum or moveToAlbumName,
 * which pick a free target path, then through moveMediaFile, which copies the file and inserts the
 * row. insertedItems is state shared by these calls: each batch clears it, moveMediaFile fills it,
 * and the batch passes it to cacheMedia at the end. Under scoped storage the copy goes through
 * MediaStoreHelper, and nothing is added to insertedItems.
 */
package app.gallery.album.move

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import app.gallery.data.MediaRepository
import app.gallery.data.MediaStoreObserver
import app.gallery.data.ProgressListener
import app.gallery.dao.AppMediaDao
import app.storage.files.MediaStoreHelper
import app.storage.files.StorageDirs
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.io.File
import org.apache.commons.io.FilenameUtils
import org.apache.commons.io.FileUtils
import java.io.IOException
import java.nio.file.Files

class MediaFileMover(
    val mAppMediaDao: AppMediaDao,
    val mContentResolver: ContentResolver,
    val mDataSourceContract: MediaRepository
) {

    /**
     * A plain ArrayList shared by every call on this instance; each batch method clears it before
     * its loop.
     */
    val insertedItems = ArrayList<MediaItem>()

    /**
     * Copies [oldFile] to [newFile] and registers the copy as a new media item.
     */
    fun moveMediaFile(
        oldItem: MediaItem,
        newFile: File,
        oldFile: File,
        newPath: String?
    ) {
        try {
            // The target folder name, path and file name come from the target file; the other
            // fields come from oldItem.copy().
            val newItem = oldItem.copy()
            newItem.bucketDisplayName = newFile.parentFile?.name
            newItem.path = newPath
            newItem.displayName = newFile.name
            val newValues = newItem.toContentValues()
            // ID and bucket columns are dropped so the provider assigns them for the new row; the
            // bucket values are read back after the insert, and TITLE is dropped as well.
            newValues.remove(MediaStore.MediaColumns._ID)
            newValues.remove(MediaStore.MediaColumns.BUCKET_ID)
            newValues.remove(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
            newValues.remove(MediaStore.MediaColumns.TITLE)

            // Scoped storage path: the insert goes through MediaStoreHelper, and its result is not
            // kept, so the item never reaches insertedItems or the DAO. An image with no relative
            // path, or an item that is neither image nor video, just returns.
            if (StorageDirs.isScopedStorage()) {
                val title = ContentValues()
                val relativePath = MediaStoreHelper.getRelativePath(newFile, "")
                if (newItem is ImageItem) {
                    title.put(MediaStore.Images.Media.DATE_TAKEN, newItem.timestampMillis)
                    title.put(MediaStore.Images.Media.DISPLAY_NAME, newItem.displayName)
                    title.put(MediaStore.Images.Media.TITLE, newItem.title)
                    if (relativePath != null) {
                        // The source is oldItem.path rather than oldFile; both callers only get
                        // here when that path is non-null.
                        MediaStoreHelper.insertImage(mContentResolver, oldItem.path!!, relativePath, title)
                        return
                    }
                } else if (newItem is VideoItem) {
                    title.put(MediaStore.Video.Media.DATE_TAKEN, newItem.timestampMillis)
                    title.put(MediaStore.Video.Media.DISPLAY_NAME, newItem.displayName)
                    title.put(MediaStore.Video.Media.TITLE, newItem.title)
                    if (relativePath != null) {
                        MediaStoreHelper.insertVideo(mContentResolver, oldItem.path!!, relativePath, title)
                    }
                }
                return
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    // Files.copy without options throws if newFile already exists. That, like any
                    // other IOException, falls back to FileUtils.copyFile.
                    Files.copy(oldFile.toPath(), newFile.toPath())
                } catch (t: IOException) {
                    FileUtils.copyFile(oldFile, newFile)
                }
            } else {
                FileUtils.copyFile(oldFile, newFile)
            }
            // The row goes into oldItem's collection URI with the copied values, minus ID, bucket
            // and title.
            val insertedUri = mContentResolver.insert(oldItem.getCollectionUri(), newValues)
            if (insertedUri != null) {
                // The new row ID is the last path segment of the returned URI, narrowed to Int.
                newItem.id = ContentUris.parseId(insertedUri).toInt()
                //Query bucket_id and bucket_display_name
                var cursor: Cursor? = null
                try {
                    // Bucket ID and name are read back from the provider; if there is no URI, no
                    // row or an error, newItem keeps the bucket values it already had.
                    val fileUri = newItem.getFileUri()
                    if (fileUri != null) {
                        cursor = mContentResolver.query(
                            fileUri,
                            arrayOf(
                                MediaStore.MediaColumns.BUCKET_ID,
                                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
                            ),
                            null,
                            null,
                            null
                        )
                    }
                    if (cursor != null && cursor.moveToFirst()) {
                        val bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID))
                        val bucketName =
                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                        newItem.bucketId = bucketId
                        newItem.bucketDisplayName = bucketName
                    }
                    cursor?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // A failed insert ends here, so the item is neither recorded nor cached.
            if (insertedUri == null) {
                return
            }
            // Only items that got a row reach insertedItems and the DAO; updateImage or
            // updateVideo is chosen by the item's runtime type.
            insertedItems.add(newItem)
            if (newItem is ImageItem) {
                mAppMediaDao.updateImage(newItem)
            } else if (newItem is VideoItem) {
                mAppMediaDao.updateVideo(newItem)
            }
        } catch (t: IOException) {
            t.printStackTrace()
            if (newFile.exists()) {
                FileUtils.deleteQuietly(newFile)
            }
        }
    }

    /**
     * Moves all mediaItems into the specified {@link AlbumItem}.
     */
    fun moveAll(
        mUpdatedMediaItems: List<MediaItem>,
        mAlbumItem: AlbumItem,
        progressListener: ProgressListener?
    ) {
        if (mUpdatedMediaItems.isNotEmpty()) {
            // The flag is true outside scoped storage, where this class inserts rows itself, and
            // false under it.
            MediaStoreObserver.ignoreNextChange = !StorageDirs.isScopedStorage()
            val size = mUpdatedMediaItems.size
            progressListener?.onFailure(size)
            insertedItems.clear()
            // An exception from any item ends the loop, so later items are skipped and cacheMedia
            // is not reached; onComplete still runs.
            try {
                for (index in 0 until size) {
                    moveToAlbum(mUpdatedMediaItems[index], mAlbumItem)
                    // The index is zero-based and sent after its item, so a 3-item list reports 0,
                    // 1, 2.
                    progressListener?.onProgress(index)
                }
                if (insertedItems.size > 0) {
                    mDataSourceContract.cacheMedia(insertedItems)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                progressListener?.onComplete()
            }
        }
    }

    /**
     * Same flow as moveAll, but each item goes into a folder named albumName under
     * StorageDirs.picturesPath instead of an AlbumItem's path.
     */
    fun moveAllToAlbumName(
        mUpdatedMediaItems: List<MediaItem>,
        mAlbumName: String,
        progressListener: ProgressListener?
    ) {
        if (mUpdatedMediaItems.isNotEmpty()) {
            MediaStoreObserver.ignoreNextChange = !StorageDirs.isScopedStorage()
            val size = mUpdatedMediaItems.size
            progressListener?.onFailure(size)
            insertedItems.clear()
            try {
                for (index in 0 until size) {
                    moveToAlbumName(mUpdatedMediaItems[index], mAlbumName)
                    progressListener?.onProgress(index)
                }
                if (insertedItems.size > 0) {
                    mDataSourceContract.cacheMedia(insertedItems)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                progressListener?.onComplete()
            }
        }
    }

    fun moveToAlbum(oldItem: MediaItem, albumItem: AlbumItem) {
        val path = oldItem.path
        if (path != null) {
            val oldFile = File(path)
            // The target keeps the source display name inside the album folder, so album path /x
            // and name a.jpg give /x/a.jpg.
            var newPath = albumItem.path + File.separator + oldItem.displayName
            var newFile = File(newPath)
            // On a name clash the counter starts at 1 and rises until the built path does not
            // exist. The "(i)" sits between FilenameUtils.getBaseName(name) and FilenameUtils.getExtension(name).
            if (newFile.exists()) {
                val name = oldItem.displayName
                var i: Int = 1
                do {
                    newPath =
                        "${albumItem.path}${File.separator}${FilenameUtils.getBaseName(name)}($i).${FilenameUtils.getExtension(name)}"
                    newFile = File(newPath)
                    i++
                } while (newFile.exists())
            }
            // newPath is the final free path and always matches newFile.
            moveMediaFile(oldItem, newFile, oldFile, newPath)
        }
    }

    /**
     * Works like moveToAlbum with the folder picturesPath/albumName; clashes are resolved by the
     * same counter, giving a.jpg, a(1).jpg, a(2).jpg.
     */
    fun moveToAlbumName(oldItem: MediaItem, albumName: String?) {
        var newPath: String?
        val path = oldItem.path
        // Items without a path are skipped without notice and add nothing to insertedItems.
        if (path != null) {
            val oldFile = File(path)
            newPath = (StorageDirs.picturesPath + File.separator + albumName + File.separator
                    + oldItem.displayName)
            var newFile = File(newPath)
            if (newFile.exists()) {
                val name = oldItem.displayName
                var i: Int = 1
                do {
                    newPath =
                        "${StorageDirs.picturesPath}${File.separator}$albumName${File.separator}${FilenameUtils.getBaseName(name)}($i).${FilenameUtils.getExtension(name)}"
                    newFile = File(newPath)
                    i++
                } while (newFile.exists())
            }
            moveMediaFile(oldItem, newFile, oldFile, newPath)
        }
    }
}
