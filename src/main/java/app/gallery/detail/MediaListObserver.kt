/*
 * Receives the loaded media list and publishes it through GalleryLiveData, finishing the activity
 * when the list is empty. While animationEnabled is true it also publishes the current item's
 * index and opens the detail fragment, then clears the flag so this happens once. binarySearch
 * finds the current item only if the list is sorted by MediaItem.REVERSE_COMPARATOR; a negative
 * result selects index 0.
 */
package app.gallery.detail

import android.os.Bundle
import androidx.lifecycle.Observer
import app.data.GalleryLiveData
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlin.jvm.internal.Ref
import java.util.Collections

class MediaListObserver<T>(
    private val activity: GalleryDetailActivity,
    private val itemRef: Ref.ObjectRef<MediaItem?>,
    private val arguments: Bundle
) : Observer<T> {
    override fun onChanged(value: T) {
        val list = value as MutableList<MediaItem>
        val index = Collections.binarySearch(
            list, itemRef.element,
            MediaItem.REVERSE_COMPARATOR
        )
        if (list.isNotEmpty()) {
            if (activity.animationEnabled) {
                // The index is published before the list, so observers of the list already see the
                // selected position.
                GalleryLiveData.selectedCountLiveData.value =
                    if (index >= 0) index else 0
            }
            GalleryLiveData.mediaListLiveData.value = list
            if (activity.animationEnabled) {
                activity.animationEnabled = false
                activity.showDetailFragment(arguments)
            }
        } else {
            activity.finish()
        }
    }
}
