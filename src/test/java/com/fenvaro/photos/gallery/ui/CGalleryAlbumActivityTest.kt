/*
 * Starts the stand-alone album screen on the media index with storage granted, waits until the
 * album fragment's grid has loaded, then fires the toolbar's search item and waits for a search
 * fragment with a view.
 */
package com.fenvaro.photos.gallery.ui

import android.Manifest
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.album.home.AlbumFragment2
import app.data.MediaIndexTestEnv
import app.search.ui.SearchFragment
import gallery.photo.albums.collage.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

/** The stand-alone album screen starts from its intent with the album grid, and its search action opens the search. */
@RunWith(RobolectricTestRunner::class)
class CGalleryAlbumActivityTest {
    @Test
    fun startsWithTheAlbumGridAndOpensSearch() {
        val app = RuntimeEnvironment.getApplication()
        Shadows.shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        MediaIndexTestEnv.start(app)
        val controller = Robolectric.buildActivity(CGalleryAlbumActivity::class.java, Intent(app, CGalleryAlbumActivity::class.java)).setup()
        val activity = controller.get()
        // The album fragment is found by its simple class name as tag; the !! fails the test if it
        // was added under another tag or not at all.
        val albums = activity.supportFragmentManager.findFragmentByTag(AlbumFragment2::class.simpleName)!!
        val grid = albums.requireView().findViewById<RecyclerView>(R.id.cgallery_album_list)
        MediaIndexTestEnv.idleUntil { grid.adapter != null && grid.adapter!!.itemCount > 2 }

        val toolbar = activity.findViewById<Toolbar>(R.id.cagllery_album_toolbar)
        // performIdentifierAction returns true only if the menu handled the item, so this also
        // fails when the search item is missing.
        assertTrue(toolbar.menu.performIdentifierAction(R.id.cgallery_action_search, 0))
        MediaIndexTestEnv.idleUntil {
            // The search fragment may appear only after later looper turns, so the test waits for
            // one with a view instead of checking once.
            activity.supportFragmentManager.fragments.any { it is SearchFragment && it.view != null }
        }
        controller.pause().stop().destroy()
    }
}
