/*
 * Shows whatever list is posted to SearchLiveData.mediaItems, resubmitting it to the adapter on
 * each change while its view lifecycle is active. It loads nothing itself and has favorites and
 * touch selection turned off.
 */
package app.search.ui

import androidx.lifecycle.Observer
import com.fenvaro.photos.gallery.data.bean.MediaItem

class SearchMediaFragment : app.gallery.timeline.MediaListFragment<MediaItem>() {
    override fun loadMedia() {
        SearchLiveData.mediaItems.observe(viewLifecycleOwner, Observer<List<MediaItem>> {
            mMediaAdapter.submitList(it)
        })
    }

    override fun isFavoriteMode() = false

    override fun isTouchSelectEnabled(): Boolean = false

    override fun reloadMedia() {
        // Nothing to load
    }

    companion object {
        const val DEFAULT_COUNT = 0
    }
}
