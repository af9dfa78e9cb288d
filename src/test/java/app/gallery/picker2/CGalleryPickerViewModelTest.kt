package app.gallery.picker2

import android.app.Application
import android.os.HandlerThread
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.data.MediaIndexTestEnv
import app.data.TestGalleryApp
import app.gallery.picker.PopupAlbumAdapter
import app.gallery.scroll.ItemClickListener
import gallery.photo.albums.collage.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Media index: photos a, b (DCIM/Camera), c (Pictures/Trip) and video v (DCIM/Camera). */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestGalleryApp::class)
class CGalleryPickerViewModelTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        MediaIndexTestEnv.start(app)
    }

    @After
    fun tearDown() = quitIndexLooper()

    @Test
    fun listsThePhotosOrTheVideosOfTheChosenType() {
        val viewModel = CGalleryPickerViewModel(app)
        runBlocking { viewModel.selectListDataCoroutine(1) }
        assertEquals(listOf("c.jpg", "b.jpg", "a.jpg"), viewModel.mediaLiveData.value!!.map { it.displayName })
        runBlocking { viewModel.selectListDataCoroutine(2) }
        assertEquals(listOf("v.mp4"), viewModel.mediaLiveData.value!!.map { it.displayName })
    }

    /** The popup keeps only albums holding the type, recent first, and shows that type's count. */
    @Test
    fun popupAlbumsAndTheirCountsFollowTheMediaType() {
        val viewModel = CGalleryPickerViewModel(app)
        runBlocking { viewModel.popAlbumListCoroutine(2) }
        ShadowLooper.idleMainLooper()
        val albums = viewModel.popAlbumLiveData.value!!
        assertEquals(listOf(6, "Camera"), listOf(albums[0].albumType, albums[1].name))
        assertEquals(2, albums.size)

        val noClick = object : ItemClickListener { override fun onItemClick(view: View, position: Int) {} }
        val adapter = PopupAlbumAdapter(albums, noClick, 0, 2)
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals("1", holder.itemView.findViewById<TextView>(R.id.cgallery_popup_album_item_count).text.toString())
    }
}

/**
 * The media index's observer runs on its own looper thread ("data-repo"), which outlives the
 * test; left running, later tests' WorkManager work stalls. Quits it.
 */
fun quitIndexLooper() {
    // Threads of other sandboxes (tests with another Robolectric set-up) are not this HandlerThread class.
    Thread.getAllStackTraces().keys.filter { it.name == "data-repo" }.filterIsInstance<HandlerThread>().forEach { it.quit() }
}
