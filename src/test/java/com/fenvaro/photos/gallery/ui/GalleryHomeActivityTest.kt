package com.fenvaro.photos.gallery.ui

import android.Manifest
import androidx.recyclerview.widget.RecyclerView
import app.data.MediaIndexTestEnv
import app.gallery.search.timelocation.TimeFragment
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
        MediaIndexTestEnv.idleUntil { tabs.tabCount == 3 }
        val titles = listOf(R.string.meme_photo, R.string.albums, R.string.memory).map { home.getString(it) }
        for (i in 0 until 3) {
            val custom = tabs.getTabAt(i)!!.customView
            assertNotNull(custom)
            assertTrue(custom.toString(), (custom as android.widget.TextView).text.toString() == titles[i])
        }

        // The third page is the Time tab, with its card list in place.
        home.galleryHomeFragment.viewPager2.setCurrentItem(2, false)
        MediaIndexTestEnv.idleUntil { home.galleryHomeFragment.timeFragment.view != null }
        val time: TimeFragment = home.galleryHomeFragment.timeFragment
        assertEquals(2, home.galleryHomeFragment.viewPager2.currentItem)
        assertNotNull(time.requireView().findViewById<RecyclerView>(R.id.rv_time_list).adapter)

        // The Collage button asks the picker for 2 to 9 photos for the collage editor.
        time.requireView().findViewById<android.view.View>(R.id.btn_collage).performClick()
        val started = Shadows.shadowOf(app).nextStartedActivity
        assertEquals(TimeFragment.SELECT_ACTIVITY, started.component!!.className)
        assertEquals("Collage", started.getStringExtra("key-editor-type"))
        assertEquals(2, started.getIntExtra("key-min-picked", 0))
        assertEquals(9, started.getIntExtra("key-max-picked", 0))
        controller.pause().stop().destroy()
    }
}
