/*
 * Drives the search screen through Robolectric over a media index that MediaIndexTestEnv starts,
 * covering month, place, no-match and blank queries. setUp adds d.jpg, waits until the repository
 * has finished loading and lists it, then writes address fields straight into the Room media
 * database for every image except d.jpg. Only after that does it build SearchActivity, so the
 * screen's first load sees the places. Tests type into the search field and idle until the result
 * list settles. They then tap a row and read SearchLiveData.searchResult and the
 * SearchResultFragment, which is found under its class's simple name as tag.
 */
package app.search.ui

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.data.GalleryRepository
import app.data.MediaIndexTestEnv
import app.data.TestGalleryApp
import app.storage.files.DateTimeUtils
import com.fenvaro.photos.gallery.common.ui.search.SearchActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import gallery.photo.albums.collage.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The search screen over the media index: a, b, c and the video from the last days, d from 70
 * days ago; a and b geocoded in Paris, c in Lyon (the address fields as the geocoding stores them).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestGalleryApp::class)
class SearchFragmentTest {
    private lateinit var app: Application
    private lateinit var repo: GalleryRepository
    private lateinit var activity: SearchActivity

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        repo = MediaIndexTestEnv.start(app)
        // The 70 matches the class comment's seventy days, which puts d.jpg in an earlier month
        // than the recent items; the month test relies on that.
        MediaIndexTestEnv.addImage(app, "Pictures/Old/d.jpg", 70)
        // Both conditions are needed: a finished load with d.jpg in the timeline means indexing is
        // done before the database is edited below.
        MediaIndexTestEnv.idleUntil { !repo.isLoading && media().any { it.displayName == "d.jpg" } }
        // Opens the app's database file by name; main-thread queries are allowed because setUp
        // runs on the test thread.
        val db = Room.databaseBuilder(app, AppMediaDatabase::class.java, "gallery_media.db")
            .allowMainThreadQueries().build()
        val dao = db.getMediaDao()
        // d.jpg stays without address fields, so it belongs to no place row.
        val located = dao.getImageList().filter { it.displayName != "d.jpg" }
        for (item in located) {
            // c.jpg goes to Lyon and every other located image to Paris, which gives the two place
            // cells the last test counts.
            val city = if (item.displayName == "c.jpg") "Lyon" else "Paris"
            // The place row title joins country, region and city, so these values give "France,
            // Region of Paris, Paris".
            item.extraText1 = "1 Rue Haute, $city, France"
            item.extraText2 = "Region of $city"
            item.extraText3 = city
            item.extraText5 = "France"
        }
        dao.updateImages(located)
        db.close()
        // setup() takes the activity through create, start and resume, so its views and search
        // fragment exist before typing.
        activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    }

    /**
     * Blocks the test thread while the repository builds its sorted timeline on the IO dispatcher;
     * each call reads the index anew.
     */
    private fun media(): List<MediaItem> =
        runBlocking { withContext(Dispatchers.IO, GalleryRepository.ProvideSortedTimeLineData(repo)) }

    private fun type(text: String) = activity.findViewById<EditText>(R.id.search_input).setText(text)

    /**
     * A getter, so each read looks the list up again in the activity's current views.
     */
    private val results get() = activity.findViewById<RecyclerView>(R.id.rv_search_result)

    /**
     * The position is a child index, not an adapter position; the tests read child 0 only after
     * waiting for exactly one child.
     */
    private fun rowText(position: Int) =
        results.getChildAt(position).findViewById<TextView>(R.id.tv_title).text.toString()

    @Test
    fun monthSearchListsThatMonthsPhotosAndATapOpensThem() {
        val month = DateTimeUtils.formatYearMonth(media().first { it.displayName == "d.jpg" }.timestampMillis)
        // Every indexed item in that month, so the count holds even if other items share d's
        // month.
        val expected = media().filter { DateTimeUtils.formatYearMonth(it.timestampMillis) == month }
        type(month)
        MediaIndexTestEnv.idleUntil { results.visibility == View.VISIBLE && results.childCount == 1 }
        assertEquals(month, rowText(0))
        // The row's count text is the number of items in that month, e.g. "1" if d.jpg is alone
        // there.
        assertEquals(expected.size.toString(), results.getChildAt(0).findViewById<TextView>(R.id.tv_count).text.toString())

        results.getChildAt(0).performClick()
        MediaIndexTestEnv.idleUntil { activity.supportFragmentManager.findFragmentByTag(SearchResultFragment::class.simpleName)?.view != null }
        // Compared as sets of names, so the order of the results is not checked.
        assertEquals(expected.map { it.displayName }.toSet(), SearchLiveData.searchResult.value!!.items.map { it.displayName }.toSet())
    }

    @Test
    fun placeSearchIgnoresCaseAndListsOnlyThatPlace() {
        // Lower case against the stored "Paris", so a match shows case is ignored.
        type("paris")
        MediaIndexTestEnv.idleUntil { results.visibility == View.VISIBLE && results.childCount == 1 }
        // Exactly one row: Lyon's c.jpg must not match.
        assertEquals("France, Region of Paris, Paris", rowText(0))
        results.getChildAt(0).performClick()
        MediaIndexTestEnv.idleUntil { activity.supportFragmentManager.findFragmentByTag(SearchResultFragment::class.simpleName) != null }
        assertEquals(setOf("a.jpg", "b.jpg"), SearchLiveData.searchResult.value!!.items.map { it.displayName }.toSet())
        // The result screen is titled as its row.
        val screen = activity.supportFragmentManager.findFragmentByTag(SearchResultFragment::class.simpleName)!!
        MediaIndexTestEnv.idleUntil { screen.view != null }
        assertEquals("France, Region of Paris, Paris", screen.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun noMatchShowsTheEmptyViewAndAnEmptyQueryShowsTheYearAndPlaceRows() {
        val browse = activity.findViewById<View>(R.id.search_browse)
        val years = activity.findViewById<RecyclerView>(R.id.rv_time)
        val places = activity.findViewById<RecyclerView>(R.id.rv_location)
        // The place list must hold exactly two entries, Paris and Lyon, because d.jpg has no
        // address.
        MediaIndexTestEnv.idleUntil { years.adapter!!.itemCount > 0 && places.adapter!!.itemCount == 2 }

        type("Atlantis")
        val empty = activity.findViewById<View>(R.id.empty_layout)
        MediaIndexTestEnv.idleUntil { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, results.visibility)
        assertEquals(View.GONE, browse.visibility)

        // Two spaces count as an empty query, so the browse rows return at once without idling.
        type("  ")
        assertEquals(View.VISIBLE, browse.visibility)
        assertEquals(View.GONE, empty.visibility)
        assertNotNull(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as? SearchFragment)

        // Each place cell shows its place; a tap opens a result screen titled with it.
        places.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        // Robolectric lays nothing out by itself, so a measure and layout at 1080 by 600 creates
        // the place cells to read and tap.
        places.layout(0, 0, 1080, 600)
        val cells = (0 until places.childCount).map { places.getChildAt(it) }
        assertEquals(setOf("Paris", "Lyon"), cells.map { it.findViewById<TextView>(R.id.tv_title).text.toString() }.toSet())
        cells.first { it.findViewById<TextView>(R.id.tv_title).text.toString() == "Paris" }.performClick()
        MediaIndexTestEnv.idleUntil { activity.supportFragmentManager.findFragmentByTag(SearchResultFragment::class.simpleName)?.view != null }
        val screen = activity.supportFragmentManager.findFragmentByTag(SearchResultFragment::class.simpleName)!!.requireView()
        assertEquals("Paris", screen.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
