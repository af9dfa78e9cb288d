/*
 * Wraps a single MediaRepository behind coroutine-friendly calls for the screens. Each suspend
 * method moves one delegate call onto Dispatchers.IO and hands back its result unchanged, with no
 * sorting, filtering or copying here. The nested loader classes make the same calls as suspend
 * (CoroutineScope) -> T values that the caller runs inside its own withContext. A few non-suspend
 * methods forward cache and change notifications on the caller's thread. The repository is a
 * process-wide singleton: getInstance must run first, and it initialises GalleryDataCenter before
 * the repository and its delegate are created.
 */
package app.data

import android.app.Application
import android.net.Uri
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import app.gallery.data.MediaRepository
import app.gallery.data.ProgressListener
import app.timeline.TimeItem
import app.timeline.TimedEntry
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each call switches to Dispatchers.IO, so callers may invoke these from the main thread; the
 * result is returned on the caller's dispatcher. The screens' names for each operation map onto
 * the MediaRepository (DataSourceSync) that does it.
 */
class GalleryRepository private constructor() {

    /**
     * Read once at construction, so every wrapper, loader, isLoading and mediaSource goes to the
     * same object that MediaRepository.get() returned at that moment.
     */
    internal val delegate: MediaRepository = MediaRepository.get()

    /**
     * The result is exactly the delegate's getAllMedia() list.
     */
    suspend fun provideSortedVideoData(): List<MediaItem> {
        return withContext(Dispatchers.IO) { delegate.getAllMedia() }
    }

    /**
     * The result is exactly the delegate's getHiddenMedia() list.
     */
    suspend fun provideSortedImageData(): List<MediaItem> {
        return withContext(Dispatchers.IO) { delegate.getHiddenMedia() }
    }

    /**
     * Three timeline shapes come from three delegate calls: TimeItem here, TimedEntry below, and a
     * flat MediaItem list from provideSortedTimeLineData.
     */
    suspend fun provideTimeData(): List<TimeItem> {
        return withContext(Dispatchers.IO) { delegate.provideTimeData() }
    }

    suspend fun provideTimeLineData(): List<TimedEntry> {
        return withContext(Dispatchers.IO) { delegate.provideTimeLineData() }
    }

    suspend fun provideSortedTimeLineData(): List<MediaItem> {
        return withContext(Dispatchers.IO) { delegate.provideSortedTimeLineData() }
    }

    /**
     * The listener is passed through untouched. Any callbacks the delegate makes directly from
     * inside the IO block run on an IO thread, so a listener that touches views must switch
     * threads itself.
     */
    suspend fun restoreFromMelveBex(
        mediaItems: MutableList<MediaItem>,
        onProgressUpdateListener: ProgressListener
    ): MutableList<MediaItem> {
        return withContext(Dispatchers.IO) {
            delegate.restoreFromMelveBex(mediaItems, onProgressUpdateListener)
        }
    }

    /**
     * A null uri is forwarded as is; what it yields depends on getMediaItemByUri in the delegate.
     */
    suspend fun getMediaItemByUri(uri: Uri?): MediaItem? {
        return withContext(Dispatchers.IO) { delegate.getMediaItemByUri(uri) }
    }

    /**
     * Accepts a read-only List but returns a MutableList from the delegate, unlike
     * restoreFromMelveBex, which takes a MutableList.
     */
    suspend fun move2MelveBex(
        mediaItems: List<MediaItem>,
        onProgressUpdateListener: ProgressListener
    ): MutableList<MediaItem> {
        // Same threading rule for the listener as in restoreFromMelveBex.
        return withContext(Dispatchers.IO) {
            delegate.move2MelveBex(mediaItems, onProgressUpdateListener)
        }
    }

    /**
     * mediaType is passed unchanged. The one-argument overload used by getAlbumMedia below takes
     * no type at all.
     */
    suspend fun provideAlbumDetailData(
        albumItem: AlbumItem,
        mediaType: Int
    ): List<MediaItem> {
        return withContext(Dispatchers.IO) { delegate.provideAlbumDetailData(albumItem, mediaType) }
    }

