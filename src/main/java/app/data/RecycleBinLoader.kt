/*
 * Fetches recycle-bin media for the media type fixed at construction and passes that type
 * unchanged to the repository delegate.
 */
package app.data

import com.fenvaro.photos.gallery.data.bean.MediaItem

class RecycleBinLoader(
    private val galleryRepository: GalleryRepository,
    private val mediaType: Int,
) {

    suspend operator fun invoke(): List<MediaItem> {
        return galleryRepository.delegate.provideRecycleBinData(mediaType)
    }

}
