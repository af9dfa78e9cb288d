/*
 * Loads sorted media on the IO dispatcher and publishes it into mediaLiveData.
 */
package app.gallery.picker2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CGalleryPickerViewModel.selectListDataCoroutine(mediaType: Int) {
    val liveData = this.mediaLiveData
    val value =
        if (mediaType != 1) {
            withContext(Dispatchers.IO) {
                this@selectListDataCoroutine.repository.provideSortedVideoData()
            }
        } else {
            withContext(Dispatchers.IO) {
                this@selectListDataCoroutine.repository.provideSortedImageData()
            }
        }
    liveData.setValue(value)
}
