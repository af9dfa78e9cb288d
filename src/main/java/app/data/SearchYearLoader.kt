package app.data

import com.fenvaro.photos.gallery.data.bean.SearchResult

class SearchYearLoader(
    private val galleryRepository: GalleryRepository,
) {

    /**
     * Returns the delegate's year results as is, with no filtering here.
     */
    suspend operator fun invoke(): List<SearchResult> {
        return galleryRepository.delegate.provideSearchYearData()
    }

}
