/*
 * Process-wide LiveData holders for the picked SearchResult and a media list. The pick listeners
 * write searchResult, and the search fragments observe both holders.
 */
package app.search.ui

import androidx.lifecycle.MutableLiveData
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult

object SearchLiveData {
    var searchResult : MutableLiveData<SearchResult> = MutableLiveData<SearchResult>()
    var mediaItems: MutableLiveData<List<MediaItem>> = MutableLiveData<List<MediaItem>>()
}
