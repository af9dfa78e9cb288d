/*
 * Loads private media of the given type on the IO dispatcher, then publishes the result into
 * mediaLists.
 */
package app.gallery.picker2

import app.data.GalleryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.privateDataCoroutine(mediaType: Int) {
    val liveData = this.mediaLists
    val value =
        withContext(Dispatchers.IO, GalleryRepository.ProvidePrivateData(this@privateDataCoroutine.repository, mediaType))
    liveData.setValue(value)
}
