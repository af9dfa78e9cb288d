package app.gallery.data

import android.net.Uri
import app.timeline.TimeItem
import app.timeline.TimedEntry
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult

/**
 * Unified interface for gallery data access and mutation operations.
 */
interface MediaRepository {
    suspend fun refreshMedia()

    suspend fun getMediaPage(page: Int): List<MediaItem>

    // 对媒体进行排序
    suspend fun sortMedia(
        mediaList: List<MediaItem>,
        progressListener: ProgressListener?,
    )

    // 重新排序媒体
    suspend fun resortMedia(
        mediaList: List<MediaItem>,
        progressListener: ProgressListener?,
    )

    // 查询全部媒体数据
    suspend fun getAllMedia(): List<MediaItem>?

    // 同步媒体
    suspend fun syncMedia()

    /**
     * Unlike most members this is not a suspend function, so it can be called outside a coroutine.
     */
    fun getMediaCount(): Int

    // 获取收藏列表
    suspend fun getFavoriteMedia(): List<MediaItem>?

    suspend fun getHiddenMedia(): List<MediaItem>?

    // 获取最近的媒体
    suspend fun getRecentMedia(rate: Int): List<MediaItem>?

    suspend fun getMediaPageByType(limit: Int): List<MediaItem>?

    suspend fun getMediaGroups(): List<TimeItem?>?

    fun getAlbumCount(): Int

    /**
     * Entries of the returned page may be null, as may the page itself.
     */
    suspend fun getAlbumsPage(offset: Int, limit: Int): MutableList<AlbumItem?>?

    suspend fun getDefaultAlbum(): AlbumItem?

    suspend fun getAlbumMedia(album: AlbumItem?): List<MediaItem?>?

    suspend fun getAlbumMediaPage(
        album: AlbumItem,
        limit: Int
    ): List<MediaItem>

    /**
     * The result is nullable, so callers must handle null as well as an empty list of groups.
     */
    suspend fun addMediaToAlbum(
        targetAlbum: AlbumItem,
        mediaItems: MutableList<MediaItem>,
        progressListener: ProgressListener?
    ): MutableList<MutableList<MediaItem>>?

    // 重命名相册
    suspend fun renameAlbum(
        albumItem: AlbumItem,
        mediaItems: MutableList<MediaItem>,
        progressListener: ProgressListener?,
    )

    // 创建相册
    suspend fun createAlbum(
        albumItem: AlbumItem,
        input: String,
        progressListener: ProgressListener?,
    )

    suspend fun markFavorite(items: List<MediaItem?>?)

    suspend fun processMedia(
        name: String,
        mediaItems: MutableList<MediaItem>,
        progressListener: ProgressListener?,
    )

    suspend fun deleteMedia(selected: List<MediaItem>)

    /**
     * Unlike deleteMedia, both the list and its elements may be null here.
     */
    suspend fun moveMediaToTrash(items: List<MediaItem?>?)

    suspend fun hideMedia(selected: List<MediaItem?>?)

    suspend fun searchMedia(query: String): List<SearchResult>?

    suspend fun findMediaByUri(uri: Uri?): MediaItem?

    fun notifyMediaChanged(items: List<MediaItem>)
    /**
     * The second argument is a nullable list of MediaItem, not a repository instance.
     */
    fun replaceMedia(pendingFavorites: List<MediaItem?>, mediaRepository: List<MediaItem>?)

    suspend fun getMediaSections(): MutableList<TimedEntry?>

    fun isLoading(): Boolean

    // 经过排序和分组后的结果
    suspend fun sortAndGroup(list:MutableList<MediaItem>,progressListener: ProgressListener?): MutableList<MediaItem?>

    /**
     * Takes a single nullable item, unlike the list-based deleteMedia.
     */
    suspend fun deleteMediaItem(selected: MediaItem?)

    suspend fun sortAlbumMedia(mediaItems: List<MediaItem?>?, progressListener: ProgressListener?)

    fun removeMedia(remove: List<MediaItem>?)

    /**
     * Here the listener is required, unlike the nullable listeners taken by the other sort
     * methods.
     */
    suspend fun reorderMedia(list: List<MediaItem>, ascending: Boolean, callback: ProgressListener)

    // 返回搜索结果
    suspend fun searchGroupedMedia(
        json: String?,
        searchTermList: MutableList<MediaItem>?,
        progressListener: ProgressListener?,
    ): MutableList<MutableList<MediaItem>>?

    suspend fun getMediaSearchSuggestions(): List<SearchResult?>?

    suspend fun getSearchResults(): List<SearchResult?>?

    fun cacheMedia(entries: List<MediaItem>)

    // 手动失效缓存状态
    fun invalidateCache()

    fun release()

    fun getSelectedMedia(): List<MediaItem>

    /**
     * The listener is required, and the result may contain null entries.
     */
    suspend fun filterMedia(copy: List<MediaItem>, param: ProgressListener): MutableList<MediaItem?>
}
