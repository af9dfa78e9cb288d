/*
 * Robolectric tests of the gallery detail screens over media inserted into
 * MediaStoreStandInProvider, registered under the media authority. setUp wipes the storage root
 * and writes three JPEGs and a video as files and store rows. It resets the singletons and
 * LiveData that persist between tests, starts the app, waits for the repository to load and opens
 * the media database. Tests open the detail screen as the grid does, by publishing the list and
 * index to GalleryLiveData and passing the item in args, or through VIEW intents. They then drive
 * the pager, bars and menus and check the pager, the store, the DAO and the started intents.
 * idleUntil pumps the main looper until a check holds or ten seconds pass.
 */
package com.fenvaro.photos.gallery.common.ui.detail

import android.app.Activity
import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.room.Room
import app.data.GalleryDataCenter
import app.data.GalleryLiveData
import app.data.GalleryRepository
import app.gallery.dao.AppMediaDao
import app.gallery.data.MediaStoreObserver
import app.gallery.detail.MediaDetailDialogFragment
import app.startup.AppStarter
import app.storage.files.MediaStoreStandInProvider
import app.storage.files.StorageDirs
import app.storage.naming.FolderNameProvider
import com.fenvaro.photos.gallery.common.widget.BottomControlBar
import com.fenvaro.photos.gallery.common.widget.slider.SlideShowSettingView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import com.fenvaro.simplevideoplayer.SimpleVideoActivity
import gallery.photo.albums.collage.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * The detail viewer over three photos and a video indexed by the repository, opened as the grid
 * opens it (the list and index published, the item in the "args" bundle) or by a view intent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = GalleryDetailActivityTest.TestApp::class)
class GalleryDetailActivityTest {
    /**
     * Puts the app's folder under root, so setUp's wipe clears it along with the media.
     */
    class TestApp : Application(), FolderNameProvider {
        override fun getFolderName(): String = File(root, "app.files").path
    }

    companion object {
        /**
         * A getter, so it is computed from StorageDirs.picturesPath on each access rather than
         * once.
         */
        val root: File get() = File(StorageDirs.picturesPath).parentFile!!
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000.
         */
        const val DAY = 86_400_000L
    }

    private lateinit var app: Application
    private lateinit var repo: GalleryRepository
    private lateinit var db: AppMediaDatabase
    private lateinit var dao: AppMediaDao
    /**
     * Nullable because some tests build their own controller and tear it down themselves; tearDown
     * skips it when null.
     */
    private var controller: ActivityController<GalleryDetailActivity>? = null

