/*
 * Hosts a three-page swipeable pager of photos, albums and time views, and reports page changes to
 * the hosting activity. The pages are built once in onViewCreated and handed to
 * GalleryPagerAdapter. If the activity implements PageListener, it hears onAdapterReady after the
 * adapter is set and onPageSelected on each page change. While the fragment is started, it listens
 * on the default EventBus, where two event types turn user swiping on or off.
 */
package app.gallery.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.events.SelectModeEvent
import app.events.ViewPagerEnabledEvent
import app.album.home.AlbumFragment2
import app.gallery.search.timelocation.TimeFragment
import app.gallery.ui.reduceDragSensitivity
import c.a.a.a.b.photos.PhotosFragment
import gallery.photo.albums.collage.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : Fragment() {

    interface PageListener {
        fun onAdapterReady()
        fun onPageSelected(pos: Int)
    }

    lateinit var viewPager2: ViewPager2
    var listener: PageListener? = null

    /**
     * Only a host activity that implements PageListener is kept; otherwise listener stays null and
     * the callbacks are skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let { hostActivity ->
            if (hostActivity is PageListener) {
                listener = hostActivity
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_gallery_home, container, false)
        viewPager2 = view.findViewById(R.id.pager)
        viewPager2.reduceDragSensitivity()

        return view
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop, so events posted while the fragment is
        // stopped never reach the subscribers below.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
    lateinit var photosFragment :PhotosFragment
    lateinit var albumFragment : AlbumFragment2
    lateinit var timeFragment : TimeFragment
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The pager is wired only on a fresh creation, not when state is being restored.
        if (savedInstanceState == null) {
             photosFragment = PhotosFragment().apply {
                 arguments = Bundle().apply {
                     putBoolean("args-enabled-long-click", true)
                     putBoolean("args-photos-contain-bottom", false)
                     putBoolean("args-contain-private", true)
                 }
             }
             albumFragment = AlbumFragment2()
             timeFragment = TimeFragment()

            val data = listOf(photosFragment, albumFragment, timeFragment)

            val adapter = GalleryPagerAdapter(childFragmentManager, lifecycle, data)
            // With three pages, a limit of 2 keeps every page alive from any current page, so no
            // page is torn down while swiping.
            viewPager2.offscreenPageLimit = 2
            viewPager2.adapter = adapter
            viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    listener?.onPageSelected(position)
                }
            })

            listener?.onAdapterReady()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        // Swiping is turned off while select mode is on and turned back on when it ends.
        viewPager2.isUserInputEnabled = !event.inSelectMode
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewPagerEnabled(event: ViewPagerEnabledEvent) {
        viewPager2.isUserInputEnabled = event.enabled
    }
}
