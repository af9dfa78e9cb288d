/*
 * Fetches one album's media for a type code by passing the album and the code to the repository's
 * delegate when the object is invoked from a coroutine.
 */
package app.data

import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem

class ProvideAlbumDetailData(
    private val galleryRepository: GalleryRepository,
    private val albumItem: AlbumItem,
    private val mediaType: Int,
) {

    /**
     * The album's media of mediaType (1 images, 2 videos, else both).
     */
    suspend operator fun invoke(): List<MediaItem> {
        return galleryRepository.delegate.provideAlbumDetailData(albumItem, mediaType)
    }

}
