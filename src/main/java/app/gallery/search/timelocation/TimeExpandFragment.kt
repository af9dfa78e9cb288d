/*
 * Shows a list of time-based media groups and opens a detail page when a group is tapped. The
 * groups list is shared with TimeGroupAdapter, and a forever-observer on
 * TimeLiveDataHolder.liveData refills it. The observer is registered at the end of onViewCreated
 * and removed in onDestroyView. After a refill it either republishes the open group or, if that
 * group is gone, clears the gallery media list and backs out. showGroup writes the group's items,
 * a sorted one-group copy of the header data and the row's texts into SharedGalleryData before the
 * detail page is added.
 */
package app.gallery.search.timelocation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.promo.core.ads.AdUtils
import app.splash.consent.ConsentChecker
import app.timeline.TimeItem
import app.gallery.ui.addFragmentInActivity
import app.data.GalleryLiveData
import app.photos.gallery.grid.SharedGalleryData
import app.gallery.scroll.ItemClickListener
import app.gallery.util.ThemeManager
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.google.android.material.appbar.MaterialToolbar
import gallery.photo.albums.collage.R
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView

class TimeExpandFragment : Fragment() {

    /**
     * Read from the "time_type" argument; 1 and 2 pick the title, and the value is also passed to
     * the adapter.
     */
    private var timeType: Int = -1
    private lateinit var recyclerView: RecyclerView
    private lateinit var timeExpandAdapter: TimeGroupAdapter
    /**
     * The same list instance the adapter holds, so the observer changes it in place rather than
     * replacing it.
     */
    private val groups = arrayListOf<List<MediaItem>>()
    private lateinit var toolbar: MaterialToolbar
    private lateinit var giftSwitchView: GiftSwitchView
    private lateinit var titleText: AppCompatTextView
    /**
     * Index of the group whose detail page was opened, or -1 when none is open.
     */
    private var selectedPosition = -1

    /**
     * showGroup runs before the detail fragment is added, so the shared data is already set.
     * selectedPosition is only recorded when the host is an AppCompatActivity.
     */
    private val guestureListener: ItemClickListener = object : ItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            showGroup(position)
            // 显示详情页
            activity.let {
                if (it is AppCompatActivity) {
                    it.addFragmentInActivity(
                        TimeDetailFragment(),
                        R.id.child_fragment_container,
                        TimeDetailFragment::class.simpleName
                    )
                    selectedPosition = position
                }
            }
        }
    }


    /**
     * Out-of-range positions are ignored; with 3 groups, position 3 changes nothing.
     */
    private fun showGroup(position: Int) {
        if (position in groups.indices) {
            SharedGalleryData.mediaItems.value = groups[position]
            val src = TimeLiveDataHolder.liveData.value
            val dst = src?.copy()

            // The header copy's multipleData holds only the tapped group, sorted. Indexing by
            // position relies on groups having been filled from this same multipleData. With no
            // current value, headerData becomes null.
            if (dst != null) {
                dst.multipleData = listOf(
                    (dst.multipleData[position] as List<MediaItem>).sortedWith(MediaItem.SORT_COMPARATOR)
                        .toMutableList())
            }
            SharedGalleryData.headerData.value = dst

            // 获取标题
            val holder = recyclerView.findViewHolderForLayoutPosition(position)
            // The holder is null when the row is not laid out, and then title and subtitle keep
            // their previous values.
            if (holder is TimeGroupAdapter.GroupViewHolder) {
                SharedGalleryData.title.value = holder.titleView.text.toString()
                SharedGalleryData.subtitle.value = holder.subTitleView.text.toString()
            }
            SharedGalleryData.scrollPosition.value = 0
        }
    }

    // Creates the shared theme manager on first use (or refreshes its context) and reads the dark-theme flag
    private fun resolveDarkTheme(context: Context): Boolean {
        return ThemeManager.getInstance(context).isDarkTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments timeType stays -1.
        arguments?.let {
            timeType = it.getInt("time_type")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_time_expand, container, false
        )
        val context = view.context
        val isDarkTheme = resolveDarkTheme(context)
        recyclerView = view.findViewById(R.id.rv_time_expand)
        toolbar = view.findViewById(R.id.toolbar)
        titleText = view.findViewById(R.id.tv_title)
        giftSwitchView = view.findViewById(R.id.iv_gift_cover)
        // The gift view follows this fragment's view lifecycle.
        viewLifecycleOwner.lifecycle.addObserver(giftSwitchView)
        view.setBackgroundResource(if (isDarkTheme) R.color.dark_fragment_time_expand_bg else R.color.fragment_time_expand_bg)
        toolbar.setBackgroundResource(if (isDarkTheme) R.color.dark_fragment_time_expand_bg else R.color.fragment_time_expand_bg)
        titleText.setTextColor(
            ContextCompat.getColor(
                view.context,
                if (isDarkTheme) R.color.dark_fragment_expand_title else R.color.fragment_expand_title
            )
        )
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // observeForever is not bound to a lifecycle, so without this the observer would keep
        // refreshing an adapter whose views are gone.
        TimeLiveDataHolder.liveData.removeObserver(observer)
    }

    private val observer = Observer<TimeItem> {
        // A detail page left since the tap no longer holds a group open.
        if (activity?.supportFragmentManager?.findFragmentByTag(TimeDetailFragment::class.simpleName) == null) selectedPosition = -1
        groups.clear()
        // Unchecked cast: multipleData is assumed to hold one media list per group.
        groups.addAll(it.multipleData as List<List<MediaItem>>)
        timeExpandAdapter.notifyDataSetChanged()
        // If the open group still exists it is republished with fresh data. For example, with
        // selectedPosition 2 and only 2 groups left, the media list is cleared and the detail page
        // is backed out of. At -1 only the clear happens.
        if (selectedPosition in groups.indices) {
            showGroup(selectedPosition)
        } else {
            GalleryLiveData.mediaListLiveData.value = emptyList()
            if (selectedPosition >= 0) {
                activity?.onBackPressed()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val isDarkTheme = resolveDarkTheme(view.context)
        toolbar.setNavigationIcon(if (isDarkTheme) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // The gift view is shown only when consent is ready and gifts are not hidden.
        if (ConsentChecker.isReady() && !AdUtils.isGiftHidden()) {
            giftSwitchView.visibility = View.VISIBLE
            AdUtils.showGift(activity, giftSwitchView)
        } else {
            giftSwitchView.visibility = View.GONE
        }
        // Any other value keeps the layout's title.
        when (timeType) {
            1 -> titleText.text = getString(R.string.cgallery_time_travel)
            2 -> titleText.text =
                getString(R.string.cgallery_time_featured_of_year)
        }
        timeExpandAdapter = TimeGroupAdapter(groups, timeType, guestureListener)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = timeExpandAdapter
        recyclerView.addItemDecoration(
            TimeExpandSpacingDecoration()
        )
        // Registered after the adapter is set, because LiveData delivers an existing value at once
        // and the observer calls timeExpandAdapter.
        TimeLiveDataHolder.liveData.observeForever(observer)
    }

}
