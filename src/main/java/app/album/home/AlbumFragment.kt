/*
 * Shows the media of one album, whose item and display mode come from the arguments built by
 * newInstance. onCreate reads the album back, onViewCreated sets the title from it, and
 * reloadMedia picks a view-model query by album type. loadMedia observes the view model's media
 * list for the view's lifetime, submits each list to the adapter and derives image and video
 * counts for the adapter and subtitle. onDestroyView then clears that list.
 */
package app.album.home

import android.os.Bundle
import android.view.View
import app.gallery.timeline.MediaListFragment
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.gallery.picker2.favoriteDataCoroutine
import gallery.photo.albums.collage.R
import kotlin.properties.Delegates
import kotlinx.coroutines.launch

/**
 * 用于相册的Fragment，可显示相册中的图片视频资源。
 */
class AlbumFragment : MediaListFragment<MediaItem>() {

    companion object {

        const val ALBUM_KEY: String = "album"

        const val SIMPLE_MODE_KEY: String = "key-is-simple-mode"

        fun newInstance(
            bundle: Bundle?,
            albumItem: AlbumItem,
            simpleMode: Boolean
        ): AlbumFragment {
            // The album and mode keys are put after the arguments are set, so they replace any
            // same-named entries in a passed bundle; a null bundle gets a new empty one.
            return AlbumFragment().apply {
                arguments = bundle ?: Bundle()
                arguments?.apply {
                    putParcelable(ALBUM_KEY, albumItem)
                    putBoolean(SIMPLE_MODE_KEY, simpleMode)
                }
            }
        }

    }

    /**
     * Assigned in onCreate; reading it before then, or when the fragment has no arguments, throws
     * IllegalStateException.
     */
    var mAlbumItem: AlbumItem by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            mAlbumItem = getParcelable<AlbumItem>(ALBUM_KEY)!!
        }
    }

    override fun loadMedia() {
        // Tied to viewLifecycleOwner, so this must run while the view exists; null values are
        // skipped entirely.
        viewModel.mediaLists.observe(viewLifecycleOwner, object :
            Observer<List<MediaItem>?> {
            override fun onChanged(mediaItems: List<MediaItem>?) {
                mediaItems?.let {
                    mMediaAdapter.submitList(mediaItems)
                    var imageSize = 0
                    var videoSize = 0
                    for (mediaItem in mediaItems) {
                        if (mediaItem is ImageItem) {
                            imageSize++
                        } else if (mediaItem is VideoItem) {
                            videoSize++
                        }
                    }
                    mMediaAdapter.headerCount = imageSize
                    mMediaAdapter.footerCount = videoSize
                    // Images only, e.g. 5 and 0, uses the images text; videos only uses the videos
                    // text; anything else, including 0 and 0 or 3 and 2, uses the combined text.
                    if (imageSize != 0 && videoSize == 0) {
                        setSubtitleText(getString(R.string.cgallery_album_tips_images, imageSize))
                    } else if (imageSize == 0 && videoSize != 0) {
                        setSubtitleText(getString(R.string.cgallery_album_tips_videos, videoSize))
                    } else {
                        setSubtitleText(getString(R.string.cgallery_album_tips_all, imageSize, videoSize))
                    }
                    mNoPhotos.visibility = if (mediaItems.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        })
    }

    override fun onDestroyView() {
        // Cleared so that an observer added later does not at once receive this album's last list;
        // loadMedia's observer ignores the null.
        viewModel.mediaLists.value = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            mAlbumItem.getTitle(it)?.let { title -> setTitleText(title) }
        }
    }

    override fun isFavoriteMode(): Boolean {
        // Album types 3 and 1 both count as favorite mode.
        return mAlbumItem.albumType == 3 || mAlbumItem.albumType == 1
    }

    override fun reloadMedia() {
        when (mAlbumItem.albumType) {
            3 -> {
                viewModel.viewModelScope.launch { viewModel.favoriteDataCoroutine(0) }
            }
            4 -> viewModel.getRecyclerBinList(0)
            else -> viewModel.getAlbumChildrenList(mAlbumItem)
        }
    }

}
