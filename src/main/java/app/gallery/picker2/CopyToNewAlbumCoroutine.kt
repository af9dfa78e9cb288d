package app.gallery.picker2

import app.common.OnProgressUpdateListener
import com.fenvaro.photos.gallery.data.bean.MediaItem

suspend fun CGalleryPickerViewModel.copyToNewAlbumCoroutine(
    albumName: String,
    mediaItems: List<MediaItem>,
    onProgressUpdateListener: OnProgressUpdateListener
) {
    // Delegates to renameAlbum, which reports progress to the given listener.
    repository.renameAlbum(albumName, mediaItems, onProgressUpdateListener)
}
