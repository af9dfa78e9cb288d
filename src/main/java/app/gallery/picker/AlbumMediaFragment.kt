/*
 * Shows the media of one album, or of the whole library when no album is given, as a selectable
 * grid inside a parent picker fragment. Arguments read in onCreate fix the media type, album and
 * selection limit. reloadMedia starts a load in the activity-scoped view model, and loadMedia
 * observes its mediaLiveData to fill the adapter. Selection state lives in the parent through
 * SelectItemCallback: each list update rebuilds selectedPositions from the parent's items, and
 * user toggles are forwarded back to it.
 */
package app.gallery.picker

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.gallery.picker2.CGalleryPickerViewModel
import app.gallery.picker2.albumChildrenCoroutine
import app.gallery.picker2.selectListDataCoroutine
import app.gallery.timeline.MediaListFragment
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.launch

class AlbumMediaFragment : MediaListFragment<MediaItem>() {

    /**
     * Scoped to the activity, so every fragment of that activity that uses this view model reads
     * and writes the same mediaLiveData.
     */
    val viewModel2: CGalleryPickerViewModel by activityViewModels()
    var album: AlbumItem? = null
    var mediaType: Int = 0
    var callback: SelectItemCallback? = null
    var selectLimit: Int? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that does not implement SelectItemCallback is ignored; callback then
        // stays null, and selections are neither forwarded nor restored.
        parentFragment?.let {
            if (it is SelectItemCallback) {
                callback = it
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key is read only if present, so a missing key keeps the field's default; for
        // max_select_count this keeps selectLimit null instead of the 0 that getInt would return.
        arguments?.let { args ->
            if (args.containsKey("media_type")) {
                mediaType =
                    args.getInt("media_type", DEFAULT_MEDIA_TYPE)
            }
            if (args.containsKey("album")) {
                album = args.getParcelable("album")
            }
            if (args.containsKey("max_select_count")) {
                selectLimit = args.getInt("max_select_count")
            }
        }
    }

    override fun reloadMedia() {
        // With an album, the load covers only that album's children; without one, it covers
        // everything of the media type.
        album?.let {
            viewModel2.viewModelScope.launch { viewModel2.albumChildrenCoroutine(it, mediaType) }
        } ?: run {
            viewModel2.viewModelScope.launch { viewModel2.selectListDataCoroutine(mediaType) }
        }
    }

    override fun loadMedia() {
        viewModel2.mediaLiveData.observe(viewLifecycleOwner, object : Observer<List<MediaItem>> {
            override fun onChanged(t: List<MediaItem>?) {
                t?.let { medias ->
                    mNoPhotos.setVisibility(
                        if (medias.isEmpty()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    )
                    // Positions are rebuilt from scratch because indices into the previous list do
                    // not hold for the new one; a parent selection absent from this list (indexOf
                    // gives -1) is skipped.
                    selectedPositions.clear()
                    callback?.let {
                        for (mediaItem in it.getSelectedItems()) {
                            val index: Int = medias.indexOf(mediaItem)
                            if (index >= 0) {
                                selectedPositions.add(index)
                            }
                        }
                    }
                    mMediaAdapter.submitList(medias)
                }
            }

        })
    }

    override fun onItemSelectionChanged(mediaItem: MediaItem, selected: Boolean) {
        callback?.let {
            if (selected) {
                it.selectItem(mediaItem)
            } else {
                it.deselectItem(mediaItem)
            }
        }
    }

    fun deselectItem(mediaItem: MediaItem) {
        activity?.let {
            // Looks the item up in the list mediaLiveData last delivered; with no list yet, or an
            // item not in it, the index is -1 and nothing changes.
            val index: Int =
                viewModel2.mediaLiveData.value?.indexOf(mediaItem) ?: -1
            if (index >= 0) {
                setItemSelected(index, false, false)
            }
        }
    }

    override fun getMaxSelectCount(): Int? {
        return this.selectLimit
    }

    override fun isToolbarEnabled(): Boolean {
        return false
    }

    override fun isScrollBarEnabled(): Boolean {
        return false
    }

    override fun isTouchSelectEnabled(): Boolean {
        // Touch select is on with no limit or a limit above one; for example, a limit of 1 or 0
        // turns it off.
        selectLimit?.let {
            return it > 1
        } ?: return true
    }

    override fun isBackPressInterceptEnabled(): Boolean {
        return false
    }

    override val selectedItems: List<MediaItem>
        get() = callback?.getSelectedItems() ?: super.selectedItems

    override fun showSelectedBar() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mMediaAdapter.setSelectMode(true)
    }

    companion object {
        const val DEFAULT_MEDIA_TYPE = 0

        @JvmStatic
        fun newInstance(
            mediaType: Int?, album: AlbumItem?, maxSelectCount: Int?
        ): AlbumMediaFragment {
            val fragment = AlbumMediaFragment()
            val args = Bundle()

            // A null parameter leaves its key out, so onCreate keeps that field's default.
            mediaType?.let {
                args.putInt("media_type", it)
            }
            album?.let {
                args.putParcelable("album", it)
            }
            maxSelectCount?.let {
                args.putInt("max_select_count", it)
            }

            fragment.arguments = args
            return fragment
        }
    }
}
