package app.search.ui

import androidx.lifecycle.Observer
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * Lists whatever SearchLiveData.mediaItems holds, with no loading of its own. Favorite mode and
 * touch selection are off.
 */
class SearchMediaFragment : app.gallery.timeline.MediaListFragment<MediaItem>() {
    override fun initData() {
        SearchLiveData.mediaItems.observe(D0(), Observer<List<MediaItem>> {
            mediaAdapter.submitList(it)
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
