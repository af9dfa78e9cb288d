package app.album.home

import android.app.Activity
import android.view.View
import android.widget.EditText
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
import java.io.File

/**
 * A photo moved to the private album with a PIN set: it leaves its album and the private album
 * shows it only after the PIN; a wrong PIN is refused.
 */
@RunWith(RobolectricTestRunner::class)
class PrivateAlbumTest {
    private val env = AlbumTestMedia()

    @Before
    fun setUp() {
        env.setUp()
        PasswordStore.getInstance(env.app).password = "2468"
    }

    @After
    fun tearDown() {
        PasswordStore.getInstance(env.app).password = null
        env.tearDown()
    }

    private fun enterPin(holder: PageSpecHolder, pin: String) {
        val view = holder.childFragmentManager.fragments.single { it is PinFragment }.requireView()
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

        // Select c.jpg and move it to private, as the selection menu's confirmed "move to
        // private" does once a PIN exists.
        album.setItemSelected(0, true, true)
        album.viewModel.move2Private(album.selectedItems, album)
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
        enterPin(holder, "1111")
        assertTrue(holder.childFragmentManager.fragments.none { it is MelveBexFragment })
        enterPin(holder, "2468")
        val vault = holder.childFragmentManager.fragments.filterIsInstance<MelveBexFragment>().single()
        env.idleUntil { vault.mMediaAdapter.currentList.size == 1 }
        assertEquals("c.jpg", (vault.mMediaAdapter.currentList.single() as MediaItem).displayName)
    }
}
