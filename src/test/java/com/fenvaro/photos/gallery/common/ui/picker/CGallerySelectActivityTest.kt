package com.fenvaro.photos.gallery.common.ui.picker

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.data.MediaIndexTestEnv
import app.data.TestGalleryApp
import app.gallery.picker.AlbumMediaFragment
import app.gallery.picker.SelectFragment
import app.gallery.picker2.quitIndexLooper
import app.startup.ActionDispatcher
import com.fenvaro.photos.gallery.data.bean.MediaItem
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The media picker on the media index (photos c, b, a newest first; video v): picks go to the
 * photo editor, back to an ACTION_PICK caller as a Uri, or back to the editor as paths.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestGalleryApp::class)
class CGallerySelectActivityTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var picker: ActivityController<CGallerySelectActivity>

    @Before
    fun setUp() {
        MediaIndexTestEnv.start(app)
    }

    @After
    fun tearDown() {
        picker.pause().stop().destroy()
        quitIndexLooper()
    }

    private fun open(intent: Intent): CGallerySelectActivity {
        intent.setClass(app, CGallerySelectActivity::class.java)
        picker = Robolectric.buildActivity(CGallerySelectActivity::class.java, intent).setup()
        return picker.get()
    }

    private fun selectFragment() = picker.get().supportFragmentManager.fragments.filterIsInstance<SelectFragment>().single()

    /** The grid shown now, once it lists count items. */
    private fun grid(count: Int): AlbumMediaFragment {
        lateinit var grid: AlbumMediaFragment
        MediaIndexTestEnv.idleUntil {
            grid = selectFragment().childFragmentManager.fragments.filterIsInstance<AlbumMediaFragment>().last()
            grid.isAdded && grid.mMediaAdapter.currentList.size == count
        }
        return grid
    }

    /** Ticks the named items in the grid, in that order, as a tap on each does. */
    private fun pick(grid: AlbumMediaFragment, vararg names: String): List<MediaItem> = names.map { name ->
        val list = grid.mMediaAdapter.currentList
        val index = list.indexOfFirst { (it as MediaItem).displayName == name }
        grid.setItemSelected(index, true, true)
        list[index] as MediaItem
    }

    @Test
    fun collagePickOpensTheEditorWithThePickedPhotos() {
        // As the Time tab's Collage button starts it.
        val activity = open(Intent("cgallery.intent.action.SELECT").putExtra("key-media-type", 1)
            .putExtra("key-editor-type", "Collage").putExtra("key-min-picked", 2).putExtra("key-max-picked", 9))
        val picked = pick(grid(3), "a.jpg", "c.jpg")
        activity.findViewById<android.view.View>(R.id.cgallery_select_multi_next).performClick()

        val editor = shadowOf(activity).nextStartedActivity
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.component!!.className)
        assertEquals(picked.map { it.getFileUri() }, editor.getParcelableArrayListExtra<Uri>("extra-image-uris"))
        assertEquals("Collage", editor.getStringExtra("key_editor_type"))
        assertTrue(activity.isFinishing)
    }

    /** Extras of the caller's own leave the picker's defaults (photos, close after the pick). */
    @Test
    fun actionPickReturnsTheTappedPhotosUri() {
        val activity = open(Intent(Intent.ACTION_PICK).setType("image/*").putExtra(Intent.EXTRA_LOCAL_ONLY, true))
        val picked = pick(grid(3), "b.jpg").single()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(picked.getFileUri(), shadowOf(activity).resultIntent.data)
        assertEquals("image/jpeg", shadowOf(activity).resultIntent.type)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closingCancels() {
        val activity = open(Intent(Intent.ACTION_PICK).setType("image/*"))
        activity.findViewById<android.view.View>(R.id.cgallery_select_close).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    /** The editor asks for photos through its dispatcher (as its replace does); the picker opens on them. */
    @Test
    fun editorRequestGetsThePathsOfBothPicks() {
        val editor = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ActionDispatcher().dispatch(editor, null, 4, 2)
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(4, request.requestCode)
        val activity = open(request.intent)
        val picked = pick(grid(3), "c.jpg", "a.jpg")
        activity.findViewById<android.view.View>(R.id.cgallery_select_multi_next).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(picked.map { it.path }, shadowOf(activity).resultIntent.getStringArrayListExtra("key-select-paths"))
    }

    /** The editor's request names no minimum: Next stays off until a photo is picked. */
    @Test
    fun editorRequestCannotConfirmAnEmptyPick() {
        val editor = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ActionDispatcher().dispatch(editor, null, 4, 2)
        val activity = open(shadowOf(editor).nextStartedActivityForResult.intent)
        val grid = grid(3)
        val next = activity.findViewById<android.view.View>(R.id.cgallery_select_multi_next)
        assertFalse(next.isEnabled)
        pick(grid, "b.jpg")
        assertTrue(next.isEnabled)
    }
}
