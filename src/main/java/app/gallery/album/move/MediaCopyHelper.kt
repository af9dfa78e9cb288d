/*
 * Copies gallery media files into the app's private directory, and re-links records after their
 * files have been relocated. Progress for each item goes to an optional ProgressListener. Both
 * public methods walk the input list in order. For each entry they resolve its plain media record
 * and its featured counterpart through AppMediaDao, act on the file, then write the new path and
 * flags back to both records. refreshMediaItems sets the shared
 * MediaStoreObserver.ignoreNextChange flag for the length of its run and clears it afterwards.
 */
package app.gallery.album.move

import android.content.ContentResolver
import android.os.Build
import android.util.Log
import app.gallery.dao.AppMediaDao
import app.gallery.data.MediaStoreObserver
import app.gallery.data.ProgressListener
import app.storage.files.StorageDirs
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

/**
 * Holds no state of its own; each call works only from its arguments, the DAO and the content
 * resolver.
 */
class MediaCopyHelper(
    private val appMediaDao: AppMediaDao,
    private val contentResolver: ContentResolver
) {


    /**
     * Returns the resolved plain records whose file copy succeeded, in input order. Entries that
     * do not resolve, have no path, have a missing source file or fail to copy are left out, but
     * they still advance progress. The listener gets the item count through onFailure first, then
     * onProgress with each loop index, then onComplete.
     */
    fun copyMediaItems(updatedItems: List<MediaItem>, listener: ProgressListener?): List<MediaItem> {
        val restoreItems: MutableList<MediaItem> = ArrayList()
        var mediaItem: MediaItem?
        listener?.onFailure(updatedItems.size)
        val size = updatedItems.size
        for (i in 0 until size) {
            val item = updatedItems[i]
            // dateTaken is the plain record: a featured entry is looked up by id as a plain image
            // or video, and any other entry is used as it is.
            var dateTaken: MediaItem?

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

            // mediaItem is the featured record: the entry itself if it is featured, otherwise a
            // DAO lookup by id for a plain image or video, otherwise null.
            if (item is FeaturedImageItem || item is FeaturedVideoItem) {
                mediaItem = item
            }
            else{
                mediaItem = when (item) {
                    is ImageItem -> appMediaDao.getFeaturedImage(item.id)
                    is VideoItem -> appMediaDao.getFeaturedVideo(item.id)
                    else -> null
                }
            }

            var copied = false
            if (dateTaken != null) {
                val souPath = dateTaken.path
                if (souPath != null) {
                    val localSource = File(souPath)

                    if (localSource.exists()) {
                        // The first candidate is displayName inside privateDirPath. On a collision
                        // the loop puts a counter before the extension, e.g. a.jpg becomes
                        // a(1).jpg, then a(2).jpg, until a free name is found.
                        var fileName = StorageDirs.privateDirPath + File.separatorChar + dateTaken.displayName
                        var localDest = File(fileName)

                        // This counter shadows the loop index only inside this block; onProgress
                        // below still receives the outer index.
                        var i = 1
                        while (localDest.exists()) {
                            fileName = StorageDirs.privateDirPath + File.separatorChar + FilenameUtils.getBaseName(dateTaken.displayName) + "(" + i + ")." + FilenameUtils.getExtension(dateTaken.displayName)
                            localDest = File(fileName)
                            i++
                        }

                        try {
                            // Under scoped storage, and on non-scoped devices at R or later,
                            // Files.copy is used, which throws if the destination exists. Below R
                            // the source is copied and then deleted, so the file is moved rather
                            // than duplicated.
                            if (StorageDirs.isScopedStorage()) {
                               Files.copy(localSource.toPath(), localDest.toPath())
                            }else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                    Files.copy(localSource.toPath(), localDest.toPath())
                                }else{
                                    FileUtils.copyFile(localSource, localDest)
                                    FileUtils.deleteQuietly(localSource)
                                }
                            }
                            copied = true
                        } catch (e: IOException) {
                            Log.e("MediaObject", e.message!!)
                        } catch (e: NullPointerException) {
                            Log.e("MediaObject", e.message!!)
                        }

                        // Outside scoped storage the record is also marked isFile, written through
                        // the DAO by its type and given the content resolver. Under scoped storage
                        // only localPath changes.
                        if (copied) {
                            dateTaken.localPath = fileName

                            if (!StorageDirs.isScopedStorage()){
                                dateTaken.isFile = true
                                when (dateTaken) {
                                    is ImageItem -> {appMediaDao.deleteImage(dateTaken)}
                                    is VideoItem -> {appMediaDao.updateVideo(dateTaken)}
                                    else -> {}
                                }
                                dateTaken.attachResolver(contentResolver)
                            }
                        }
                    }
                }

                // The featured record, if there is one, takes the same isFile and localPath and is
                // written through the DAO by its type.
                if (copied) {
                    restoreItems.add(dateTaken)
                    mediaItem?.let {
                            it.isFile = dateTaken.isFile
                            it.localPath = dateTaken.localPath
                            when (it) {
                                is FeaturedImageItem -> {appMediaDao.insertFeaturedImage(it)}
                                is FeaturedVideoItem -> {appMediaDao.deleteFeaturedVideo(it)}
                                else -> {}
                            }
                    }
                }
            }
            listener?.onProgress(i)
        }
        listener?.onComplete()
        return restoreItems
    }



    /**
     * Calls relocateFile on each entry and returns the entries for which it reports true. For a
     * relocated plain image or video that has a featured record, the featured data is brought in
     * line with the entry.
     */
    fun refreshMediaItems(updatedItems: List<MediaItem>, listener: ProgressListener?): List<MediaItem> {
        val restoreItems: MutableList<MediaItem> = ArrayList()
        var media: MediaItem?
        MediaStoreObserver.ignoreNextChange = !StorageDirs.isScopedStorage()
        listener?.onFailure(updatedItems.size)
        val size = updatedItems.size
        for (i in 0 until size) {
            val item = updatedItems[i]
            // Only plain images and videos get a featured lookup. Any other entry, featured ones
            // included, leaves dateTaken null, so only its relocation happens.
            var dateTaken: MediaItem?
            if (item is ImageItem) {
                dateTaken = appMediaDao.getFeaturedImage(item.id)
            } else if (item is VideoItem) {
                dateTaken = appMediaDao.getFeaturedVideo(item.id)
            } else {
                dateTaken = null
            }
            if (item.relocateFile(contentResolver,appMediaDao)) {
                restoreItems.add(item)
                if (dateTaken != null) {
                    // If the ids differ, a new featured record is built from the entry and keeps
                    // the old featuredYear, and both the old and the new record go through the
                    // DAO. If the ids match, only isFile and localPath are copied across.
                    if (dateTaken.id != item.id) {
                        if (dateTaken is FeaturedImageItem) {
                            val label2 = dateTaken.featuredYear
                            media = FeaturedImageItem(item as ImageItem)
                            media.featuredYear = label2

                            appMediaDao.deleteFeaturedImage(dateTaken)
                            appMediaDao.updateFeaturedImage(media)
                        }else if (dateTaken is FeaturedVideoItem){
                            val label = dateTaken.featuredYear
                            media = FeaturedVideoItem(item as VideoItem)
                            media.featuredYear = label
                            appMediaDao.insertFeaturedVideo(dateTaken)
                            appMediaDao.updateFeaturedVideo(media)
                        }

                    } else {
                        dateTaken.isFile = item.isFile
                        dateTaken.localPath = item.localPath
                        when (dateTaken) {
                            is FeaturedImageItem -> appMediaDao.insertFeaturedImage(dateTaken)
                            is FeaturedVideoItem -> appMediaDao.deleteFeaturedVideo(dateTaken)
                            else -> {}
                        }
                    }
                }
            }
            listener?.onProgress(i)
        }
        listener?.onComplete()
        MediaStoreObserver.ignoreNextChange = false
        return restoreItems
    }

}
