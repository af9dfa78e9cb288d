/*
 * Exercises PhotosFragment inside GalleryHomeActivity under Robolectric, over real media rows
 * inserted through MediaStoreStandInProvider. start inserts the photos and resets the media index
 * singletons. It then runs AppStarter and waits for the repository to load, grants storage
 * permissions, builds the home activity and waits until the fragment's adapter counts every
 * inserted photo. The adapter's list opens with a search row, followed by a header for each day
 * with that day's media under it. rowAt lays the list out at a fixed size before it finds a row.
 * The delete test reads the provider's recorded trash request and answers it through the home
 * activity's result callback.
 */
package c.a.a.a.b.photos

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.GalleryDataCenter
import app.data.GalleryRepository
import app.gallery.data.MediaStoreObserver
import app.gallery.timeline.TimelineAdapter2
import app.startup.AppStarter
import app.storage.files.MediaStoreStandInProvider
import app.timeline.GroupItem2
import com.fenvaro.photos.gallery.common.widget.ScaleRecyclerView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.ui.GalleryHomeActivity
import gallery.photo.albums.collage.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The Photos tab inside the home screen (GalleryHomeActivity, its first page), over the media
 * index that the app's start (AppStarter) fills from the media-store stand-in. A plain
 * Application keeps the shop's start-up downloads out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhotosFragmentTest {

    /**
     * A strong red, so a drawn cell is recognisable by its centre pixel after JPEG compression;
     * the check accepts red above 170 with green and blue below 80.
     */
    private val PHOTO_COLOUR = Color.rgb(210, 40, 40)
    private lateinit var app: Application
    /**
     * Nullable, so tearDown skips the activity when a test never built it.
     */
    private var host: ActivityController<GalleryHomeActivity>? = null

    @After
    fun tearDown() {
        // The fragment leaves the event bus with its activity.
        host?.pause()?.stop()?.destroy()
    }

    /**
     * Inserts a media row, then writes a real 8 by 8 JPEG at the path the provider gave it, so
     * image loading has pixels to decode.
     */
    private fun addPhoto(name: String, taken: Long) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera")
            put(MediaStore.Images.Media.DATE_TAKEN, taken)
            // DATE_TAKEN is in milliseconds but DATE_ADDED and DATE_MODIFIED are in seconds, hence
            // the division by 1000.
            put(MediaStore.MediaColumns.DATE_ADDED, taken / 1000)
            put(MediaStore.MediaColumns.DATE_MODIFIED, taken / 1000)
            put(MediaStore.MediaColumns.WIDTH, 8)
            put(MediaStore.MediaColumns.HEIGHT, 8)
        }
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        val path = app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
        // The parent folder may not exist yet, so it is made before the file is opened.
        File(path).apply { parentFile!!.mkdirs() }.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(PHOTO_COLOUR) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
    }

    /** The app's start over a media store holding `photos` photos taken a minute apart today. */
    private fun start(photos: Int, yesterday: Int = 0): PhotosFragment {
        app = RuntimeEnvironment.getApplication()
        // Registered under the "media" authority that MediaStore URIs use, so both the inserts
        // here and the app's queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreStandInProvider::class.java, "media")
        // Clears a request recorded by an earlier test, so the delete test reads only its own.
        MediaStoreStandInProvider.lastRequest = null
        val now = System.currentTimeMillis()
        // Photo i is taken i minutes before now, e.g. three photos at now, now minus 60000 and now
        // minus 120000 ms.
        for (i in 0 until photos) addPhoto("IMG_$i.jpg", now - i * 60_000L)
        // Older photos start 86400000 ms, one day, before now and are also a minute apart, so they
        // fall under a second day header.
        for (i in 0 until yesterday) addPhoto("OLD_$i.jpg", now - 86_400_000L - i * 60_000L)
        // The media index is one per process: each test starts it afresh.
        GalleryDataCenter.instance = null
        // The repository's holder is cleared by reflection on its declared instance field, so
        // AppStarter builds a new index over this test's media.
        GalleryRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MediaStoreObserver.ignoreNextChange = false
        AppStarter.getInstance().init(app)
        val repository = GalleryRepository.getInstance(app)
        // The index has finished loading before the home screen opens.
        idleUntil { !repository.isLoading }
        Shadows.shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val home = Robolectric.buildActivity(GalleryHomeActivity::class.java).setup().also { host = it }.get()
        idleUntil { home.galleryHomeFragment.isAdded && home.galleryHomeFragment.photosFragment.view != null }
        val fragment = home.galleryHomeFragment.photosFragment
        // With zero photos the count is 0 from the start, so the wait also needs the view model's
        // folders to be loaded.
        idleUntil { fragment.mMediaAdapter.countMedia() == photos + yesterday && (photos > 0 || fragment.viewModel.folders.value != null) }
        return fragment
    }

    /**
     * Polls for up to 10 seconds, idling the main looper 100 ms at a time and sleeping 10 ms so
     * background threads can post. The final assertTrue turns a timeout into a failure.
     */
    private fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        assertTrue(check())
    }

    /** The bound row at position, after the list is laid out. */
    private fun rowAt(fragment: PhotosFragment, position: Int): RecyclerView.ViewHolder {
        // Measured and laid out at 1080 by 1920 on each call, because
        // findViewHolderForAdapterPosition finds only laid-out rows.
        val rv = fragment.mRecyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(position)!!
    }

    private fun holderAt(fragment: PhotosFragment, position: Int) =
        rowAt(fragment, position) as TimelineAdapter2<*>.MediaViewHolder

    /**
     * Adapter positions that hold media, skipping the search row and the day headers.
     */
    private fun mediaPositions(fragment: PhotosFragment): List<Int> =
        fragment.mMediaAdapter.currentList.indices.filter { fragment.mMediaAdapter.getItem(it) is MediaItem }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun launchFillsTheGridUnderItsDayHeader() {
        val fragment = start(3)
        val list = fragment.mMediaAdapter.currentList
        // Three photos give five rows: the search row, one day header and three media items.
        assertEquals(5, list.size)
        val search = list[0] as GroupItem2
        assertEquals(3, search.count)
        assertEquals(0, search.position)
        assertEquals(3, (list[1] as TimeLineGroupItem).count)
        assertTrue(list.drop(2).all { it is MediaItem })
        assertEquals(View.GONE, fragment.getNoPhotosLayout().visibility)
        // The search row shows the counts it carries.
        val row = rowAt(fragment, 0).itemView
        assertEquals("3 photos, 0 videos", row.findViewById<android.widget.TextView>(R.id.tv_media_count).text.toString())
        // Each cell shows its photo: the store has no cached thumbnails, so Glide reads the photo itself.
        val cell = holderAt(fragment, 2).imageView
        // Draws the cell into a bitmap until its centre is the photo's red; the NATIVE graphics
        // mode on this test makes drawing produce real pixels.
        idleUntil {
            val drawn = Bitmap.createBitmap(cell.width, cell.height, Bitmap.Config.ARGB_8888)
            cell.draw(android.graphics.Canvas(drawn))
            val c = drawn.getPixel(cell.width / 2, cell.height / 2)
            Color.red(c) > 170 && Color.green(c) < 80 && Color.blue(c) < 80
        }
    }

    @Test
    fun dayCheckboxesFollowAndSelectTheirDay() {
        val fragment = start(2, yesterday = 1)
        val list = fragment.mMediaAdapter.currentList
        // Two photos today and one yesterday give header counts 2 then 1, with headers at 1 and 4
        // and media at 2, 3 and 5.
        assertEquals(listOf(2, 1), list.filterIsInstance<TimeLineGroupItem>().map { it.count })
        assertTrue(list[1] is TimeLineGroupItem && list[4] is TimeLineGroupItem)
        // A long click starts select mode with this photo; the plain click that follows adds the
        // second.
        holderAt(fragment, 2).imageView.performLongClick()
        holderAt(fragment, 3).imageView.performClick()
        // Both photos of today are picked, so today's box is ticked.
        val today = rowAt(fragment, 1) as TimelineAdapter2<*>.TitleViewHolder
        assertTrue(today.groupCheckBox.isChecked)
        // Ticking yesterday's box picks its one photo.
        val yesterdayBox = (rowAt(fragment, 4) as TimelineAdapter2<*>.TitleViewHolder).groupCheckBox
        yesterdayBox.performClick()
        // Yesterday's one photo joins the two already picked: 2 plus 1 makes 3.
        assertEquals(3, fragment.selectedItems.size)
        assertTrue(fragment.selectedItems.contains(fragment.mMediaAdapter.getItem(5)))
    }

    @Test
    fun emptyMediaStoreShowsTheEmptyView() {
        val fragment = start(0)
        assertEquals(View.VISIBLE, fragment.getNoPhotosLayout().visibility)
    }

    @Test
    fun longPressThenDeleteTrashesTheItemAndItLeavesTheGrid() {
        val fragment = start(3)
        val position = mediaPositions(fragment)[0]
        val item = fragment.mMediaAdapter.getItem(position) as MediaItem
        holderAt(fragment, position).imageView.performLongClick()
        assertTrue(fragment.isSelectMode())
        assertEquals(listOf(item), fragment.selectedItems)
        fragment.requireView().findViewById<View>(R.id.cgallery_selected_bottom_delete).performClick()
        // Under scoped storage the system's trash request is the confirmation.
        val request = MediaStoreStandInProvider.lastRequest!!
        assertEquals("create_trash_request", request.method)
        assertEquals(listOf(item.getItemUri()), request.uris)
        // Refused, nothing leaves the grid.
        val home = Shadows.shadowOf(host!!.get())
        // Answers the home activity's last intent sender request, under its request code, with a
        // cancel.
        home.callOnActivityResult(home.lastIntentSenderRequest.requestCode, Activity.RESULT_CANCELED, null)
        // Idles two seconds, so any removal that had been posted would have run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(3, fragment.mMediaAdapter.countMedia())
        // Asked again and allowed; the result comes back through the home screen.
        fragment.requireView().findViewById<View>(R.id.cgallery_selected_bottom_delete).performClick()
        // Marks the row trashed in the provider before the OK result arrives, so the reload finds
        // one fewer photo.
        MediaStoreStandInProvider.approveLastRequest(app.contentResolver)
        home.callOnActivityResult(home.lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)
        idleUntil { fragment.mMediaAdapter.countMedia() == 2 }
        assertFalse(fragment.isSelectMode())
        assertFalse(fragment.mMediaAdapter.currentList.any { it is MediaItem && it.id == item.id })
    }

    @Test
    fun selectAllThenFavouriteMarksEachItem() {
        val fragment = start(3)
        holderAt(fragment, mediaPositions(fragment)[1]).imageView.performLongClick()
        fragment.selectAll()
        assertEquals(3, fragment.selectedItems.size)
        fragment.requireView().findViewById<View>(R.id.cgallery_selected_bottom_favorite).performClick()
        val repository = GalleryRepository.getInstance(app)
        // Polls the repository's favourites until all three photos are in it.
        idleUntil { runBlocking { repository.provideFavoriteData(0) }.size == 3 }
    }

    @Test
    fun pinchChangesTheColumnCountWithinThreeToFive() {
        val fragment = start(3)
        val rv = fragment.mRecyclerView as ScaleRecyclerView
        assertEquals(4, fragment.mLayoutManager.spanCount)
        rv.onScaleListener!!.zoomOut()
        // zoomOut adds a column up to five; a second zoomOut stays at five.
        assertEquals(5, fragment.mLayoutManager.spanCount)
        rv.onScaleListener!!.zoomOut()
        assertEquals(5, fragment.mLayoutManager.spanCount)
        rv.onScaleListener!!.zoomIn()
        rv.onScaleListener!!.zoomIn()
        rv.onScaleListener!!.zoomIn()
        // From five, two zoomIns reach 4 and then 3, and the third has no effect.
        assertEquals(3, fragment.mLayoutManager.spanCount)
    }
}
