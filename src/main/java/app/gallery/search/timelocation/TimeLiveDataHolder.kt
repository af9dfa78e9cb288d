/*
 * Holds a single shared MutableLiveData of TimeItem, which starts empty.
 */
package app.gallery.search.timelocation

import app.timeline.TimeItem
import androidx.lifecycle.MutableLiveData

object TimeLiveDataHolder {
    val liveData: MutableLiveData<TimeItem> = MutableLiveData<TimeItem>()

}