    suspend fun provideLocalityData(): List<SearchResult> {
        return withContext(Dispatchers.IO) { delegate.provideLocalityData() }
    }

    /**
     * mediaType is forwarded unchanged to the delegate, which decides how it filters.
     */
    suspend fun providePrivateData(mediaType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) { delegate.providePrivateData(mediaType) }
    }

    suspend fun provideFavoriteData(mediaType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) { delegate.provideFavoriteData(mediaType) }
    }

    /**
     * Read on the caller's thread without switching dispatcher, so it reports the delegate's flag
     * at the instant of the read.
     */
    val isLoading: Boolean get() = delegate.isLoading

    /**
     * Exposes the same instance as delegate, so state changed through it is seen by every method
     * here.
     */
    val mediaSource: MediaRepository get() = delegate

    /**
     * mode and mediaType go straight to provideAlbumData; no paging is done in this class.
     */
    suspend fun getAlbumsPage(mode: Int, mediaType: Int): List<AlbumItem> =
        withContext(Dispatchers.IO) { delegate.provideAlbumData(mode, mediaType) }

    suspend fun getAlbumMedia(albumItem: AlbumItem): List<MediaItem> =
        withContext(Dispatchers.IO) { delegate.provideAlbumDetailData(albumItem) }

    /**
     * Returns whatever syncData returns, after it completes on IO.
     */
    suspend fun syncMedia() = withContext(Dispatchers.IO) { delegate.syncData() }

    /**
     * Runs generateFeaturedOfYear on IO and returns its result.
     */
    suspend fun refreshMedia() = withContext(Dispatchers.IO) { delegate.generateFeaturedOfYear() }

    /** Renames an album (its folder). */
    suspend fun createAlbum(albumItem: AlbumItem, name: String, listener: ProgressListener) =
        withContext(Dispatchers.IO) { delegate.renameAlbum(albumItem, name, listener) }

    /** Moves the items into a new album named name (how an album is renamed on Android R+). */
    suspend fun renameAlbumAfterAndroidR(name: String, items: MutableList<MediaItem>, listener: ProgressListener) =
        withContext(Dispatchers.IO) { delegate.move2NewAlbum(name, items, listener) }

    /** Moves the items into a new album named name; returns [moved items, new items]. */
    suspend fun moveToAlbum(name: String, items: List<MediaItem>, listener: ProgressListener) =
        withContext(Dispatchers.IO) { delegate.move2NewAlbum(name, items.toMutableList(), listener) }

    /** Copies the items into a new album named name. */
    suspend fun renameAlbum(name: String, items: List<MediaItem>, listener: ProgressListener) =
        withContext(Dispatchers.IO) { delegate.copy2NewAlbum(name, items.toMutableList(), listener) }

    /** Moves the items into an existing album; returns [moved items, new items]. */
    suspend fun groupAlbumMedia(album: AlbumItem, items: MutableList<MediaItem>, listener: ProgressListener) =
        withContext(Dispatchers.IO) { delegate.move2ExistAlbum(album, items, listener) }

    /** Copies the items into an existing album. */
    suspend fun addMediaToAlbum(album: AlbumItem, items: MutableList<MediaItem>, listener: ProgressListener) =
        withContext(Dispatchers.IO) { delegate.copy2ExistAlbum(album, items, listener) }

    /** Restores the items from the recycle bin. */
    suspend fun sortAlbumMedia(items: List<MediaItem>, listener: ProgressListener) =
        withContext(Dispatchers.IO) { delegate.recoverMediaFromTrash(items, listener) }

    /** Moves the items to the recycle bin. */
    suspend fun resortMedia(items: List<MediaItem>, listener: ProgressListener) =
        withContext(Dispatchers.IO) { delegate.moveMediaToTrash(items, listener) }

    /** Deletes the items (from the recycle bin) for ever. */
    suspend fun sortMedia(items: List<MediaItem>, listener: ProgressListener) =
        withContext(Dispatchers.IO) { delegate.deleteMediaForever(items, listener) }

    /** Adds the items to, or removes them from, the favourites. */
    suspend fun reorderMedia(items: List<MediaItem>, isFavorite: Boolean, listener: ProgressListener) =
        withContext(Dispatchers.IO) { delegate.add2Favorite(items, isFavorite, listener) }

    /** Clears the recycled flag of the items' featured rows. */
    suspend fun moveMediaToTrash(items: List<MediaItem>) =
        withContext(Dispatchers.IO) { delegate.restoreTrashedFeatureItems(items) }

    /** Marks the items private (moved into the vault). */
    suspend fun markFavorite(items: List<MediaItem>) =
        withContext(Dispatchers.IO) { delegate.confirmMoveMediaToPrivate(items) }

    /** Marks the items trashed in the index and drops them from the cache. */
    suspend fun hideMedia(items: List<MediaItem>) =
        withContext(Dispatchers.IO) { delegate.markMediaTrashed(items) }

    /** Deletes the vault files of private items. */
    suspend fun deleteMedia(items: List<MediaItem>) =
        withContext(Dispatchers.IO) { delegate.deleteMedia(items) }

    /** Counts one more view of the item. */
    suspend fun deleteMediaItem(item: MediaItem) =
        withContext(Dispatchers.IO) { delegate.addMediaClickTimes(item) }

    /**
     * Unlike the methods above, this and the two calls below are not suspend and do not switch
     * dispatcher; they run on whatever thread calls them.
     */
    fun cacheMedia(items: List<MediaItem>) = delegate.cacheMedia(items)

    fun notifyMediaChanged(items: List<MediaItem>) = delegate.notifyMediaChanged(items)

    /**
     * Both lists go to the delegate in one call, so the removal and the addition are handled
     * together rather than as two separate notifications.
     */
    fun replaceMedia(removeItems: List<MediaItem>, addItems: List<MediaItem>) =
        delegate.replaceMedia(removeItems, addItems)

    // Loaders run as withContext(Dispatchers.IO, Loader(repository, ...)).

    class GetMediaItemByUri(private val repository: GalleryRepository, private val uri: Uri?) :
        suspend (CoroutineScope) -> MediaItem? {
        // invoke makes no dispatcher switch of its own; the IO thread comes from the caller's
        // withContext. It reaches the delegate through the repository field, so every loader
        // shares the singleton's delegate.
        override suspend fun invoke(scope: CoroutineScope) = repository.delegate.getMediaItemByUri(uri)
    }

    class MoveToMelveBex(
        private val repository: GalleryRepository,
        private val items: List<MediaItem>,
        private val listener: ProgressListener
    ) : suspend (CoroutineScope) -> MutableList<MediaItem> {
        /**
         * Same delegate call as move2MelveBex, but the list and listener are captured at
         * construction, so a loader can be built now and run later.
         */
        override suspend fun invoke(scope: CoroutineScope) = repository.delegate.move2MelveBex(items, listener)
    }

    class RestoreFromMelveBex(
        private val repository: GalleryRepository,
        private val items: MutableList<MediaItem>,
        private val listener: ProgressListener
    ) : suspend (CoroutineScope) -> MutableList<MediaItem> {
        /**
         * The captured MutableList is the same object the caller passed in, not a copy.
         */
        override suspend fun invoke(scope: CoroutineScope) = repository.delegate.restoreFromMelveBex(items, listener)
    }

    class ProvideLocalityData(private val repository: GalleryRepository) :
        suspend (CoroutineScope) -> List<SearchResult> {
        override suspend fun invoke(scope: CoroutineScope) = repository.delegate.provideLocalityData()
    }

    class ProvideTimeData(private val repository: GalleryRepository) : suspend (CoroutineScope) -> List<TimeItem> {
        override suspend fun invoke(scope: CoroutineScope) = repository.delegate.provideTimeData()
    }

    class RecycleBinLoader(private val repository: GalleryRepository, private val mediaType: Int) :
        suspend (CoroutineScope) -> List<MediaItem> {
        /**
         * No suspend method in this class calls provideRecycleBinData, so recycle-bin data is
         * reached only through this loader.
         */
        override suspend fun invoke(scope: CoroutineScope) = repository.delegate.provideRecycleBinData(mediaType)
    }

    class SearchLoader(private val repository: GalleryRepository, private val searchText: String) :
        suspend (CoroutineScope) -> List<SearchResult> {
        /**
         * searchText is fixed when the loader is built; a new query needs a new loader. This is
         * the only path to provideSearchData here.
         */
        override suspend fun invoke(scope: CoroutineScope) = repository.delegate.provideSearchData(searchText)
    }

    class SearchYearLoader(private val repository: GalleryRepository) : suspend (CoroutineScope) -> List<SearchResult> {
        /**
         * The only path to provideSearchYearData in this class.
         */
        override suspend fun invoke(scope: CoroutineScope): List<SearchResult> = repository.delegate.provideSearchYearData()
    }

    class ProvideSortedTimeLineData(private val repository: GalleryRepository) :
        suspend (CoroutineScope) -> List<MediaItem> {
        override suspend fun invoke(scope: CoroutineScope) = repository.delegate.provideSortedTimeLineData()
    }

    class ProvideSortedVideoData(private val repository: GalleryRepository) : suspend (CoroutineScope) -> List<MediaItem> {
        /**
         * Mirrors provideSortedVideoData and calls getAllMedia.
         */
        override suspend fun invoke(scope: CoroutineScope) = repository.delegate.getAllMedia()
    }

    class ProvideSortedImageData(private val repository: GalleryRepository) : suspend (CoroutineScope) -> List<MediaItem> {
        /**
         * Mirrors provideSortedImageData and calls getHiddenMedia.
         */
        override suspend fun invoke(scope: CoroutineScope) = repository.delegate.getHiddenMedia()
    }

    class ProvideTimeLineData(private val repository: GalleryRepository) : suspend (CoroutineScope) -> List<TimedEntry> {
        override suspend fun invoke(scope: CoroutineScope) = repository.delegate.provideTimeLineData()
    }

    class ProvidePrivateData(private val repository: GalleryRepository, private val mediaType: Int) :
        suspend (CoroutineScope) -> List<MediaItem> {
        override suspend fun invoke(scope: CoroutineScope) = repository.delegate.providePrivateData(mediaType)
    }

    class ProvideFavoriteData(private val repository: GalleryRepository, private val mediaType: Int) :
        suspend (CoroutineScope) -> List<MediaItem> {
        override suspend fun invoke(scope: CoroutineScope) = repository.delegate.provideFavoriteData(mediaType)
    }

    companion object {
        @Volatile
        private var instance: GalleryRepository? = null

        /**
         * Builds the media index (database, MediaStore sync) on first use; the preload starts
         * at once.
         */
        @JvmStatic
        fun init(app: Application) {
            // The returned instance is dropped. Calling this early means the GalleryDataCenter
            // setup has already run by the time a screen asks for the repository.
            getInstance(app)
        }

        @JvmStatic
        @Synchronized
        fun getInstance(app: Application): GalleryRepository {
            // Later calls return here, so GalleryDataCenter.init does not run again once an
            // instance exists.
            instance?.let { return it }
            // Runs before the constructor, so the delegate is read only after this setup. If this
            // call or the constructor throws, instance stays null and the next call repeats the
            // setup.
            GalleryDataCenter.init(app)
            // Being @Synchronized, two threads racing on the first call cannot both create an
            // instance.
            return GalleryRepository().also { instance = it }
        }
    }
}
