/*
 * Declares the contract through which gallery code reads and changes media, albums, timelines,
 * search results, trash and private items. Reads and long-running mutations are suspend functions,
 * so they must be called from coroutines. Counts, loading state, caching and change notification
 * are plain calls. Callers reach the single implementation through the companion's get(), which
 * reads it from GalleryDataCenter. The bulk move, copy, rename, recover, trash, permanent-delete
 * and favorite operations also take a ProgressListener for reporting.
 */
package app.gallery.data

import android.net.Uri
import app.data.GalleryDataCenter
import app.timeline.TimeItem
import app.timeline.TimedEntry
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult

/**
 * Unified interface for gallery data access and mutation operations.
 */
interface MediaRepository {
    /**
     * The !! throws NullPointerException while GalleryDataCenter.instance is still null, so
     * calling get() before that setup crashes instead of returning a fallback.
     */
    companion object {
        /**
         * The process's one repository; GalleryRepository.init(app) must have built it.
         */
        fun get(): MediaRepository = GalleryDataCenter.instance!!.repository
    }

    /**
     * These counts and isLoading are ordinary properties, readable without a coroutine, unlike the
     * suspend providers below.
     */
    val mediaCount: Int

    val albumCount: Int

    fun getSelectedMedia(): List<MediaItem>

    val isLoading: Boolean

    suspend fun getAllMedia(): List<MediaItem>

    suspend fun provideTimeData(): List<TimeItem>

    suspend fun provideTimeLineData(): List<TimedEntry>

    suspend fun provideSearchYearData(): MutableList<SearchResult>

    /**
     * The same Int type filter is also taken by provideFavoriteData, provideRecycleBinData and the
     * two-argument provideAlbumDetailData.
     */
    suspend fun providePrivateData(type: Int): List<MediaItem>

    suspend fun provideSortedTimeLineData(): List<MediaItem>

    suspend fun getHiddenMedia(): List<MediaItem>

    suspend fun provideFavoriteData(type: Int): List<MediaItem>

    suspend fun provideAlbumDetailData(album: AlbumItem, type: Int): List<MediaItem>

    suspend fun provideAlbumDetailData(album: AlbumItem): List<MediaItem>

    suspend fun provideRecycleBinData(type: Int): List<MediaItem>

    suspend fun provideRecentAlbum(): AlbumItem

    /**
     * Albums are requested per type and per page number, not as one full list.
     */
    suspend fun provideAlbumData(type: Int, page: Int): List<AlbumItem>

    suspend fun provideLocalityData(): List<SearchResult>

    suspend fun provideSearchData(query: String): List<SearchResult>

    /**
     * Both the uri and the result are nullable, so callers must handle getting no item back.
     */
    suspend fun getMediaItemByUri(uri: Uri?): MediaItem?

    fun cacheMedia(mediaItems: List<MediaItem>)

    /**
     * removeMedia, release, invalidateCache, notifyMediaChanged and replaceMedia are not suspend
     * functions, so each runs to completion on the caller's thread.
     */
    fun removeMedia(mediaList: List<MediaItem>)

    fun release()

    fun invalidateCache()

    fun notifyMediaChanged(mediaItems: List<MediaItem>)

    /**
     * Takes the items to drop and the items to add together in one call.
     */
    fun replaceMedia(removeItems: List<MediaItem>, addItems: List<MediaItem>)

    suspend fun syncData()

    suspend fun generateFeaturedOfYear()

    suspend fun deleteMedia(list: List<MediaItem>)

    suspend fun addMediaClickTimes(mediaItem: MediaItem)

    suspend fun confirmMoveMediaToPrivate(list: List<MediaItem>)

    suspend fun markMediaTrashed(list: List<MediaItem>)

    suspend fun restoreTrashedFeatureItems(list: List<MediaItem>)

    /**
     * Unlike the copy variants, both move2 calls hand nested lists of MediaItem back to the
     * caller.
     */
    suspend fun move2NewAlbum(fileName: String, items: MutableList<MediaItem>, callback: ProgressListener): MutableList<MutableList<MediaItem>>

    suspend fun move2ExistAlbum(album: AlbumItem, items: MutableList<MediaItem>, callback: ProgressListener): MutableList<MutableList<MediaItem>>

    suspend fun copy2ExistAlbum(album: AlbumItem, items: MutableList<MediaItem>, callback: ProgressListener)

    suspend fun copy2NewAlbum(fileName: String, items: MutableList<MediaItem>, listener: ProgressListener)

    suspend fun renameAlbum(album: AlbumItem, name: String, listener: ProgressListener)

    suspend fun recoverMediaFromTrash(list: List<MediaItem>, callback: ProgressListener)

    /**
     * Like move2MelveBex below, this returns a MutableList of MediaItem as well as reporting
     * through the callback.
     */
    suspend fun restoreFromMelveBex(items: MutableList<MediaItem>, callback: ProgressListener): MutableList<MediaItem>

    suspend fun deleteMediaForever(list: List<MediaItem>, callback: ProgressListener)

    suspend fun moveMediaToTrash(list: List<MediaItem>, callback: ProgressListener)

    suspend fun move2MelveBex(list: List<MediaItem>, callback: ProgressListener): MutableList<MediaItem>

    suspend fun add2Favorite(list: List<MediaItem>, isFavorite: Boolean, callback: ProgressListener)
}
