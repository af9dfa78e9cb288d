/*
 * Drives the album picker activity under Robolectric over the media that AlbumTestMedia sets up: a
 * Camera album holding a.jpg, b.jpg and v.mp4, and a Trip album holding c.jpg. pickTwo starts the
 * picker with a new album name, opens Camera, selects the two photos and confirms, which leaves a
 * dialog on screen. choose then clicks an entry in that dialog's list, and the tests check the
 * outcome on disk under env.root and in the repository's album list. The third test starts the
 * picker to choose an album instead, then passes the picker's result to an album grid. The picker
 * field is set inside each test, and tearDown relies on it having been set.
 */
package app.album.home

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.gallery.picker.AlbumMediaFragment
import app.gallery.picker.AlbumPickerFragment
import com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.album.adapter.AlbumAdapter
import gallery.photo.albums.collage.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * A new album made through the album picker, as the Albums tab's "create album" opens it: pick
 * two photos of an album, then copy or move them into the new album.
 */
@RunWith(RobolectricTestRunner::class)
class NewAlbumPickerTest {
    /**
     * Holds the shared media, repository and host activity; setUp and tearDown only call through
     * to it.
     */
    private val env = AlbumTestMedia()
    /**
     * Must be assigned in every test before tearDown runs, or the lateinit access there throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var picker: ActivityController<CGalleryPickerActivity>

    @Before
    fun setUp() = env.setUp()

    @After
    fun tearDown() {
        picker.pause().stop().destroy()
        env.tearDown()
    }

    /** Opens the picker for a new album "Party", opens Camera and picks a.jpg and b.jpg. */
    private fun pickTwo(): AlbumPickerFragment {
        val intent = Intent(env.app, CGalleryPickerActivity::class.java)
            .setAction("cgallery.intent.action.MEDIA-PICK").putExtra("key-new-album-name", "Party")
        picker = Robolectric.buildActivity(CGalleryPickerActivity::class.java, intent).setup()
        val fragment = picker.get().supportFragmentManager.fragments.filterIsInstance<AlbumPickerFragment>().single()
        val albums = fragment.requireView().findViewById<RecyclerView>(R.id.rv_media_list)
        // Two albums are expected because env.setUp files the images under DCIM/Camera and
        // Pictures/Trip.
        env.idleUntil { (albums.adapter as AlbumAdapter).itemCount == 2 }
        // The test lays out nothing on its own, so without this measure and layout
        // findViewHolderForAdapterPosition returns null and the !! below throws.
        albums.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        albums.layout(0, 0, 1080, 2000)
        // The albums' order is not fixed, so the Camera row is found by its title.
        val camera = (0 until 2).first {
            (albums.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(R.id.cgallery_album_item_title)).text == "Camera"
        }
        albums.findViewHolderForAdapterPosition(camera)!!.itemView.performClick()
        env.idle()
        val grid = fragment.childFragmentManager.fragments.filterIsInstance<AlbumMediaFragment>().single()
        // Camera's grid holds three items: a.jpg, b.jpg and the video v.mp4.
        env.idleUntil { grid.mMediaAdapter.currentList.size == 3 }
        // Every item except the video is selected, so exactly two photos end up picked.
        grid.mMediaAdapter.currentList.forEachIndexed { i, item ->
            if ((item as MediaItem).displayName != "v.mp4") grid.setItemSelected(i, true, true)
        }
        // The picker fragment collects the selection that was made in its child grid.
        assertEquals(setOf("a.jpg", "b.jpg"), fragment.mediaItems.map { it.displayName }.toSet())
        fragment.requireView().findViewById<View>(R.id.cgallery_multi_picker_ok).performClick()
        // Idling lets the copy-or-move dialog appear; choose reads it as the latest dialog.
        env.idle()
        return fragment
    }

