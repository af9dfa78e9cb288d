package c.a.a.a.b.photos

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ConcatAdapter
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.photo.albums.collage.R
import kotlinx.coroutines.launch
import app.gallery.timeline.MediaListFragment
import app.events.SelectModeEvent
import app.gallery.picker2.RefreshTimeLineCoroutine
import app.gallery.picker2.ViewTimeLineDetailCoroutine
import app.timeline.GroupItem2
import app.timeline.TimedEntry
import org.greenrobot.eventbus.EventBus

class PhotosFragment : MediaListFragment<TimedEntry>() {
    var containBottom = false
    var bottomAdapter: PhotosBottomAdapter? = null
    var concatAdapter: ConcatAdapter? = null

    var showHeader: Boolean = true
    var addHeader: Boolean = true
    var longClickEnabled: Boolean = true

    override fun initData() {
        viewModel.timelineItems.observe(
            D0(),
            Observer<List<TimedEntry>> { mediaList ->
                val items = mutableListOf<TimedEntry>()
                mediaAdapter.headerStyle = viewModel.repository.settings.headerStyle()
                mediaAdapter.headerMode = viewModel.repository.settings.headerMode()
                if (addHeader) {
                    // The header is always the first item when addHeader is set. It is visible
                    // only if showHeader is true and simple mode is off.
                    val header: TimedEntry = GroupItem2(
                        mediaAdapter.headerStyle,
                        mediaAdapter.headerMode,
                        showHeader && !isSimpleMode
                    )
                    if (mediaList.isNotEmpty()) {
                        // The header takes the first item's time so it groups with the newest
                        // date. With an empty list it keeps its default time.
                        header.timestampMillis = mediaList[0].timestampMillis
                    }
                    items.add(header)
                }
                items.addAll(mediaList)
                mediaAdapter.submitItems(items)
                fastScrollBar.updateItems(items)
                // The footer is created once, on the first emission, and added after mediaAdapter
                // so it stays last.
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

    override fun setSharedElementItem(item: MediaItem) {
        val model = viewModel
        // Skipped while the repository is loading, so a detail request never overlaps a load.
        if (!model.repository.isLoading()) {
            model.viewModelScope.launch(block = ViewTimeLineDetailCoroutine(model, item, null))
        }
    }

    override fun reloadMedia() {
        val model = viewModel
        if (!model.repository.isLoading()) {
            model.viewModelScope.launch(block = RefreshTimeLineCoroutine(model, null))
        }
    }

    override fun showSelectedBar() {
        super.showSelectedBar()
        // LibHomeFragment listens for this event and disables pager swiping during selection.
        EventBus.getDefault().f(SelectModeEvent(true))
        setSearchEnabled(false)
    }

    override fun hideSelectedBar() {
        super.hideSelectedBar()
        EventBus.getDefault().f(SelectModeEvent(false))
        setSearchEnabled(true)
    }

    override fun P0(savedInstanceState: Bundle?) {
        super.P0(savedInstanceState)
        g_4?.let {
            // Defaults apply when a key is missing: long click on, no footer.
            longClickEnabled = it.getBoolean(ARGS_ENABLED_LONG_CLICK, true)
            containBottom = it.getBoolean(ARGS_PHOTOS_CONTAIN_BOTTOM, false)
        }
    }

    override fun onViewInflated(view: View) {
        if (containBottom) {
            val config = ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.NO_STABLE_IDS)
                .build()
            concatAdapter = ConcatAdapter(config)
            concatAdapter?.addAdapter(mediaAdapter)
            // The concat adapter replaces the list adapter only when a footer is wanted.
            recyclerView.adapter = concatAdapter
        }
    }

    fun setSearchEnabled(enabled: Boolean) {
        // The search row may not be bound. The adapter flag is still set so the state is not lost.
        val searchHolder = recyclerView.findViewWithTag<View>("SearchViewHolder")
        searchHolder?.findViewById<View>(R.id.btn_search)?.isEnabled = enabled
        mediaAdapter.searchEnabled = enabled
    }

    companion object {
        const val ARGS_ENABLED_LONG_CLICK = "args-enabled-long-click"
        const val ARGS_PHOTOS_CONTAIN_BOTTOM = "args-photos-contain-bottom"

        @JvmStatic
        fun newInstance(args: Bundle?): PhotosFragment {
            return PhotosFragment().apply {
                args?.let {
                    w1(it)
                }
            }
        }
    }
}
