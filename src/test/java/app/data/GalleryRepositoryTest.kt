package app.data

import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import androidx.room.Room
import app.events.MemoryUpdatedEvent
import app.gallery.dao.AppMediaDao
import app.gallery.data.MediaStoreObserver
import app.gallery.data.ProgressListener
import app.storage.files.DateTimeUtils
import app.storage.files.MediaStoreStandInProvider
import app.storage.files.StorageDirs
import app.startup.AppStarter
import app.storage.naming.FolderNameProvider
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The media index as the app starts it: three images and one video in the media-store stand-in,
 * real files on disk, then AppStarter.init as the app's start runs it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = GalleryRepositoryTest.TestApp::class)
class GalleryRepositoryTest {
    /** Like CGalleryApp: the app's folders live under its external files directory. */
    class TestApp : Application(), FolderNameProvider {
        override fun getFolderName(): String = File(root, "app.files").path
    }

    companion object {
        // StorageDirs keeps the public folder paths of the first test for the whole run, so every
        // test puts its media store under that same root.
        val root: File get() = File(StorageDirs.picturesPath).parentFile!!
        const val DAY = 86_400_000L
    }

    private lateinit var app: Application
    private lateinit var repo: GalleryRepository
    private lateinit var db: AppMediaDatabase
    private lateinit var dao: AppMediaDao
    private val listener = object : ProgressListener {
        override fun onProgress(progress: Int) {}
        override fun onComplete() {}
        override fun onFailure(errorCode: Int) {}
    }

