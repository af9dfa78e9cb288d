/*
 * Handles each new current media item by storing it in the arguments bundle and the shared
 * itemRef, then asking the activity's view model to load the list it belongs to. When the activity
 * has an albumItem, that album's children are loaded and "key-is-from-favorite" is set false;
 * otherwise the sorted media list is loaded and the flag is set true.
 */
package app.gallery.detail

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.photo.albums.collage.R
import kotlin.jvm.internal.Ref

class CurrentMediaObserver<T>(
    private val activity: GalleryDetailActivity,
    private val arguments: Bundle,
    private val itemRef: Ref.ObjectRef<MediaItem?>
) : Observer<T> {
    override fun onChanged(value: T) {
        val item = value as MediaItem?
        arguments.putParcelable("args-items", item)
        if (item == null) {
            if (activity.dragEnabled) {
                Toast.makeText(
                    activity,
                    R.string.cgallery_media_isNull_tips,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // dragEnabled is cleared after every emission, so the null-item toast appears only while
        // it was still true from before.
        activity.dragEnabled = false
        itemRef.element = item
        if (activity.albumItem != null) {
            activity.mViewModel.getAlbumChildrenList(activity.albumItem!!)
            arguments.putBoolean("key-is-from-favorite", false)
        } else {
            activity.mViewModel.getSortMediaList()
            arguments.putBoolean("key-is-from-favorite", true)
        }
    }

}
