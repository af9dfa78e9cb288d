/*
 * Holds the gallery screen's data as LiveData and sends each load or media change to the shared
 * GalleryRepository in a viewModelScope coroutine. Loads either put their result into one of the
 * LiveData fields or hand it to a caller's callback. Long operations report through
 * progressListener, which posts to progress. Most entry points return at once while
 * repository.isLoading is true. That check is made only when the method is called, so work already
 * launched still runs.
 */
package app.gallery.picker2

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.GalleryRepository
import app.data.GalleryRepository.GetMediaItemByUri
import app.data.GalleryRepository.MoveToMelveBex
import app.data.GalleryRepository.ProvideLocalityData
import app.data.GalleryRepository.ProvideTimeData
import app.data.GalleryRepository.RecycleBinLoader
import app.data.GalleryRepository.RestoreFromMelveBex
import app.data.GalleryRepository.SearchLoader
import app.data.GalleryRepository.SearchYearLoader
import app.gallery.data.ProgressListener
import app.gallery.scroll.MediaListCallback
import app.gallery.scroll.MediaOperationListener
import app.progress.ProgressData
import app.timeline.TimeItem
import app.timeline.TimedEntry
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The same repository instance backs every method here, so its isLoading flag gates calls made
     * from any of them.
     */
    internal val repository = GalleryRepository.getInstance(application)

    /**
     * These fields are set with value inside viewModelScope coroutines, which run on the main
     * dispatcher. Observers therefore see only the latest assignment.
     */
    val folders = MutableLiveData<List<TimedEntry>>()
    val albums = MutableLiveData<List<AlbumItem>>()
    val noPrivateAlbums = MutableLiveData<List<AlbumItem>>()

    val searchResults = MutableLiveData<List<SearchResult>>()
    val searchYears = MutableLiveData<List<SearchResult>>()
    val searchLocalities = MutableLiveData<List<SearchResult>>()

    /**
     * Both getAlbumChildrenList and getRecyclerBinList write here. Whichever coroutine finishes
     * last decides the content, and observers cannot tell which source it came from.
     */
    val mediaLists = MutableLiveData<List<MediaItem>>()

    val timeGroups = MutableLiveData<List<TimeItem>>()

    val progress = MutableLiveData<ProgressData>()
    /**
     * Repository callbacks may run off the main thread, so this listener uses postValue. Several
     * posts made before the main thread runs are merged, so intermediate counts can be skipped.
     * The same ProgressData instance is reposted and mutated, so an observer that keeps it will
     * see later changes.
     */
    val progressListener: ProgressListener = object : ProgressListener {
        // Only onFailure assigns this, so onProgress and onComplete change the object made by the
        // most recent onFailure and post nothing until it has run.
        private lateinit var data: ProgressData
        // Example: after onFailure(10) and then onProgress(3), the posted object is the one built
        // from 10, with processedCount 3 and both cancelled and finished false.
        override fun onProgress(n: Int) {
            if (!::data.isInitialized) return
            data.processedCount = n
            data.cancelled = false
            data.finished = false
            progress.postValue(data)
        }

        override fun onComplete() {
            if (!::data.isInitialized) return
            data.finished = true
            data.cancelled = false
            progress.postValue(data)
        }

        // This replaces the shared instance, so later onProgress and onComplete calls update the
        // new object rather than the old one.
        override fun onFailure(m: Int) {
            data = ProgressData(m)
            data.cancelled = true
            progress.postValue(data)
        }
    }

    val mediaItem = MutableLiveData<MediaItem>()

    val sortedMedia = MutableLiveData<List<MediaItem>>()

    fun search(searchText: String) {
        // A call made while the repository is loading is dropped silently, with no queueing and no
        // retry.
        if (repository.isLoading) return
        viewModelScope.launch {
            // The loaders are suspend blocks of the repository, run on the IO dispatcher
            searchResults.value =
                withContext(Dispatchers.IO, SearchLoader(repository, searchText))
        }
    }

    fun getSearchLocalityData() {
        // Unlike the guarded loaders, this one and getSearchYearData and getTimeData run even
        // while the repository is loading.
        viewModelScope.launch {
            searchLocalities.value =
                withContext(Dispatchers.IO, ProvideLocalityData(repository))
        }
    }


    fun getSearchYearData() {
        viewModelScope.launch {
            searchYears.value =
                withContext(Dispatchers.IO, SearchYearLoader(repository))
        }
    }

    fun refreshNoPrivateModeAlbum() {
        if (repository.isLoading) return
        viewModelScope.launch {
            // This makes the same call refreshOtherAlbum(8) would, but it stores the page in
            // noPrivateAlbums instead of albums.
            noPrivateAlbums.value = repository.getAlbumsPage(
                8,
                0
            )
        }
    }

    fun refreshOtherAlbum(mode: Int) {
        if (repository.isLoading) return
        viewModelScope.launch {
            albums.value = repository.getAlbumsPage(mode, 0)
        }
    }


    fun getTimeData() {
        viewModelScope.launch {
            timeGroups.value =
                withContext(Dispatchers.IO, ProvideTimeData(repository))
        }
    }

    fun syncData() {
        if (repository.isLoading) return
        viewModelScope.launch {
            repository.syncMedia()
        }
    }

    fun getAlbumChildrenList(albumItem: AlbumItem) {
        if (repository.isLoading) return
        viewModelScope.launch {
            mediaLists.value = repository.getAlbumMedia(albumItem)
        }
    }

    fun getRecyclerBinList(mediaType: Int) {
        if (repository.isLoading) return
        viewModelScope.launch {
            mediaLists.value =
                withContext(Dispatchers.IO, RecycleBinLoader(repository, mediaType))
        }
    }

    fun getAlbumDetail(albums: List<AlbumItem>, albumDetailCallback: MediaListCallback) {
        if (repository.isLoading) return
        viewModelScope.launch {
            // Albums are read one after another in list order and their media are appended. An
            // item returned for two albums therefore appears twice, and an empty albums list
            // yields an empty list.
            val list = ArrayList<MediaItem>()
            albums.forEach {
                val media = repository.getAlbumMedia(it)
                list.addAll(media)
            }
            // The callback runs in the coroutine on the main dispatcher, after every album has
            // been read.
            albumDetailCallback.onMediaListChanged(list)
        }
    }

    fun renameAlbum(albumItem: AlbumItem, newAlbumName: String) {
        if (repository.isLoading) return
        viewModelScope.launch {
            // The write methods below hand progressListener to the repository, so their progress
            // shows up only through the progress LiveData.
            repository.createAlbum(albumItem, newAlbumName, progressListener)
        }
    }

    fun renameAlbumAfterAndroidR(newAlbumName: String, mediaItems: MutableList<MediaItem>) {
        if (repository.isLoading) return
        viewModelScope.launch {
            repository.renameAlbumAfterAndroidR(newAlbumName, mediaItems, progressListener)
        }
    }

    fun restoreFromRecyclerBin(mUpdatedMediaItems: MutableList<MediaItem>) {
        if (repository.isLoading) return
        viewModelScope.launch {
            repository.sortAlbumMedia(mUpdatedMediaItems, progressListener)
        }
    }

    fun restoreFromMelveBex(
        mediaItems: MutableList<MediaItem>,
        itemChangeListener: MediaOperationListener
    ) {
        if (repository.isLoading) return
        viewModelScope.launch {
            // The result is computed on the IO dispatcher, but onMediaDeleted is called back on
            // the main dispatcher.
            itemChangeListener.onMediaDeleted(
                withContext(
                    Dispatchers.IO,
                    RestoreFromMelveBex(repository, mediaItems, progressListener)
                )
            )
        }
    }

    fun moveMediaToTrash(mUpdatedMediaItems: MutableList<MediaItem>) {
        if (repository.isLoading) return
        viewModelScope.launch {
            repository.resortMedia(mUpdatedMediaItems, progressListener)
        }
    }

    fun move2Album(
        target: AlbumItem,
        mediaItems: MutableList<MediaItem>,
        itemChangeListener: MediaOperationListener
    ) {
        if (repository.isLoading) return
        viewModelScope.launch {
            // The returned list must have at least two entries. The first two are passed to
            // onMediaMoved in order.
            val list = repository.groupAlbumMedia(target, mediaItems, progressListener)
            itemChangeListener.onMediaMoved(
                list[0], list[1]
            )
        }
    }

    fun move2Private(mediaItems: List<MediaItem>, itemChangeListener: MediaOperationListener) {
        if (repository.isLoading) return
        viewModelScope.launch {
            itemChangeListener.onMediaCopied(
                withContext(
                    Dispatchers.IO,
                    MoveToMelveBex(repository, mediaItems, progressListener)
                )
            )
        }
    }

    /**
     * No isLoading check here, so this repository call can overlap an operation already in
     * progress.
     */
    fun restoreTrashedFeatureItems(mediaItems: MutableList<MediaItem>) {
        viewModelScope.launch {
            repository.moveMediaToTrash(mediaItems)
        }
    }

    fun add2Favorite(mUpdatedMediaItems: List<MediaItem>, isAddFavorite: Boolean) {
        if (repository.isLoading) return
        viewModelScope.launch {
            repository.reorderMedia(mUpdatedMediaItems, isAddFavorite, progressListener)
        }
    }

    fun copy2Album(target: AlbumItem, mediaItems: MutableList<MediaItem>) {
        if (repository.isLoading) return
        viewModelScope.launch {
            repository.addMediaToAlbum(target, mediaItems, progressListener)
        }
    }

    fun addToMemory(mediaList: MutableList<MediaItem>) {
        viewModelScope.launch {
            repository.cacheMedia(mediaList)
        }
    }

    fun removeFormMemory(mediaList: MutableList<MediaItem>) {
        viewModelScope.launch {
            repository.notifyMediaChanged(mediaList)
        }
    }

    fun removeAndAddItems(removeItems: List<MediaItem>, addItems: List<MediaItem>) {
        viewModelScope.launch {
            repository.replaceMedia(removeItems, addItems)
        }
    }

    fun confirmMoveMediaToPrivate(mediaItems: MutableList<MediaItem>) {
        if (repository.isLoading) return
        viewModelScope.launch {
            repository.markFavorite(mediaItems)
            // This starts a separate coroutine that is not awaited and has no isLoading check.
            // notifyMediaChanged therefore starts only after markFavorite returns, but it may
            // finish after this coroutine ends.
            removeFormMemory(mediaItems)
        }
    }

    fun deleteMediaFileInPrivate(mediaItems: List<MediaItem>) {
        if (repository.isLoading) return
        viewModelScope.launch {
            repository.deleteMedia(mediaItems)
        }
    }

    fun getMediaItemByUri(uri: Uri?) {
        if (repository.isLoading) return
        viewModelScope.launch {
            // A null uri is passed through to the loader unchanged, and whatever it returns is
            // assigned.
            mediaItem.value =
                withContext(Dispatchers.IO, GetMediaItemByUri(repository, uri))
        }
    }

    fun markMediaTrashed(mediaItems: MutableList<MediaItem>) {
        viewModelScope.launch {
            repository.hideMedia(mediaItems)
        }
    }

    fun getSortMediaList() {
        if (repository.isLoading) return
        viewModelScope.launch {
            // The result is assigned on the main dispatcher without a switch to IO, so any
            // blocking work is left to the repository method.
            sortedMedia.value = repository.provideSortedTimeLineData()
        }
    }

    fun dropMedia(mUpdatedMediaItems: MutableList<MediaItem>) {
        if (repository.isLoading) return
        viewModelScope.launch {
            repository.sortMedia(mUpdatedMediaItems, progressListener)
        }
    }

    /**
     * This is unguarded, like markMediaTrashed and the memory helpers, so it runs regardless of
     * repository.isLoading.
     */
    fun addMediaClickTimes(mediaItem: MediaItem) {
        viewModelScope.launch {
            repository.deleteMediaItem(mediaItem)
        }
    }

}