    private fun file(relative: String, bytes: ByteArray? = null): File {
        val f = File(root, relative)
        f.parentFile!!.mkdirs()
        FileOutputStream(f).use { out ->
            if (bytes != null) out.write(bytes)
            else Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)
        }
        return f
    }

    private fun addImage(relative: String, daysAgo: Int): android.net.Uri? {
        val f = file(relative)
        val taken = System.currentTimeMillis() - daysAgo * DAY
        return app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", f.path); put("title", f.nameWithoutExtension); put("_display_name", f.name)
            put("mime_type", "image/jpeg"); put("datetaken", taken); put("date_added", taken / 1000)
            put("date_modified", taken / 1000); put("width", 4); put("height", 4); put("_size", f.length())
            put("orientation", 0)
        })
    }

    @Before
    fun setUp() {
        root.deleteRecursively()
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(MediaStoreStandInProvider::class.java, "media")
        File(root, "DCIM/Camera").mkdirs()
        addImage("DCIM/Camera/a.jpg", 3)
        addImage("DCIM/Camera/b.jpg", 2)
        addImage("Pictures/Trip/c.jpg", 1)
        val video = file("DCIM/Camera/v.mp4", ByteArray(64))
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", video.path); put("_display_name", video.name); put("mime_type", "video/mp4")
            put("datetaken", System.currentTimeMillis() - 4 * DAY); put("duration", 1000L)
        })
        // The index is one per process; each test starts it afresh.
        GalleryDataCenter.instance = null
        GalleryRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MediaStoreObserver.ignoreNextChange = false
        AppStarter.getInstance().init(app)
        repo = GalleryRepository.getInstance(app)
        val deadline = System.currentTimeMillis() + 10_000
        while (repo.isLoading && System.currentTimeMillis() < deadline) Thread.sleep(10)
        db = Room.databaseBuilder(app, AppMediaDatabase::class.java, "gallery_media.db")
            .allowMainThreadQueries().build()
        dao = db.getMediaDao()
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        db.close()
    }

    /** Lets the main looper run (the media-store observer settles after 1 s) until check holds. */
    private fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    private fun images() = runBlocking { withContext(Dispatchers.IO, GalleryRepository.ProvideSortedImageData(repo)) }

    private fun videos() = runBlocking { withContext(Dispatchers.IO, GalleryRepository.ProvideSortedVideoData(repo)) }

    private fun image(name: String) = images().first { it.displayName == name }

    private fun albums() = runBlocking { repo.getAlbumsPage(3, 0) }

    private fun recycleBin() = runBlocking { withContext(Dispatchers.IO, GalleryRepository.RecycleBinLoader(repo, 0)) }

    @Test
    fun initListsTheMediaWithBucketsAndDates() {
        assertFalse(repo.isLoading)
        assertEquals(listOf("c.jpg", "b.jpg", "a.jpg"), images().map { it.displayName })
        assertTrue(images()[0].timestampMillis > images()[1].timestampMillis)
        assertEquals(1000L, (videos().single() as VideoItem).duration)
        val byName = albums().associateBy { it.name }
        assertEquals(setOf("Camera", "Trip"), byName.keys)
        assertEquals(2, byName.getValue("Camera").getImageCount())
        assertEquals(1, byName.getValue("Camera").getVideoCount())
        assertEquals(File(root, "Pictures/Trip").path, byName.getValue("Trip").path)
        val camera = runBlocking { repo.getAlbumMedia(byName.getValue("Camera")) }
        assertEquals(listOf("b.jpg", "a.jpg", "v.mp4"), camera.map { it.displayName })
        assertEquals(3, dao.getImageList().size)
    }

    @Test
    fun yearResultsGroupTheMediaByYear() {
        val years = runBlocking { withContext(Dispatchers.IO, GalleryRepository.SearchYearLoader(repo)) }
        val expected = (images() + videos()).groupingBy { DateTimeUtils.formatYear(it.timestampMillis) }.eachCount()
        assertEquals(expected, years.associate { it.year to it.count })
    }

    @Test
    fun mediaStoreUriOpensItsItem() {
        // Not indexed yet: read from the media store and added to the index.
        val uri = addImage("DCIM/Camera/d.jpg", 0)!!
        assertEquals("d.jpg", runBlocking { repo.getMediaItemByUri(uri) }?.displayName)
        assertEquals("d.jpg", dao.getImageById(uri.lastPathSegment!!.toLong())?.displayName)
        val other = android.net.Uri.parse("content://media/external/images/media/c.jpg")
        assertEquals(null, runBlocking { repo.getMediaItemByUri(other) })
    }

    @Test
    fun favouriteIsStoredAndListed() {
        runBlocking { repo.reorderMedia(listOf(image("b.jpg")), true, listener) }
        assertEquals(listOf("b.jpg"), dao.getFavoriteImages().map { it.displayName })
        val favourites = AlbumItem(3, null, null, java.util.concurrent.atomic.AtomicInteger(), java.util.concurrent.atomic.AtomicInteger())
        assertEquals(listOf("b.jpg"), runBlocking { repo.getAlbumMedia(favourites) }.map { it.displayName })
        runBlocking { repo.reorderMedia(listOf(image("b.jpg")), false, listener) }
        assertTrue(dao.getFavoriteImages().isEmpty())
    }

    @Test
    fun recycleBinMoveRestoreAndDeleteForever() {
        val a = image("a.jpg")
        runBlocking { repo.resortMedia(listOf(a, image("b.jpg")), listener) }
        assertFalse(File(root, "DCIM/Camera/a.jpg").exists())
        assertTrue(File(StorageDirs.recycleDirPath, "a.jpg").exists())
        assertEquals(listOf("c.jpg"), images().map { it.displayName })
        assertEquals(setOf("a.jpg", "b.jpg"), recycleBin().map { it.displayName }.toSet())

        runBlocking { repo.sortAlbumMedia(recycleBin().filter { it.displayName == "a.jpg" }, listener) }
        assertTrue(File(root, "DCIM/Camera/a.jpg").exists())
        assertFalse(File(StorageDirs.recycleDirPath, "a.jpg").exists())
        assertEquals(listOf("b.jpg"), recycleBin().map { it.displayName })
        assertTrue(images().any { it.displayName == "a.jpg" })
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_display_name=?", arrayOf("a.jpg"), null)!!
            .use { assertEquals(1, it.count) }

        runBlocking { repo.sortMedia(recycleBin(), listener) }
        assertFalse(File(StorageDirs.recycleDirPath, "b.jpg").exists())
        assertTrue(recycleBin().isEmpty())
        assertEquals(setOf("a.jpg", "c.jpg"), dao.getImageList().map { it.displayName }.toSet())
    }

    @Test
    fun copyAndMoveToAnotherAlbumChangeFilesAndRows() {
        val trip = albums().first { it.name == "Trip" }
        runBlocking { repo.addMediaToAlbum(trip, mutableListOf(image("a.jpg")), listener) }
        assertTrue(File(root, "DCIM/Camera/a.jpg").exists())
        assertTrue(File(root, "Pictures/Trip/a.jpg").exists())

        val moved = runBlocking { repo.groupAlbumMedia(trip, mutableListOf<MediaItem>(image("b.jpg")), listener) }
        assertEquals(listOf("b.jpg"), moved[1].map { it.displayName })
        assertFalse(File(root, "DCIM/Camera/b.jpg").exists())
        assertTrue(File(root, "Pictures/Trip/b.jpg").exists())
        assertEquals(trip.albumType, dao.getImageList().first { it.displayName == "b.jpg" }.bucketId)

        // The copy reaches the index through the media-store observer's reload.
        idleUntil { dao.getImageList().size == 4 }
        assertEquals(setOf("a.jpg", "b.jpg", "c.jpg"), runBlocking { repo.getAlbumMedia(trip) }.map { it.displayName }.toSet())
    }

    @Test
    fun privateVaultMoveAndRestore() {
        val moved = runBlocking { withContext(Dispatchers.IO, GalleryRepository.MoveToMelveBex(repo, listOf(image("a.jpg")), listener)) }
        assertTrue(File(StorageDirs.privateDirPath, "a.jpg").exists())
        runBlocking { repo.markFavorite(moved) }
        val vault = runBlocking { withContext(Dispatchers.IO, GalleryRepository.ProvidePrivateData(repo, 0)) }
        assertEquals(listOf("a.jpg"), vault.map { it.displayName })

        runBlocking { withContext(Dispatchers.IO, GalleryRepository.RestoreFromMelveBex(repo, vault.toMutableList(), listener)) }
        assertFalse(File(StorageDirs.privateDirPath, "a.jpg").exists())
        assertTrue(dao.getCachedImages().isEmpty())
    }

    @Test
    fun recycledItemOlderThan15DaysIsPurged() {
        runBlocking { repo.resortMedia(listOf(image("a.jpg"), image("b.jpg")), listener) }
        val old = dao.getImagesSince(0).first { it.displayName == "a.jpg" }
        old.expiresAtMillis = System.currentTimeMillis() - 16 * DAY
        dao.deleteImage(old)
        runBlocking { repo.syncMedia() }
        assertEquals(listOf("b.jpg"), dao.getImagesSince(0).map { it.displayName })
    }

    private val refreshed = CountDownLatch(1)

    @Subscribe
    fun onMemoryUpdated(event: MemoryUpdatedEvent) = refreshed.countDown()

    @Test
    fun mediaStoreChangeReachesMemoryUpdatedSubscribers() {
        EventBus.getDefault().register(this)
        addImage("DCIM/Camera/d.jpg", 0)
        idleUntil { refreshed.count == 0L }
        idleUntil { images().firstOrNull()?.displayName == "d.jpg" }
    }
}
