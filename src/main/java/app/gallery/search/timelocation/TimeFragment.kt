/*
 * Shows a two-column grid of time-grouped media fed by the shared HomeViewModel's timeGroups
 * LiveData, with a child TimeLocationFragment and four buttons that open the picker activity for
 * an editor type. Each emission replaces the list in place and notifies the adapter. If no detail
 * or expand screen is open, it posts ScrollToTopRunnable. If one is open, it re-sends the matching
 * refreshed item to that screen. Tapping media opens TimeExpandFragment in select mode or
 * TimeDetailFragment otherwise, passing data through TimeLiveDataHolder or SharedGalleryData.
 * isDetailShowing, pendingTimeItem and scrollPosition track that open screen until the fragment
 * lifecycle callback sees it destroyed. EventBus events reload the data or toggle the empty
 * layout, and picker launches wait for onResume while the splash ad manager says an ad must show.
 */
package app.gallery.search.timelocation

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.MemoryUpdatedEvent
import app.events.TimeDetailResumeEvent
import app.events.TimeLocationUpdateEvent
import app.gallery.picker2.HomeViewModel
import app.gallery.ui.addFragmentInActivity
import app.splash.ad.AdSplashManager
import app.gallery.util.ThemeManager
import app.gallery.decoration.GridSpacingDecoration
import app.photos.gallery.grid.SharedGalleryData
import app.security.prefs.PasswordStore
import app.timeline.TimeItem
import com.fenvaro.photos.gallery.common.ui.picker.CGallerySelectActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.photo.albums.collage.R
import java.util.Calendar
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TimeFragment : Fragment(), View.OnClickListener {
    /**
     * The adapter is built on this same list, so the observer clears and refills it in place
     * rather than replacing it.
     */
    private val timeItems = mutableListOf<TimeItem>()
    /**
     * Set on a media click or on TimeDetailResumeEvent, and cleared only by
     * fragmentLifecycleCallbacks. It decides what back does and whether a data refresh re-syncs
     * the open screen or scrolls to the top.
     */
    private var isDetailShowing = false
    private var shouldAutoScroll = false
    /**
     * Adapter position of the row that opened the detail screen, and -1 until the first click.
     * Back uses it to restart that row's playback, and the observer moves it to the refreshed
     * item's index.
     */
    private var scrollPosition = -1
    /**
     * Decides which fragment's destruction clears isDetailShowing, and whether refreshed data goes
     * to TimeLiveDataHolder or to SharedGalleryData.
     */
    private var isSelectMode = false
    /**
     * The item whose screen is open. Refreshed items are matched to it by itemType, and for type 3
     * also by dateTaken.
     */
    private var pendingTimeItem: TimeItem? = null
    /**
     * True when a picker launch is waiting for onResume because an ad had to show first.
     */
    private var hasPendingLaunch = false
    private var pendingBundle: Bundle? = null
    private val viewModel by activityViewModels<HomeViewModel>()
    private lateinit var adapter: TimeAdapter
    private lateinit var emptyLayout: LinearLayout

    /**
     * Internal so ScrollToTopRunnable can look up view holders by position.
     */
    internal lateinit var timeRecyclerView: RecyclerView

    private lateinit var timeLocationFragment: TimeLocationFragment

    /**
     * Only rows that are currently bound return a holder; others give null and are skipped. For
     * example, with 5 items and exceptIndex 2, bound play rows 0, 1, 3 and 4 are stopped and row 2
     * keeps playing.
     */
    internal fun resetOtherItems(exceptIndex: Int) {
        for (i in 0 until timeItems.size) {
            val holder = timeRecyclerView.findViewHolderForAdapterPosition(i)
            if (holder is TimeAdapter.PlayViewHolder && i != exceptIndex) {
                holder.stopPlayback()
            }
        }
    }

    /**
     * Does nothing when no bundle is waiting. The bundle is cleared either way, so a later
     * onResume cannot launch the same request twice.
     */
    private fun launchSelectActivity() {
        pendingBundle?.let {
            val intent = Intent(activity, CGallerySelectActivity::class.java)
            intent.action = "cgallery.intent.action.SELECT"
            intent.putExtras(it)
            startActivity(intent)
        }
        pendingBundle = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_time, container, false)
        val context = view.context

        // The theme is read once per view creation, so colours and images only change when the
        // view is recreated.
        val isDarkTheme = ThemeManager.getInstance(context).isDarkTheme

        view.setBackgroundResource(
            if (isDarkTheme) R.color.dark_fragment_time_bg else R.color.fragment_time_bg
        )

        timeRecyclerView = view.findViewById(R.id.rv_time_list)
        emptyLayout = view.findViewById(R.id.empty_layout)

        view.findViewById<LinearLayout>(R.id.btn_collage).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.btn_free_collage).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.btn_poster).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.btn_filmstrip).setOnClickListener(this)

        val tabTextColor = ContextCompat.getColor(
            view.context,
            if (isDarkTheme) R.color.dark_fragment_time_tab_txt else R.color.fragment_time_tab_txt
        )
        view.findViewById<AppCompatTextView>(R.id.time_collage_txt).setTextColor(tabTextColor)
        view.findViewById<AppCompatTextView>(R.id.time_free_collage_txt).setTextColor(tabTextColor)
        view.findViewById<AppCompatTextView>(R.id.time_poster_txt).setTextColor(tabTextColor)
        view.findViewById<AppCompatTextView>(R.id.time_splice_txt).setTextColor(tabTextColor)

        view.findViewById<AppCompatTextView>(R.id.time_tips).setTextColor(
            ContextCompat.getColor(
                view.context,
                if (isDarkTheme) R.color.dark_fragment_time_tips else R.color.fragment_time_tips
            )
        )

        view.findViewById<AppCompatImageView>(R.id.time_image)
            .setImageResource(if (isDarkTheme) R.drawable.bg_time_bottom_dark else R.drawable.bg_time_bottom_light)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // observeForever is not tied to a lifecycle, so the observer added in onViewCreated must
        // be removed here or it would keep this fragment alive.
        viewModel.timeGroups.removeObserver(timeItemsObserver)
        (activity as? FragmentActivity)?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(
            fragmentLifecycleCallbacks
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so events stop once the view and its
        // widgets are gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        // While a detail screen is open, back pops it and, if auto-scroll was requested, restarts
        // playback in the row at scrollPosition. Otherwise the callback turns itself off before
        // forwarding, so the dispatcher does not route the press back into this callback.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isDetailShowing) {
                    activity?.supportFragmentManager?.popBackStack()
                    if (shouldAutoScroll) {
                        val holder = timeRecyclerView.findViewHolderForAdapterPosition(scrollPosition)
                        if (holder is TimeAdapter.PlayViewHolder) {
                            holder.startPlayback()
                        }
                    }
                } else {
                    // Disable this callback so the activity handles the back press itself
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        }
        // Tying the callback to this fragment as lifecycle owner lets the dispatcher drop it when
        // the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, onBackPressedCallback)

        // Unregistering first keeps repeated resumes from registering the same callbacks twice.
        // The true flag makes the callbacks also report fragments in nested child managers.
        activity?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
        activity?.supportFragmentManager?.registerFragmentLifecycleCallbacks(
            fragmentLifecycleCallbacks, true
        )

        // A picker request made while an ad had to show is run here, once the fragment is back in
        // front.
        if (hasPendingLaunch) {
            hasPendingLaunch = false
            launchSelectActivity()
        }
    }

    /**
     * Only the destruction of the screen type that matches the current mode clears the flag. A
     * TimeDetailFragment destroyed while in select mode is ignored, and the reverse is also
     * ignored.
     */
    private val fragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            if (isSelectMode && f is TimeExpandFragment) {
                isDetailShowing = false
            } else if (!isSelectMode && f is TimeDetailFragment) {
                isDetailShowing = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val timeClickListener = object : TimeAdapter.TimeClickListener {
            override fun onPlayRequested(position: Int) {
                resetOtherItems(position)
            }

            override fun onMediaClicked(
                timeItem: TimeItem,
                index: Int,
                list: List<MediaItem>,
                title: String,
                subTitle: String?,
                autoScroll: Boolean,
                selectMode: Boolean,
                showingIndex: Int
            ) {
                // Recorded before the fragment is added, so the lifecycle callback and the
                // observer already see the new mode.
                isSelectMode = selectMode
                (activity as? AppCompatActivity)?.let { activity ->
                    if (selectMode) {
                        // In select mode the item goes through TimeLiveDataHolder, and the expand
                        // screen gets only the itemType as an argument.
                        TimeLiveDataHolder.liveData.value = timeItem
                        val fragment1 = TimeExpandFragment().apply {
                            arguments = Bundle()
                            arguments?.putInt("time_type", timeItem.itemType)
                        }
                        activity.addFragmentInActivity(
                            fragment1, R.id.child_fragment_container,
                            TimeExpandFragment::class.simpleName
                        )
                    } else {
                        // These values are published before the detail fragment is added, so it
                        // can read them right away. The subtitle is only overwritten when
                        // non-null, so a null leaves the previous subtitle in place.
                        SharedGalleryData.scrollPosition.value = showingIndex
                        SharedGalleryData.mediaItems.value = list
                        SharedGalleryData.title.value = title
                        SharedGalleryData.headerData.value = timeItem
                        subTitle?.let {
                            SharedGalleryData.subtitle.value = it
                        }
                        activity.addFragmentInActivity(
                            TimeDetailFragment(), R.id.child_fragment_container,
                            TimeDetailFragment::class.simpleName
                        )
                    }
                    // This state is only recorded when the host is an AppCompatActivity, the same
                    // condition under which a screen was added.
                    shouldAutoScroll = autoScroll
                    isDetailShowing = true
                    scrollPosition = index
                    pendingTimeItem = timeItem
                }
            }
        }
        adapter = TimeAdapter(timeItems, timeClickListener)
        // A two-span grid in which the adapter's SpanSizeLookup decides whether a row takes one
        // column or both.
        val layoutManager = GridLayoutManager(requireContext(), 2)
        layoutManager.spanSizeLookup = adapter.SpanSizeLookup()
        timeRecyclerView.setHasFixedSize(true)
        timeRecyclerView.layoutManager = layoutManager
        timeRecyclerView.adapter = adapter
        timeRecyclerView.addItemDecoration(
            GridSpacingDecoration(
                requireContext(), R.dimen.cgallery_time_margin_size,
                R.dimen.cgallery_time_margin_top, R.dimen.cgallery_time_margin_bottom
            )
        )

        // The observer is attached before getTimeData runs, so the loaded result reaches it.
        viewModel.timeGroups.observeForever(timeItemsObserver)
        EventBus.getDefault().register(this)
        viewModel.getTimeData()
        // Build this year's featured collection only once per year
        val prefStore = PasswordStore.getInstance(viewModel.getApplication<Application>())
        val cal = Calendar.getInstance()
        cal.timeInMillis = System.currentTimeMillis()
        val year = cal.get(Calendar.YEAR)
        if (!prefStore.sharedPreferences.getBoolean("key_prefs_generate_featured_of_year" + year, false)) {
            // The flag is saved before the refresh starts, so a refresh that fails is not retried
            // that year.
            val edit = prefStore.sharedPreferences.edit()
            edit.putBoolean("key_prefs_generate_featured_of_year" + year, true)
            edit.apply()
            // It runs in the view model's scope, so it keeps going if this fragment is destroyed.
            viewModel.viewModelScope.launch {
                // GalleryRepository.refreshMedia runs the repository's generateFeaturedOfYear.
                viewModel.repository.refreshMedia()
            }
        }
        // One TimeLocationFragment instance is kept and reused by every TimeFragment, but not while
        // another TimeFragment still holds it: a fragment is in one fragment manager at a time.
        if (TimeLocationFragment.instance == null || TimeLocationFragment.instance!!.isAdded) {
            TimeLocationFragment.instance = TimeLocationFragment()
        }
        timeLocationFragment = TimeLocationFragment.instance!!
        // Added to the child manager each time the view is created. The commit is asynchronous, so
        // the child is not attached when this method returns.
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(R.id.time_location_fragment_container, timeLocationFragment)
        transaction.commit()
    }




    /**
     * An empty list only refreshes the adapter. The empty layout is made visible only by
     * onTimeLocationUpdate.
     */
    private val timeItemsObserver = Observer<List<TimeItem>> { items ->
        timeItems.clear()
        timeItems.addAll(items)
        adapter.notifyDataSetChanged()
        if (timeItems.isNotEmpty()) {
            emptyLayout.visibility = View.GONE
            // While a screen is open, the first refreshed item of the same type takes over from
            // pendingTimeItem instead of scrolling to the top.
            if (isDetailShowing) {
                var foundMatch = false
                for (item in timeItems) {
                    if (item.itemType == pendingTimeItem?.itemType) {
                        // Type 3 items must also have the same dateTaken. Other types match on
                        // itemType alone, so the first item of that type wins.
                        if (item.itemType == 3 && item.dateTaken != pendingTimeItem?.dateTaken) {
                            continue
                        }
                        foundMatch = true
                        if (isSelectMode) {
                            TimeLiveDataHolder.liveData.value = item
                        } else {
                            scrollPosition = timeItems.indexOf(item)
                            // If the matched row is off-screen, the holder is null and
                            // SharedGalleryData is left unchanged.
                            val holder =
                                timeRecyclerView.findViewHolderForAdapterPosition(scrollPosition)
                            if (holder is TimeAdapter.PlayViewHolder) {
                                // Types 0, 3 and 4 use data; types 1 and 2 use the multipleData
                                // page the row is showing. For example, with 3 pages and
                                // showingIndex 5, the index is reset to 0 and page 0 is used. With
                                // a single page, page 0 is always used.
                                val videos = when (item.itemType) {
                                    0 -> item.data
                                    1, 2 -> {
                                        if (item.multipleData.size > 1) {
                                            if (holder.roundPlayView.showingIndex > item.multipleData.size - 1) {
                                                holder.roundPlayView.showingIndex = 0
                                            }
                                            item.multipleData[holder.roundPlayView.showingIndex]
                                        } else {
                                            item.multipleData[0]
                                        }
                                    }

                                    3, 4 -> item.data
                                    else -> emptyList()
                                }
                                // Title, subtitle and index are copied from what the row currently
                                // displays, so the detail screen matches the visible card.
                                SharedGalleryData.mediaItems.value = videos
                                SharedGalleryData.title.value =
                                    holder.roundPlayView.tvTitle.text.toString()
                                SharedGalleryData.scrollPosition.value =
                                    holder.roundPlayView.showingIndex
                                SharedGalleryData.headerData.value = item
                                // Type 0 leaves the earlier subtitle in place.
                                if (item.itemType != 0) {
                                    SharedGalleryData.subtitle.value =
                                        holder.roundPlayView.tvSubTitle.text.toString()
                                }
                            }
                        }
                        break
                    }
                }
                // The open item no longer exists, so its media is cleared and a back press is
                // sent, which pops the screen through the back callback.
                if (!foundMatch) {
                    SharedGalleryData.mediaItems.value = emptyList()
                    activity?.onBackPressed()
                }

            } else {
                // Posting waits until the adapter has laid out new holders, so position 0 can be
                // found and started.
                timeRecyclerView.post(ScrollToTopRunnable(this))
            }
        }
    }

    /**
     * Each button asks for media type 1 with up to 9 picks and its own editor name. Poster needs
     * at least 1 pick, the others at least 2. When an ad must show, the launch waits for onResume.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_collage -> {
                val bundle = Bundle().apply {
                    putInt("key-media-type", 1)
                    putString("key-editor-type", "Collage")
                    putInt("key-min-picked", 2)
                    putInt("key-max-picked", 9)
                }
                pendingBundle = bundle
                hasPendingLaunch = AdSplashManager.getInstance().needShowAd()
                if (!hasPendingLaunch) launchSelectActivity()
            }

            R.id.btn_free_collage -> {
                val bundle = Bundle().apply {
                    putInt("key-media-type", 1)
                    putString("key-editor-type", "Free")
                    putInt("key-min-picked", 2)
                    putInt("key-max-picked", 9)
                }
                pendingBundle = bundle
                hasPendingLaunch = AdSplashManager.getInstance().needShowAd()
                if (!hasPendingLaunch) launchSelectActivity()
            }

            R.id.btn_poster -> {
                val bundle = Bundle().apply {
                    putInt("key-media-type", 1)
                    putString("key-editor-type", "Poster")
                    putInt("key-min-picked", 1)
                    putInt("key-max-picked", 9)
                }
                pendingBundle = bundle
                hasPendingLaunch = AdSplashManager.getInstance().needShowAd()
                if (!hasPendingLaunch) launchSelectActivity()
            }

            R.id.btn_filmstrip -> {
                val bundle = Bundle().apply {
                    putInt("key-media-type", 1)
                    putString("key-editor-type", "Splicing")
                    putInt("key-min-picked", 2)
                    putInt("key-max-picked", 9)
                }
                pendingBundle = bundle
                hasPendingLaunch = AdSplashManager.getInstance().needShowAd()
                if (!hasPendingLaunch) launchSelectActivity()
            }
        }
    }

    /**
     * Reloads the data; the new list arrives through timeItemsObserver.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        viewModel.getTimeData()
    }

    /**
     * A detail screen that resumes while not marked as showing is tracked again from the event's
     * item. The reload then re-syncs that screen through the observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeDetailResume(event: TimeDetailResumeEvent) {
        if (!isDetailShowing) {
            isDetailShowing = true
            pendingTimeItem = event.currentTime
            viewModel.getTimeData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeLocationUpdate(event: TimeLocationUpdateEvent) {
        // The empty layout shows only when the location results and the time results are both
        // empty.
        if (timeLocationFragment.locationResults.isEmpty() && timeLocationFragment.timeResults.isEmpty()) {
            emptyLayout.visibility = View.VISIBLE
        } else {
            emptyLayout.visibility = View.GONE
        }
    }
}