    /**
     * Writes a 64 by 48 noise JPEG at root/relative and inserts its row dated daysAgo days back.
     * datetaken is in milliseconds, while date_added and date_modified are in seconds, hence taken
     * / 1000; for daysAgo 3, taken is now − 259,200,000.
     */
    private fun addImage(relative: String, daysAgo: Int) {
        val f = File(root, relative)
        f.parentFile!!.mkdirs()
        // Noise, so the file is a few kilobytes.
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        // Seeded by daysAgo, so each image gets its own repeatable noise.
        val random = Random(daysAgo.toLong())
        // OR with 0xFF000000 forces full alpha; the literal is a Long in Kotlin, hence toInt.
        for (x in 0 until 64) for (y in 0 until 48) bitmap.setPixel(x, y, random.nextInt() or 0xFF000000.toInt())
        FileOutputStream(f).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        val taken = System.currentTimeMillis() - daysAgo * DAY
        // As a camera adds it: the store derives title and _size.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", f.path); put("_display_name", f.name)
            put("mime_type", "image/jpeg"); put("datetaken", taken); put("date_added", taken / 1000)
            put("date_modified", taken / 1000); put("width", 64); put("height", 48)
            put("orientation", 0)
        })
    }

    @Before
    fun setUp() {
        // Wiped before external storage is pointed at it, so no file from an earlier test remains.
        root.deleteRecursively()
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(MediaStoreStandInProvider::class.java, "media")
        // Dated 3, 2 and 1 days back; newest first that is c, b, a, and the video dated 4 days
        // back follows them. The grid indexes are therefore 0 c, 1 b, 2 a and 3 v.
        addImage("DCIM/Camera/a.jpg", 3)
        addImage("DCIM/Camera/b.jpg", 2)
        addImage("Pictures/Trip/c.jpg", 1)
        val video = File(root, "DCIM/Camera/v.mp4")
        // 64 zero bytes; only the row's duration and _size matter to the tests.
        FileOutputStream(video).use { it.write(ByteArray(64)) }
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", video.path); put("_display_name", video.name); put("mime_type", "video/mp4")
            put("datetaken", System.currentTimeMillis() - 4 * DAY); put("duration", 1000L)
            // As the store lists a long 4K clip: more bytes than an Int holds.
            put("_size", 3_000_000_000L)
        })
        // Static instances survive between tests in the same JVM. Without clearing them, the
        // repository and data center would keep the previous test's media.
        GalleryDataCenter.instance = null
        // Cleared through reflection, since the instance field is reached only this way.
        GalleryRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MediaStoreObserver.ignoreNextChange = false
        GalleryLiveData.mediaListLiveData.value = null
        GalleryLiveData.selectedCountLiveData.value = null
        // The app is started before the repository is fetched, and loading is then awaited for up
        // to ten seconds.
        AppStarter.getInstance().init(app)
        repo = GalleryRepository.getInstance(app)
        val deadline = System.currentTimeMillis() + 10_000
        while (repo.isLoading && System.currentTimeMillis() < deadline) Thread.sleep(10)
        // Main-thread queries are allowed so assertions can read the DAO directly on the test
        // thread.
        db = Room.databaseBuilder(app, AppMediaDatabase::class.java, "gallery_media.db")
            .allowMainThreadQueries().build()
        dao = db.getMediaDao()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        db.close()
    }

    /**
     * Each round advances the main looper 100 ms and sleeps 20 ms so background work can progress.
     * After the deadline the check runs once more inside assertTrue, so a timeout fails the test.
     */
    private fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    /** Photos newest first, then the video, as the grid lists them. */
    private fun media(): List<MediaItem> = runBlocking {
        // Both lists are read on Dispatchers.IO and joined, images first and then videos.
        withContext(Dispatchers.IO, GalleryRepository.ProvideSortedImageData(repo)) +
            withContext(Dispatchers.IO, GalleryRepository.ProvideSortedVideoData(repo))
    }

    /** What the grid does on a tap: publish its list and the index, then start the detail. */
    private fun openFromGrid(index: Int): GalleryDetailActivity {
        val list = media()
        GalleryLiveData.mediaListLiveData.value = list
        // The index goes into selectedCountLiveData, while the item itself travels in args-items.
        GalleryLiveData.selectedCountLiveData.value = index
        val args = Bundle().apply {
            putString("args-intent-action", "cgallery.intent.action.APP")
            putBoolean("args-contain-share-animator", false)
            putParcelable("args-items", list[index])
            putString("args-from-fragment", "PhotosFragment")
        }
        val intent = Intent(app, GalleryDetailActivity::class.java).putExtra("args", args)
        // Declared in the manifest, with its own theme, so a device can start it.
        assertEquals(R.style.CGallery_Detail, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.theme)
        controller = Robolectric.buildActivity(GalleryDetailActivity::class.java, intent).setup()
        val activity = controller!!.get()
        // Returns only once the shown item's id matches the chosen one.
        idleUntil { activity.detailFragment?.currentItem?.id == list[index].id }
        return activity
    }

    /**
     * Throws if the fragment or its current item is not loaded yet.
     */
    private fun current(activity: GalleryDetailActivity) = activity.detailFragment!!.currentItem!!

    @Test
    fun opensTheChosenPhotoAndSwipesToTheNext() {
        // Index 1 is b.jpg, and page 2 is a.jpg.
        val activity = openFromGrid(1)
        val fragment = activity.detailFragment!!
        assertEquals(1, fragment.viewPager.currentItem)
        assertEquals("b.jpg", current(activity).displayName)
        // Passing false changes the page without animation, so only the looper needs idling.
        fragment.viewPager.setCurrentItem(2, false)
        idleUntil { current(activity).displayName == "a.jpg" }
        assertEquals("a.jpg", activity.findViewById<BottomControlBar>(R.id.cgallery_detail_bottom).mediaItem?.displayName)
    }

    /** The opaque detail screen, started with a media-store Uri and a detail action, loads and shows that item. */
    @Test
    fun opaqueDetailShowsTheItemOfItsUri() {
        // media()[1] is b.jpg, so its store Uri should open on b.
        val item = media()[1]
        val args = Bundle().apply { putString("args-intent-action", "cgallery.intent.action.Go2Detail") }
        val intent = Intent(app, OpaqueDetailActivity::class.java).setData(item.getItemUri()).putExtra("args", args)
        val opaque = Robolectric.buildActivity(OpaqueDetailActivity::class.java, intent).setup()
        try {
            idleUntil { opaque.get().detailFragment?.currentItem?.id == item.id }
            assertEquals("b.jpg", opaque.get().detailFragment!!.currentItem!!.displayName)
        } finally {
            // The activity is not kept in controller, so it is destroyed here even when an
            // assertion fails.
            opaque.pause().stop().destroy()
        }
    }

    @Test
    fun favouriteFromTheBarIsStored() {
        val activity = openFromGrid(1)
        activity.findViewById<android.view.View>(R.id.layout_cgallery_detail_favorite).performClick()
        // The favourites table must then hold exactly b.jpg.
        idleUntil { dao.getFavoriteImages().map { it.displayName } == listOf("b.jpg") }
    }

    @Test
    fun deleteFromTheBarRemovesThePage() {
        val activity = openFromGrid(1)
        activity.findViewById<android.view.View>(R.id.layout_cgallery_detail_delete).performClick()
        // Under scoped storage the system asks the user; the user agrees.
        val request = shadowOf(activity).lastIntentSenderRequest
        // Feeds RESULT_OK to the pending request through the registry, as the system would after
        // the user agrees.
        activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent())
        idleUntil { media().none { it.displayName == "b.jpg" } }
        idleUntil { current(activity).displayName == "a.jpg" }
        // Four pages minus b leaves three: c, a and v.
        assertEquals(3, activity.detailFragment!!.viewPager.adapter!!.itemCount)
    }

    @Test
    fun editHandsThePhotoToTheEditor() {
        val activity = openFromGrid(1)
        activity.findViewById<android.view.View>(R.id.layout_cgallery_detail_edit).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", started.component?.className)
        val uris = started.getParcelableArrayListExtra<Uri>("extra-image-uris")!!
        // Exactly one Uri is sent, the provider Uri of the photo on screen.
        assertEquals(listOf(current(activity).getProviderUri(activity)), uris)
    }

    /** Info in the detail's bar, on the grid's item [index]: the sheet's view. */
    private fun infoSheet(index: Int): android.view.View {
        val activity = openFromGrid(index)
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.cgallery_detail_toolbar)
        toolbar.menu.performIdentifierAction(R.id.cgallery_detail_action_info, 0)
        val fragment = activity.detailFragment!!
        idleUntil { fragment.childFragmentManager.fragments.any { it is MediaDetailDialogFragment && it.view != null } }
        return fragment.childFragmentManager.fragments.first { it is MediaDetailDialogFragment }.requireView()
    }

    @Test
    fun infoSheetShowsSizeAndResolution() {
        // Index 0 is c.jpg, the newest photo.
        val sheet = infoSheet(0)
        val file = File(root, "Pictures/Trip/c.jpg")
        // Whole kilobytes by integer division, with a k suffix; a 5,000-byte file would show 4k.
        assertEquals("${file.length() / 1024}k", sheet.findViewById<TextView>(R.id.size).text.toString())
        // Taken from the width and height inserted with the row.
        assertEquals("64 x 48", sheet.findViewById<TextView>(R.id.resolution).text.toString())
        assertEquals(file.path, sheet.findViewById<TextView>(R.id.path).text.toString())
    }

    @Test
    fun infoSheetShowsTheSizeOfAVideoOverTwoGigabytes() {
        // Index 3 is the video, whose row holds 3,000,000,000 bytes.
        val sheet = infoSheet(3)
        // 3,000,000,000 bytes are 2,929,687 KB: 2861 MB and 23 KB.
        assertEquals("2861.02m", sheet.findViewById<TextView>(R.id.size).text.toString())
    }

    @Test
    fun randomSlideshowAdvancesWithinTheList() {
        val activity = openFromGrid(0)
        val bar = activity.findViewById<BottomControlBar>(R.id.cgallery_detail_bottom)
        // The PopupMenu only supplies a MenuItem carrying the slideshow id, which is passed
        // straight to the bar's handler.
        val item = PopupMenu(activity, bar).menu.add(0, R.id.cgallery_detail_action_slideShow, 0, "")
        bar.onMenuItemClick(item)
        val dialog = ShadowDialog.getLatestDialog()
        // Video is switched off and random order on before confirming, so the show should stay on
        // the three photo pages.
        dialog.findViewById<SlideShowSettingView>(R.id.cgallery_slide_show_contain_video).check = false
        dialog.findViewById<SlideShowSettingView>(R.id.cgallery_slide_show_random_order).check = true
        dialog.findViewById<android.view.View>(R.id.cgallery_slide_show_confirm).performClick()
        val pager = activity.detailFragment!!.viewPager
        var previous = pager.currentItem
        // Six steps of three seconds each; every page must be one of 0 to 2 and differ from the
        // page before it.
        repeat(6) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            val now = pager.currentItem
            assertTrue(now in 0 until 3)
            assertNotEquals(previous, now)
            previous = now
        }
    }

    @Test
    fun playButtonOpensTheVideoInThePlayer() {
        // Index 3 is the video, the only item with a play button.
        val activity = openFromGrid(3)
        activity.findViewById<android.view.View>(R.id.cgallery_detail_video_playVideo).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SimpleVideoActivity::class.java.name, started.component?.className)
        // The title extra is the file name without its extension, v for v.mp4.
        assertEquals(media()[3].getFileUri(), started.data)
        assertEquals("v", started.getStringExtra("extra_title"))
    }

    /** Opened on the first photo, swiped to the second and that deleted: the third shows, not the first. */
    @Test
    fun viewIntentWithAFileUriShowsThatImage() {
        val file = File(root, "Pictures/Trip/c.jpg")
        // A file Uri of c.jpg opens the viewer on the store's list, where c comes first and b is
        // page 1.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/jpeg")
            .setClass(app, GalleryDetailActivity::class.java)
        controller = Robolectric.buildActivity(GalleryDetailActivity::class.java, intent).setup()
        val activity = controller!!.get()
        idleUntil { activity.detailFragment?.currentItem != null }
        assertEquals("c.jpg", current(activity).displayName)
        activity.detailFragment!!.viewPager.setCurrentItem(1, false)
        idleUntil { current(activity).displayName == "b.jpg" }
        activity.findViewById<android.view.View>(R.id.layout_cgallery_detail_delete).performClick()
        val request = shadowOf(activity).lastIntentSenderRequest
        // After deletion the list is reloaded from the store without b. The page that b held then
        // shows a.jpg, the next item, not c.
        activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent())
        // The viewer's list comes again from the store, without the deleted photo.
        idleUntil { GalleryLiveData.mediaListLiveData.value!!.none { it.displayName == "b.jpg" } }
        assertEquals("a.jpg", current(activity).displayName)
    }

    @Test
    fun viewIntentForAFileTheStoreLacksStillOpensTheList() {
        // Written to the app's private files directory, so the store has no row for it.
        val file = File(app.filesDir, "shared.jpg")
        FileOutputStream(file).use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/jpeg")
            .setClass(app, GalleryDetailActivity::class.java)
        controller = Robolectric.buildActivity(GalleryDetailActivity::class.java, intent).setup()
        val activity = controller!!.get()
        idleUntil { activity.detailFragment?.currentItem != null }
        // The viewer still opens on the store list, whose first item is c.jpg.
        assertEquals("c.jpg", current(activity).displayName)
    }

    @Test
    fun otherAppsViewIntentOpensTheImageViewer() {
        // A content Uri built from c.jpg's store id, as another app would send it.
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            media().first { it.displayName == "c.jpg" }.id.toLong())
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg")
            .setClass(app, ActionViewActivity::class.java)
        val viewer = Robolectric.buildActivity(ActionViewActivity::class.java, intent).setup().get()
        // The title must show the item's display name, and the image and bottom bar must be
        // visible.
        idleUntil { viewer.findViewById<TextView>(R.id.tv_title).text.toString() == "c.jpg" }
        assertEquals(android.view.View.VISIBLE, viewer.findViewById<android.view.View>(R.id.iv_pager_image).visibility)
        assertEquals(android.view.View.VISIBLE, viewer.findViewById<android.view.View>(R.id.bottom_bar).visibility)
        // No controller is kept for this activity, so it is finished directly.
        viewer.finish()
    }
}
