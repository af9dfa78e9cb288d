/*
 * Hosts TimeLocationFragment in a bare activity over the media index that MediaIndexTestEnv
 * starts. Because the index loads asynchronously, the tests wait with idleUntil before reading
 * views. Each test ends by driving the activity through pause, stop and destroy.
 */
package app.gallery.search.timelocation

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.data.MediaIndexTestEnv
import app.data.TestGalleryApp
import app.search.ui.SearchLiveData
import app.search.ui.SearchResultFragment
import app.storage.files.DateTimeUtils
import gallery.photo.albums.collage.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The Time tab's year row: one cell per year with its media count; a tap opens that year's media. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestGalleryApp::class)
class TimeLocationFragmentTest {
    /**
     * Applies the theme before super.onCreate, so the fragment's views inflate with AppTheme. The
     * only content view is the container that both tests add the fragment to.
     */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.child_fragment_container })
        }
    }

    @Test
    fun yearRowListsTheYearAndOpensItsMedia() {
        MediaIndexTestEnv.start(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        val host = controller.get()
        host.supportFragmentManager.beginTransaction()
            .add(R.id.child_fragment_container, TimeLocationFragment()).commitNow()
        val years = host.findViewById<RecyclerView>(R.id.rv_time)
        // Requires both one adapter item and one laid-out child, because getChildAt(0) below needs
        // a view that is already bound.
        MediaIndexTestEnv.idleUntil { years.adapter!!.itemCount == 1 && years.childCount == 1 }
        val cell = years.getChildAt(0)
        // The year cell is checked against the current year, with a count of four media.
        val year = DateTimeUtils.formatYear(System.currentTimeMillis())
        assertEquals(year, cell.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("4", cell.findViewById<TextView>(R.id.tv_subtitle).text.toString())

        cell.performClick()
        // The result screen is added under its class's simple name as its tag, which is how it is
        // found here and below.
        MediaIndexTestEnv.idleUntil { host.supportFragmentManager.findFragmentByTag(SearchResultFragment::class.simpleName) != null }
        assertEquals(4, SearchLiveData.searchResult.value!!.items.size)
        val screen = host.supportFragmentManager.findFragmentByTag(SearchResultFragment::class.simpleName)!!.view
        assertNotNull(screen)
        // The result screen is titled with its year.
        assertEquals(year, screen!!.findViewById<TextView>(R.id.tv_title).text.toString())
        // Tears the activity down, so its fragments and views do not outlive this test.
        controller.pause().stop().destroy()
    }

    @Test
    fun viewMadeAgainAfterDetachAndAttach() {
        MediaIndexTestEnv.start(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        val fm = controller.get().supportFragmentManager
        val fragment = TimeLocationFragment()
        fm.beginTransaction().add(R.id.child_fragment_container, fragment).commitNow()
        // Detaching destroys the fragment's view and attaching builds a new one, so a non-null
        // view shows that onCreateView ran again after reattaching.
        fm.beginTransaction().detach(fragment).commitNow()
        fm.beginTransaction().attach(fragment).commitNow()
        assertNotNull(fragment.view)
        controller.pause().stop().destroy()
    }
}
