/*
 * Fetches an album's media on the IO dispatcher through the repository and posts the list to
 * mediaLiveData.
 */
package app.gallery.picker2

import com.fenvaro.photos.gallery.data.bean.AlbumItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CGalleryPickerViewModel.albumChildrenCoroutine(albumItem: AlbumItem, mediaType: Int) {
    mediaLiveData.postValue(
        withContext(Dispatchers.IO) { repository.provideAlbumDetailData(albumItem, mediaType) }
    )
}
