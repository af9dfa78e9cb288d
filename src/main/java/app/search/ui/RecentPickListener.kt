/*
 * When a row is clicked, takes the locationItems entry at that position and stores it in
 * detailSearchResult and timeSearchResult. It then publishes that entry through
 * SearchLiveData.searchResult and calls openSearchResult.
 */
package app.search.ui

import android.view.View
import app.gallery.scroll.ItemClickListener

class RecentPickListener(private val searchFragment: SearchFragment) : ItemClickListener {
    override fun onItemClick(view: View, pos: Int) {
        searchFragment.detailSearchResult = searchFragment.locationItems.get(pos)
        searchFragment.timeSearchResult = searchFragment.detailSearchResult
        SearchLiveData.searchResult.value = searchFragment.timeSearchResult
        searchFragment.openSearchResult()
    }
}
