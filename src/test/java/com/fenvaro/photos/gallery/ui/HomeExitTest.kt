/*
 * Builds the home activity with storage granted and the media index running, then presses back
 * twice: first with no APP_RATE preference set, where a rate dialog must show and the activity
 * stay open, and then after APP_RATE is stored as true, where back must finish the activity.
 */
package com.fenvaro.photos.gallery.ui

import android.Manifest
import android.preference.PreferenceManager
import app.data.MediaIndexTestEnv
import gallery.photo.albums.collage.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog

/** Leaving the home screen: the rate dialog until the user has rated. */
@RunWith(RobolectricTestRunner::class)
class HomeExitTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Shadows.shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        MediaIndexTestEnv.start(app)
    }

    @Test
    fun backShowsTheRateDialogUntilRated() {
        val controller = Robolectric.buildActivity(GalleryHomeActivity::class.java).setup()
        val home = controller.get()
        // No APP_RATE value exists yet, so this first back is expected to show the rate dialog
        // instead of leaving.
        home.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById(R.id.iv_5_star))
        assertFalse(home.isFinishing)
        // Dismissing leaves no dialog showing over the second back press.
        dialog.dismiss()

        // commit writes synchronously, so the flag is stored before the next back press reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("APP_RATE", true).commit()
        home.onBackPressed()
        assertTrue("rated, no exit ads: back leaves", home.isFinishing)
        controller.pause().stop().destroy()
    }
}
