/*
 * Shows the shared gallery media as a favorites-mode grid, with the selected item pinned ahead of
 * the rest. loadMedia observes two SharedGalleryData values forever, and onDestroyView removes
 * both observers. Each media-list update rebuilds the adapter list from the latest selected item,
 * if any, followed by the media sorted with REVERSE_COMPARATOR.
 */
package app.photos.gallery.grid

import androidx.lifecycle.Observer
import app.data.GalleryLiveData
import app.gallery.timeline.MediaListFragment
import app.progress.MediaItem2
import app.timeline.TimedEntry
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.util.Collections

class MediaGridFragment : MediaListFragment<TimedEntry>() {
    private var selectedItem: MediaItem2? = null

    private val mediaItemsObserver =
        Observer<List<MediaItem>> { items ->
            val finalItems = mutableListOf<TimedEntry>()

            selectedItem?.let {
                finalItems.add(it)
            }

            val sortedItems = mutableListOf<MediaItem>()
            sortedItems.addAll(items)
            sortedItems.sortWith(MediaItem.REVERSE_COMPARATOR)
            finalItems.addAll(sortedItems)

            mMediaAdapter.submitList(finalItems)
        }

    private val selectedItemObserver =
        Observer<MediaItem2> { item -> selectedItem = item }

    override fun loadMedia() {
        // selectedMedia is registered first so that, when both already hold values, selectedItem
        // is set before the first list is built; later selection changes alone do not rebuild the
        // list.
        SharedGalleryData.selectedMedia.observeForever(selectedItemObserver)
        SharedGalleryData.mediaItems.observeForever(mediaItemsObserver)
    }

    /**
     * observeForever is not bound to the lifecycle, so without these removals the observers would
     * outlive the view and keep submitting lists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        SharedGalleryData.mediaItems.removeObserver(mediaItemsObserver)
        SharedGalleryData.selectedMedia.removeObserver(selectedItemObserver)
    }

    override fun setSharedElementItem(item: MediaItem?) {
        val items = SharedGalleryData.mediaItems.value
        // Sorts the shared list object in place and publishes that same list, or null, to
        // GalleryLiveData.mediaListLiveData.
        if (items != null) Collections.sort(items, MediaItem.REVERSE_COMPARATOR)
        GalleryLiveData.mediaListLiveData.value = items
    }

    override fun isToolbarEnabled() = false
    override fun isBackPressInterceptEnabled() = false
    override fun isTouchSelectEnabled() = false
    override fun isFavoriteMode() = true
    /**
     * Shifts by one to skip the pinned selected entry at adapter position 0: adapter position 5
     * maps to detail index 4.
     */
    override fun getDetailPosition(position: Int): Int = position - 1
    override fun reloadMedia() = Unit
}
