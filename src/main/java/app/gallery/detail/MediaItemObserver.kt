/*
 * Handles a loaded media item for the detail screen. It stores the item in the shared bundle and
 * reference, then asks the view model for the list that holds it: the album's children when an
 * album is set, otherwise the sorted media list. It records that choice in the bundle.
 */
package app.gallery.detail

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import com.fenvaro.photos.gallery.common.ui.detail.OpaqueDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.photo.albums.collage.R
import kotlin.jvm.internal.Ref

class MediaItemObserver<T>(
    private val activity: OpaqueDetailActivity,
    private val bundle: Bundle,
    private val itemRef: Ref.ObjectRef<MediaItem?>
) : Observer<T> {
    override fun onChanged(t: T) {
        val it = t as MediaItem?
        bundle.putParcelable("args-items", it)
        if (it == null) {
            if (activity.dragEnabled) {
                Toast.makeText(activity, R.string.cgallery_media_isNull_tips, Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Cleared on every change, so the null-item toast appears only on the first change after
        // the flag was set.
        activity.dragEnabled = false
        itemRef.element = it
        val albumItem = activity.albumItem
        if (albumItem != null) {
            activity.mViewModel.getAlbumChildrenList(albumItem)
            bundle.putBoolean("key-is-from-favorite", false)
        } else {
            activity.mViewModel.getSortMediaList()
            bundle.putBoolean("key-is-from-favorite", true)
        }
    }

}
