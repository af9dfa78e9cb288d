/*
 * Builds popAlbumLiveData's list from a page of albums fetched with mode 3 plus an album built by
 * RecentAlbumLoader on the IO dispatcher.
 */
package app.gallery.picker2

import app.data.RecentAlbumLoader
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CGalleryPickerViewModel.popAlbumListCoroutine(mediaType: Int) {
    val albumList = repository.getAlbumsPage(3, mediaType)
    val recentAlbumItem = withContext(Dispatchers.IO) { RecentAlbumLoader(repository)() }
    val tempList = ArrayList<AlbumItem>()
    // Type 1 keeps only entries with images and type 2 only entries with videos, with the recent
    // album first if it qualifies; any other type keeps everything unfiltered.
    when (mediaType) {
        1 -> {
            if (recentAlbumItem.getImageCount() > 0) tempList.add(recentAlbumItem)
            for (item in albumList) {
                if (item.getImageCount() > 0) tempList.add(item)
            }
        }
        2 -> {
            if (recentAlbumItem.getVideoCount() > 0) tempList.add(recentAlbumItem)
            for (item in albumList) {
                if (item.getVideoCount() > 0) tempList.add(item)
            }
        }
        else -> {
            tempList.add(recentAlbumItem)
            tempList.addAll(albumList)
        }
    }
    popAlbumLiveData.postValue(tempList)
}
