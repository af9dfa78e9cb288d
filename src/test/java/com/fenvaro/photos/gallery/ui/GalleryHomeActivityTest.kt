/*
 * Drives the home activity on the media index: it checks the three tab titles, moves the pager to
 * the Time page and checks the Collage button's picker request. It also builds time cards from
 * added photos and follows their taps into detail and group pages. Each test grants storage,
 * starts the index, waits on MediaIndexTestEnv.idleUntil for data that loads off the main thread,
 * then builds the activity and destroys it at the end.
 */
package com.fenvaro.photos.gallery.ui

import android.Manifest
import androidx.recyclerview.widget.RecyclerView
import app.data.GalleryDataCenter
import app.data.MediaIndexTestEnv
import app.gallery.dao.AppMediaDao
import app.gallery.search.timelocation.TimeAdapter
import app.gallery.search.timelocation.TimeDetailFragment
import app.gallery.search.timelocation.TimeExpandFragment
import app.gallery.search.timelocation.TimeFragment
import app.gallery.search.timelocation.TimeLiveDataHolder
import com.fenvaro.photos.gallery.common.ui.picker.CGallerySelectActivity
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.google.android.material.tabs.TabLayout
import gallery.photo.albums.collage.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

/** The home screen starts with its three pages (photos, albums, time) and a tab for each. */
@RunWith(RobolectricTestRunner::class)
class GalleryHomeActivityTest {
    @Test
    fun homeShowsThreeTabsAndTheTimePage() {
        val app = RuntimeEnvironment.getApplication()
        Shadows.shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        MediaIndexTestEnv.start(app)
        val controller = Robolectric.buildActivity(GalleryHomeActivity::class.java).setup()
        val home = controller.get()
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        // Tabs can be added after setup returns, so the count is waited for rather than read once.
        MediaIndexTestEnv.idleUntil { tabs.tabCount == 3 }
        val titles = listOf(R.string.meme_photo, R.string.albums, R.string.memory).map { home.getString(it) }
        // Each tab's custom view must be a TextView whose text matches the title at the same
        // index, so the tab order is photos, albums, time.
        for (i in 0 until 3) {
            val custom = tabs.getTabAt(i)!!.customView
            assertNotNull(custom)
            assertTrue(custom.toString(), (custom as android.widget.TextView).text.toString() == titles[i])
        }

        // The third page is the Time tab, with its card list in place.
        home.galleryHomeFragment.viewPager2.setCurrentItem(2, false)
        // Moving the pager without smooth scroll still leaves the Time fragment's view to be
        // created on a later turn, so the test waits for it.
        MediaIndexTestEnv.idleUntil { home.galleryHomeFragment.timeFragment.view != null }
        val time: TimeFragment = home.galleryHomeFragment.timeFragment
        assertEquals(2, home.galleryHomeFragment.viewPager2.currentItem)
        assertNotNull(time.requireView().findViewById<RecyclerView>(R.id.rv_time_list).adapter)

        // The Collage button asks the picker for 2 to 9 photos for the collage editor.
        time.requireView().findViewById<android.view.View>(R.id.btn_collage).performClick()
        // The picker is started through the application, so the next started intent is read from
        // the application's shadow.
        val started = Shadows.shadowOf(app).nextStartedActivity
        assertEquals(CGallerySelectActivity::class.java.name, started.component!!.className)
        assertEquals("Collage", started.getStringExtra("key-editor-type"))
        assertEquals(2, started.getIntExtra("key-min-picked", 0))
        // The defaults of 0 passed to getIntExtra make a missing extra fail, not pass.
        assertEquals(9, started.getIntExtra("key-max-picked", 0))
        controller.pause().stop().destroy()
    }

