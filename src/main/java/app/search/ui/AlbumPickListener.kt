/*
 * When a row is clicked, takes the timeItems entry at that position and stores it in
 * detailSearchResult and locationSearchResult. It then publishes that entry through
 * SearchLiveData.searchResult and calls openSearchResult.
 */
package app.search.ui

import android.view.View
import app.gallery.scroll.ItemClickListener

class AlbumPickListener(private val searchFragment: SearchFragment) : ItemClickListener {
    override fun onItemClick(view: View, pos: Int) {
        searchFragment.detailSearchResult = searchFragment.timeItems.get(pos)
        searchFragment.locationSearchResult = searchFragment.detailSearchResult
        SearchLiveData.searchResult.value = searchFragment.locationSearchResult
        searchFragment.openSearchResult()
    }
}
