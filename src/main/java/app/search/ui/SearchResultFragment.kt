/*
 * Shows the SearchResult currently held in SearchLiveData.searchResult. On every change, the items
 * are sorted in place with REVERSE_COMPARATOR, handed to the adapter, and counted by type to set
 * the adapter's header and footer counts and the subtitle. The empty-state layout is visible only
 * when there are no items. When headerText is present, it becomes the title. Toolbar, favorite
 * mode and back-press interception are turned on, and reloading does nothing.
 */
package app.search.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.gallery.timeline.MediaListFragment
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.data.bean.VideoItem
import gallery.photo.albums.collage.R
import java.util.Collections

class SearchResultFragment : MediaListFragment<MediaItem>() {
    override fun loadMedia() {
        SearchLiveData.searchResult.observe(viewLifecycleOwner, Observer<SearchResult> {
            if (it.items.isNotEmpty()) {
                // Sorting changes the list inside the shared result, so anyone else holding this
                // SearchResult sees the new order too.
                Collections.sort(it.items, MediaItem.REVERSE_COMPARATOR)
                getNoPhotosLayout().visibility = View.GONE
            } else {
                getNoPhotosLayout().visibility = View.VISIBLE
            }
            mMediaAdapter.submitList(it.items)
            it.headerText?.let {
                setTitleText(it)
            }
            var imgCount = 0;
            var videoCount = 0;

            // Items that are neither ImageItem nor VideoItem are still shown, but they are counted
            // in neither total.
            for (item in it.items) {
                when (item) {
                    is ImageItem -> {
                        imgCount++
                    }
                    is VideoItem -> {
                        videoCount++
                    }
                }
            }
            mMediaAdapter.headerCount = imgCount
            mMediaAdapter.footerCount = videoCount

            // With only images, the images string is used; with only videos, the videos string.
            // Every other case uses the combined string. For example, 3 images and 0 videos gives
            // the images text, while 0 and 0 gives the combined text with two zeros.
            when {
                imgCount != 0 && videoCount == 0 -> {
                    setSubtitleText(getString(
                        R.string.cgallery_album_tips_images,
                        imgCount
                    ))
                }
                imgCount == 0 && videoCount != 0 -> {
                    setSubtitleText(getString(
                        R.string.cgallery_album_tips_videos,
                        videoCount
                    ))
                }
                else -> {
                    setSubtitleText(
                        getString(
                            R.string.cgallery_album_tips_all,
                            imgCount,
                            videoCount
                        ))
                }

            }
        })
    }

    override fun reloadMedia() {
    }

    override fun isFavoriteMode(): Boolean {
        return true
    }

    override fun isToolbarEnabled(): Boolean {
        return true
    }

    override fun isBackPressInterceptEnabled(): Boolean {
        return true
    }

    companion object {
        const val DEFAULT_COUNT = 0
        /**
         * The bundle, which may be null, becomes the fragment's arguments as it is.
         */
        fun newInstance(bundle: Bundle?): SearchResultFragment {
            val fragment = SearchResultFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
