package app.data

import com.fenvaro.photos.gallery.data.bean.SearchResult

class SearchYearLoader(
    private val galleryRepository: GalleryRepository,
) {

    /**
     * Returns the delegate's search history as is, with no filtering here.
     */
    suspend operator fun invoke(): List<SearchResult> {
        return galleryRepository.delegate.getSearchHistory()
    }

}
