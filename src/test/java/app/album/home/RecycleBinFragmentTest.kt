package app.album.home

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.GalleryRepository
import app.data.MediaIndexTestEnv
import app.gallery.timeline.MediaListFragment
import app.gallery.timeline.TimelineAdapter2
import app.storage.files.MediaStoreStandInProvider
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.ui.GalleryHomeActivity
import gallery.photo.albums.collage.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The recycle bin on Android 11 and later, from the home screen over photos of our own: two
 * photos deleted from the Photos grid and one from the viewer, each time allowing the system's
 * trash request, reach the bin; from the bin one is restored and one deleted for ever, each
 * through the system's request. A refused request changes nothing.
 */
@RunWith(RobolectricTestRunner::class)
class RecycleBinFragmentTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var repo: GalleryRepository
    private var host: ActivityController<GalleryHomeActivity>? = null
    private val home: GalleryHomeActivity get() = host!!.get()

    @After
    fun tearDown() {
        host?.pause()?.stop()?.destroy()
    }

    private fun idleUntil(check: () -> Boolean) = MediaIndexTestEnv.idleUntil(check)

    private fun names(list: List<Any?>) = list.filterIsInstance<MediaItem>().map { it.displayName }.toSet()

    /** The bound cell of the item named name in a list screen, as the screen lays it out. */
    private fun cell(fragment: MediaListFragment<*>, name: String): TimelineAdapter2<*>.MediaViewHolder {
        val rv = fragment.mRecyclerView
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val position = fragment.mMediaAdapter.currentList.indexOfFirst { it is MediaItem && it.displayName == name }
        return rv.findViewHolderForAdapterPosition(position) as TimelineAdapter2<*>.MediaViewHolder
    }

    /** A long press on the item named name selects it; the finger then lifts. */
    private fun longPress(fragment: MediaListFragment<*>, name: String) {
        cell(fragment, name).imageView.performLongClick()
        fragment.mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    /** The user answers the system request the screen started last: allowed or refused. */
    private fun answer(activity: Activity, allow: Boolean) {
        val requestCode = shadowOf(activity).lastIntentSenderRequest.requestCode
        if (allow) MediaStoreStandInProvider.approveLastRequest(app.contentResolver)
        else MediaStoreStandInProvider.lastRequest = null
        shadowOf(activity).callOnActivityResult(requestCode, if (allow) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent())
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
    }

    /** The rows of the media store with the given name, trashed or not. */
    private fun storeRows(name: String): Int {
        val args = Bundle().apply {
            putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE)
            putString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION, "_display_name=?")
            putStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf(name))
        }
        return app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, args, null)!!.use { it.count }
    }

    @Test
    fun deletedPhotosReachTheBinAndAreRestoredOrDeletedForEver() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        repo = MediaIndexTestEnv.start(app)
        MediaStoreStandInProvider.lastRequest = null
        host = Robolectric.buildActivity(GalleryHomeActivity::class.java).setup()
        idleUntil { home.galleryHomeFragment.isAdded && home.galleryHomeFragment.photosFragment.view != null }
        val photos = home.galleryHomeFragment.photosFragment
        idleUntil { photos.mMediaAdapter.countMedia() == 4 }

        // Two photos deleted from the grid, the system's trash request allowed.
        longPress(photos, "a.jpg")
        cell(photos, "b.jpg").imageView.performClick()
        photos.requireView().findViewById<View>(R.id.cgallery_selected_bottom_delete).performClick()
        assertEquals("create_trash_request", MediaStoreStandInProvider.lastRequest!!.method)
        answer(home, allow = true)
        idleUntil { names(photos.mMediaAdapter.currentList) == setOf("c.jpg", "v.mp4") }

        // One from the viewer, opened from the grid.
        cell(photos, "c.jpg").imageView.performClick()
        val started = shadowOf(home).nextStartedActivity
        val viewer = Robolectric.buildActivity(GalleryDetailActivity::class.java, started).setup()
        host!!.pause().stop()
        idleUntil { viewer.get().detailFragment?.currentItem?.displayName == "c.jpg" }
        viewer.get().findViewById<View>(R.id.layout_cgallery_detail_delete).performClick()
        assertEquals("create_trash_request", MediaStoreStandInProvider.lastRequest!!.method)
        answer(viewer.get(), allow = true)
        viewer.pause()
        host!!.restart().resume()
        viewer.stop().destroy()
        idleUntil { names(photos.mMediaAdapter.currentList) == setOf("v.mp4") }

        // The Albums tab's recycle bin counts the three, and the bin lists them.
        home.galleryHomeFragment.viewPager2.setCurrentItem(1, false)
        val albums = home.galleryHomeFragment.albumFragment.requireView().findViewById<RecyclerView>(R.id.cgallery_album_list)
        fun binCount(): String? {
            albums.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            albums.layout(0, 0, 1080, 4000)
            return albums.findViewHolderForAdapterPosition(albums.adapter!!.itemCount - 1)?.itemView
                ?.findViewById<TextView>(R.id.cgallery_album_delete_count)?.text?.toString()
        }
        idleUntil { binCount() == "3" }
        albums.findViewHolderForAdapterPosition(albums.adapter!!.itemCount - 1)!!.itemView
            .findViewById<View>(R.id.cgallery_album_delete_layout).performClick()
        idleUntil { home.supportFragmentManager.fragments.any { it is RecycleBinFragment && it.view != null } }
        val bin = home.supportFragmentManager.fragments.filterIsInstance<RecycleBinFragment>().single()
        idleUntil { names(bin.mMediaAdapter.currentList) == setOf("a.jpg", "b.jpg", "c.jpg") }
        AlbumTestMedia.assertCellsOnScreen(bin, R.id.cgallery_recycleBin_hint)
        assertEquals(app.getString(R.string.cgallery_album_tips_images, 3),
            bin.requireView().findViewById<TextView>(R.id.tv_subtitle).text.toString())

        // Restore a.jpg: refused, nothing changes; allowed, it is back in the grid and out of the bin.
        longPress(bin, "a.jpg")
        bin.requireView().findViewById<View>(R.id.layout_cgallery_recycleBin_recover).performClick()
        val restore = MediaStoreStandInProvider.lastRequest!!
        assertEquals("create_trash_request", restore.method)
        assertEquals(0, restore.values!!.getAsInteger(MediaStore.MediaColumns.IS_TRASHED))
        answer(home, allow = false)
        assertEquals(setOf("a.jpg", "b.jpg", "c.jpg"), names(bin.mMediaAdapter.currentList))
        assertEquals(setOf("v.mp4"), names(photos.mMediaAdapter.currentList))
        bin.requireView().findViewById<View>(R.id.layout_cgallery_recycleBin_recover).performClick()
        answer(home, allow = true)
        idleUntil { names(bin.mMediaAdapter.currentList) == setOf("b.jpg", "c.jpg") }
        AlbumTestMedia.assertCellsOnScreen(bin, R.id.cgallery_recycleBin_hint)
        idleUntil { names(photos.mMediaAdapter.currentList) == setOf("a.jpg", "v.mp4") }
        idleUntil { runBlocking { repo.provideSortedImageData() }.map { it.displayName } == listOf("a.jpg") }

        // Delete b.jpg for ever: refused, it stays; allowed, its row and its file are gone.
        longPress(bin, "b.jpg")
        bin.requireView().findViewById<View>(R.id.layout_cgallery_recycleBin_delete).performClick()
        assertEquals("create_delete_request", MediaStoreStandInProvider.lastRequest!!.method)
        answer(home, allow = false)
        assertEquals(setOf("b.jpg", "c.jpg"), names(bin.mMediaAdapter.currentList))
        assertTrue(File(MediaIndexTestEnv.root, "DCIM/Camera/b.jpg").exists())
        bin.requireView().findViewById<View>(R.id.layout_cgallery_recycleBin_delete).performClick()
        answer(home, allow = true)
        idleUntil { names(bin.mMediaAdapter.currentList) == setOf("c.jpg") }
        assertEquals(0, storeRows("b.jpg"))
        assertFalse(File(MediaIndexTestEnv.root, "DCIM/Camera/b.jpg").exists())
        assertTrue(File(MediaIndexTestEnv.root, "Pictures/Trip/c.jpg").exists())
        assertEquals(1, storeRows("c.jpg"))
    }
}
