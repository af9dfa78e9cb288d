/*
 * Checks that a save from the editor writes a new file into the camera folder and follows the save
 * settings, and provides save and comparison helpers that the other editor tests call. save takes
 * a snapshot of the folder, triggers the toolbar's save item, waits until the folder gains a file
 * and returns the one new entry. chooseSettings drives the settings screen and feeds its result
 * back to the editor, so the next save uses it. openLargePhoto overwrites the made photo's file
 * with a 1200x800 detailed image before opening the editor.
 */
package com.fenvaro.lib.photos.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.data.GalleryRepository
import app.data.MediaIndexTestEnv
import app.data.TestGalleryApp
import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity
import gallery.photo.albums.collage.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** Save from the single-photo editor as the gallery's Edit opens it, into the gallery's camera folder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestGalleryApp::class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorSaveTest {
    /**
     * A getter, so the folder is resolved against the index root on every use.
     */
    private val camera get() = File(MediaIndexTestEnv.root, "DCIM/Camera")

    /** The made photo as 1200x800 grain, larger than the editor's canvas on screen, opened from the gallery's Edit. */
    private fun openLargePhoto(): PhotoEditorActivity {
        val jobs = PhotoEditorJobsTest()
        val photo = jobs.madePhoto(RuntimeEnvironment.getApplication())
        File(camera, "made.jpg").outputStream().use {
            // Each pixel is opaque, with a colour taken from its index times a fixed multiplier
            // modulo 0xFFFFFF. The % binds tighter than the +, so pixel 0 is opaque black and
            // neighbouring pixels differ, which leaves the JPEG with much fine detail.
            val pixels = IntArray(1200 * 800) { i -> (0xFF000000 + i * 2654435761L % 0xFFFFFF).toInt() }
            Bitmap.createBitmap(pixels, 1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
        return jobs.openEditor(photo)
    }

    /** Taps Save in the editor's toolbar and returns the file the save added to the camera folder. */
    fun save(editor: PhotoEditorActivity): File {
        // The snapshot is taken before Save, so the new file is found by set difference rather
        // than by name.
        val before = camera.listFiles()!!.toSet()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        editor.toolbar.menu.performIdentifierAction(R.id.editor_toolbarMenuSave, 0)
        // Waits on the file count alone; single() below then fails if the save added more than one
        // file.
        MediaIndexTestEnv.idleUntil { camera.listFiles()!!.size > before.size }
        PhotoEditorJobsTest.idle()
        return camera.listFiles()!!.single { it !in before }
    }

    /** Saves as save does and decodes the new file. */
    fun savedPicture(editor: PhotoEditorActivity): Bitmap = BitmapFactory.decodeFile(save(editor).path)

    /** The saved picture has at the canvas's place (x, y) the colour the canvas shows there (the canvas is saved at the picture's size). */
    fun assertSavedAsShown(shown: Bitmap, saved: Bitmap, x: Int, y: Int) {
        val s = shown.getPixel(x, y)
        // Maps the canvas point onto the saved picture in proportion, with integer division
        // rounding down; for example, shown 300 wide and saved 1200 wide turns x=75 into x=300.
        val c = saved.getPixel(x * saved.width / shown.width, y * saved.height / shown.height)
        for (shift in intArrayOf(16, 8, 0)) {
            // Compares red, green and blue separately (bits 16, 8 and 0), each within 6 levels to
            // allow for JPEG loss; alpha is not compared.
            assertEquals((s shr shift and 0xFF).toDouble(), (c shr shift and 0xFF).toDouble(), 6.0)
        }
    }

    /** The toolbar's setting item opens the save-settings screen; the rows tapped there come back to the editor. */
    private fun chooseSettings(editor: PhotoEditorActivity, list: Int, position: Int) {
        editor.toolbar.menu.performIdentifierAction(R.id.editor_toolbar_setting, 0)
        // The intent the editor started for a result is replayed into a real settings activity
        // built here.
        val started = shadowOf(editor).nextStartedActivityForResult
        val settings = Robolectric.buildActivity(EditorSettingActivity::class.java, started.intent).setup().get()
        val rows = settings.findViewById<RecyclerView>(list)
        // measure(0, 0) is UNSPECIFIED both ways, and the explicit layout then creates view
        // holders, so the row at that position exists to be clicked.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 400)
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settings.findViewById<android.view.View>(R.id.iv_global_back).performClick()
        // The settings screen's result intent reaches the editor only through this receiveResult
        // call.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(settings).resultIntent)
    }

    @Test
    fun saveWritesANewJpegOfThePhotosSizeIntoTheCameraFolderAndTheGalleryListsIt() {
        val saved = save(openLargePhoto())
        assertEquals("jpg", saved.extension)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(saved.path, bounds)
        assertEquals(listOf(1200, 800, "image/jpeg"), listOf(bounds.outWidth, bounds.outHeight, bounds.outMimeType))
        val repo = GalleryRepository.getInstance(RuntimeEnvironment.getApplication())
        MediaIndexTestEnv.idleUntil {
            // Polls the repository's sorted image list on the IO dispatcher until one entry has
            // the saved file's name.
            runBlocking { withContext(Dispatchers.IO, GalleryRepository.ProvideSortedImageData(repo)) }
                .any { it.displayName == saved.name }
        }
    }

    @Test
    fun qualityAndFormatChosenInTheSaveSettingsAreHowTheSaveIsWritten() {
        val editor = openLargePhoto()
        // Quality row 2, which the settings test shows stores quality 30.
        chooseSettings(editor, R.id.editor_setting_quality, 2)
        val low = save(editor)
        val again = ByteArrayOutputStream()
        BitmapFactory.decodeFile(low.path).compress(Bitmap.CompressFormat.JPEG, 100, again)
        // The quality choice is detected by size: re-encoding the decoded save at quality 100 has
        // to give a larger stream than the file that was saved.
        assertTrue(low.length() < again.size())

        // Format rows 1 and 2 must yield PNG and WebP, and both the file extension and the decoded
        // MIME type have to match.
        for ((position, type) in listOf(1 to "png", 2 to "webp")) {
            chooseSettings(editor, R.id.editor_setting_format, position)
            val saved = save(editor)
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(saved.path, bounds)
            assertEquals(listOf(type, "image/$type"), listOf(saved.extension, bounds.outMimeType))
        }
    }
}
