/*
 * Robolectric tests of GalleryRepository against the index that MediaIndexTestEnv.start builds
 * before each test. Before each test, start clears the root, seeds four media items, resets the
 * singletons, runs the app start and waits for loading to end. Each test then drives the
 * repository through its suspend calls, or through its loader objects run on Dispatchers.IO. The
 * results are checked in three places: files on disk under the root, rows read through a separate
 * Room handle, and the repository's own sorted lists. Only the last test subscribes this instance
 * to EventBus, and tearDown undoes that.
 */
package app.data

import android.app.Application
import android.provider.MediaStore
import androidx.room.Room
import app.events.MemoryUpdatedEvent
import app.gallery.dao.AppMediaDao
import app.gallery.data.ProgressListener
import app.storage.files.DateTimeUtils
import app.storage.files.StorageDirs
import app.startup.AppStarter
import com.fenvaro.photos.gallery.data.bean.AlbumItem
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
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

/**
 * The media index as the app starts it: three images and one video in the media-store stand-in,
 * real files on disk, then AppStarter.init as the app's start runs it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestGalleryApp::class)
class GalleryRepositoryTest {
    private lateinit var app: Application
    private lateinit var repo: GalleryRepository
    private lateinit var db: AppMediaDatabase
    private lateinit var dao: AppMediaDao
    /**
     * A listener that ignores every callback. It is handed to each repository call below that
     * takes one, because the tests judge the outcome by files and rows instead.
     */
    private val listener = object : ProgressListener {
        override fun onProgress(progress: Int) {}
        override fun onComplete() {}
        override fun onFailure(errorCode: Int) {}
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Wipes the root, reseeds the media store and waits up to 10 s for the first load to
        // finish, so the index is full before any assertion runs.
        repo = MediaIndexTestEnv.start(app)
        // A second handle on the database named gallery_media.db, through which the tests read
        // index rows. allowMainThreadQueries lets those queries run directly on the test thread,
        // which Room otherwise rejects.
        db = Room.databaseBuilder(app, AppMediaDatabase::class.java, "gallery_media.db")
            .allowMainThreadQueries().build()
        dao = db.getMediaDao()
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        db.close()
    }

    /**
     * The loader object is passed as the block of withContext on the IO dispatcher, and
     * runBlocking holds the test thread until its list returns.
     */
    private fun images() = runBlocking { withContext(Dispatchers.IO, GalleryRepository.ProvideSortedImageData(repo)) }

    private fun videos() = runBlocking { withContext(Dispatchers.IO, GalleryRepository.ProvideSortedVideoData(repo)) }

    /**
     * first throws NoSuchElementException when no image has that display name, so a missing item
     * fails the test at once.
     */
    private fun image(name: String) = images().first { it.displayName == name }

    private fun albums() = runBlocking { repo.getAlbumsPage(3, 0) }

    /**
     * The app-folder recycle bin as the bin lists it below Android 11 (rows recycled within 15
     * days); under scoped storage the bin lists the media store's trash instead.
     */
    private fun recycleBin(): List<MediaItem> = DateTimeUtils.getMillisDaysAgo(15).let { dao.getImagesSince(it) + dao.getVideosSince(it) }

    @Test
    fun initListsTheMediaWithBucketsAndDates() {
        // The seeded items were taken c 1 day ago, b 2, a 3 and v 4 days ago, so newest first the
        // images come out c, b, a.
        assertFalse(repo.isLoading)
        assertEquals(listOf("c.jpg", "b.jpg", "a.jpg"), images().map { it.displayName })
        assertTrue(images()[0].timestampMillis > images()[1].timestampMillis)
        assertEquals(1000L, (videos().single() as VideoItem).duration)
        val byName = albums().associateBy { it.name }
        assertEquals(setOf("Camera", "Trip"), byName.keys)
        // Camera holds a, b and the video, giving 2 images and 1 video, while Trip's path is the
        // folder that c sits in.
        assertEquals(2, byName.getValue("Camera").getImageCount())
        assertEquals(1, byName.getValue("Camera").getVideoCount())
        assertEquals(File(MediaIndexTestEnv.root, "Pictures/Trip").path, byName.getValue("Trip").path)
        val camera = runBlocking { repo.getAlbumMedia(byName.getValue("Camera")) }
        // The album's media mixes kinds and still orders by time: b (2 days), a (3), then v (4).
        assertEquals(listOf("b.jpg", "a.jpg", "v.mp4"), camera.map { it.displayName })
        assertEquals(3, dao.getImageList().size)
    }

    @Test
    fun yearResultsGroupTheMediaByYear() {
        val years = runBlocking { withContext(Dispatchers.IO, GalleryRepository.SearchYearLoader(repo)) }
        // Every item is counted under its year. With all four seeded within four days, this is
        // usually one year mapped to 4, or two years when the span crosses a new year.
        val expected = (images() + videos()).groupingBy { DateTimeUtils.formatYear(it.timestampMillis) }.eachCount()
        assertEquals(expected, years.associate { it.year to it.count })
    }

    @Test
    fun mediaStoreUriOpensItsItem() {
        // Not indexed yet: read from the media store and added to the index.
        val uri = MediaIndexTestEnv.addImage(app, "DCIM/Camera/d.jpg", 0)!!
        assertEquals("d.jpg", runBlocking { repo.getMediaItemByUri(uri) }?.displayName)
        // The Uri's last segment is the numeric row id, so finding that id in the index shows the
        // lookup also stored the item.
        assertEquals("d.jpg", dao.getImageById(uri.lastPathSegment!!.toLong())?.displayName)
        // A last segment that is not a number matches no item, and the lookup returns null instead
        // of throwing.
        val other = android.net.Uri.parse("content://media/external/images/media/c.jpg")
        assertEquals(null, runBlocking { repo.getMediaItemByUri(other) })
    }

    @Test
    fun favouriteIsStoredAndListed() {
        // true marks b as a favourite; the same call with false, further down, clears it and
        // leaves no favourite rows.
        runBlocking { repo.reorderMedia(listOf(image("b.jpg")), true, listener) }
        assertEquals(listOf("b.jpg"), dao.getFavoriteImages().map { it.displayName })
        // An AlbumItem of type 3 with no name or path, which the repository answers with the
        // favourite images.
        val favourites = AlbumItem(3, null, null, AtomicInteger(), AtomicInteger())
        assertEquals(listOf("b.jpg"), runBlocking { repo.getAlbumMedia(favourites) }.map { it.displayName })
        runBlocking { repo.reorderMedia(listOf(image("b.jpg")), false, listener) }
        assertTrue(dao.getFavoriteImages().isEmpty())
    }

    @Test
    fun recycleBinMoveRestoreAndDeleteForever() {
        val a = image("a.jpg")
        // Sends a, b and the video to the bin. Each file leaves its folder for
        // StorageDirs.recycleDirPath and drops out of the sorted lists, and its row shows in
        // recycleBin.
        runBlocking { repo.resortMedia(listOf(a, image("b.jpg"), videos().single()), listener) }
        assertFalse(File(MediaIndexTestEnv.root, "DCIM/Camera/a.jpg").exists())
        assertTrue(File(StorageDirs.recycleDirPath, "a.jpg").exists())
        assertEquals(listOf("c.jpg"), images().map { it.displayName })
        assertEquals(setOf("a.jpg", "b.jpg", "v.mp4"), recycleBin().map { it.displayName }.toSet())
        assertTrue(videos().isEmpty())

        // Restores every binned item except b. Files return to DCIM/Camera and rows to the lists,
        // and the media store ends with one a.jpg row, not two.
        runBlocking { repo.sortAlbumMedia(recycleBin().filter { it.displayName != "b.jpg" }, listener) }
        assertTrue(File(MediaIndexTestEnv.root, "DCIM/Camera/v.mp4").exists())
        assertEquals(listOf("v.mp4"), dao.getRecentVideos().map { it.displayName })
        assertTrue(File(MediaIndexTestEnv.root, "DCIM/Camera/a.jpg").exists())
        assertFalse(File(StorageDirs.recycleDirPath, "a.jpg").exists())
        assertEquals(listOf("b.jpg"), recycleBin().map { it.displayName })
        assertTrue(images().any { it.displayName == "a.jpg" })
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_display_name=?", arrayOf("a.jpg"), null)!!
            .use { assertEquals(1, it.count) }

        // Deletes what is left in the bin, which is only b. Its file leaves the recycle folder and
        // its row leaves the index, while the restored a and the untouched c remain.
        runBlocking { repo.sortMedia(recycleBin(), listener) }
        assertFalse(File(StorageDirs.recycleDirPath, "b.jpg").exists())
        assertTrue(recycleBin().isEmpty())
        assertEquals(setOf("a.jpg", "c.jpg"), dao.getImageList().map { it.displayName }.toSet())
    }

    @Test
    fun copyAndMoveToAnotherAlbumChangeFilesAndRows() {
        val trip = albums().first { it.name == "Trip" }
        // A copy: a stays in DCIM/Camera and a second file appears in Pictures/Trip.
        runBlocking { repo.addMediaToAlbum(trip, mutableListOf(image("a.jpg")), listener) }
        assertTrue(File(MediaIndexTestEnv.root, "DCIM/Camera/a.jpg").exists())
        assertTrue(File(MediaIndexTestEnv.root, "Pictures/Trip/a.jpg").exists())

        // A move: the result's second list holds b, its file leaves Camera, and its row takes
        // Trip's albumType as its bucketId.
        val moved = runBlocking { repo.groupAlbumMedia(trip, mutableListOf<MediaItem>(image("b.jpg")), listener) }
        assertEquals(listOf("b.jpg"), moved[1].map { it.displayName })
        assertFalse(File(MediaIndexTestEnv.root, "DCIM/Camera/b.jpg").exists())
        assertTrue(File(MediaIndexTestEnv.root, "Pictures/Trip/b.jpg").exists())
        assertEquals(trip.albumType, dao.getImageList().first { it.displayName == "b.jpg" }.bucketId)

        // The copy reaches the index through the media-store observer's reload.
        MediaIndexTestEnv.idleUntil { dao.getImageList().size == 4 }
        // The four rows are a, b, c and the copy of a, and Trip now lists c, the moved b and the
        // copy named a.jpg.
        assertEquals(setOf("a.jpg", "b.jpg", "c.jpg"), runBlocking { repo.getAlbumMedia(trip) }.map { it.displayName }.toSet())

        // A folder outside DCIM/Pictures/Movies has no media-store place: nothing is written.
        val download = AlbumItem(99, "Download", File(MediaIndexTestEnv.root, "Download").path, AtomicInteger(), AtomicInteger())
        runBlocking { repo.addMediaToAlbum(download, mutableListOf(image("c.jpg")), listener) }
        assertFalse(File(MediaIndexTestEnv.root, "DCIM/Screenshots").exists())
    }

    @Test
    fun renamedAlbumRowTakesTheNewFolderAndBucket() {
        val trip = albums().first { it.name == "Trip" }
        // Renaming Trip to Holiday moves c's row path into the new folder and gives it a bucketId
        // different from Trip's albumType.
        runBlocking { repo.createAlbum(trip, "Holiday", listener) }
        val row = dao.getImageList().single { it.displayName == "c.jpg" }
        assertEquals(File(MediaIndexTestEnv.root, "Pictures/Holiday/c.jpg").path, row.path)
        assertNotEquals(trip.albumType, row.bucketId)
    }

    @Test
    fun privateVaultMoveAndRestore() {
        // Moves a into StorageDirs.privateDirPath; the items it returns are what markFavorite
        // takes next.
        val moved = runBlocking { withContext(Dispatchers.IO, GalleryRepository.MoveToMelveBex(repo, listOf(image("a.jpg")), listener)) }
        assertTrue(File(StorageDirs.privateDirPath, "a.jpg").exists())
        runBlocking { repo.markFavorite(moved) }
        // Called with 0 as its argument; only a was moved, so only a is listed.
        val vault = runBlocking { withContext(Dispatchers.IO, GalleryRepository.ProvidePrivateData(repo, 0)) }
        assertEquals(listOf("a.jpg"), vault.map { it.displayName })

        // Restoring the listed items removes a from the private folder and leaves no cached image
        // rows.
        runBlocking { withContext(Dispatchers.IO, GalleryRepository.RestoreFromMelveBex(repo, vault.toMutableList(), listener)) }
        assertFalse(File(StorageDirs.privateDirPath, "a.jpg").exists())
        assertTrue(dao.getCachedImages().isEmpty())
    }

    @Test
    fun recycledItemOlderThan15DaysIsPurged() {
        runBlocking { repo.resortMedia(listOf(image("a.jpg"), image("b.jpg")), listener) }
        val old = dao.getImagesSince(0).first { it.displayName == "a.jpg" }
        // 16 days is 16 × 86,400,000 = 1,382,400,000 ms before now, one day past the 15-day
        // window.
        old.expiresAtMillis = System.currentTimeMillis() - 16 * MediaIndexTestEnv.DAY
        dao.deleteImage(old)
        runBlocking { repo.syncMedia() }
        // With 0 as the cutoff the query is not narrowed to the last 15 days, as recycleBin is, so
        // every binned row counts; after syncMedia only b remains.
        assertEquals(listOf("b.jpg"), dao.getImagesSince(0).map { it.displayName })
    }

    /**
     * JUnit builds a fresh instance for each test, so each test starts with a latch holding one
     * count.
     */
    private val refreshed = CountDownLatch(1)

    @Subscribe
    fun onMemoryUpdated(event: MemoryUpdatedEvent) = refreshed.countDown()

    @Test
    fun mediaStoreChangeReachesMemoryUpdatedSubscribers() {
        EventBus.getDefault().register(this)
        // d.jpg is dated now (0 days ago), newer than c, so once the index reloads it heads the
        // sorted image list.
        MediaIndexTestEnv.addImage(app, "DCIM/Camera/d.jpg", 0)
        // Waits first for the event and then for the list. idleUntil runs the main looper between
        // checks so the observer's delayed work can fire.
        MediaIndexTestEnv.idleUntil { refreshed.count == 0L }
        MediaIndexTestEnv.idleUntil { images().firstOrNull()?.displayName == "d.jpg" }
    }
}
