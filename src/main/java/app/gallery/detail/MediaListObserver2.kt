/*
 * Receives the media list requested after the item load and finds the held item's position in it.
 * It publishes that position and the list to shared live data, and an empty list closes the
 * activity. The detail fragment is shown once, on the first non-empty list while animationEnabled
 * is set.
 */
package app.gallery.detail

import android.os.Bundle
import androidx.lifecycle.Observer
import app.data.GalleryLiveData
import com.fenvaro.photos.gallery.common.ui.detail.OpaqueDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.util.Collections
import kotlin.jvm.internal.Ref

class MediaListObserver2<T>(
    private val activity: OpaqueDetailActivity,
    private val itemRef: Ref.ObjectRef<MediaItem?>,
    private val bundle: Bundle
) : Observer<T> {
    override fun onChanged(t: T) {
        val list = t as List<MediaItem>
        // Needs the list sorted by REVERSE_COMPARATOR; a miss gives a negative value, which is
        // mapped to 0 below.
        val indexOf = Collections.binarySearch(list, itemRef.element, MediaItem.REVERSE_COMPARATOR)
        if (list.isEmpty()) {
            activity.finish()
        } else {
            if (activity.animationEnabled) {
                GalleryLiveData.selectedCountLiveData.value =
                    if (indexOf < 0) 0 else indexOf
            }
            GalleryLiveData.mediaListLiveData.value = list
            if (activity.animationEnabled) {
                activity.animationEnabled = false
                activity.showDetailFragment(bundle)
            }
        }
    }

}
