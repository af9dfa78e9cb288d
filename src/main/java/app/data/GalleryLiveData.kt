/*
 * Keeps app-wide observable holders for the media list, the recycle-bin list and the selected
 * count in one shared singleton.
 */
package app.data

import androidx.lifecycle.MutableLiveData
import com.fenvaro.photos.gallery.data.bean.MediaItem

object GalleryLiveData {
    val mediaListLiveData = MutableLiveData<List<MediaItem>>()
    val recycleBinLiveData = MutableLiveData<List<MediaItem>>()
    val selectedCountLiveData = MutableLiveData<Int>()
}
