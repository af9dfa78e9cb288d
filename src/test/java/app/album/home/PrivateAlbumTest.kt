package app.album.home

import android.app.Activity
import android.content.DialogInterface
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.events.HomeActivityResultEvent
import app.melvebex.ui.MelveBexFragment
import app.pin.ui.PinFragment
import app.security.prefs.PasswordStore
import app.spec.ui.PageSpecHolder
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.album.adapter.AlbumAdapter2
import gallery.photo.albums.collage.R
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * A photo moved to the private album from the selection menu, the PIN made on the way: it leaves
 * its album and the private album shows it only after the PIN; a wrong PIN is refused.
 */
@RunWith(RobolectricTestRunner::class)
class PrivateAlbumTest {
    private val env = AlbumTestMedia()

    @Before
    fun setUp() {
        env.setUp()
        // No PIN yet: the move makes one.
        PasswordStore.getInstance(env.app).password = null
    }

    @After
    fun tearDown() {
        PasswordStore.getInstance(env.app).password = null
        env.tearDown()
    }

    private fun enterPin(fragments: FragmentManager, pin: String) {
        val view = fragments.fragments.single { it is PinFragment }.requireView()
        view.findViewById<EditText>(R.id.pin_input).setText(pin)
        view.findViewById<View>(R.id.pin_ok).performClick()
        env.idle()
    }

    @Test
    fun movedPhotoLeavesItsAlbumAndShowsOnlyAfterThePin() {
        val albums = AlbumFragment2()
        env.show(albums)
        val grid = albums.requireView().findViewById<RecyclerView>(R.id.cgallery_album_list)
        env.idleUntil { (grid.adapter as AlbumAdapter2).itemCount > 0 }
        val adapter = grid.adapter as AlbumAdapter2
        val trip = (0 until adapter.itemCount).map { adapter.getItem(it)!! }.first { it.name == "Trip" }
        albums.openAlbum(trip)
        env.idle()
        val album = env.activity.supportFragmentManager.fragments.filterIsInstance<AlbumFragment>().single()
        env.idleUntil { album.mMediaAdapter.currentList.size == 1 }

        // Select c.jpg and move it to private from the selection menu; with no PIN yet the PIN
        // screen comes first, the PIN entered twice, then the move goes on.
        album.setItemSelected(0, true, true)
        album.requireView().findViewById<View>(R.id.cgallery_selected_botttom_more).performClick()
        env.idle()
        val menu = shadowOf(env.app).latestPopupWindow.contentView as ListView
        val add2private = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == R.id.cgallery_action_add2private }
        menu.performItemClick(null, add2private, 0)
        env.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        env.idle()
        enterPin(env.activity.supportFragmentManager, "2468")
        enterPin(env.activity.supportFragmentManager, "2468")
        assertEquals("2468", PasswordStore.getInstance(env.app).password)
        // Scoped storage: the originals go through the system's delete request (9).
        env.idleUntil { shadowOf(env.activity).lastIntentSenderRequest != null }
        EventBus.getDefault().post(HomeActivityResultEvent(9, Activity.RESULT_OK, null))
        env.idleUntil { album.mMediaAdapter.currentList.isEmpty() }
        assertTrue(File(app.storage.files.StorageDirs.privateDirPath, "c.jpg").exists())

        // The private album asks for the PIN first.
        val holder = PageSpecHolder.newInstance(true).apply {
            pageSpec = object : app.spec.PageSpec {
                override fun createFragment() = MelveBexFragment()
            }
        }
        env.show(holder)
        assertTrue(holder.childFragmentManager.fragments.none { it is MelveBexFragment })
        enterPin(holder.childFragmentManager, "1111")
        assertTrue(holder.childFragmentManager.fragments.none { it is MelveBexFragment })
        enterPin(holder.childFragmentManager, "2468")
        val vault = holder.childFragmentManager.fragments.filterIsInstance<MelveBexFragment>().single()
        env.idleUntil { vault.mMediaAdapter.currentList.size == 1 }
        AlbumTestMedia.assertCellsOnScreen(vault, R.id.cgallery_privacy_hint)
        assertEquals("c.jpg", (vault.mMediaAdapter.currentList.single() as MediaItem).displayName)
    }
}
