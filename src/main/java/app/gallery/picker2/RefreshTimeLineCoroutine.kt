/*
 * Loads timeline data on the IO dispatcher, then publishes it into folders once execution resumes
 * on the caller's dispatcher.
 */
package app.gallery.picker2

import app.data.GalleryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.refreshTimeLineCoroutine() {
    val liveData = this.folders
    val value =
        withContext(Dispatchers.IO, GalleryRepository.ProvideTimeLineData(this@refreshTimeLineCoroutine.repository))
    liveData.setValue(value)
}
