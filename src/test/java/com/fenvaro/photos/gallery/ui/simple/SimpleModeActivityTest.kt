/*
 * Checks under Robolectric that the simple-mode screen starts on the photos timeline, moves to the
 * albums screen from its toolbar menu, and opens on albums again in a new activity. The test
 * grants the storage permissions and starts the media index test environment first. It then clears
 * the stored screen choice from the password-store preferences, so both activity lifecycles share
 * only that preference.
 */
package com.fenvaro.photos.gallery.ui.simple

import android.Manifest
import android.content.Intent
import app.album.home.AlbumFragment2
import app.data.MediaIndexTestEnv
import app.security.prefs.PasswordStore
import c.a.a.a.b.photos.PhotosFragment
import com.google.android.material.appbar.MaterialToolbar
import gallery.photo.albums.collage.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

/** Simple mode starts from its intent on the timeline; its menu switches to the albums, and the next start opens there. */
@RunWith(RobolectricTestRunner::class)
class SimpleModeActivityTest {
    @Test
    fun switchesBetweenTimelineAndAlbumsAndKeepsTheChoice() {
        val app = RuntimeEnvironment.getApplication()
        Shadows.shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        MediaIndexTestEnv.start(app)
        // Removing the saved choice makes the first start fall back to the timeline, whatever an
        // earlier test left in these shared preferences.
        PasswordStore.getInstance(app).preferences.edit().remove("key_prefs_simple_current_ui").commit()
        val intent = Intent(app, SimpleModeActivity::class.java)
        val first = Robolectric.buildActivity(SimpleModeActivity::class.java, intent).setup()
        val activity = first.get()
        val toolbar = activity.findViewById<MaterialToolbar>(R.id.toolbar)
        // On the timeline only the album action is offered; the timeline action stays hidden until
        // the albums are shown.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is PhotosFragment)
        assertEquals(activity.getString(R.string.meme_photo), toolbar.title)
        assertTrue(toolbar.menu.findItem(R.id.cgallery_action_album).isVisible)
        assertFalse(toolbar.menu.findItem(R.id.cgallery_action_timeline).isVisible)

        // The menu action swaps the container's fragment, which may not be finished on return, so
        // the next line idles until AlbumFragment2 is in place.
        toolbar.menu.performIdentifierAction(R.id.cgallery_action_album, 0)
        MediaIndexTestEnv.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is AlbumFragment2 }
        assertEquals(activity.getString(R.string.albums), toolbar.title)
        assertTrue(toolbar.menu.findItem(R.id.cgallery_action_timeline).isVisible)
        // The first activity is destroyed before the second is built, so the second can learn the
        // albums choice only from the saved preference.
        first.pause().stop().destroy()

        val second = Robolectric.buildActivity(SimpleModeActivity::class.java, intent).setup()
        // Reusing the same intent shows that the choice, not the intent, decides the opening
        // screen.
        MediaIndexTestEnv.idleUntil { second.get().supportFragmentManager.findFragmentById(R.id.container) is AlbumFragment2 }
        second.pause().stop().destroy()
    }
}
