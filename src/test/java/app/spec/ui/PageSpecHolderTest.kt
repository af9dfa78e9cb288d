/*
 * Checks the PIN gate that PageSpecHolder puts in front of a page fragment, under Robolectric.
 * setUp clears the stored password, so a test starts with no PIN unless it sets one before open.
 * open hosts a bare FragmentActivity, adds the holder to a container and gives it a PageSpec that
 * makes the empty Page. enter types into the PinFragment among the holder's child fragments, taps
 * OK and idles the main looper. page and message read the outcome from that same child fragment
 * manager.
 */
package app.spec.ui

import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.pin.PinHelper
import app.pin.ui.PinFragment
import app.security.prefs.PasswordStore
import app.spec.PageSpec
import gallery.photo.albums.collage.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The private album's PIN gate as AlbumFragment2 opens it. */
@RunWith(RobolectricTestRunner::class)
class PageSpecHolderTest {
    /**
     * An empty fragment class, so the gated page can be picked out among the child fragments by
     * its type.
     */
    class Page : Fragment()

    private lateinit var controller: ActivityController<FragmentActivity>
    private lateinit var activity: FragmentActivity
    private lateinit var holder: PageSpecHolder

    @Before
    fun setUp() {
        PasswordStore.getInstance(RuntimeEnvironment.getApplication()).password = null
    }

    @After
    fun tearDown() {
        // Every test calls open, so the controller is set here and the activity and its fragments
        // are torn down.
        controller.pause().stop().destroy()
    }

    private fun open() {
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        activity = controller.get()
        // The holder is added into this container by id, so the id must exist in the content view.
        activity.setContentView(FrameLayout(activity).apply { id = R.id.child_fragment_container })
        holder = PageSpecHolder.newInstance(true).apply {
            pageSpec = object : PageSpec {
                override fun createFragment(): Fragment = Page()
            }
        }
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.child_fragment_container, holder).commitNow()
        // commitNow adds the holder at once; idling then runs posted work, so the PinFragment has
        // a view before enter.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun enter(pin: String) {
        // single fails unless exactly one PinFragment is present, so every entry also checks that
        // the gate is still showing.
        val view = holder.childFragmentManager.fragments.single { it is PinFragment }.requireView()
        view.findViewById<EditText>(R.id.pin_input).setText(pin)
        view.findViewById<android.view.View>(R.id.pin_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null when no Page is present, or when more than one is.
     */
    private fun page() = holder.childFragmentManager.fragments.singleOrNull { it is Page }

    private fun message() = holder.childFragmentManager.fragments.single { it is PinFragment }
        .requireView().findViewById<TextView>(R.id.pin_message).text.toString()

    @Test
    fun firstOpenMakesThePinThenShowsThePage() {
        open()
        // The first entry chooses the PIN and the second confirms it; the page appears only after
        // the matching second entry.
        enter("1234")
        assertNull(page())
        enter("1234")
        assertEquals("1234", PasswordStore.getInstance(activity).password)
        assertTrue(PinHelper.isPinVerified(page()!!))
    }

    @Test
    fun aWrongPinIsRefused() {
        // Set before open, so the holder starts by checking against an existing PIN.
        PasswordStore.getInstance(RuntimeEnvironment.getApplication()).password = "2468"
        open()
        enter("1357")
        assertNull(page())
        assertEquals(activity.getString(R.string.cgallery_pin_wrong), message())
        assertFalse(holder.isVerified)
        // A refusal does not lock the gate; the right PIN still opens the page.
        enter("2468")
        assertTrue(PinHelper.isPinVerified(page()!!))
    }

    @Test
    fun twoDifferentEntriesMakeNoPin() {
        open()
        enter("1234")
        enter("4321")
        assertNull(PasswordStore.getInstance(activity).password)
        assertEquals(activity.getString(R.string.cgallery_pin_mismatch), message())
        // A two-digit entry after the mismatch still saves nothing and opens no page.
        enter("12")
        assertNull(PasswordStore.getInstance(activity).password)
        assertNull(page())
    }
}
