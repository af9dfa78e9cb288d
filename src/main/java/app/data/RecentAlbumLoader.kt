/*
 * Loads the recent album by forwarding a single suspend call to the repository's delegate.
 */
package app.data

import com.fenvaro.photos.gallery.data.bean.AlbumItem

class RecentAlbumLoader(
    private val galleryRepository: GalleryRepository,
) {

    suspend operator fun invoke(): AlbumItem {
        return galleryRepository.delegate.provideRecentAlbum()
    }

}
