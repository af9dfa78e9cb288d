package app.gallery.picker2

import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.HandlerThread
import android.provider.MediaStore
import app.data.GalleryDataCenter
import app.data.GalleryRepository
import app.gallery.data.MediaStoreObserver
import app.storage.files.MediaStoreStandInProvider
import app.storage.files.StorageDirs
import app.storage.naming.FolderNameProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * The app's folders as CGalleryApp names them, without its start-up work (the shops' catalogue
 * downloads), which would run on into later tests.
 */
class PickerTestApp : Application(), FolderNameProvider {
    override fun getFolderName(): String = File(PickerMedia.root, "app.files").path
}

/**
 * Test media for the picker: JPEG photos and one video in the media-store stand-in, as a camera
 * would leave them, then the app's media index built afresh and loaded.
 */
object PickerMedia {
    val root: File get() = File(StorageDirs.picturesPath).parentFile!!

    /** Puts the photos (relative paths) and videos into the media store; returns the photos' Uris. */
    fun load(photos: List<String>, videos: List<String> = emptyList()): List<Uri> {
        root.deleteRecursively()
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        val app: Application = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(MediaStoreStandInProvider::class.java, "media")
        val now = System.currentTimeMillis()
        val uris = photos.mapIndexed { i, path ->
            val f = File(root, path).apply { parentFile!!.mkdirs() }
            f.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            val taken = now - (i + 1) * 60_000L
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put("_data", f.path); put("_display_name", f.name); put("title", f.nameWithoutExtension)
                put("mime_type", "image/jpeg"); put("datetaken", taken); put("date_added", taken / 1000)
                put("date_modified", taken / 1000); put("width", 4); put("height", 4); put("_size", f.length())
            })!!
        }
        videos.forEach { path ->
            val f = File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64)) }
            app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put("_data", f.path); put("_display_name", f.name); put("mime_type", "video/mp4")
                put("datetaken", now - 3_600_000L); put("duration", 1000L); put("width", 4); put("height", 4)
            })
        }
        // The index is one per process; each test builds it afresh and waits for its first load.
        GalleryDataCenter.instance = null
        GalleryRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MediaStoreObserver.ignoreNextChange = false
        val repo = GalleryRepository.getInstance(app)
        val deadline = System.currentTimeMillis() + 10_000
        while (repo.isLoading && System.currentTimeMillis() < deadline) Thread.sleep(10)
        return uris
    }

    /**
     * The index's media-store observer runs on its own looper thread ("data-repo"), which outlives
     * the test; left running, later tests' WorkManager work stalls. Quits it.
     */
    fun release() {
        Thread.getAllStackTraces().keys.filter { it.name == "data-repo" }.forEach { (it as HandlerThread).quit() }
    }
}
