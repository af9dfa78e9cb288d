/*
 * Keeps two in-memory caches of MediaStore images and videos, each sorted by
 * MediaItem.REVERSE_COMPARATOR, and answers gallery queries by passing those lists and the DAO to
 * builder, search and album-query classes. A content observer on a private handler thread watches
 * the image and video tables. Construction starts a preload that replaces both lists and then sets
 * the ready flags. One non-reentrant Mutex serializes queries, preloads, syncs and file
 * operations. The incremental cache edits do not take the lock; they return early while a preload
 * is running. The changeListener hears onFinished after each cache change, preload, sync and
 * featured-year build. The internal functions at the end do the heavy loading, geocoding, database
 * comparison and reload work.
 */
package app.gallery.data

import android.content.ContentResolver
import android.content.Context
import android.content.UriMatcher
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import app.gallery.album.AlbumQuery
import app.gallery.album.move.AlbumMoveTask
import app.gallery.album.move.MediaCopyHelper
import app.gallery.album.move.MediaFileMover
import app.gallery.album.move.MediaFlagUpdateTask
import app.gallery.album.move.MediaItemOperator
import app.gallery.album.move.MediaMoveManager
import app.gallery.dao.AppMediaDao
import app.gallery.featured.DateGroupBuilder
import app.gallery.featured.FeaturedAlbumBuilder
import app.gallery.featured.OnThisDayFilter
import app.gallery.search.SearchEngine
import app.search.SearchRepository
import app.search.SearchSourceHolder
import app.storage.files.DateTimeUtils
import app.storage.files.StorageDirs
import app.timeline.TimeItem
import app.timeline.TimedEntry
import app.video.sync.VideoCompareProcessor
import app.video.sync.VideoMediaStoreProcessor
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.data.bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import media.process.compare.ImageCompareProcessor
import media.process.compare.ImageMediaStoreProcessor
import media.timeline.TimelineBuilder
import java.io.File
import org.apache.commons.io.FileUtils
import java.util.Calendar
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import android.location.Address
import android.location.Geocoder
import android.media.ExifInterface
import android.os.Build
import android.util.Log
import app.security.prefs.PasswordStore
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 数据源同步器。
 *
 * 维护图片与视频的内存缓存，监听媒体库中图片与视频的变更，
 * 并通过 [AppMediaDao] 与各操作助手完成查询、移动、删除等媒体操作。
 */
