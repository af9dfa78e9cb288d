/*
 * Runs a search for the text fixed at construction and returns whatever results the repository
 * delegate provides.
 */
package app.data

import com.fenvaro.photos.gallery.data.bean.SearchResult

class SearchLoader(
    private val galleryRepository: GalleryRepository,
    private val searchText: String,
) {

    suspend operator fun invoke(): List<SearchResult> {
        return galleryRepository.delegate.provideSearchData(searchText)
    }

}
