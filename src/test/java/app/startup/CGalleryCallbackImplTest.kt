/*
 * Checks that the gallery callback's editImage starts the photo editor for a single photo. It
 * builds a plain AppCompatActivity and gets the callback through getCallbackInstance. It calls
 * editImage with one content URI and reads the next started intent from Robolectric's shadow: the
 * editor class, a URI list holding only that photo, and no editor type.
 */
package app.startup

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.data.TestGalleryApp
import app.gallery.ui.getCallbackInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Edit, as the detail screen and the external viewer ask for it through the gallery's callback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestGalleryApp::class)
class CGalleryCallbackImplTest {
    @Test
    fun editOpensTheEditorOnThatPhoto() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Any content URI serves; the test checks only that it is passed through unchanged.
        val photo = Uri.parse("content://media/external/images/media/7")
        (getCallbackInstance()!!.cGalleryCallback as CGalleryCallbackImpl).editImage(activity, photo, "image/jpeg")

        val editor = shadowOf(activity).nextStartedActivity
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.component!!.className)
        assertEquals(listOf(photo), editor.getParcelableArrayListExtra<Uri>("extra-image-uris"))
        // No editor type: one photo opens the single-photo editor.
        assertNull(editor.getStringExtra("key_editor_type"))
    }
}
