/*
 * Confirm action of the permanent-delete dialog for the given recycle-bin items.
 */
package app.album.home

import android.content.DialogInterface
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.photo.albums.collage.R

class RecycleBinDeleteListener(private val list: List<MediaItem>, private val fragment: RecycleBinFragment) :
    DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        // The dialog title switches to a waiting message before the view model drops a mutable
        // copy of the items.
        fragment.getDialogTitle().text = fragment.getString(R.string.fenvaro_waiting_deleting)
        fragment.viewModel.dropMedia(list.toMutableList())
    }

}
