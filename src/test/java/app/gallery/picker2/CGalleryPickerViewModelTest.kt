package app.gallery.picker2

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.gallery.picker.PopupAlbumAdapter
import app.gallery.scroll.ItemClickListener
import gallery.photo.albums.collage.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = PickerTestApp::class)
class CGalleryPickerViewModelTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = PickerMedia.release()

    @Test
    fun listsThePhotosOrTheVideosOfTheChosenType() {
        PickerMedia.load(listOf("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/Trip/c.jpg"), listOf("DCIM/Camera/v.mp4"))
        val viewModel = CGalleryPickerViewModel(app)
        runBlocking { viewModel.selectListDataCoroutine(1) }
        assertEquals(listOf("a.jpg", "b.jpg", "c.jpg"), viewModel.mediaLiveData.value!!.map { it.displayName })
        runBlocking { viewModel.selectListDataCoroutine(2) }
        assertEquals(listOf("v.mp4"), viewModel.mediaLiveData.value!!.map { it.displayName })
    }

    /** The popup keeps only albums holding the type, recent first, and shows that type's count. */
    @Test
    fun popupAlbumsAndTheirCountsFollowTheMediaType() {
        PickerMedia.load(listOf("DCIM/Camera/a.jpg", "Pictures/Trip/c.jpg"), listOf("DCIM/Camera/v.mp4", "DCIM/Camera/w.mp4"))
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
        assertEquals("2", holder.itemView.findViewById<TextView>(R.id.cgallery_popup_album_item_count).text.toString())
    }
}
