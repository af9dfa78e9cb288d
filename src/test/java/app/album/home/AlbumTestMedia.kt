package app.album.home

import android.app.Application
import android.content.ContentValues
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.Fragment
import app.data.GalleryDataCenter
import app.gallery.timeline.MediaListFragment
import app.data.GalleryRepository
import app.gallery.data.MediaStoreObserver
import app.startup.AppStarter
import app.data.MediaIndexTestEnv
import app.storage.files.MediaStoreStandInProvider
import gallery.photo.albums.collage.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Test set-up of the album screens: images and a video in the media-store stand-in with real
 * files, the media index started as the app starts it, and a host activity with the container
 * the screens open their pages in.
 */
class AlbumTestMedia {
    val app: Application = RuntimeEnvironment.getApplication()
    val root: File get() = MediaIndexTestEnv.root
    lateinit var repo: GalleryRepository
    lateinit var controller: ActivityController<AppCompatActivity>
    val activity: AppCompatActivity get() = controller.get()

    fun setUp() {
        root.deleteRecursively()
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        Robolectric.setupContentProvider(MediaStoreStandInProvider::class.java, "media")
        addImage("DCIM/Camera/a.jpg", 3)
        addImage("DCIM/Camera/b.jpg", 2)
        addImage("Pictures/Trip/c.jpg", 1)
        val video = file("DCIM/Camera/v.mp4", ByteArray(64))
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", video.path); put("_display_name", video.name); put("mime_type", "video/mp4")
            put("datetaken", System.currentTimeMillis() - 4 * DAY); put("duration", 1000L)
        })
        // EventBus.getDefault() outlives the test. When a test ends with one of its main-thread
        // deliveries still queued, Robolectric clears the looper but the bus's poster stays marked
        // busy, and events posted from background threads (the reload after a change) never
        // arrive again: each test gets a new default bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        GalleryDataCenter.instance = null
        GalleryRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MediaStoreObserver.ignoreNextChange = false
        AppStarter.getInstance().init(app)
        repo = GalleryRepository.getInstance(app)
        val deadline = System.currentTimeMillis() + 10_000
        while (repo.isLoading && System.currentTimeMillis() < deadline) Thread.sleep(10)
        controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        activity.setTheme(R.style.AppTheme)
        controller.setup()
        activity.setContentView(android.widget.FrameLayout(activity).apply { id = R.id.child_fragment_container })
    }

    fun tearDown() {
        controller.pause().stop().destroy()
    }

    fun show(fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.child_fragment_container, fragment).commitNow()
        idle()
    }

    fun file(relative: String, bytes: ByteArray? = null): File = MediaIndexTestEnv.file(relative, bytes)

    fun addImage(relative: String, daysAgo: Int) {
        val f = file(relative)
        val taken = System.currentTimeMillis() - daysAgo * DAY
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", f.path); put("title", f.nameWithoutExtension); put("_display_name", f.name)
            put("mime_type", "image/jpeg"); put("datetaken", taken); put("date_added", taken / 1000)
            put("date_modified", taken / 1000); put("width", 4); put("height", 4); put("_size", f.length())
            put("orientation", 0)
        })
    }

    /** The albums of the home grid as the repository gives them. */
    fun repoAlbums(): List<com.fenvaro.photos.gallery.data.bean.AlbumItem> =
        kotlinx.coroutines.runBlocking { repo.getAlbumsPage(4, 0) }

    fun idle() {
        ShadowLooper.idleMainLooper()
    }

    /** Lets the main looper and the IO coroutines run until check holds. */
    fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!check() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    companion object {
        const val DAY = 86_400_000L

        /**
         * The list's cells as the screen lays them out (the test lays out nothing itself): one
         * for each listed item, each with a height, between the toolbar and the hint, which
         * stands at the bottom of the screen.
         */
        fun assertCellsOnScreen(fragment: MediaListFragment<*>, hintId: Int) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
            val screen = fragment.requireView()
            val toolbar = screen.findViewById<View>(R.id.toolbar)
            val hint = screen.findViewById<View>(hintId)
            assertEquals(View.VISIBLE, hint.visibility)
            assertEquals(top(screen) + screen.height, top(hint) + hint.height)
            val cells = fragment.mRecyclerView.children.toList()
            assertEquals(fragment.mMediaAdapter.currentList.size, cells.size)
            for (cell in cells) {
                assertTrue("cell height ${cell.height}", cell.height > 0)
                assertTrue("cell top ${top(cell)} under the toolbar", top(cell) >= top(toolbar) + toolbar.height)
                assertTrue("cell bottom ${top(cell) + cell.height} over the hint at ${top(hint)}", top(cell) + cell.height <= top(hint))
            }
        }
    }
}