class DataSourceSync(
    mApplicationContext: Context,
    mContentResolver: ContentResolver,
    mAppMediaDao: AppMediaDao,
    changeListener: SimpleCallback?
) : MediaRepository {
    /**
     * Application context, used only by decodeAddress to open PasswordStore and build a Geocoder.
     */
    private val context: Context = mApplicationContext
    /**
     * Used for per-URI lookups, full MediaStore queries, EXIF reads and observer registration, and
     * handed to the move and copy helpers.
     */
    private val contentResolver: ContentResolver = mContentResolver
    private val mediaDao: AppMediaDao = mAppMediaDao
    /**
     * Nullable; every notification uses a safe call, so with no listener the changes still happen
     * and simply go unannounced.
     */
    private val changeListener: SimpleCallback? = changeListener
    /**
     * Runs process(images) on the fresh image list during preloadFromMediaStore.
     */
    private val imageLoader = ImageMediaStoreProcessor(mAppMediaDao, this)
    /**
     * Runs process(images) on the current image cache during syncDatabases.
     */
    private val imageQuery = ImageCompareProcessor(mAppMediaDao, this)
    /**
     * Runs syncWithMediaStore(videos) on the fresh video list during preloadFromMediaStore.
     */
    private val albumDao = VideoMediaStoreProcessor(mAppMediaDao)
    /**
     * Runs compareVideos(videos) on the current video cache during syncDatabases.
     */
    private val searchDao = VideoCompareProcessor(mAppMediaDao)
    /**
     * Backs the trash operations: saveMediaItems for recovery, removeMediaItems for permanent
     * deletion and copyMediaItems for moving to trash.
     */
    private val copyHelper = MediaItemOperator(mAppMediaDao, mContentResolver)
    /**
     * Backs the MelveBex transfers: copyMediaItems going in and refreshMediaItems coming back.
     */
    private val deleteHelper = MediaCopyHelper(mAppMediaDao, mContentResolver)
    /**
     * Backs both copy operations (copy2ExistAlbum and copy2NewAlbum).
     */
    private val moveHelper = MediaFileMover(mAppMediaDao, mContentResolver, this)
    /**
     * Backs both move operations (move2NewAlbum and move2ExistAlbum); each returns a list of lists
     * that the callers turn into mutable lists.
     */
    private val renameHelper = MediaMoveManager(mAppMediaDao, mContentResolver)
    private val favoriteHelper = SearchSourceHolder(mApplicationContext, mAppMediaDao, mContentResolver, this)
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(MediaStore.AUTHORITY, "/external/images/media/#", 1)
        addURI(MediaStore.AUTHORITY, "/external_primary/images/media/#", 1)
        addURI(MediaStore.AUTHORITY, "/external/video/media/#", 2)
        addURI(MediaStore.AUTHORITY, "/external_primary/video/media/#", 2)
    }
    /**
     * kotlinx Mutex is not reentrant, so a method that holds it must never call another method
     * here that locks it. renameAlbum therefore loads its items before locking, and decodeAddress
     * locks only around its final removeMedia call.
     */
    private val mutex = Mutex()

    @Volatile private var images: MutableList<ImageItem> = mutableListOf()
    @Volatile private var videos: MutableList<VideoItem> = mutableListOf()

    /**
     * Set to true only at the end of preloadFromMediaStore and never cleared in this class. Until
     * both are set, isLoading reports true.
     */
    private var imageCacheReady = false
    private var videoCacheReady = false

    /**
     * True while preloadData holds the lock. The unlocked incremental edits check it and drop
     * their changes, so they cannot touch a list that is about to be replaced.
     */
    private var preloading = false
    /**
     * refreshing and refreshPending merge release() calls. Only one reload runs at a time, and any
     * number of calls made during it collapse into a single follow-up reload.
     */
    private var refreshing = false
    private var refreshPending = false
    /**
     * Set only after syncData acquires the lock, so it rejects callers only while a sync is
     * actually running.
     */
    private var syncing = false

    init {
        // 注册媒体变更观察者，监听媒体库中图片与视频的变更
        val handlerThread = HandlerThread("data-repo")
        // The thread has to be started before its looper exists, so that the Handler below can
        // deliver observer callbacks away from the main thread.
        handlerThread.start()
        val mediaStoreContentObserver = MediaStoreObserver(
            this,
            Handler(handlerThread.looper)
        )
        // The true argument (notifyForDescendants) makes changes to single-item URIs such as
        // .../images/media/42 fire the observer, not just changes to the table URI.
        mContentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaStoreContentObserver
        )
        mContentResolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mediaStoreContentObserver
        )

        // 首次初始化时自动预加载媒体数据到缓存
        GlobalScope.launch { preloadData() }
    }

    // ====================================================================
    // 媒体读取
    // ====================================================================

    override val mediaCount: Int
        get() = if (imageCacheReady) images.size else 0

    override val albumCount: Int
        get() = if (videoCacheReady) videos.size else 0

    /**
     * Builds a new merged list of both caches and sorts it, without taking the mutex. The cached
     * lists are not reordered; only item references are shared.
     */
    override fun getSelectedMedia(): List<MediaItem> {
            val result = mutableListOf<MediaItem>()
            result.addAll(images)
            result.addAll(videos)
            result.sortWith(MediaItem.REVERSE_COMPARATOR)
            return result
        }

    /**
     * Stays true until preloadFromMediaStore has finished both its cache load and its database
     * sync.
     */
    override val isLoading: Boolean
        get() = !imageCacheReady || !videoCacheReady

    override suspend fun getAllMedia(): List<MediaItem> = videos

    // ====================================================================
    // 媒体查询与分组
    // ====================================================================

    override suspend fun provideTimeData(): List<TimeItem> {
        // The order of the result is fixed: the on-this-day entry first when there is one, then
        // the featured album when there is one, then all the date groups. If none produce
        // anything, the list is empty.
        val result = mutableListOf<TimeItem>()
        mutex.withLock {
            val memories = OnThisDayFilter(images, videos).findOnThisDay()
            memories?.let { result.add(it) }
            val featured = FeaturedAlbumBuilder(mediaDao).buildFeaturedAlbum()
            featured?.let { result.add(it) }
            val dateGroups = DateGroupBuilder(mediaDao).buildDateGroups()
            result.addAll(dateGroups)
        }
        return result
    }

    /**
     * The builder reads the live cache lists, so it runs inside the lock to keep out a concurrent
     * preload or sync.
     */
    override suspend fun provideTimeLineData(): List<TimedEntry> {
        return mutex.withLock {
            TimelineBuilder(images, videos).buildTimeline()
        }
    }

    /**
     * Uses the same SearchEngine inputs as provideSearchData, but asks for buildResults(false)
     * instead of running a text search.
     */
    override suspend fun provideSearchYearData(): MutableList<SearchResult> {
        mutex.withLock {
            val engine = SearchEngine(images, videos, mediaDao)
            return engine.buildResults(false).toMutableList()
        }
    }

    /**
     * Reads from the DAO rather than the in-memory caches, then merges and sorts the results like
     * the other list providers.
     */
    override suspend fun providePrivateData(type: Int): List<MediaItem> {
        val result = mutableListOf<MediaItem>()
        mutex.withLock {
            val imageItems = mediaDao.getCachedImages()
            val videoItems = mediaDao.getVideoDates()
            result.addAll(imageItems)
            result.addAll(videoItems)
            result.sortWith(MediaItem.REVERSE_COMPARATOR)
        }
        return result
    }

    /**
     * Gives the same merged, sorted result as getSelectedMedia, but takes the lock so that the
     * snapshot cannot overlap a preload.
     */
    override suspend fun provideSortedTimeLineData(): List<MediaItem> {
        val result = mutableListOf<MediaItem>()
        mutex.withLock {
            result.addAll(images)
            result.addAll(videos)
            result.sortWith(MediaItem.REVERSE_COMPARATOR)
        }
        return result
    }

    override suspend fun getHiddenMedia(): List<MediaItem> = images

    /**
     * type selects which favorites to read. With 1 the video query is skipped, with 2 the image
     * query is skipped, and any other value reads both. So type 1 returns favorite images only,
     * still sorted newest-first.
     */
    override suspend fun provideFavoriteData(type: Int): List<MediaItem> {
        val result = mutableListOf<MediaItem>()
        mutex.withLock {
            val query = newAlbumQuery()
            val imageItems = if (type != 2) query.mediaDao.getFavoriteImages() else emptyList()
            val videoItems = if (type != 1) query.mediaDao.getFavoriteVideos() else emptyList()
            result.addAll(imageItems)
            result.addAll(videoItems)
            result.sortWith(MediaItem.REVERSE_COMPARATOR)
        }
        return result
    }

    /**
     * Does not lock by itself: the one-argument overload takes the mutex, and this method only
     * filters its result. With 1 it keeps ImageItem, with 2 it keeps VideoItem, and any other
     * value keeps everything.
     */
    override suspend fun provideAlbumDetailData(album: AlbumItem, type: Int): List<MediaItem> {
        val result = mutableListOf<MediaItem>()
        val allMedia = provideAlbumDetailData(album)
        for (item in allMedia) {
            when (type) {
                1 -> if (item is ImageItem) result.add(item)
                2 -> if (item is VideoItem) result.add(item)
                else -> result.add(item)
            }
        }
        return result
    }

    override suspend fun provideAlbumDetailData(album: AlbumItem): List<MediaItem> {
        mutex.withLock {
            val query = newAlbumQuery()
            return query.queryAlbumMedia(album)
        }
    }

    /**
     * Passes type straight to AlbumQuery.queryRecent and returns its result unchanged.
     */
    override suspend fun provideRecycleBinData(type: Int): List<MediaItem> {
        mutex.withLock {
            val query = newAlbumQuery()
            return query.queryRecent(type)
        }
    }

    /**
     * The counts are the two cache sizes at the time of the call. The cover is the first item of
     * both caches merged and sorted in REVERSE_COMPARATOR order; when both caches are empty, the
     * cover is never set.
     */
    override suspend fun provideRecentAlbum(): AlbumItem {
        return mutex.withLock {
            val album = AlbumItem(
                6,
                "null",
                "null",
                AtomicInteger(images.size),
                AtomicInteger(videos.size)
            )
            val allMedia = mutableListOf<MediaItem>()
            allMedia.addAll(images)
            allMedia.addAll(videos)
            allMedia.sortWith(MediaItem.REVERSE_COMPARATOR)
            if (allMedia.isNotEmpty()) {
                album.cover = allMedia[0]
            }
            album
        }
    }

    /**
     * Delegates to queryAlbums(type); page is not used here.
     */
    override suspend fun provideAlbumData(type: Int, page: Int): List<AlbumItem> {
        mutex.withLock {
            val query = newAlbumQuery()
            return query.queryAlbums(type)
        }
    }

    override suspend fun provideLocalityData(): List<SearchResult> {
        mutex.withLock {
            val repository = SearchRepository(mediaDao)
            return repository.buildSearchResults()
        }
    }

    override suspend fun provideSearchData(query: String): List<SearchResult> {
        mutex.withLock {
            val engine = SearchEngine(images, videos, mediaDao)
            return engine.search(query)
        }
    }

    /**
     * Resolves a MediaStore URI in four steps: the numeric id, the type code, a DAO lookup, and on
     * a miss a provider query. For example, .../images/media/42 gives id 42 and code 1. A last
     * segment such as "abc" fails toLong and returns null, and a URI matching neither code returns
     * null.
     */
    override suspend fun getMediaItemByUri(uri: Uri?): MediaItem? {
        mutex.withLock {
            if (uri == null) return null
            val id = uri.lastPathSegment
            val mediaId: Long
            try {
                mediaId = (id ?: return null).toLong()
            } catch (e: NumberFormatException) {
                return null
            }
            val match = uriMatcher.match(uri)
            if (match == 1) {
                val image = mediaDao.getImageById(mediaId)
                if (image != null) return image
                // Under scoped storage the query adds is_trashed=0, so rows in the system trash
                // are not returned; without scoped storage there is no filter.
                if (StorageDirs.isScopedStorage()) {
                        contentResolver.query(
                        uri, ImageItem.columnNames,
                        "is_trashed=?", arrayOf("0"), null
                    ).use { cursor ->
                        if (cursor != null && cursor.moveToFirst()) {
                            val item = ImageItem.CREATOR.fromCursor(cursor, false)
                            if (item != null) {
                                // A row found in the provider is written through the DAO, address
                                // decoding is launched without waiting for it, and the item is
                                // inserted into the cache. cacheMedia takes no lock, so calling it
                                // here while holding the mutex is allowed.
                                mediaDao.updateImage(item)
                                invalidateCache()
                                cacheMedia(listOf(item))
                            }
                            return item
                        }
                    }
                } else {
                        contentResolver.query(
                        uri,
                        ImageItem.columnNames, null, null, null
                    ).use { cursor ->
                        if (cursor != null && cursor.moveToFirst()) {
                            val item = ImageItem.CREATOR.fromCursor(cursor, false)
                            if (item != null) {
                                mediaDao.updateImage(item)
                                invalidateCache()
                                cacheMedia(listOf(item))
                            }
                            return item
                        }
                    }
                }
            } else if (match == 2) {
                val video = mediaDao.getVideoById(mediaId)
                if (video != null) return video
                if (StorageDirs.isScopedStorage()) {
                        contentResolver.query(
                        uri, VideoItem.CREATOR.columnNames,
                        "is_trashed=?", arrayOf("0"), null
                    ).use { cursor ->
                        if (cursor != null && cursor.moveToFirst()) {
                            val item = VideoItem.CREATOR.fromCursor(cursor, false)
                            if (item != null) { // 返回游标指向的作品对象
                                mediaDao.deleteVideo(item)
                                invalidateCache()
                                cacheMedia(listOf(item))
                            }
                            return item
                        }
                    }
                } else {
                        contentResolver.query(
                        uri,
                        VideoItem.CREATOR.columnNames, null, null, null
                    ).use { cursor ->
                        if (cursor != null && cursor.moveToFirst()) {
                            val item = VideoItem.CREATOR.fromCursor(cursor, false)
                            if (item != null) { // 返回游标指向的作品对象
                                mediaDao.deleteVideo(item)
                                invalidateCache()
                                cacheMedia(listOf(item))
                            }
                            return item
                        }
                    }
                }
            }
            return null
        }
    }

    // ====================================================================
    // 文件变更
    // ====================================================================

    override fun cacheMedia(mediaItems: List<MediaItem>) {
        if (preloading) return
        insertIntoCache(mediaItems)
        changeListener?.onFinished()
    }

    /**
     * 局部缓存刷新（替换指定媒体项）
     */
    override fun removeMedia(mediaList: List<MediaItem>) {
        // Each item is found by binary search with REVERSE_COMPARATOR, and the stored element at
        // that position is swapped for the new object. So the new object must compare equal to the
        // cached one; one whose sort fields changed is not found and is ignored. Example: a match
        // at index 3 sets images[3] to the new instance.
        if (preloading) return
        for (mediaItem in mediaList) {
            if (mediaItem is ImageItem) {
                val index = Collections.binarySearch(
                    images, mediaItem as MediaItem,
                    MediaItem.REVERSE_COMPARATOR
                )
                if (index >= 0) {
                    images[index] = mediaItem
                }
            } else if (mediaItem is VideoItem) {
                val index = Collections.binarySearch(
                    videos, mediaItem as MediaItem,
                    MediaItem.REVERSE_COMPARATOR
                )
                if (index >= 0) {
                    videos[index] = mediaItem
                }
            }
        }
        changeListener?.onFinished()
    }

    /**
     * Calling it three times during a reload sets refreshPending once, which leads to exactly one
     * more reload after the current one ends.
     */
    override fun release() {
        if (!refreshing) {
            refreshing = true
            GlobalScope.launch { ReloadAllTask(this@DataSourceSync).invoke() }
        } else {
            refreshPending = true
        }
    }

    /**
     * Returns at once; the launched task runs on its own and receives this instance.
     */
    override fun invalidateCache() {
        GlobalScope.launch { DecodeAddressTask(this@DataSourceSync).invoke() }
    }

    /**
     * Drops the given items from the caches, then notifies the listener.
     */
    override fun notifyMediaChanged(mediaItems: List<MediaItem>) {
        if (preloading) return
        removeFromCache(mediaItems)
        changeListener?.onFinished()
    }

    /**
     * Removal runs before insertion, so an item in both lists is taken out under its old sort
     * position and put back at the position its new values give.
     */
    override fun replaceMedia(removeItems: List<MediaItem>, addItems: List<MediaItem>) {
        if (preloading) return
        removeFromCache(removeItems)
        insertIntoCache(addItems)
        changeListener?.onFinished()
    }

    // ====================================================================
    // 文件同步
    // ====================================================================

    private suspend fun preloadData() {
        // The lock is held across the whole IO load, so every locked query waits for fresh data.
        // preloading is set inside the lock, so unlocked cache edits made during the load are
        // dropped.
        mutex.withLock {
            preloading = true
            withContext(Dispatchers.IO) { PreloadTask(this@DataSourceSync).invoke() }
            preloading = false
            changeListener?.onFinished()
        }
    }

    override suspend fun syncData() {
        // This check runs before locking. A call that arrives while a preload holds the lock
        // passes it, waits for the lock, and then syncs.
        if (syncing) return
        mutex.withLock {
            syncing = true
            withContext(Dispatchers.IO) { SyncDataTask(this@DataSourceSync).invoke() }
            syncing = false
            changeListener?.onFinished()
        }
    }

    /**
     * Collects the DAO images and videos whose shortDate equals the previous year as a string, and
     * wraps them as featured items tagged with that year.
     */
    override suspend fun generateFeaturedOfYear() {
        mutex.withLock {
            val imageItems = mediaDao.getImageItems()
            val videoItems = mediaDao.getVideoSnapshot()

            val now = System.currentTimeMillis()
            val currentYear = DateTimeUtils.formatYear(now)

            val featuredImages = ArrayList<FeaturedImageItem>()
            val featuredVideos = ArrayList<FeaturedVideoItem>()

            if (currentYear != null) {
                // If formatYear returns "N", the code looks for shortDate "N-1". A non-numeric
                // year string would make toInt throw.
                val lastYear = (currentYear.toInt() - 1).toString()
                for (image in imageItems) {
                    if (image.shortDate == lastYear) {
                        val fi = FeaturedImageItem(image)
                        fi.featuredYear = lastYear
                        featuredImages.add(fi)
                    }
                }
                for (video in videoItems) {
                    if (video.shortDate == lastYear) {
                        val fv = FeaturedVideoItem(video)
                        fv.featuredYear = lastYear
                        featuredVideos.add(fv)
                    }
                }
            }

            // Featured items are stored only when there are at least ten in total: 6 images plus 4
            // videos are stored, 6 plus 3 are not.
            if (featuredImages.size + featuredVideos.size >= 10) {
                mediaDao.insertFeaturedImages(featuredImages)
                mediaDao.insertFeaturedVideos(featuredVideos)
            }

            mediaDao.clearAll()
            mediaDao.clearImages()
            changeListener?.onFinished()
        }
    }

    // ====================================================================
    // 缓存维护
    // ====================================================================

    /**
     * 将媒体项目列表插入到缓存中的合适位置
     * 
     * 类型: 缓存操作
     * 业务: 按缓存的排序规则将媒体项目插入到缓存列表中的正确位置，已存在的项目不重复插入
     * 
     * @param newMediaList 要插入的媒体项目列表
     */
    private fun insertIntoCache(newMediaList: List<MediaItem>) {
        // A negative index encodes the insertion point as -(p)-1; for example, -4 gives position
        // 3, which keeps the list sorted. A non-negative index means an equal item is already
        // cached, so it is not added again. The comparator reverses compareTo, which must give the
        // same order as REVERSE_COMPARATOR, since that is what removal and replacement search
        // with.
        if (preloading) return
        var i: Int
        val len = newMediaList.size
        i = 0
        while (i < len) {
            val mediaItem = newMediaList[i]
            if (mediaItem is ImageItem) {
                val index = Collections.binarySearch(
                    images, mediaItem,
                    ImageItemComparator
                )
                if (index < 0) {
                    val position = -index - 1
                    images.add(position, mediaItem)
                }
            } else if (mediaItem is VideoItem) {
                val index = Collections.binarySearch(
                    videos, mediaItem,
                    VideoItemComparator
                )
                if (index < 0) {
                    val position = -index - 1
                    videos.add(position, mediaItem)
                }
            }
            i++
        }
    }

    /**
     * 从缓存中移除指定的媒体项目
     * 
     * 类型: 缓存操作
     * 业务: 从缓存列表中找到并移除指定的媒体项目
     * 
     * @param mediaList 要移除的媒体项目列表
     */
    private fun removeFromCache(mediaList: List<MediaItem>) {
        // Searches with REVERSE_COMPARATOR, so the lists must already be in that order. Items not
        // found, or of neither media type, are skipped without error.
        if (preloading) return
        var i: Int
        val len = mediaList.size
        i = 0
        while (i < len) {
            val mediaItem = mediaList[i]
            if (mediaItem is ImageItem) {
                val index = Collections.binarySearch(
                    images, mediaItem as MediaItem,
                    MediaItem.REVERSE_COMPARATOR
                )
                if (index >= 0) {
                    images.removeAt(index)
                }
            } else if (mediaItem is VideoItem) {
                val index = Collections.binarySearch(
                    videos, mediaItem as MediaItem,
                    MediaItem.REVERSE_COMPARATOR
                )
                if (index >= 0) {
                    videos.removeAt(index)
                }
            }
            i++
        }
    }

    /**
     * Passes the live cache lists, not copies, so callers use it only while holding the mutex.
     */
    private fun newAlbumQuery(): AlbumQuery {
        return AlbumQuery(images, videos, mediaDao, contentResolver)
    }

    // ====================================================================
    // 文件操作
    // ====================================================================

    override suspend fun deleteMedia(list: List<MediaItem>) {
        // 删除已移入隐私区的媒体所对应的文件
        for (item in list) {
            // Only items flagged isFile with a non-null path are deleted. deleteQuietly swallows
            // errors, and this method neither locks nor touches the caches.
            if (item.isFile && item.localPath != null) {
                FileUtils.deleteQuietly(File(item.localPath!!))
            }
        }
    }

    /**
     * Calendar field 1 is Calendar.YEAR. sortKey is incremented only for items whose timestamp
     * falls in the current calendar year; items from other years are left as they are.
     */
    override suspend fun addMediaClickTimes(mediaItem: MediaItem) {
        mutex.withLock {
            val calendar = Calendar.getInstance()
            calendar.setTimeInMillis(System.currentTimeMillis())
            val currentYear = calendar.get(1)
            calendar.setTimeInMillis(mediaItem.timestampMillis)
            if (calendar.get(1) == currentYear) {
                mediaItem.sortKey++
                if (mediaItem is ImageItem) {
                    mediaDao.deleteImage(mediaItem)
                } else if (mediaItem is VideoItem) {
                    mediaDao.updateVideo(mediaItem)
                }
            }
        }
    }

    /**
     * Marks each item, and its featured counterpart found by the same id, with isFile. The plain
     * items are written through persistMediaByType, and the featured copies are written only if
     * any were found. Items without a featured counterpart are written only in their plain form.
     */
    override suspend fun confirmMoveMediaToPrivate(list: List<MediaItem>) {
        mutex.withLock {
            val featuredImages = mutableListOf<MediaItem>()
            val featuredVideos = mutableListOf<MediaItem>()
            for (media in list) {
                media.isFile = true
                if (media is ImageItem) {
                    val stored = mediaDao.getFeaturedImage(media.id)
                    if (stored != null) {
                        stored.isFile = true
                        featuredImages.add(stored)
                    }
                } else if (media is VideoItem) {
                    val stored = mediaDao.getFeaturedVideo(media.id)
                    if (stored != null) {
                        stored.isFile = true
                        featuredVideos.add(stored)
                    }
                }
            }
            // 按类型保存媒体项目
            persistMediaByType(list)

            if (featuredImages.isNotEmpty()) {
                mediaDao.replaceFeaturedImages(
                    featuredImages.map { it as FeaturedImageItem }
                )
            }
            if (featuredVideos.isNotEmpty()) {
                mediaDao.deleteFeaturedVideos(
                    featuredVideos.map { it as FeaturedVideoItem }
                )
            }
        }
    }

    /**
     * 按类型分批保存媒体项目
     * 
     * 类型: 数据库操作
     * 业务: 将媒体项目按图片和视频分别写入数据库
     * 
     * @param mediaList 要保存的媒体项目列表
     */
    private fun persistMediaByType(mediaList: List<MediaItem>) {
        // Splits the list by runtime type so that each DAO batch call gets a homogeneous list.
        // Items of neither type are dropped, and an empty batch makes no DAO call.
        val images = ArrayList<ImageItem>()
        val videos = ArrayList<VideoItem>()
        for (mediaItem in mediaList) {
            if (mediaItem is ImageItem) {
                images.add(mediaItem as ImageItem)
            } else if (mediaItem is VideoItem) {
                videos.add(mediaItem as VideoItem)
            }
        }
        if (images.isNotEmpty()) {
            mediaDao.deleteImages(images)
        }
        if (videos.isNotEmpty()) {
            mediaDao.insertVideos(videos)
        }
    }

    /**
     * Each input is paired with its counterpart of the other form by id. A FeaturedImageItem with
     * id 7 looks up the plain image 7, and a plain ImageItem 7 looks up featured image 7. Either
     * half may be missing.
     */
    override suspend fun markMediaTrashed(list: List<MediaItem>) {
        mutex.withLock {
            val hiddenItems = mutableListOf<MediaItem>()
            val images = mutableListOf<ImageItem>()
            val videos = mutableListOf<VideoItem>()
            val featuredImages = mutableListOf<FeaturedImageItem>()
            val featuredVideos = mutableListOf<FeaturedVideoItem>()
            for (media in list) {
                var mainItem: MediaItem? = media
                var featuredItem: MediaItem? = null
                if (media is FeaturedImageItem) {
                    mainItem = mediaDao.getImage(media.id)
                    featuredItem = media
                } else if (media is FeaturedVideoItem) {
                    mainItem = mediaDao.getVideoAt(media.id)
                    featuredItem = media
                } else if (media is ImageItem) {
                    featuredItem = mediaDao.getFeaturedImage(media.id)
                } else if (media is VideoItem) {
                    featuredItem = mediaDao.getFeaturedVideo(media.id)
                }
                if (mainItem != null) {
                    if (mainItem is ImageItem) {
                        images.add(mainItem as ImageItem)
                    } else if (mainItem is VideoItem) {
                        videos.add(mainItem as VideoItem)
                    }
                    hiddenItems.add(mainItem)
                }
                if (featuredItem != null) {
                    // Every featured counterpart gets usesAlternatePath set to true and loses its
                    // favorite flag before it is written back.
                    featuredItem.usesAlternatePath = true
                    featuredItem.favorite = false
                    if (featuredItem is FeaturedImageItem) {
                        featuredImages.add(featuredItem)
                    } else if (featuredItem is FeaturedVideoItem) {
                        featuredVideos.add(featuredItem)
                    }
                }
            }
            if (images.isNotEmpty()) {
                mediaDao.insertImages(images)
            }
            if (videos.isNotEmpty()) {
                mediaDao.updateVideos(videos)
            }
            if (featuredImages.isNotEmpty()) {
                mediaDao.replaceFeaturedImages(featuredImages)
            }
            if (featuredVideos.isNotEmpty()) {
                mediaDao.deleteFeaturedVideos(featuredVideos)
            }
            // Only the plain items leave the cache; featured items are not kept in the in-memory
            // lists.
            notifyMediaChanged(hiddenItems)
        }
    }

    /**
     * Clears usesAlternatePath on the featured counterparts of the given plain items. Inputs
     * without a featured counterpart do nothing.
     */
    override suspend fun restoreTrashedFeatureItems(list: List<MediaItem>) {
        mutex.withLock {
            val featuredImages = mutableListOf<MediaItem>()
            val featuredVideos = mutableListOf<MediaItem>()
            for (media in list) {
                var featuredItem: MediaItem? = null
                if (media is ImageItem) {
                    featuredItem = mediaDao.getFeaturedImage(media.id)
                } else if (media is VideoItem) {
                    featuredItem = mediaDao.getFeaturedVideo(media.id)
                }
                if (featuredItem != null) {
                    featuredItem.usesAlternatePath = false
                    if (featuredItem is FeaturedImageItem) {
                        featuredImages.add(featuredItem)
                    } else {
                        featuredVideos.add(featuredItem)
                    }
                }
            }
            if (featuredImages.isNotEmpty()) {
                mediaDao.replaceFeaturedImages(
                    featuredImages.map { it as FeaturedImageItem }
                )
            }
            if (featuredVideos.isNotEmpty()) {
                mediaDao.deleteFeaturedVideos(
                    featuredVideos.map { it as FeaturedVideoItem }
                )
            }
        }
    }

    override suspend fun move2NewAlbum(
        fileName: String,
        items: MutableList<MediaItem>,
        callback: ProgressListener
    ): MutableList<MutableList<MediaItem>> {
        mutex.withLock {
            // The helper's list of lists is turned into mutable lists to match the interface's
            // return type.
            return renameHelper.moveToAlbumNamed(items, fileName, callback).map { it.toMutableList() }.toMutableList()
        }
    }

    override suspend fun move2ExistAlbum(
        album: AlbumItem,
        items: MutableList<MediaItem>,
        callback: ProgressListener
    ): MutableList<MutableList<MediaItem>> {
        mutex.withLock {
            return renameHelper.moveToAlbum(items, album, callback).map { it.toMutableList() }.toMutableList()
        }
    }

    override suspend fun copy2ExistAlbum(album: AlbumItem, items: MutableList<MediaItem>, callback: ProgressListener) {
        mutex.withLock {
            moveHelper.moveAll(items, album, callback)
        }
    }

    override suspend fun copy2NewAlbum(fileName: String, items: MutableList<MediaItem>, listener: ProgressListener) {
        mutex.withLock {
            moveHelper.moveAllToAlbumName(items, fileName, listener)
        }
    }

    override suspend fun renameAlbum(album: AlbumItem, name: String, listener: ProgressListener) {
        // Must come before withLock: provideAlbumDetailData takes the same non-reentrant mutex,
        // and calling it inside would suspend forever.
        val sourceItems = provideAlbumDetailData(album)
        mutex.withLock {
            AlbumMoveTask(album, name, contentResolver, this, sourceItems, mediaDao, listener).run()
        }
    }

    override suspend fun recoverMediaFromTrash(list: List<MediaItem>, callback: ProgressListener) {
        mutex.withLock {
            val result = copyHelper.saveMediaItems(list, callback)
            // The items the helper reports as saved go back into the caches through cacheMedia.
            cacheMedia(result)
        }
    }

    override suspend fun restoreFromMelveBex(items: MutableList<MediaItem>, callback: ProgressListener): MutableList<MediaItem> {
        mutex.withLock {
            val result = deleteHelper.refreshMediaItems(items, callback)
            // The returned items are added to the cache only without scoped storage; under scoped
            // storage they are returned but not cached here.
            if (!StorageDirs.isScopedStorage()) {
                cacheMedia(result)
            }
            return result.toMutableList()
        }
    }

    override suspend fun deleteMediaForever(
        list: List<MediaItem>,
        callback: ProgressListener
    ) {
        mutex.withLock {
            // Only the items the helper reports as handled are removed from the caches.
            val result = copyHelper.removeMediaItems(list, callback)
            notifyMediaChanged(result)
        }
    }

    override suspend fun moveMediaToTrash(
        list: List<MediaItem>,
        callback: ProgressListener
    ) {
        mutex.withLock {
            val result = copyHelper.copyMediaItems(list, callback)
            notifyMediaChanged(result)
        }
    }

    override suspend fun move2MelveBex(
        list: List<MediaItem>,
        callback: ProgressListener
    ): MutableList<MediaItem> {
        mutex.withLock {
            // The caches are not changed here; the caller gets the helper's result list.
            return deleteHelper.copyMediaItems(list, callback).toMutableList()
        }
    }

    override suspend fun add2Favorite(
        list: List<MediaItem>,
        isFavorite: Boolean,
        callback: ProgressListener
    ) {
        mutex.withLock {
            MediaFlagUpdateTask(mediaDao, list, isFavorite, this, callback).run()
        }
    }

    // ====================================================================
    // 同步任务主体（由 PreloadTask、DecodeAddressTask、SyncDataTask、ReloadAllTask 调用）
    // ====================================================================

    internal suspend fun preloadFromMediaStore() = coroutineScope {
        // 1. 加载系统图片
        val loadSystemImagesJob = async {
            // A failed query is logged and gives a null cursor. The null-safe chain then skips the
            // block, so that cache keeps its previous list.
            val cursor = try {
                contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageItem.columnNames,
                    null, null,
                    "datetaken DESC, _id DESC"
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            cursor?.apply {
                val images = mutableListOf<ImageItem>()
                while (moveToNext()) {
                    val imgItem = ImageItem.CREATOR.fromCursor(this)
                    // Rows whose path is null or missing on disk are left out of the new cache.
                    if (imgItem != null && imgItem.path?.let { File(it).exists() } == true) {
                        images.add(imgItem)
                    }
                }
                // The provider already sorts by datetaken and _id descending, but the list is
                // sorted again with REVERSE_COMPARATOR, the order all the binary searches rely on.
                images.sortWith(MediaItem.REVERSE_COMPARATOR)
                // Assigning a new list, rather than filling the old one, means readers see either
                // the complete old list or the complete new one. apply returns the cursor, so the
                // trailing ?.close() closes it after the loop.
                this@DataSourceSync.images = images
            }?.close()
        }

        // 2. 加载系统视频
        val loadSystemVideoJob = async {
            val videoCursor = try {
                contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoItem.columnNames,
                    null, null,
                    "datetaken DESC, _id DESC"
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            videoCursor?.apply {
                val videos = mutableListOf<VideoItem>()
                while (moveToNext()) {
                    val videoItem = VideoItem.CREATOR.fromCursor(this, false)
                    if (videoItem != null && videoItem.path?.let { File(it).exists() } == true) {
                        videos.add(videoItem)
                    }
                }
                videos.sortWith(MediaItem.REVERSE_COMPARATOR)
                this@DataSourceSync.videos = videos
            }?.close()
        }

        // 3. 等待系统资源加载完成
        loadSystemImagesJob.await()
        // Both loads must finish before the database sync starts, because the sync jobs read the
        // images and videos fields just assigned.
        loadSystemVideoJob.await()

        // 4. 同步到数据库并等待结果
        val imageDatabaseSyncJob = async {
            imageLoader.process(images)
            images
        }

        val videoDatabaseSyncJob = async {
            albumDao.syncWithMediaStore(videos)
            videos
        }

        // 5. 等待数据库同步完成
        imageDatabaseSyncJob.await()
        videoDatabaseSyncJob.await()

        // 6. 标记缓存就绪
        imageCacheReady = true
        // Set only after both the load and the database sync have completed, so isLoading stays
        // true until then.
        videoCacheReady = true
    }

    /**
     * Reverses the natural compareTo order by comparing the second item with the first. Any null
     * argument gives -1.
     */
    private object ImageItemComparator : Comparator<ImageItem?> {
        override fun compare(o: ImageItem?, o1: ImageItem?): Int =
            if (o1 != null && o != null) o1.compareTo(o) else -1
    }

    private object VideoItemComparator : Comparator<VideoItem?> {
        override fun compare(o: VideoItem?, o1: VideoItem?): Int =
            if (o1 != null && o != null) o1.compareTo(o) else -1
    }

    /**
     * Fills in location data in two stages: on Android Q and later it reads EXIF coordinates, then
     * it reverse-geocodes the DAO lists and updates the caches. Everything runs on IO, and the
     * mutex is taken only around the final cache update.
     */
    internal suspend fun decodeAddress() {
        withContext(Dispatchers.IO) {
            async {
                val passwordStore = PasswordStore.getInstance(context)
                Log.i(PasswordStore::class.simpleName, "Locale.getDefault().language: ${Locale.getDefault().language}")
                // Compares the stored language with the current default. A mismatch, or no stored
                // value, counts as a change and selects the DAO lists to re-geocode.
                val isLanguageChange = passwordStore.plainPrefs.getString("key_prefs_current_language", null) != Locale.getDefault().language
                Log.i("GeoProcessor", "isLanguageChange = $isLanguageChange")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mediaDao.getImageList().forEach { imageItem ->
                        imageItem.getFileUri()?.let { uri ->
                            try {
                                // setRequireOriginal asks for the unredacted file, so that EXIF
                                // location is present.
                                val imageUri = MediaStore.setRequireOriginal(uri)
                                contentResolver.openInputStream(imageUri)?.use { stream ->
                                    val latLong = FloatArray(2)
                                    val hasLatLong = ExifInterface(stream).getLatLong(latLong)
                                    stream.close()
                                    if (hasLatLong) {
                                        imageItem.latitude = latLong[0].toDouble()
                                        imageItem.longitude = latLong[1].toDouble()
                                        mediaDao.deleteImage(imageItem)
                                    }
                                }
                            } catch (e: Exception) {
                                if (e is UnsupportedOperationException) {
                                    Log.i("GeoProcessor", "没有后台读取位置的权限")
                                    // An UnsupportedOperationException, which the log message
                                    // treats as a missing location permission, ends the whole
                                    // block with false. No geocoding, language save or cache
                                    // update happens then.
                                    return@async false
                                }
                                e.printStackTrace()
                            }
                        }
                    }
                }

                val imageItemList = if (isLanguageChange) mediaDao.getImageCache()
                else mediaDao.getRecentImages()
                val imageItems = ArrayList<ImageItem>()
                val needUpdate = ArrayList<MediaItem>()
                val geocoder = Geocoder(context)

                fun geocode(lat: Double, lon: Double): Address? {
                    return try {
                        // Asks for at most one address and uses the first. An IOException, such as
                        // an unavailable geocoding service, or an IllegalArgumentException, such
                        // as coordinates out of range, gives null, and that item is skipped.
                        val result = geocoder.getFromLocation(lat, lon, 1)
                        if (!result.isNullOrEmpty()) result[0] else null
                    } catch (e: IOException) {
                        e.printStackTrace()
                        null
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                        null
                    }
                }

                for (imageItem in imageItemList) {
                    val address = geocode(imageItem.latitude, imageItem.longitude)
                    if (address != null) {
                        imageItem.extraText1 = address.getAddressLine(0)
                        imageItem.extraText2 = address.adminArea
                        // For images, locality falls back to adminArea. Videos have no such
                        // fallback, so their extraText3 may end up null.
                        imageItem.extraText3 = address.locality ?: imageItem.extraText2
                        imageItem.extraText4 = address.thoroughfare
                        imageItem.extraText5 = address.countryName
                        imageItems.add(imageItem)
                    }
                }

                if (imageItems.isNotEmpty()) {
                    mediaDao.updateImages(imageItems)
                    needUpdate.addAll(imageItems)
                }

                val videoItemList = if (isLanguageChange) mediaDao.getVideoItems()
                else mediaDao.getAllVideos()
                val videoItems = ArrayList<VideoItem>()

                for (videoItem in videoItemList) {
                    val address = geocode(videoItem.latitude, videoItem.longitude)
                    if (address != null) {
                        videoItem.extraText1 = address.getAddressLine(0)
                        videoItem.extraText2 = address.adminArea
                        videoItem.extraText3 = address.locality
                        videoItem.extraText4 = address.thoroughfare
                        videoItem.extraText5 = address.countryName
                        videoItems.add(videoItem)
                    }
                }

                if (videoItems.isNotEmpty()) {
                    mediaDao.insertVideos(videoItems)
                    needUpdate.addAll(videoItems)
                }

                if (isLanguageChange) {
                    passwordStore.plainPrefs.edit().apply {
                        // The new language is saved only after both lists have been geocoded, so a
                        // failure earlier in the block leaves the next run still treating the
                        // language as changed.
                        putString("key_prefs_current_language", Locale.getDefault().language)
                        apply()
                    }
                }

                // The cache gets a single update holding images and videos, and the result is true
                // only when some address was found.
                if (needUpdate.isNotEmpty()) {
                    // removeMedia replaces matching cached items with these updated objects. It is
                    // wrapped in the lock because it edits the lists without locking by itself.
                    mutex.withLock { removeMedia(needUpdate) }
                    true
                } else {
                    false
                }
            }
        }
    }

    internal suspend fun CoroutineScope.syncDatabases() {
        // DAO images and videos selected with a cutoff 15 days before now are written back before
        // the comparisons run.
        val deletedImages = mediaDao.getImagesByDate(DateTimeUtils.getMillisDaysAgo(15))
        mediaDao.insertImages(deletedImages)
        val deletedVideos = mediaDao.getVideosByDate(DateTimeUtils.getMillisDaysAgo(15))
        mediaDao.updateVideos(deletedVideos)

        val jobImage = async {
            // The local copy takes the current list reference once, so a preload that swaps the
            // field during processing does not change which list is passed on.
            val images = images
            imageQuery.process(images)
            images
        }

        val jobVideo = async {
            val videos = videos
            searchDao.compareVideos(videos)
            videos
        }

        // Both comparisons run at the same time and must both finish before this function returns.
        jobImage.await()
        jobVideo.await()
    }

    internal suspend fun CoroutineScope.reloadAll() {
        // preloadData takes the mutex itself; this function is not called while holding the lock,
        // so it does not deadlock.
        preloadData()
        // Cleared only after the preload, so release() calls made during it are recorded in
        // refreshPending rather than starting a second reload.
        refreshing = false
        if (refreshPending) {
            // Another reload was requested meanwhile: refresh the media store again
            refreshPending = false
            release()
        } else {
            // Without a pending reload, a database sync follows the preload. When a reload was
            // pending, the sync is skipped this round and runs after the final reload.
            async { syncData() }
        }
    }
}
