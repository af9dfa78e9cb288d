package app.album.home

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.data.GalleryRepository
import app.gallery.picker2.HomeViewModel
import app.storage.files.StorageDirs
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.photo.albums.collage.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Two photos moved to the recycle bin, then restored or deleted for ever from it. */
@RunWith(RobolectricTestRunner::class)
class RecycleBinFragmentTest {
    private val env = AlbumTestMedia()
    private lateinit var bin: RecycleBinFragment

    @Before
    fun setUp() {
        env.setUp()
        val images = runBlocking { withContext(Dispatchers.IO, GalleryRepository.ProvideSortedImageData(env.repo)) }
        val trashed = images.filter { it.displayName == "a.jpg" || it.displayName == "b.jpg" }
        ViewModelProvider(env.activity)[HomeViewModel::class.java].moveMediaToTrash(trashed.toMutableList())
        env.idleUntil { File(StorageDirs.recycleDirPath, "b.jpg").exists() && !File(env.root, "DCIM/Camera/b.jpg").exists() }
        bin = RecycleBinFragment()
        env.show(bin)
        env.idleUntil { bin.mMediaAdapter.currentList.size == 2 }
    }

    @After
    fun tearDown() = env.tearDown()

    /** What the recycle bin lists, as the repository gives it. */
    private fun recycleBin() = runBlocking {
        withContext(Dispatchers.IO, GalleryRepository.RecycleBinLoader(env.repo, 0))
    }.map { it.displayName }

    private fun select(name: String) {
        val index = bin.mMediaAdapter.currentList.indexOfFirst { (it as MediaItem).displayName == name }
        bin.setItemSelected(index, true, true)
    }

    private fun confirm(button: Int) {
        bin.requireView().findViewById<View>(button).performClick()
        env.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun listsTheTrashedPhotos() {
        assertEquals(setOf("a.jpg", "b.jpg"), bin.mMediaAdapter.currentList.map { (it as MediaItem).displayName }.toSet())
        assertEquals(env.activity.getString(R.string.cgallery_album_tips_images, 2),
            bin.requireView().findViewById<android.widget.TextView>(R.id.tv_subtitle).text.toString())
    }

    @Test
    fun restorePutsThePhotoBack() {
        select("a.jpg")
        confirm(R.id.layout_cgallery_recycleBin_recover)
        env.idleUntil { File(env.root, "DCIM/Camera/a.jpg").exists() && !File(StorageDirs.recycleDirPath, "a.jpg").exists() }
        assertFalse(File(StorageDirs.recycleDirPath, "a.jpg").exists())
        env.idleUntil { recycleBin() == listOf("b.jpg") }
        env.idleUntil { bin.mMediaAdapter.currentList.size == 1 }
    }

    @Test
    fun deleteForeverRemovesTheFile() {
        select("b.jpg")
        confirm(R.id.layout_cgallery_recycleBin_delete)
        env.idleUntil { !File(StorageDirs.recycleDirPath, "b.jpg").exists() }
        assertFalse(File(env.root, "DCIM/Camera/b.jpg").exists())
        assertTrue(File(StorageDirs.recycleDirPath, "a.jpg").exists())
        env.idleUntil { recycleBin() == listOf("a.jpg") }
        env.idleUntil { bin.mMediaAdapter.currentList.size == 1 }
    }
}
