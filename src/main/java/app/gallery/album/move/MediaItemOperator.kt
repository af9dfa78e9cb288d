/*
 * Applies file operations to batches of media items and keeps the DAO's plain and featured tables
 * in step with the result. removeMediaItems deletes files, copyMediaItems copies files into the
 * recycle directory, and saveMediaItems delegates the move to each item's relocateFile. The three
 * methods share one loop shape. Each resolves the item's featured counterpart, acts on the file,
 * updates the DAO for both copies only on success, and returns the items that succeeded. Each also
 * reports the item count before the loop, the zero-based index after every item whether it
 * succeeded or not, and onComplete at the end.
 */
package app.gallery.album.move

import android.content.ContentResolver
import android.os.Build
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

class MediaItemOperator(
    val appMediaDao: AppMediaDao,
    val contentResolver: ContentResolver
) {

    /**
     * The result keeps the input order and holds only the items whose file is gone; items that
     * fail are left out and their DAO rows are not touched.
     */
    fun removeMediaItems(
        mUpdatedMediaItems: List<MediaItem>,
        progressListener: ProgressListener?
    ): List<MediaItem> {
        val successDeletedMediaItems = mutableListOf<MediaItem>()
        progressListener?.onFailure(mUpdatedMediaItems.size)
        for (i in mUpdatedMediaItems.indices) {
            val mediaItem = mUpdatedMediaItems[i]
            val featuredMediaItem = if (mediaItem is ImageItem) {
                appMediaDao.getFeaturedImage(mediaItem.id)
            } else if (mediaItem is VideoItem) {
                appMediaDao.getFeaturedVideo(mediaItem.id)
            } else null
            // Path choice: alternatePath when usesAlternatePath is set, otherwise localPath for
            // file-backed items and path for the rest.
            val path = if (mediaItem.usesAlternatePath) {
                mediaItem.alternatePath
            } else {
                if (mediaItem.isFile) mediaItem.localPath else mediaItem.path
            }
            val isDeleted = if (path != null) {
                val file = File(path)
                // A file that no longer exists counts as deleted, so a repeated call still updates
                // the DAO; a null path counts as a failure.
                !file.exists() || file.delete()
            } else false
            if (isDeleted) {
                if (mediaItem is ImageItem) {
                    appMediaDao.insertImage(mediaItem)
                } else if (mediaItem is VideoItem) {
                    appMediaDao.insertVideo(mediaItem)
                }
                if (featuredMediaItem != null) {
                    if (featuredMediaItem is FeaturedImageItem) {
                        appMediaDao.deleteFeaturedImage(featuredMediaItem)
                    } else if (featuredMediaItem is FeaturedVideoItem) {
                        appMediaDao.insertFeaturedVideo(featuredMediaItem)
                    }
                }
                successDeletedMediaItems.add(mediaItem)
            }
            // Progress is reported for failed items too, so the last index reported is always size
            // minus one.
            progressListener?.onProgress(i)
        }
        progressListener?.onComplete()
        return successDeletedMediaItems
    }

    /**
     * Featured items in the input are swapped for their plain row before copying. When that lookup
     * returns null, the item is skipped but still counted in progress.
     */
    fun copyMediaItems(
        mUpdatedMediaItems: List<MediaItem>,
        progressListener: ProgressListener?
    ): List<MediaItem> {
        val successSaveMediaItems = mutableListOf<MediaItem>()
        progressListener?.onFailure(mUpdatedMediaItems.size)
        for (i in mUpdatedMediaItems.indices) {
            // Set again before every item, so each item's own file change has the flag raised
            // before it happens.
            MediaStoreObserver.ignoreNextChange = true
            var mediaItem: MediaItem? = mUpdatedMediaItems[i]
            val featuredMediaItem: MediaItem?
            if (mediaItem is FeaturedImageItem) {
                featuredMediaItem = mediaItem
                mediaItem = appMediaDao.getImage(mediaItem.id)
            } else if (mediaItem is FeaturedVideoItem) {
                featuredMediaItem = mediaItem
                mediaItem = appMediaDao.getVideoAt(mediaItem.id)
            } else {
                featuredMediaItem = if (mediaItem is ImageItem) {
                    appMediaDao.getFeaturedImage(mediaItem.id)
                } else if (mediaItem is VideoItem) {
                    appMediaDao.getFeaturedVideo(mediaItem.id)
                } else {
                    null
                }
            }
            if (mediaItem != null) {
                // Copying reads localPath or path and ignores alternatePath, unlike
                // removeMediaItems.
                val sourcePath = if (mediaItem.isFile) mediaItem.localPath else mediaItem.path
                var isCopied = false
                if (sourcePath != null) {
                    val sourceFile = File(sourcePath)
                    if (sourceFile.exists()) {
                        var targetFile =
                            File("${StorageDirs.recycleDirPath}${File.separatorChar}${mediaItem.displayName}")
                        // Append "(n)" to the base name until no file with that name exists
                        if (targetFile.exists()) {
                            // Trace: with "a.jpg" already present the loop tries "a(1).jpg", then
                            // "a(2).jpg", and so on, stopping at the first name that is free.
                            var index = 1
                            do {
                                targetFile = File(
                                    "${StorageDirs.recycleDirPath}${File.separatorChar}" +
                                        "${FilenameUtils.getBaseName(mediaItem.displayName)}($index).${FilenameUtils.getExtension(mediaItem.displayName)}"
                                )
                                index++
                            } while (targetFile.exists())
                        }
                        val copied = try {
                            // Copy mode and API 30 or later both use Files.copy, which leaves the
                            // source in place. Only the non-copy path below API 30 calls FileUtils.copyFile and
                            // then FileUtils.deleteQuietly.
                            if (StorageDirs.isCopyMode()) {
                                Files.copy(sourceFile.toPath(), targetFile.toPath())
                            } else if (Build.VERSION.SDK_INT >= 30) {
                                Files.copy(sourceFile.toPath(), targetFile.toPath())
                            } else {
                                FileUtils.copyFile(sourceFile, targetFile)
                                FileUtils.deleteQuietly(sourceFile)
                            }
                            true
                        } catch (e: IOException) {
                            // A failed copy leaves the item out of the result
                            false
                        }
                        // alternatePath is always set after a successful copy. Only outside copy
                        // mode is the item also switched to the recycle copy, stamped with the
                        // current time, persisted and given the resolver.
                        if (copied) {
                            mediaItem.alternatePath = targetFile.path
                            if (!StorageDirs.isCopyMode()) {
                                mediaItem.isFile = false
                                mediaItem.usesAlternatePath = true
                                mediaItem.expiresAtMillis = System.currentTimeMillis()
                                if (mediaItem is ImageItem) {
                                    appMediaDao.updateImage(mediaItem)
                                } else if (mediaItem is VideoItem) {
                                    appMediaDao.updateVideo(mediaItem)
                                }
                                mediaItem.attachResolver(contentResolver)
                            }
                            isCopied = true
                        }
                    }
                }
                if (isCopied) {
                    successSaveMediaItems.add(mediaItem)
                    // The featured copy mirrors the plain item's four path fields, so in copy mode
                    // only alternatePath actually changes on it.
                    if (featuredMediaItem != null) {
                        featuredMediaItem.isFile = mediaItem.isFile
                        featuredMediaItem.usesAlternatePath = mediaItem.usesAlternatePath
                        featuredMediaItem.expiresAtMillis = mediaItem.expiresAtMillis
                        featuredMediaItem.alternatePath = mediaItem.alternatePath
                        if (featuredMediaItem is FeaturedImageItem) {
                            appMediaDao.insertFeaturedImage(featuredMediaItem)
                        } else if (featuredMediaItem is FeaturedVideoItem) {
                            appMediaDao.deleteFeaturedVideo(featuredMediaItem)
                        }
                    }
                }
            }
            progressListener?.onProgress(i)
        }
        progressListener?.onComplete()
        return successSaveMediaItems
    }

    /**
     * Success depends wholly on relocateFile's return value; this method only adds the
     * featured-table follow-up and the progress calls.
     */
    fun saveMediaItems(
        mUpdatedMediaItems: List<MediaItem>,
        progressListener: ProgressListener?
    ): List<MediaItem> {
        val successSaveMediaItems = mutableListOf<MediaItem>()
        progressListener?.onFailure(mUpdatedMediaItems.size)
        for (i in mUpdatedMediaItems.indices) {
            // Unlike copyMediaItems, the observer flag is raised only outside copy mode.
            MediaStoreObserver.ignoreNextChange = !StorageDirs.isCopyMode()
            val mediaItem: MediaItem = mUpdatedMediaItems[i]
            val featuredMediaItem: MediaItem? = if (mediaItem is ImageItem) {
                appMediaDao.getFeaturedImage(mediaItem.id)
            } else if (mediaItem is VideoItem) {
                appMediaDao.getFeaturedVideo(mediaItem.id)
            } else null
            if (mediaItem.relocateFile(contentResolver, appMediaDao)) {
                successSaveMediaItems.add(mediaItem)
                if (featuredMediaItem != null) {
                    // When the ids differ, a fresh featured row is built from the relocated item
                    // and keeps the old row's featuredYear.
                    if (featuredMediaItem.id != mediaItem.id) {
                        if (featuredMediaItem is FeaturedImageItem) {
                            // The cast holds because a featured image is fetched only when
                            // mediaItem is an ImageItem; the video branch relies on the same
                            // pairing.
                            val newFeaturedImageItem = FeaturedImageItem(mediaItem as ImageItem)
                            newFeaturedImageItem.featuredYear = featuredMediaItem.featuredYear
                            appMediaDao.deleteFeaturedImage(featuredMediaItem)
                            appMediaDao.updateFeaturedImage(newFeaturedImageItem)
                        } else if (featuredMediaItem is FeaturedVideoItem) {
                            val newFeaturedVideoItem = FeaturedVideoItem(mediaItem as VideoItem)
                            newFeaturedVideoItem.featuredYear = featuredMediaItem.featuredYear
                            appMediaDao.insertFeaturedVideo(featuredMediaItem)
                            appMediaDao.updateFeaturedVideo(newFeaturedVideoItem)
                        }
                    } else {
                        // With equal ids, the existing featured row just takes the item's four
                        // path fields, as in copyMediaItems.
                        featuredMediaItem.isFile = mediaItem.isFile
                        featuredMediaItem.usesAlternatePath = mediaItem.usesAlternatePath
                        featuredMediaItem.expiresAtMillis = mediaItem.expiresAtMillis
                        featuredMediaItem.alternatePath = mediaItem.alternatePath
                        if (featuredMediaItem is FeaturedImageItem) {
                            appMediaDao.insertFeaturedImage(featuredMediaItem)
                        } else if (featuredMediaItem is FeaturedVideoItem) {
                            appMediaDao.deleteFeaturedVideo(featuredMediaItem)
                        }
                    }
                }
            }
            // Reported after each item whether relocateFile succeeded or not.
            progressListener?.onProgress(i)
        }
        progressListener?.onComplete()
        return successSaveMediaItems
    }


}
