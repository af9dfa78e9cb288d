/*
 * Loads the sorted timeline on IO, finds the clicked item's index, and publishes the index and the
 * list to shared GalleryLiveData holders.
 */
package app.gallery.picker2

import app.data.GalleryLiveData
import app.data.GalleryRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.viewTimeLineDetailCoroutine(clickItem: MediaItem?) {
    val value =
        withContext(Dispatchers.IO, GalleryRepository.ProvideSortedTimeLineData(this@viewTimeLineDetailCoroutine.repository))
    // A null clickItem leaves the selected index unchanged.
    if (clickItem != null) {
        // Position of the clicked item in the sorted list, or 0 when it is not found
        val binarySearch = Collections.binarySearch(value, clickItem, MediaItem.REVERSE_COMPARATOR)
        if (binarySearch >= 0) {
            GalleryLiveData.selectedCountLiveData.setValue(binarySearch)
        } else {
            GalleryLiveData.selectedCountLiveData.setValue(0)
        }
    }
    GalleryLiveData.mediaListLiveData.setValue(value)
}
