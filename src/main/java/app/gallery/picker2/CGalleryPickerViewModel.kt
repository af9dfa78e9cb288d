/*
 * Holds the picker's album and media lists as LiveData and fills them from a shared
 * GalleryRepository instance. getAlbumData loads a page of albums and, under scoped storage, keeps
 * only albums in the shared picture and movie locations before posting to albumLiveData.
 * move2NewAlbum moves media through the repository and passes the first two entries of the result
 * to replaceMedia. Both launch on viewModelScope and return at once while the repository reports
 * it is loading.
 */
package app.gallery.picker2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gallery.data.ProgressListener
import app.storage.files.MediaStoreHelper
import app.storage.files.StorageDirs
import app.data.GalleryRepository
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.io.File
import kotlinx.coroutines.launch

class CGalleryPickerViewModel(application: Application):AndroidViewModel(application) {
    val repository = GalleryRepository.getInstance(application)
    val albumLiveData = MutableLiveData<List<AlbumItem>>()
    val mediaLiveData = MutableLiveData<List<MediaItem>>()
    val popAlbumLiveData = MutableLiveData<List<AlbumItem>>()

    fun getAlbumData(
        albumMode: Int,
        mediaType: Int,
        supportMovies: Boolean
    ) {
        // A call made during a load is dropped rather than queued, so nothing is posted for it.
        if (repository.isLoading) {
            return
        }
        viewModelScope.launch {
            val albumList =
                repository.getAlbumsPage(albumMode, mediaType)
            val tempAlbums = ArrayList<AlbumItem>()
            // Outside scoped storage every album is kept; with it, albums with a null path are
            // dropped and the rest must pass the path checks below.
            if (StorageDirs.isScopedStorage()) {
                for (albumItem in albumList) {
                    albumItem.path?.run {
                        val file = File(this)
                        var canAdd = false
                        // The album folder itself can match: the DCIM, camera, screenshots and
                        // pictures paths always pass, and the movies path passes only when
                        // supportMovies is true.
                        when (file.path) {
                            StorageDirs.dcimPath,
                            StorageDirs.cameraDirPath,
                            StorageDirs.screenshotsDirPath,
                            StorageDirs.picturesPath -> {
                                canAdd = true
                            }
                            StorageDirs.moviesPath -> {
                                canAdd = supportMovies
                            }
                            else -> {
                                // Otherwise the parent is tested the same way, so an album at
                                // picturesPath/Trips passes because its parent equals
                                // picturesPath.
                                file.parent?.run {
                                    val pFile = File(this)
                                    canAdd = if (pFile.path == StorageDirs.dcimPath
                                        || pFile.path == StorageDirs.cameraDirPath
                                        || pFile.path == StorageDirs.screenshotsDirPath
                                        || pFile.path == StorageDirs.picturesPath
                                    ) {
                                        true
                                    } else if (pFile.path == StorageDirs.moviesPath) {
                                        supportMovies
                                    } else {
                                        // For deeper folders the grandparent goes to
                                        // MediaStoreHelper.isInSharedRoot, and a missing
                                        // grandparent means the album is not added.
                                        pFile.parent?.run {
                                            MediaStoreHelper
                                                .isInSharedRoot(
                                                    File(this),
                                                    supportMovies, ""
                                                )
                                        } ?: false
                                    }
                                }
                            }
                        }
                        if (canAdd) {
                            tempAlbums.add(albumItem)
                        }
                    }
                }
            } else {
                tempAlbums.addAll(albumList)
            }
            // An empty list is still posted when no album passes.
            albumLiveData.postValue(tempAlbums)
        }
    }

    fun move2NewAlbum(
        albumName: String,
        mediaItems: List<MediaItem>,
        onProgressUpdateListener: ProgressListener
    ){
        if (repository.isLoading) {
            return
        }
        viewModelScope.launch {
            // Indexes 0 and 1 are read from moveToAlbum's result, so it must hold at least two
            // entries.
            repository.moveToAlbum(
                albumName,
                mediaItems,
                onProgressUpdateListener
            ).run {
                repository.replaceMedia(this[0], this[1])
            }
        }
    }
}
