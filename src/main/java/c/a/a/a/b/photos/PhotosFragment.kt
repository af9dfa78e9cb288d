/*
 * Timeline page that shows TimedEntry items grouped by date, with an optional header item in front
 * and an optional footer row. onCreate reads the long-click and footer flags from the arguments.
 * onViewInflated wraps the media adapter in a ConcatAdapter when a footer is wanted. Each list
 * update in loadMedia rebuilds the header, submits the list and attaches the footer once. Entering
 * and leaving selection posts SelectModeEvent, which LibHomeFragment uses to lock paging, and also
 * switches the search button.
 */
package c.a.a.a.b.photos

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ConcatAdapter
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import gallery.photo.albums.collage.R
import kotlinx.coroutines.launch
import app.gallery.timeline.MediaListFragment
import app.events.SelectModeEvent
import app.gallery.picker2.refreshTimeLineCoroutine
import app.gallery.picker2.viewTimeLineDetailCoroutine
import app.timeline.GroupItem2
import app.timeline.TimedEntry
import org.greenrobot.eventbus.EventBus

class PhotosFragment : MediaListFragment<TimedEntry>() {
    /**
     * Read in onCreate; it must already be true when onViewInflated runs, or concatAdapter stays
     * null and the footer is never attached.
     */
    var containBottom = false
    var bottomAdapter: PhotosBottomAdapter? = null
    var concatAdapter: ConcatAdapter? = null

    var showHeader: Boolean = true
    var addHeader: Boolean = true
    var longClickEnabled: Boolean = true

    override fun loadMedia() {
        viewModel.folders.observe(
            viewLifecycleOwner,
            Observer<List<TimedEntry>> { mediaList ->
                val items = mutableListOf<TimedEntry>()
                // The search row counts the images and videos of the timeline.
                val videoCount = mediaList.count { it is VideoItem }
                // For example, 10 entries that are MediaItem and 3 that are VideoItem give a
                // headerCount of 7 and a footerCount of 3.
                mMediaAdapter.headerCount = mediaList.count { it is MediaItem } - videoCount
                mMediaAdapter.footerCount = videoCount
                getNoPhotosLayout().visibility = if (mediaList.isEmpty()) View.VISIBLE else View.GONE
                if (addHeader) {
                    // The third argument is false when showHeader is off or simple mode is on.
                    val header: TimedEntry = GroupItem2(
                        mMediaAdapter.headerCount,
                        mMediaAdapter.footerCount,
                        showHeader && !isSimpleMode
                    )
                    // The header takes the first entry's timestamp; on an empty list it keeps
                    // whatever GroupItem2 sets.
                    if (mediaList.isNotEmpty()) {
                        header.timestampMillis = mediaList[0].timestampMillis
                    }
                    items.add(header)
                }
                items.addAll(mediaList)
                mMediaAdapter.submitList(items)
                mScrollBarLayout.setItems(items)
                // The null check adds the footer only once, although the observer runs on every
                // list change.
                if (containBottom && bottomAdapter == null) {
                    bottomAdapter = PhotosBottomAdapter()
                    concatAdapter?.addAdapter(bottomAdapter!!)
                }
            }
        )
    }

    override fun isToolbarEnabled(): Boolean = false

    override fun isTouchSelectEnabled(): Boolean {
        return longClickEnabled
    }

    override fun isGroupedByDate(): Boolean = true

    override fun isBackPressInterceptEnabled(): Boolean = false

    override fun setSharedElementItem(item: MediaItem?) {
        val model = viewModel
        // While the repository is loading, the request is dropped, not queued; reloadMedia follows
        // the same rule.
        if (!model.repository.isLoading) {
            model.viewModelScope.launch { model.viewTimeLineDetailCoroutine(item) }
        }
    }

    override fun reloadMedia() {
        val model = viewModel
        if (!model.repository.isLoading) {
            model.viewModelScope.launch { model.refreshTimeLineCoroutine() }
        }
    }

    override fun showSelectedBar() {
        super.showSelectedBar()
        EventBus.getDefault().post(SelectModeEvent(true))
        // Search stays off while the selection bar is shown and is turned back on in
        // hideSelectedBar.
        setSearchEnabled(false)
    }

    override fun hideSelectedBar() {
        super.hideSelectedBar()
        EventBus.getDefault().post(SelectModeEvent(false))
        setSearchEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            longClickEnabled = it.getBoolean(ARGS_ENABLED_LONG_CLICK, true)
            containBottom = it.getBoolean(ARGS_PHOTOS_CONTAIN_BOTTOM, false)
        }
    }

    override fun onViewInflated(view: View) {
        if (containBottom) {
            // Isolated view types keep the footer's view type from clashing with the media
            // adapter's types.
            val config = ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.NO_STABLE_IDS)
                .build()
            concatAdapter = ConcatAdapter(config)
            concatAdapter?.addAdapter(mMediaAdapter)
            mRecyclerView.adapter = concatAdapter
        }
    }

    fun setSearchEnabled(enabled: Boolean) {
        // The view is found by its tag, so the button is changed only when the search row is
        // currently attached; the adapter flag is set either way.
        val searchHolder = mRecyclerView.findViewWithTag<View>("SearchViewHolder")
        searchHolder?.findViewById<View>(R.id.btn_search)?.isEnabled = enabled
        mMediaAdapter.searchEnabled = enabled
    }

    companion object {
        const val ARGS_ENABLED_LONG_CLICK = "args-enabled-long-click"
        const val ARGS_PHOTOS_CONTAIN_BOTTOM = "args-photos-contain-bottom"

        @JvmStatic
        fun newInstance(args: Bundle?): PhotosFragment {
            return PhotosFragment().apply {
                args?.let {
                    arguments = it
                }
            }
        }
    }
}
