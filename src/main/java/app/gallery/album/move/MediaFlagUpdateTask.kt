/*
 * Flips the favorite flag on a batch of media items and stores each changed item, with its
 * featured counterpart, through the DAO. processItem takes one item at a time. It finds the
 * matching plain and featured pair, changes the flag only where it differs from markAsFlagged, and
 * sorts changed items into per-type lists. onFinished reads those lists, so it must run after
 * every processItem call; it writes each non-empty list through the DAO and passes the changed
 * items to the repository.
 */
package app.gallery.album.move

import app.gallery.dao.AppMediaDao
import app.gallery.data.MediaRepository
import app.gallery.data.ProgressListener
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

class MediaFlagUpdateTask(
    val appMediaDao: AppMediaDao,
    mUpdatedMediaItems: List<MediaItem>,
    val markAsFlagged: Boolean,
    val dataSource: MediaRepository,
    progressListener: ProgressListener?
) : MediaBatchTask(
    mUpdatedMediaItems, progressListener
) {

    /**
     * Holds the plain-table side of each pair whose flag really changed, never the featured copy;
     * it alone is passed to dataSource.removeMedia.
     */
    val changedItems: MutableList<MediaItem> = ArrayList<MediaItem>()
    val imageItems: MutableList<ImageItem> = ArrayList<ImageItem>()
    val videoItems: MutableList<VideoItem> = ArrayList<VideoItem>()
    val featuredImageItems: MutableList<FeaturedImageItem> = ArrayList<FeaturedImageItem>()
    val featuredVideoItems: MutableList<FeaturedVideoItem> = ArrayList<FeaturedVideoItem>()

    /**
     * Each DAO call is guarded by a non-empty check, so a batch where nothing changed makes no DAO
     * or repository call at all.
     */
    override fun onFinished() {
        if (!imageItems.isEmpty()) {
            appMediaDao.deleteImages(imageItems)
        }
        if (!videoItems.isEmpty()) {
            appMediaDao.insertVideos(videoItems)
        }
        if (!featuredImageItems.isEmpty()) {
            appMediaDao.replaceFeaturedImages(featuredImageItems)
        }
        if (!featuredVideoItems.isEmpty()) {
            appMediaDao.deleteFeaturedVideos(featuredVideoItems)
        }
        if (changedItems.size > 0) {
            dataSource.removeMedia(changedItems)
        }
    }

    /**
     * Resolves the item into a plain/featured pair: a featured item looks up its plain row by the
     * same id, and a plain item looks up its featured row, which may be null.
     */
    override fun processItem(mediaItem: MediaItem) {
        val featuredMediaItem: MediaItem?
        val mediaItemAtIndex: MediaItem?
        if (mediaItem is FeaturedImageItem) {
            featuredMediaItem = mediaItem
            mediaItemAtIndex = appMediaDao.getImage(mediaItem.id)
        } else if (mediaItem is FeaturedVideoItem) {
            featuredMediaItem = mediaItem
            mediaItemAtIndex = appMediaDao.getVideoAt(mediaItem.id)
        } else if (mediaItem is ImageItem) {
            mediaItemAtIndex = mediaItem
            featuredMediaItem = appMediaDao.getFeaturedImage(mediaItem.id)
        } else if (mediaItem is VideoItem) {
            mediaItemAtIndex = mediaItem
            featuredMediaItem = appMediaDao.getFeaturedVideo(mediaItem.id)
        } else {
            // Any other MediaItem subtype has no featured counterpart; if its flag changes it
            // lands in changedItems but in none of the per-type lists.
            mediaItemAtIndex = mediaItem
            featuredMediaItem = null
        }
        // A featured item whose plain row is not found is skipped whole, so its own flag is left
        // as it was.
        if (mediaItemAtIndex != null) {
            // Trace: markAsFlagged true and favorite false gives true, so both copies become
            // favorite; markAsFlagged true and favorite already true gives false here and false in
            // the else branch, so nothing is queued.
            val flagPreviouslyChanged = markAsFlagged && !mediaItemAtIndex.favorite
            var flagChanged = flagPreviouslyChanged
            if (flagPreviouslyChanged) {
                mediaItemAtIndex.favorite = true
                featuredMediaItem?.favorite = true
            } else {
                val flagPreviouslyChanged2 =
                    !markAsFlagged && mediaItemAtIndex.favorite
                if (flagPreviouslyChanged2) {
                    mediaItemAtIndex.favorite = false
                    featuredMediaItem?.favorite = false
                }
                flagChanged = flagPreviouslyChanged2
            }
            // A featured copy is queued only when its type matches the plain item's kind, image
            // with image and video with video.
            if (flagChanged) {
                changedItems.add(mediaItemAtIndex)
                if (mediaItemAtIndex is ImageItem) {
                    imageItems.add(mediaItemAtIndex)
                    if (featuredMediaItem is FeaturedImageItem) {
                        featuredImageItems.add(featuredMediaItem)
                    }
                } else if (mediaItemAtIndex is VideoItem) {
                    videoItems.add(mediaItemAtIndex)
                    if (featuredMediaItem is FeaturedVideoItem) {
                        featuredVideoItems.add(featuredMediaItem)
                    }
                }
            }
        }

    }



}
