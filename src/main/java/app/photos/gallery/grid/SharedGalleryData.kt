/*
 * Process-wide LiveData holders shared between gallery screens: the media list, title texts,
 * header data, a scroll position and the selected media item.
 */
package app.photos.gallery.grid

import androidx.lifecycle.MutableLiveData
import app.progress.MediaItem2
import app.timeline.TimeItem
import com.fenvaro.photos.gallery.data.bean.MediaItem

object SharedGalleryData {
    /**
     * mediaItems is a var, so observers registered on an instance that gets replaced stop
     * receiving updates.
     */
    var mediaItems = MutableLiveData<List<MediaItem>>()
    val title: MutableLiveData<String> = MutableLiveData()
    val subtitle: MutableLiveData<String> = MutableLiveData()
    val headerData = MutableLiveData<TimeItem>()
    val scrollPosition = MutableLiveData<Int>()

    val selectedMedia = MutableLiveData<MediaItem2>()
}
