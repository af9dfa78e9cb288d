/*
 * Shows a three-column grid of search results, either years when listMode is 0 or localities when
 * it is 1, loaded through the activity-scoped HomeViewModel. Both modes share one searchResults
 * list: the view model's LiveData replaces its contents and the adapter is notified. If an item
 * was tapped earlier, the matching entry is pushed to SearchLiveData.searchResult again. Tapping a
 * cell records it as selectedItem, publishes it, and opens SearchResultFragment in the activity's
 * child container, passing this fragment's arguments along. The fragment stays registered on the
 * EventBus from onViewCreated to onDestroyView, and a MemoryUpdatedEvent reloads the data for the
 * current mode.
 */
package app.gallery.search.timelocation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.TimeLocationUpdateEvent
import app.events.MemoryUpdatedEvent
import app.gallery.decoration.GridSpacingDecoration
import app.gallery.picker2.HomeViewModel
import app.gallery.scroll.ItemClickListener
import app.gallery.ui.addFragmentInActivity
import app.gallery.util.ThemeManager
import app.search.ui.SearchAlbumAdapter
import app.search.ui.SearchLiveData
import app.search.ui.SearchResultFragment
import app.search.ui.SearchTimeAdapter
import com.fenvaro.photos.gallery.data.bean.SearchResult
import gallery.photo.albums.collage.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TimeLocationMoreFragment : Fragment(), View.OnClickListener {
    /**
     * Scoped to the hosting activity, so it is shared with the activity's other fragments.
     */
    val viewModel: HomeViewModel by activityViewModels()
    var moreAdapter: SearchTimeAdapter? = null
    var timeAdapter: SearchAlbumAdapter? = null
    /**
     * Cleared and refilled in place on each load, then the adapter is notified, and tap positions
     * index straight into it.
     */
    val searchResults = ArrayList<SearchResult>()
    /**
     * 0 selects years and 1 selects localities; any other value sets no adapter and loads nothing.
     */
    var listMode: Int = 0
    /**
     * Kept across reloads so the same year or locality can be published again after the data
     * refreshes.
     */
    var selectedItem: SearchResult? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_time_location_more_layout, container, false)
        // A clickable root consumes taps that would otherwise reach views underneath, and onClick
        // does nothing with them.
        view.setOnClickListener(this)
        val context = view.context
        val colorResId = if (ThemeManager.getInstance(context).isDarkTheme) R.color.dark_cgallery_white else R.color.cgallery_white
        view.setBackgroundResource(colorResId)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated; EventBus throws if the same subscriber is
        // registered twice, so a recreated view relies on this.
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)

        val context = view.context
        val isDarkTheme = ThemeManager.getInstance(context).isDarkTheme
        val more_toolbar: Toolbar = view.findViewById(R.id.more_toolbar)
        more_toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        if (isDarkTheme) {
            more_toolbar.setNavigationIcon(R.mipmap.common_btn_back_black_dark)
        } else {
            more_toolbar.setNavigationIcon(R.mipmap.common_btn_back_black)
        }
        if (isDarkTheme) {
            more_toolbar.setBackgroundResource(R.color.dark_toolbar_color)
        } else {
            more_toolbar.setBackgroundResource(R.color.toolbar_color)
        }
        val more_list: RecyclerView = view.findViewById(R.id.more_list)
        more_list.layoutManager = GridLayoutManager(view.context, 3)

        if (listMode == 0) {
            timeAdapter = TimeItemAdapter(searchResults, itemClickListener)
            more_list.adapter = timeAdapter
            viewModel.searchYears.observe(viewLifecycleOwner) {
                searchResults.clear()
                searchResults.addAll(it)
                // Publishes the first new entry whose year equals the tapped item's year, so a
                // detail screen gets the refreshed object.
                if (it.isNotEmpty() && selectedItem != null) {
                    for (item in searchResults) {
                        if (item.year == selectedItem?.year) {
                            SearchLiveData.searchResult.value = item
                            break
                        }
                    }
                }
                timeAdapter?.notifyDataSetChanged()
            }
            // Starts the load, and its results arrive through the observer above.
            viewModel.getSearchYearData()
        } else if (listMode == 1) {
            moreAdapter = MoreTimeAdapter(searchResults, itemClickListener)
            more_list.adapter = moreAdapter
            viewModel.searchLocalities.observe(viewLifecycleOwner) {
                searchResults.clear()
                searchResults.addAll(it)
                // Posted only in locality mode, on every update, before the selection is published
                // again.
                EventBus.getDefault().post(TimeLocationUpdateEvent())
                if (it.isNotEmpty() && selectedItem != null) {
                    for (item in searchResults) {
                        if (item.locality == selectedItem?.locality) {
                            SearchLiveData.searchResult.value = item
                            break
                        }
                    }
                }
                moreAdapter?.notifyDataSetChanged()
            }
            viewModel.getSearchLocalityData()
        }

        more_list.setHasFixedSize(true)
        // Each onViewCreated builds a new RecyclerView, so this decoration is added once per view
        // and does not stack.
        more_list.addItemDecoration(
            GridSpacingDecoration(
                more_list.context,
                R.dimen.cgallery_album_magin_size,
                R.dimen.cgallery_time_margin_top,
                R.dimen.cgallery_album_magin_bottom
            )
        )
    }

    override fun onClick(view: View?) {

    }

    inner class MoreItemClickListener : ItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // The position must still be valid in searchResults, which a reload replaces between
            // notify calls.
            selectedItem = searchResults[position]
            SearchLiveData.searchResult.value = selectedItem
            (activity as? AppCompatActivity)?.addFragmentInActivity(
                SearchResultFragment.newInstance(arguments),
                R.id.child_fragment_container,
                SearchResultFragment::class.simpleName
            )
        }
    }

    /**
     * Created at construction, so it exists before onViewCreated hands it to either adapter.
     */
    val itemClickListener = MoreItemClickListener()

    /**
     * Receive the MemoryUpdatedEvent used to refresh ui
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        // Reloads only the current mode's data, and any other listMode ignores the event.
        when (listMode) {
            0 -> {
                viewModel.getSearchYearData()
            }
            1 -> {
                viewModel.getSearchLocalityData()
            }
        }
    }
}