    /**
     * Ten photos from this day a year ago make the "on this day" card; a tap on it opens its
     * detail page, whose grid lists those photos.
     */
    @Test
    fun timeCardOpensItsPhotos() {
        val app = RuntimeEnvironment.getApplication()
        Shadows.shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val repo = MediaIndexTestEnv.start(app)
        val now = System.currentTimeMillis()
        val yearAgo = java.util.Calendar.getInstance().apply { timeInMillis = now; add(java.util.Calendar.YEAR, -1) }
        // Whole days between now and the same instant a year earlier: 365, or 366 when a leap day
        // lies between; the division truncates.
        val days = ((now - yearAgo.timeInMillis) / MediaIndexTestEnv.DAY).toInt()
        // Ten images all dated that many days back share one day, which is what makes the "on this
        // day" card.
        for (i in 1..10) MediaIndexTestEnv.addImage(app, "DCIM/Old/p$i.jpg", days)
        // 13 is the three photos the index starts with plus the ten just added; isLoading must be
        // false too, so a load still in progress is not taken as the final count.
        MediaIndexTestEnv.idleUntil { !repo.isLoading && kotlinx.coroutines.runBlocking { repo.provideSortedImageData() }.size == 13 }
        val controller = Robolectric.buildActivity(GalleryHomeActivity::class.java).setup()
        val home = controller.get()
        home.galleryHomeFragment.viewPager2.setCurrentItem(2, false)
        MediaIndexTestEnv.idleUntil { home.galleryHomeFragment.timeFragment.view != null }
        val cards = home.galleryHomeFragment.timeFragment.requireView().findViewById<RecyclerView>(R.id.rv_time_list)
        // The card list fills after its data arrives, so at least one child must be laid out
        // before one can be tapped.
        MediaIndexTestEnv.idleUntil { cards.childCount > 0 }
        val card = cards.getChildAt(0)
        // The card's current item is read before the tap, so its photo count can be compared with
        // the detail grid afterwards.
        val shown = (cards.getChildViewHolder(card) as TimeAdapter.PlayViewHolder).roundPlayView.currentItem.data
        card.findViewById<android.view.View>(R.id.view_switcher).performClick()
        MediaIndexTestEnv.idleUntil { home.supportFragmentManager.findFragmentByTag(TimeDetailFragment::class.simpleName)?.view != null }
        val grid = home.supportFragmentManager.findFragmentByTag(TimeDetailFragment::class.simpleName)!!
            .requireView().findViewById<RecyclerView>(R.id.rv_media_list)
        // More than one item means the photos have loaded behind the header, which is the first
        // row.
        MediaIndexTestEnv.idleUntil { grid.adapter != null && grid.adapter!!.itemCount > 1 }
        // The grid holds the card's header and then each of its ten photos.
        assertEquals(10, shown.size)
        // 11 is the header row plus the ten photos.
        assertEquals(11, grid.adapter!!.itemCount)
        controller.pause().stop().destroy()
    }

