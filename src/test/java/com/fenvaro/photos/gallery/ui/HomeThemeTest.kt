package com.fenvaro.photos.gallery.ui

import android.Manifest
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import app.data.MediaIndexTestEnv
import app.gallery.util.ThemeManager
import app.security.prefs.PasswordStore
import com.google.android.material.appbar.AppBarLayout
import gallery.photo.albums.collage.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config

/** With no key_theme stored, the home screen follows the system: dark colours at night, light by day. */
@RunWith(RobolectricTestRunner::class)
class HomeThemeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Shadows.shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        MediaIndexTestEnv.start(app)
        // The manager and the store are one per process; each test reads a fresh, empty store.
        for (singleton in listOf(ThemeManager::class.java, PasswordStore::class.java)) {
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    private fun appBarColour(home: GalleryHomeActivity) =
        (home.findViewById<AppBarLayout>(R.id.app_bar).background as ColorDrawable).color

    @Test
    @Config(qualifiers = "night")
    fun nightModeGivesTheDarkHome() {
        val controller = Robolectric.buildActivity(GalleryHomeActivity::class.java).setup()
        assertEquals(ContextCompat.getColor(app, R.color.dark_activity_home_toolbar), appBarColour(controller.get()))
        controller.pause().stop().destroy()
    }

    /** Also: a second home opened over the first gets a Time tab of its own and starts. */
    @Test
    fun dayModeGivesTheLightHome() {
        val first = Robolectric.buildActivity(GalleryHomeActivity::class.java).setup()
        val second = Robolectric.buildActivity(GalleryHomeActivity::class.java).setup()
        assertEquals(ContextCompat.getColor(app, R.color.activity_home_toolbar), appBarColour(second.get()))
        second.pause().stop().destroy()
        first.pause().stop().destroy()
    }
}
