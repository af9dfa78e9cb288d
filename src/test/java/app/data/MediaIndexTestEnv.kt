package app.data

import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import app.gallery.data.MediaStoreObserver
import app.startup.AppStarter
import app.storage.files.MediaStoreStandInProvider
import app.storage.files.StorageDirs
import app.storage.naming.FolderNameProvider
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/** Like CGalleryApp: the app's folders live under its external files directory. */
class TestGalleryApp : Application(), FolderNameProvider {
    override fun getFolderName(): String = File(MediaIndexTestEnv.root, "app.files").path
}

/**
 * Three images (DCIM/Camera a, b; Pictures/Trip c) and one video (DCIM/Camera v) in the
 * media-store stand-in, with real files on disk; then the app's start (AppStarter.init).
 */
object MediaIndexTestEnv {
    const val DAY = 86_400_000L

    // StorageDirs keeps the public folder paths of the first test for the whole run, so every
    // test puts its media store under that same root.
    val root: File get() = File(StorageDirs.picturesPath).parentFile!!

    fun file(relative: String, bytes: ByteArray? = null): File {
        val f = File(root, relative)
        f.parentFile!!.mkdirs()
        FileOutputStream(f).use { out ->
            if (bytes != null) out.write(bytes)
            else Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)
        }
        return f
    }

    fun addImage(app: Application, relative: String, daysAgo: Int): Uri? {
        val f = file(relative)
        val taken = System.currentTimeMillis() - daysAgo * DAY
        return app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", f.path); put("title", f.nameWithoutExtension); put("_display_name", f.name)
            put("mime_type", "image/jpeg"); put("datetaken", taken); put("date_added", taken / 1000)
            put("date_modified", taken / 1000); put("width", 4); put("height", 4); put("_size", f.length())
            put("orientation", 0)
        })
    }

    fun start(app: Application): GalleryRepository {
        root.deleteRecursively()
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        Robolectric.setupContentProvider(MediaStoreStandInProvider::class.java, "media")
        File(root, "DCIM/Camera").mkdirs()
        addImage(app, "DCIM/Camera/a.jpg", 3)
        addImage(app, "DCIM/Camera/b.jpg", 2)
        addImage(app, "Pictures/Trip/c.jpg", 1)
        val video = file("DCIM/Camera/v.mp4", ByteArray(64))
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", video.path); put("_display_name", video.name); put("mime_type", "video/mp4")
            put("datetaken", System.currentTimeMillis() - 4 * DAY); put("duration", 1000L)
        })
        // The index is one per process; each test starts it afresh.
        GalleryDataCenter.instance = null
        GalleryRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MediaStoreObserver.ignoreNextChange = false
        AppStarter.getInstance().init(app)
        val repo = GalleryRepository.getInstance(app)
        val deadline = System.currentTimeMillis() + 10_000
        while (repo.isLoading && System.currentTimeMillis() < deadline) Thread.sleep(10)
        return repo
    }

    /** Lets the main looper run (the media-store observer settles after 1 s) until check holds. */
    fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            Thread.sleep(20)
        }
        assertTrue(check())
    }
}
