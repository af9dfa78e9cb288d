/*
 * Shows two horizontal lists of search results, one by year and one by locality, fed by the
 * `searchYears` and `searchLocalities` LiveData of the activity-scoped `HomeViewModel`. Each
 * observer copies the new list into this fragment's own ArrayList, posts
 * `TimeLocationUpdateEvent`, shows or hides the section header, and re-publishes any remembered
 * selection to `SearchLiveData.searchResult`. Tapping an item remembers it, publishes it and
 * stacks `SearchResultFragment` in `child_fragment_container`, while the two "more" links stack
 * `TimeLocationMoreFragment`. Selections are kept across recreation in the saved-state Bundle, and
 * a `MemoryUpdatedEvent` on the default EventBus reloads both lists.
 */
package app.gallery.search.timelocation

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.MemoryUpdatedEvent
import app.events.TimeLocationUpdateEvent
import app.gallery.picker2.HomeViewModel
import app.gallery.scroll.ItemClickListener
import app.gallery.ui.addFragmentInActivity
import app.gallery.util.ThemeManager
import app.search.ui.SearchAlbumAdapter
import app.search.ui.SearchItemDecoration
import app.search.ui.SearchLiveData
import app.search.ui.SearchResultFragment
import app.search.ui.SearchTimeAdapter
import com.fenvaro.photos.gallery.data.bean.SearchResult
import gallery.photo.albums.collage.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TimeLocationFragment : Fragment(), View.OnClickListener {

    /**
     * Scoped to the host activity, so other fragments of that activity obtain the same instance
     * and the same LiveData.
     */
    private val viewModel: HomeViewModel by activityViewModels()

    private lateinit var mTimeList: RecyclerView
    private lateinit var mLocationList: RecyclerView
    private lateinit var mTimeTitle: RelativeLayout
    private lateinit var mLocationTitle: RelativeLayout

    /**
     * Last tapped year entry; each year refresh looks it up again by `title`, and it is written to
     * saved state under its own key.
     */
    private var selectedYearResult: SearchResult? = null

    /**
     * Last tapped locality entry; unlike the year selection it is looked up again by its
     * `locality` field, not by title.
     */
    private var selectedLocalityResult: SearchResult? = null

    /**
     * Cached once in onAttach and used by onViewCreated, whereas onCreateView reads the theme
     * again itself.
     */
    private var isDarkTheme: Boolean = false

    /**
     * Both lists are handed to their adapters by reference and refilled in place by the observers,
     * which is why replacing them with new lists would leave the adapters showing stale data.
     */
    val timeResults = ArrayList<SearchResult>()
    val locationResults = ArrayList<SearchResult>()

    companion object {
        var instance: TimeLocationFragment? = null
        // Passes this fragment's own arguments on to the result screen; the chosen entry itself
        // goes through `SearchLiveData` rather than the arguments. With a host that is not an
        // AppCompatActivity nothing is opened.
        private fun showResultListFragment(fragment: TimeLocationFragment) {
            val activity = fragment.activity
            if (activity is AppCompatActivity) {
                val fragment1 = SearchResultFragment.newInstance(fragment.arguments)
                activity.addFragmentInActivity(
                    fragment1,
                    R.id.child_fragment_container,
                    SearchResultFragment::class.simpleName
                )
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        isDarkTheme = ThemeManager.getInstance(context).isDarkTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView: View = inflater.inflate(R.layout.fragment_time_location_layout, container, false)

        // Selections restored here are only reconciled later, once the observers receive fresh
        // lists.
        if (savedInstanceState != null) {
            selectedYearResult =
                savedInstanceState.getParcelable("key-show-detail-year-result")
            selectedLocalityResult =
                savedInstanceState.getParcelable("key-show-detail-locality-result")
        }

        mTimeList = contentView.findViewById(R.id.rv_time)
        mLocationList = contentView.findViewById(R.id.rv_location)
        mTimeTitle = contentView.findViewById(R.id.tv_title_time_layout)
        mLocationTitle = contentView.findViewById(R.id.tv_title_location_layout)

        val context = contentView.context
        // Section title colour follows the theme as read at this moment.
        val nightMode: Boolean = ThemeManager.getInstance(context).isDarkTheme
        val titleTextColor: Int
        titleTextColor = ContextCompat.getColor(
            contentView.context,
            if (nightMode) R.color.dark_search_text_title else R.color.search_text_title
        )
        contentView.findViewById<AppCompatTextView>(R.id.tv_title_time).setTextColor(titleTextColor)
        contentView.findViewById<AppCompatTextView>(R.id.tv_title_location).setTextColor(titleTextColor)

        return contentView
    }

    override fun onDetach() {
        super.onDetach()
        // Registration happens in onViewCreated but removal only here, so the registration
        // outlives a destroyed view while the fragment stays attached.
        EventBus.getDefault().unregister(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only non-null selections are written; a missing key reads back as null in onCreateView,
        // giving no selection.
        val year = selectedYearResult
        if (year != null) {
            outState.putParcelable("key-show-detail-year-result", year)
        }

        val locality = selectedLocalityResult
        if (locality != null) {
            outState.putParcelable("key-show-detail-locality-result", locality)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The check matters because EventBus throws when the same subscriber registers twice,
        // which would happen when the view is recreated without a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val mTime: AppCompatTextView = view.findViewById(R.id.time_more)
        mTime.setOnClickListener(this)
        val nightMode: Boolean = isDarkTheme
        val textColor: Int
        textColor = ContextCompat.getColor(
            mTime.context,
            if (nightMode) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color
        )
        mTime.setTextColor(textColor)

        val mLocation: AppCompatTextView = view.findViewById(R.id.location_more)
        mLocation.setOnClickListener(this)
        mLocation.setTextColor(textColor)

        val drawable: Drawable? = ContextCompat.getDrawable(
            view.context,
            if (isDarkTheme) R.drawable.search_ic_return_dark else R.drawable.search_ic_return
        )
        // setCompoundDrawables draws nothing sensible without bounds, so the drawable is sized to
        // its minimum dimensions first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        mTime.setCompoundDrawables(null, null, drawable, null)
        // One drawable instance is shared by both "more" links.
        mLocation.setCompoundDrawables(null, null, drawable, null)

        mTimeList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val itemClickListener: ItemClickListener = object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The position indexes `timeResults` directly, so it relies on the adapter showing
                // exactly that list.
                selectedYearResult = timeResults[position]
                SearchLiveData.searchResult.value = selectedYearResult
                showResultListFragment(this@TimeLocationFragment)
            }
        }

        val timeAdapter = SearchAlbumAdapter(timeResults, itemClickListener)
        mTimeList.setHasFixedSize(true)
        mTimeList.addItemDecoration(SearchItemDecoration())
        mTimeList.adapter = timeAdapter
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed and
        // added again with the next view.
        viewModel.searchYears.observe(
            viewLifecycleOwner,
            { list: Collection<SearchResult> ->
                timeResults.clear()
                timeResults.addAll(list)
                // Posted on every update, including an empty list.
                EventBus.getDefault().post(TimeLocationUpdateEvent())
                if (list.isNotEmpty()) {
                    mTimeTitle.visibility = View.VISIBLE
                    val selectedYear = selectedYearResult
                    if (selectedYear != null) {
                        var found=false;
                        for (res in timeResults) {
                            // Example: with a remembered entry titled A and a fresh list titled A
                            // and B, the fresh A is published; with a fresh list of only B, the
                            // loop finds nothing and the copy below is built.
                            if (res.title == selectedYear.title) {
                                found = true
                                SearchLiveData.searchResult.value = res
                                break
                            }
                        }
                        if (!found) {
                            // The copy keeps title, subtitle and the address fields of the old
                            // selection but takes 0 and an empty list for the third and fourth
                            // arguments.
                            val temp = SearchResult(
                                selectedYear.title,
                                selectedYear.subtitle,
                                0,
                                ArrayList(),
                                selectedYear.countryName,
                                selectedYear.adminArea,
                                selectedYear.locality,
                                selectedYear.subLocality,
                                selectedYear.thoroughfare,
                                selectedYear.featureName
                            )
                            // Storing the copy makes it the selection that later refreshes compare
                            // against and that onSaveInstanceState writes out.
                            selectedYearResult = temp
                            SearchLiveData.searchResult.value = temp
                        }
                    }
                } else {
                    // On an empty list the selection is left untouched and nothing is published.
                    mTimeTitle.visibility = View.GONE
                }
                // The whole list is rebound because it was cleared and refilled in place.
                timeAdapter.notifyDataSetChanged()
            }
        )

        mLocationList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val itemClickListener2: ItemClickListener =
            object :
                ItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Same flow as the year list, but indexing `locationResults`.
                    selectedLocalityResult = locationResults[position]
                    SearchLiveData.searchResult.value = selectedLocalityResult
                    showResultListFragment(this@TimeLocationFragment)
                }
            }

        val localityAdapter = SearchTimeAdapter(locationResults, itemClickListener2)
        mLocationList.setHasFixedSize(true)
        mLocationList.addItemDecoration(SearchItemDecoration())
        mLocationList.adapter = localityAdapter
        viewModel.searchLocalities.observe(
            viewLifecycleOwner,
            { searchResults ->
                locationResults.clear()
                locationResults.addAll(searchResults)
                EventBus.getDefault().post(TimeLocationUpdateEvent())
                if (searchResults.isNotEmpty()) {
                    mLocationTitle.visibility = View.VISIBLE
                    val selectedLocality = selectedLocalityResult
                    if (selectedLocality != null) {
                        var flag = false
                        for (searchResult in locationResults) {
                            // Compared by `locality`, so when several entries share a locality the
                            // first one wins; two null localities also count as equal.
                            if (searchResult.locality == selectedLocality.locality) {
                                flag = true
                                SearchLiveData.searchResult.value = searchResult
                                break
                            }
                        }
                        // Same fallback as for years: a copy with 0 and an empty list replaces the
                        // selection and is published.
                        if (!flag) {
                            val searchResult = SearchResult(
                                selectedLocality.title,
                                selectedLocality.subtitle,
                                0,
                                ArrayList(),
                                selectedLocality.countryName,
                                selectedLocality.adminArea,
                                selectedLocality.locality,
                                selectedLocality.subLocality,
                                selectedLocality.thoroughfare,
                                selectedLocality.featureName
                            )
                            selectedLocalityResult = searchResult
                            SearchLiveData.searchResult.value = searchResult
                        }
                    }
                } else {
                    // As with years, an empty list leaves the remembered locality as it is.
                    mLocationTitle.visibility = View.GONE
                }
                localityAdapter.notifyDataSetChanged()
            }
        )

        // Requested only after both observers are attached, so the results reach them through the
        // LiveData.
        viewModel.getSearchYearData()
        viewModel.getSearchLocalityData()
    }


    /**
     * Dispatches on the clicked view's id; the time link opens the "more" screen with `listMode` 0
     * and the location link with 1, and any other id does nothing.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.time_more) {
            val activity: AppCompatActivity? = activity as? AppCompatActivity?
            if (activity != null) {
                val fragment = TimeLocationMoreFragment()
                fragment.listMode = 0
                activity.addFragmentInActivity(
                    fragment,
                    R.id.child_fragment_container,
                    TimeLocationMoreFragment::class.simpleName
                )
            }
        } else if (view?.id == R.id.location_more) {
            val activity2: AppCompatActivity? = activity as? AppCompatActivity?
            if (activity2 != null) {
                val fragment2 = TimeLocationMoreFragment()
                fragment2.listMode = 1
                activity2.addFragmentInActivity(
                    fragment2,
                    R.id.child_fragment_container,
                    TimeLocationMoreFragment::class.simpleName
                )
            }
        }
    }

    /**
     * Delivered on the main thread; unlike onViewCreated, this reloads localities before years.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        viewModel.getSearchLocalityData()
        viewModel.getSearchYearData()
    }


}
