package app.data

import android.net.Uri
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import app.gallery.data.MediaRepository
import app.gallery.data.ProgressListener
import app.timeline.TimeItem
import app.timeline.TimedEntry
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each call switches to Dispatchers.IO, so callers may invoke these from the main thread; the
 * result is returned on the caller's dispatcher.
 */
class GalleryRepository {

    /**
     * Obtained once per repository instance from MediaRepository.get() and shared by every method.
     */
    private val delegate: MediaRepository = MediaRepository.get()

    suspend fun provideSortedVideoData(): List<MediaItem> {
        return withContext(Dispatchers.IO) { delegate.getSortedVideos() }
    }

    suspend fun provideSortedImageData(): List<MediaItem> {
        return withContext(Dispatchers.IO) { delegate.getSortedImages() }
    }

    suspend fun provideTimeData(): List<TimeItem> {
        return withContext(Dispatchers.IO) { delegate.getMediaGroups() }
    }

    suspend fun provideTimeLineData(): List<TimedEntry> {
        return withContext(Dispatchers.IO) { delegate.getMediaSections() }
    }

    suspend fun provideSortedTimeLineData(): List<MediaItem> {
        return withContext(Dispatchers.IO) { delegate.getSortedTimeLineMedia() }
    }

    suspend fun restoreFromMelveBex(
        mediaItems: MutableList<MediaItem>,
        onProgressUpdateListener: ProgressListener
    ): MutableList<MediaItem> {
        // The listener is handed to the delegate inside the IO block, so it may be called on an IO
        // worker thread; UI work in it must switch threads itself.
        return withContext(Dispatchers.IO) {
            delegate.restoreFromMelveBex(mediaItems, onProgressUpdateListener)
        }
    }

    suspend fun getMediaItemByUri(uri: Uri): MediaItem {
        return withContext(Dispatchers.IO) { delegate.getMediaIdentity(uri) }
    }

    suspend fun move2MelveBex(
        mediaItems: MutableList<MediaItem>,
        onProgressUpdateListener: ProgressListener
    ): MutableList<MediaItem> {
        // Same threading rule for the listener as in restoreFromMelveBex.
        return withContext(Dispatchers.IO) {
            delegate.moveToMelveBex(mediaItems, onProgressUpdateListener)
        }
    }

    suspend fun provideAlbumDetailData(
        albumItem: AlbumItem,
        mediaType: Int
    ): List<MediaItem> {
        return withContext(Dispatchers.IO) { delegate.getAlbumMediaPage(albumItem, mediaType) }
    }

    suspend fun provideLocalityData(): List<SearchResult> {
        return withContext(Dispatchers.IO) { delegate.getRecentSearches() }
    }

    suspend fun providePrivateData(mediaType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) { delegate.getPrivateMedia(mediaType) }
    }

    suspend fun provideFavoriteData(mediaType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) { delegate.getFavoriteMediaPage(mediaType) }
    }
}
