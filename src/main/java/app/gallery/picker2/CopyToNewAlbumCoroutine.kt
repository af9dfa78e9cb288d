/*
 * Delegates to the repository's renameAlbum with the name, media and progress listener, and posts
 * nothing to LiveData.
 */
package app.gallery.picker2

import app.gallery.data.ProgressListener
import com.fenvaro.photos.gallery.data.bean.MediaItem

suspend fun CGalleryPickerViewModel.copyToNewAlbumCoroutine(
    albumName: String,
    mediaItems: List<MediaItem>,
    onProgressUpdateListener: ProgressListener
) {
    repository.renameAlbum(albumName, mediaItems, onProgressUpdateListener)
}
