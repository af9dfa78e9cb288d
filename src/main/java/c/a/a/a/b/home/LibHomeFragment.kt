/*
 * Hosts a two-page ViewPager2, with a photos page first and an albums page second, and in simple
 * mode remembers which page was last shown. M0 reads the "args-intent-action" argument to set
 * isSimpleMode. j1 then builds the pager and, in simple mode, restores currentPosition from
 * PasswordStore prefs. A page callback keeps currentPosition up to date, and T0 writes it back
 * under the same key. Two EventBus subscribers switch swiping on or off, so they rely on j1 having
 * set viewPager first.
 */
package c.a.a.a.b.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import gallery.photo.albums.collage.R
import app.events.SelectModeEvent
import app.events.ViewPagerEnabledEvent
import media.gallery.lib.core.common.reduceDragSensitivity
import app.security.prefs.PasswordStore
import app.gallery.home.GalleryPagerAdapter
import app.album.home.AlbumFragment2
import c.a.a.a.b.photos.PhotosFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LibHomeFragment : Fragment() {

    lateinit var viewPager: ViewPager2

    /**
     * Set only in M0, and only when the action argument matches the simple-main action; j1 reads
     * it to decide whether to restore the saved page.
     */
    var isSimpleMode = false
    /**
     * Index 0 is photosFragment and 1 is albumFragment, following the list order given to the
     * adapter; the page callback updates it and T0 saves it.
     */
    var currentPosition = 0

    /**
     * Set only when d0() implements OnReadyListener; otherwise it stays null and j1 skips onReady.
     */
    var readyListener: OnReadyListener? = null

    lateinit var photosFragment: PhotosFragment
    lateinit var albumFragment: AlbumFragment2

    override fun M0(context: Context) {
        super.M0(context)
        (d0() as? OnReadyListener)?.let {
            readyListener = it
        }
        // When g_4 is null, simple mode stays off.
        g_4?.let {
            val action = it.getString("args-intent-action")
            if (action == "cgallery.intent.action.SimpleMain") {
                isSimpleMode = true
            }
        }
    }

    override fun S0(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_lib_home, container, false)
    }

    override fun T0() {
        super.T0()
        // Nothing is saved when h0() returns null; apply() writes the prefs asynchronously.
        h0()?.let {
            // Remember the last shown page for the next simple-mode launch
            val editor = PasswordStore.getInstance(it.applicationContext).prefs.edit()
            editor.putInt("key_prefs_simple_current_ui", currentPosition)
            editor.apply()
        }
    }

    override fun h1() {
        super.h1()
        EventBus.getDefault().j(this)
    }

    override fun i1() {
        super.i1()
        EventBus.getDefault().l(this)
    }

    override fun j1(view: View, savedInstanceState: Bundle?) {
        // The pager, both child pages and the ready callback are set up each time the view is
        // created.
        run {
            viewPager = view.findViewById(R.id.pager)
            viewPager.reduceDragSensitivity()
            // With showHeader false, the header item built in PhotosFragment.loadMedia gets false
            // as its visibility flag.
            photosFragment = PhotosFragment.newInstance(g_4).apply {
                showHeader = false
            }
            albumFragment = AlbumFragment2().apply {
                w1(this@LibHomeFragment.g_4)
            }
            val pagerAdapter = GalleryPagerAdapter(
                childFragmentManager, lifecycle,
                listOf(photosFragment, albumFragment)
            )
            // Keeps the neighbouring page alive, so with two pages both stay created.
            viewPager.offscreenPageLimit = 1
            viewPager.adapter = pagerAdapter
            if (isSimpleMode) {
                // The default 0 opens the photos page on the first simple-mode launch; passing
                // false jumps to the page without animation.
                currentPosition = PasswordStore.getInstance(view.context.applicationContext)
                    .prefs.getInt("key_prefs_simple_current_ui", 0)
                viewPager.setCurrentItem(currentPosition, false)
            }
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun c(position: Int) {
                    currentPosition = position
                }
            })
            // Called last, so the listener sees an adapter that is already attached and a page
            // that is already restored.
            readyListener?.onReady()
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        // PhotosFragment posts this event from showSelectedBar (true) and hideSelectedBar (false),
        // so swiping between pages is locked while items are being selected.
        viewPager.isUserInputEnabled = !event.inSelectMode
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewPagerEnabled(event: ViewPagerEnabledEvent) {
        // Sets the same flag as the selection event, so whichever event arrived last decides
        // whether swiping works.
        viewPager.isUserInputEnabled = event.enabled
    }

    /**
     * Implemented by the object returned by d0(); onReady runs at the end of j1.
     */
    interface OnReadyListener {
        fun onReady()
    }

}
