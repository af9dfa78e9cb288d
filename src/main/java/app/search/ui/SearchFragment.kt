/*
 * HomeViewModel's three live lists (years, places, search results) are each copied into a local
 * backing list that an adapter reads, and the adapter is notified only after that copy. Typing
 * calls search, which records the query and then either hides the browse rows and asks the view
 * model, or clears the results and shows the browse rows again. The query field is the state the
 * result observer checks, so answers arriving for an old query are dropped once the box is empty.
 * A tapped result row is published and then handed to openSearchResult.
 */
package app.search.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.picker2.HomeViewModel
import app.gallery.scroll.ItemClickListener
import app.gallery.ui.addFragmentInActivity
import app.gallery.util.ThemeManager
import com.fenvaro.photos.gallery.data.bean.SearchResult
import gallery.photo.albums.collage.R

/**
 * The search page: a text box whose text goes to HomeViewModel.search, the matching groups as
 * keyword rows, and, while the box is empty, the year and place rows. A picked row or cell is
 * published in SearchLiveData and opens SearchResultFragment in the host's
 * child_fragment_container.
 */
class SearchFragment : Fragment() {

    /**
     * activityViewModels scopes this to the host activity, so any fragment of that activity that
     * asks the same way gets this same HomeViewModel.
     */
    private val viewModel: HomeViewModel by activityViewModels()

    /** Year cells; AlbumPickListener picks from them. */
    val timeItems: MutableList<SearchResult> = ArrayList()

    /** Place cells; RecentPickListener picks from them. */
    val locationItems: MutableList<SearchResult> = ArrayList()

    /**
     * Backing list of SearchResultAdapter; it is cleared and refilled, never reassigned, because
     * this same list object is what the adapter was built with.
     */
    private val searchItems: MutableList<SearchResult> = ArrayList()

    /** The last picked row or cell, whichever list it came from. */
    var detailSearchResult: SearchResult? = null
    var timeSearchResult: SearchResult? = null
    var locationSearchResult: SearchResult? = null

    /**
     * Trimmed text of the search box as last passed to search; empty means the year and place rows
     * are showing.
     */
    private var query = ""

    /**
     * These three views are set in onCreateView, so search and the observers must not run before
     * the view exists.
     */
    private lateinit var browseView: View
    private lateinit var resultList: RecyclerView
    private lateinit var emptyView: View

    companion object {
        /**
         * The bundle may be null; it is kept as this fragment's arguments and later passed
         * unchanged to SearchResultFragment.newInstance.
         */
        fun newInstance(bundle: Bundle?): SearchFragment {
            val fragment = SearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        val dark = ThemeManager.getInstance(view.context).isDarkTheme
        view.setBackgroundResource(if (dark) R.color.dark_search_page_bg else R.color.search_page_bg)
        val titleColor = ContextCompat.getColor(view.context, if (dark) R.color.dark_search_text_title else R.color.search_text_title)
        view.findViewById<ImageView>(R.id.search_back).apply {
            setImageResource(if (dark) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
            // Back leaves through the activity's own back handling, not by removing this fragment
            // directly.
            setOnClickListener { activity?.onBackPressed() }
        }
        view.findViewById<EditText>(R.id.search_input).setTextColor(titleColor)
        view.findViewById<AppCompatTextView>(R.id.tv_title_time).setTextColor(titleColor)
        view.findViewById<AppCompatTextView>(R.id.tv_title_location).setTextColor(titleColor)
        browseView = view.findViewById(R.id.search_browse)
        resultList = view.findViewById(R.id.rv_search_result)
        emptyView = view.findViewById(R.id.empty_layout)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val timeTitle = view.findViewById<View>(R.id.tv_title_time)
        val timeList = view.findViewById<RecyclerView>(R.id.rv_time)
        timeList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        timeList.addItemDecoration(SearchItemDecoration())
        // Both row adapters are built on the public lists, so the observers below must change
        // those lists in place for the adapters to see it.
        val timeAdapter = SearchAlbumAdapter(timeItems, AlbumPickListener(this))
        timeList.adapter = timeAdapter

        val locationTitle = view.findViewById<View>(R.id.tv_title_location)
        val locationList = view.findViewById<RecyclerView>(R.id.rv_location)
        locationList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        locationList.addItemDecoration(SearchItemDecoration())
        val locationAdapter = SearchTimeAdapter(locationItems, RecentPickListener(this))
        locationList.adapter = locationAdapter

        resultList.layoutManager = LinearLayoutManager(context)
        val resultAdapter = SearchResultAdapter(searchItems, object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position indexes searchItems directly, which matches the rows only because every
                // change to the list is followed by a notify.
                detailSearchResult = searchItems[position]
                // Published before the result screen is added, because openSearchResult passes
                // only the arguments and no result of its own.
                SearchLiveData.searchResult.value = detailSearchResult
                openSearchResult()
            }
        })
        resultList.adapter = resultAdapter

        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed and is
        // added again with the next view.
        viewModel.searchYears.observe(viewLifecycleOwner) { list ->
            timeItems.clear()
            timeItems.addAll(list)
            // An empty year list hides the "time" title along with its empty row.
            timeTitle.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            timeAdapter.notifyDataSetChanged()
        }
        viewModel.searchLocalities.observe(viewLifecycleOwner) { list ->
            locationItems.clear()
            locationItems.addAll(list)
            locationTitle.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            locationAdapter.notifyDataSetChanged()
        }
        viewModel.searchResults.observe(viewLifecycleOwner) { list ->
            // Results that arrive after the box was cleared belong to an old query.
            if (query.isEmpty()) return@observe
            searchItems.clear()
            searchItems.addAll(list)
            resultAdapter.notifyDataSetChanged()
            // An empty answer swaps the list for the empty layout; for example, a query that
            // matches nothing gives 0 items, so resultList goes GONE and emptyView goes VISIBLE.
            resultList.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }

        view.findViewById<EditText>(R.id.search_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Trimmed, so a box holding only spaces counts as empty and brings back the browse
                // rows instead of searching.
                search(s?.toString()?.trim() ?: "")
            }
        })

        // Requested each time the view is created; the data arrives through the year and place
        // observers registered above.
        viewModel.getSearchYearData()
        viewModel.getSearchLocalityData()
    }

    /**
     * An empty query would match every group, so it shows the year and place rows instead of
     * searching.
     */
    private fun search(text: String) {
        // Set first, so an answer still on its way for an earlier text is dropped by the result
        // observer once this is empty.
        query = text
        if (text.isEmpty()) {
            searchItems.clear()
            // notifyDataSetChanged is needed here because searchItems was just cleared; without it
            // the adapter would still show the old rows.
            resultList.adapter?.notifyDataSetChanged()
            resultList.visibility = View.GONE
            emptyView.visibility = View.GONE
            browseView.visibility = View.VISIBLE
        } else {
            browseView.visibility = View.GONE
            viewModel.search(text)
        }
    }

    /** Opens the result screen for what SearchLiveData.searchResult holds. */
    fun openSearchResult() {
        val activity = activity
        // Only an AppCompatActivity host gets the result screen; with no activity attached, the
        // call does nothing.
        if (activity is AppCompatActivity) {
            activity.addFragmentInActivity(
                SearchResultFragment.newInstance(arguments),
                R.id.child_fragment_container,
                SearchResultFragment::class.simpleName
            )
        }
    }
}