    /**
     * Clicks list entry which in the latest AlertDialog, building the row's view from the list's
     * adapter; the tests use 0 for copy and 1 for move.
     */
    private fun choose(which: Int) {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(which, null, list), which, which.toLong())
        env.idle()
    }

    @Test
    fun copyMakesTheAlbumWithBothPhotos() {
        pickTwo()
        choose(0)
        // The picker finishing marks the end of the copy.
        env.idleUntil { picker.get().isFinishing }
        assertTrue(File(env.root, "Pictures/Party/a.jpg").exists())
        assertTrue(File(env.root, "Pictures/Party/b.jpg").exists())
        // Copying leaves the original in Camera.
        assertTrue(File(env.root, "DCIM/Camera/a.jpg").exists())
        // The Albums tab lists the new album with its two photos.
        val party = { env.repoAlbums().firstOrNull { it.name == "Party" } }
        // The repository's album list can lag behind the files, so it is polled until Party
        // appears.
        env.idleUntil { party() != null }
        assertEquals(2, party()!!.getImageCount())
    }

    @Test
    fun moveTakesThePhotosOutOfTheirAlbum() {
        val fragment = pickTwo()
        choose(1)
        // Scoped storage: the move waits for the system's write access (request 134).
        fragment.onActivityResult(134, Activity.RESULT_OK, null)
        env.idleUntil { picker.get().isFinishing }
        assertTrue(File(env.root, "Pictures/Party/b.jpg").exists())
        assertFalse(File(env.root, "DCIM/Camera/b.jpg").exists())
        assertTrue(File(env.root, "Pictures/Party/a.jpg").exists())
        assertFalse(File(env.root, "DCIM/Camera/a.jpg").exists())
        // The video was never selected, so the move leaves it in place.
        assertTrue(File(env.root, "DCIM/Camera/v.mp4").exists())
    }

    @Test
    fun pickedAlbumIsTheTargetOfACopyFromTheGrid() {
        // The grid's "copy to album" opens the picker for an album.
        val intent = Intent(env.app, CGalleryPickerActivity::class.java).setAction("cgallery.intent.action.ALBUM-PICK")
        picker = Robolectric.buildActivity(CGalleryPickerActivity::class.java, intent).setup()
        val fragment = picker.get().supportFragmentManager.fragments.filterIsInstance<AlbumPickerFragment>().single()
        val albums = fragment.requireView().findViewById<RecyclerView>(R.id.rv_media_list)
        env.idleUntil { (albums.adapter as AlbumAdapter).itemCount == 2 }
        albums.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        albums.layout(0, 0, 1080, 2000)
        val trip = (0 until 2).first {
            (albums.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(R.id.cgallery_album_item_title)).text == "Trip"
        }
        albums.findViewHolderForAdapterPosition(trip)!!.itemView.performClick()
        val shadow = org.robolectric.Shadows.shadowOf(picker.get())
        // The result is checked straight after the click, with no idling, so the picker sets it
        // within the click itself.
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val picked = shadow.resultIntent.getParcelableExtra<AlbumItem>("key-result-pick-album")!!
        assertEquals("Trip", picked.name)

        // The Camera album's grid copies its selected photo into the picked album (request 3).
        val camera = env.repoAlbums().first { it.name == "Camera" }
        val grid = AlbumFragment.newInstance(null, camera, false)
        env.show(grid)
        env.idleUntil { grid.mMediaAdapter.currentList.size == 3 }
        // Only a.jpg is selected, so only a.jpg should reach Trip.
        grid.setItemSelected(grid.mMediaAdapter.currentList.indexOfFirst { (it as MediaItem).displayName == "a.jpg" }, true, true)
        // The picker's result intent is handed on unchanged, carrying the picked Trip album.
        grid.onActivityResult(3, Activity.RESULT_OK, shadow.resultIntent)
        env.idleUntil { File(env.root, "Pictures/Trip/a.jpg").exists() }
        // Copying keeps the original in Camera.
        assertTrue(File(env.root, "DCIM/Camera/a.jpg").exists())
    }
}
