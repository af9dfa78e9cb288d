/*
 * Loads favourite media of the given type on the IO dispatcher through the repository, then
 * publishes the result into mediaLists.
 */
package app.gallery.picker2

import app.data.GalleryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.favoriteDataCoroutine(mediaType: Int) {
    val liveData = this.mediaLists
    val value =
        withContext(Dispatchers.IO, GalleryRepository.ProvideFavoriteData(this@favoriteDataCoroutine.repository, mediaType))
    liveData.setValue(value)
}