    /**
     * Featured photos of two past years make one card of two groups: a tap lists the groups
     * (TimeExpandFragment), and a tap on a group lists its photos. Back from those photos, the
     * list of groups stays open when the groups change.
     */
    @Test
    fun featuredCardListsItsYearsThenAYearsPhotos() {
        val app = RuntimeEnvironment.getApplication()
        Shadows.shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val repo = MediaIndexTestEnv.start(app)
        val now = System.currentTimeMillis()
        val thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        // Days back from now to June 15 of the year yearsBack before this one; the Calendar keeps
        // now's time of day, so the difference is whole days.
        fun midYear(yearsBack: Int): Int {
            val day = java.util.Calendar.getInstance().apply { set(thisYear - yearsBack, java.util.Calendar.JUNE, 15) }
            return ((now - day.timeInMillis) / MediaIndexTestEnv.DAY).toInt()
        }
        for (i in 1..10) MediaIndexTestEnv.addImage(app, "DCIM/Old/p$i.jpg", midYear(1))
        // The two batches fall in two different past years, which is what makes a featured card
        // with two groups.
        for (i in 1..10) MediaIndexTestEnv.addImage(app, "DCIM/Older/q$i.jpg", midYear(2))
        // The featured photos of the last two years, as the yearly runs (generateFeaturedOfYear) stored them
        // through the index's own DAO, once the index has stored the new photos.
        val sync = GalleryDataCenter.instance!!.repository
        // Reflection reads the repository's private mediaDao field, so the featured rows are
        // written through the same DAO the index uses.
        val dao = sync.javaClass.getDeclaredField("mediaDao").apply { isAccessible = true }.get(sync) as AppMediaDao
        val io = kotlinx.coroutines.Dispatchers.IO
        // 23 images are the three the index starts with plus the twenty added; inserting before
        // that could miss some of them.
        MediaIndexTestEnv.idleUntil { kotlinx.coroutines.runBlocking(io) { dao.getImageList().size } == 23 }
        kotlinx.coroutines.runBlocking(io) {
            // Only the twenty added files match p or q followed by digits and .jpg; each becomes
            // featured under its own shortDate, splitting them by year.
            dao.insertFeaturedImages(dao.getImageList().filter { it.displayName!!.matches(Regex("[pq][0-9]+\\.jpg")) }
                .map { FeaturedImageItem(it).apply { featuredYear = it.shortDate } })
        }
        MediaIndexTestEnv.idleUntil {
            // The card wanted has itemType 2 and two groups; the screen below looks for the same
            // shape.
            kotlinx.coroutines.runBlocking { repo.provideTimeData() }.any { it.itemType == 2 && it.multipleData.size == 2 }
        }

        val controller = Robolectric.buildActivity(GalleryHomeActivity::class.java).setup()
        val home = controller.get()
        home.galleryHomeFragment.viewPager2.setCurrentItem(2, false)
        MediaIndexTestEnv.idleUntil { home.galleryHomeFragment.timeFragment.view != null }
        val cards = home.galleryHomeFragment.timeFragment.requireView().findViewById<RecyclerView>(R.id.rv_time_list)
        // Visible holders are rescanned on each call, since rows can be rebound while data loads;
        // the result is null while no card of itemType 2 is on screen.
        fun featured() = (0 until cards.childCount).map { cards.getChildViewHolder(cards.getChildAt(it)) }
            .filterIsInstance<TimeAdapter.PlayViewHolder>().firstOrNull { it.roundPlayView.currentItem.itemType == 2 }
        MediaIndexTestEnv.idleUntil { featured()?.roundPlayView?.currentItem?.multipleData?.size == 2 }
        featured()!!.itemView.findViewById<android.view.View>(R.id.view_switcher).performClick()
        MediaIndexTestEnv.idleUntil { home.supportFragmentManager.findFragmentByTag(TimeExpandFragment::class.simpleName)?.view != null }
        val groups = home.supportFragmentManager.findFragmentByTag(TimeExpandFragment::class.simpleName)!!
            .requireView().findViewById<RecyclerView>(R.id.rv_time_expand)
        // Both the adapter count and the laid-out child count must reach 2, so the first row
        // exists as a view before it is clicked.
        MediaIndexTestEnv.idleUntil { groups.adapter?.itemCount == 2 && groups.childCount == 2 }

        groups.getChildAt(0).performClick()
        MediaIndexTestEnv.idleUntil { home.supportFragmentManager.findFragmentByTag(TimeDetailFragment::class.simpleName)?.view != null }
        val grid = home.supportFragmentManager.findFragmentByTag(TimeDetailFragment::class.simpleName)!!
            .requireView().findViewById<RecyclerView>(R.id.rv_media_list)
        // 11 is the header plus the ten photos of the one group tapped.
        MediaIndexTestEnv.idleUntil { grid.adapter != null && grid.adapter!!.itemCount == 11 }

        // Back on the list of groups, data without the group opened before keeps the list open.
        home.onBackPressed()
        // The back press pops the detail page; its tag must be gone before the data is changed.
        MediaIndexTestEnv.idleUntil { home.supportFragmentManager.findFragmentByTag(TimeDetailFragment::class.simpleName) == null }
        // The new value is a copy of the current one with no groups, so the group opened before is
        // no longer in it.
        TimeLiveDataHolder.liveData.value = TimeLiveDataHolder.liveData.value!!.copy(multipleData = emptyList())
        // Running the main looper delivers the new value to its observers before the check that
        // follows.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull(home.supportFragmentManager.findFragmentByTag(TimeExpandFragment::class.simpleName))
        controller.pause().stop().destroy()
    }
}
