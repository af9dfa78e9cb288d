/*
 * Drives the home albums fragment under Robolectric against media laid out by AlbumTestMedia.
 * setUp shows the fragment, and each test then works through real clicks and dialogs. Loading and
 * file work finish later, so every action is followed by env.idle or env.idleUntil before
 * asserting. Rows are found by their displayed title. Rename and delete are completed by posting
 * the system prompt's answer as a HomeActivityResultEvent with that prompt's request code.
 */
package app.album.home

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import app.events.HomeActivityResultEvent
import com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity
import gallery.album.adapter.AlbumAdapter2
import gallery.photo.albums.collage.R
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** The home Albums tab: the grid, create, rename and delete. */
@RunWith(RobolectricTestRunner::class)
class AlbumFragment2Test {
    private val env = AlbumTestMedia()
    private lateinit var fragment: AlbumFragment2

    @Before
    fun setUp() {
        env.setUp()
        fragment = AlbumFragment2()
        env.show(fragment)
        // Waiting for a non-empty adapter keeps tests from looking up rows before the first album
        // load has arrived.
        env.idleUntil { adapter().itemCount > 0 }
    }

    @After
    fun tearDown() = env.tearDown()

    private fun list() = fragment.requireView().findViewById<RecyclerView>(R.id.cgallery_album_list)
    private fun adapter() = list().adapter as AlbumAdapter2
    private fun titles() = (0 until adapter().itemCount).mapNotNull { adapter().getItem(it)?.getTitle(env.activity) }
    /**
     * first throws when no row has the title, so a missing album fails here rather than later at a
     * null view.
     */
    private fun position(title: String) = (0 until adapter().itemCount).first { adapter().getItem(it)?.getTitle(env.activity) == title }

    private fun cell(title: String): View {
        // The RecyclerView binds view holders only after a measure and a layout. This 1080 by 4000
        // pass gives it rows to find; without it the lookup returns null and the !! fails.
        list().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list().layout(0, 0, 1080, 4000)
        return list().findViewHolderForAdapterPosition(position(title))!!.itemView
    }

    private fun select(title: String) {
        // A long click puts the fragment into select mode with this album, which onRename and
        // onDelete then work on.
        cell(title).performLongClick()
        env.idle()
    }

    @Test
    fun listsOneAlbumPerBucketWithItsCount() {
        // Position 0 is the header row holding the create-album button used in the create test;
        // its type is checked by number.
        assertEquals(7, adapter().getItem(0)!!.albumType)
        assertEquals(setOf("Camera", "Trip"), titles().filter { it == "Camera" || it == "Trip" }.toSet())
        // Counting the titles as well as comparing the set catches a bucket listed twice.
        assertEquals(2, titles().count { it == "Camera" || it == "Trip" })
        // The counts are read from the bound text, so Camera's three files and Trip's one must
        // reach the cell, not just the model.
        assertEquals("3", cell("Camera").findViewById<TextView>(R.id.cgallery_album_item_count).text.toString())
        assertEquals("1", cell("Trip").findViewById<TextView>(R.id.cgallery_album_item_count).text.toString())
        // No DCIM/Screenshots folder here: the favourites cell keeps its own title.
        val favorites = env.activity.getString(R.string.cgallery_action_favorites)
        assertEquals(favorites, cell(favorites).findViewById<TextView>(R.id.cgallery_album_item_title).text.toString())
        assertEquals(3, adapter().getItem(position(favorites))!!.albumType)
        // The bottom row: nothing private, nothing in the recycle bin.
        val bottom = adapter().getItem(adapter().itemCount - 1)!!
        assertEquals(9, bottom.albumType)
        assertEquals(0, bottom.privacyCount)
    }

    @Test
    fun openingAnAlbumShowsItsMedia() {
        cell("Trip").performClick()
        env.idle()
        val album = env.activity.supportFragmentManager.fragments.filterIsInstance<AlbumFragment>().single()
        // The album's media list fills later; exactly one item matches Trip's single file.
        env.idleUntil { album.mMediaAdapter.currentList.size == 1 }
        assertEquals("c.jpg", (album.mMediaAdapter.currentList.single()).displayName)
    }

    @Test
    fun newAlbumNameOpensThePickerAndAnEmptyNameIsRefused() {
        // 1 GB free: enough for a new album.
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 262_144, 262_144, 262_144)
        val header = list().findViewHolderForAdapterPosition(0)!!.itemView
        header.findViewById<View>(R.id.cgallery_action_create_album).performClick()
        env.idle()
        var dialog = ShadowDialog.getLatestDialog()
        // Whitespace alone must be refused like an empty name: a toast appears and no activity
        // starts.
        dialog.findViewById<AppCompatEditText>(R.id.cgallery_edit_text).setText("   ")
        dialog.findViewById<View>(R.id.cgallery_input_name_confirm).performClick()
        env.idle()
        assertEquals(env.activity.getString(R.string.cgallery_alert_input_null), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(env.activity).nextStartedActivity)

        header.findViewById<View>(R.id.cgallery_action_create_album).performClick()
        env.idle()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<AppCompatEditText>(R.id.cgallery_edit_text).setText("Party")
        dialog.findViewById<View>(R.id.cgallery_input_name_confirm).performClick()
        env.idle()
        // A valid name creates nothing yet; it opens the picker with the name passed as an extra.
        val started = shadowOf(env.activity).nextStartedActivity
        assertEquals(CGalleryPickerActivity::class.java.name, started.component!!.className)
        assertEquals("cgallery.intent.action.MEDIA-PICK", started.action)
        assertEquals("Party", started.getStringExtra("key-new-album-name"))
    }

    @Test
    fun renameMovesTheAlbumFolder() {
        select("Trip")
        assertTrue(fragment.isSelectMode())
        fragment.onRename()
        env.idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<AppCompatEditText>(R.id.cgallery_dialog_rename_edit).setText("Holiday")
        dialog.findViewById<View>(R.id.cgallery_input_name_confirm).performClick()
        // Scoped storage: the system is asked for write access first (request 256).
        env.idleUntil { shadowOf(env.activity).lastIntentSenderRequest != null }
        // Posting RESULT_OK with request code 256 answers that write-access prompt, so the move
        // can go ahead.
        EventBus.getDefault().post(HomeActivityResultEvent(256, Activity.RESULT_OK, null))
        // The file is copied to the new folder, then the old one is deleted.
        env.idleUntil { File(env.root, "Pictures/Holiday/c.jpg").exists() && !File(env.root, "Pictures/Trip/c.jpg").exists() }
        assertFalse(File(env.root, "Pictures/Trip/c.jpg").exists())
        // The tab reloads on the index's refresh event once the index holds the new album.
        env.idleUntil { env.repoAlbums().any { it.name == "Holiday" } && !env.repo.isLoading }
        EventBus.getDefault().post(app.events.MemoryUpdatedEvent())
        env.idleUntil { "Holiday" in titles() }
        // The old title must be gone as well, so the rename replaced the album rather than adding
        // a second one.
        assertFalse("Trip" in titles())
    }

    @Test
    fun deleteAsksTheSystemToTrashTheAlbumsMedia() {
        select("Trip")
        fragment.onDelete()
        env.idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting also goes through a system prompt.
        env.idleUntil { shadowOf(env.activity).lastIntentSenderRequest != null }
        // Request code 153 answers the delete prompt; after RESULT_OK the fragment leaves select
        // mode.
        EventBus.getDefault().post(HomeActivityResultEvent(153, Activity.RESULT_OK, null))
        env.idle()
        assertFalse(fragment.isSelectMode())
    }
}
