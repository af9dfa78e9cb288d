/*
 * Passes SelectedBar's select-all, cancel and deselect-all actions to the page SimpleModeActivity
 * is showing. currentUi 0 goes to timelineFragment, and any other value goes to albumsFragment.
 * When the chosen fragment is null, the call does nothing.
 */
package c.a.a.a.b.simple

import com.fenvaro.photos.gallery.common.widget.SelectedBar
import com.fenvaro.photos.gallery.ui.simple.SimpleModeActivity

class SelectedBarCallback(val activity: SimpleModeActivity) : SelectedBar.SelectionCallback {
    override fun onSelectAll() {
        if (activity.currentUi == 0) {
            activity.timelineFragment?.selectAll()
        } else {
            activity.albumsFragment?.selectAllNonSpecial()
        }
    }

    override fun onCancel() {
        if (activity.currentUi == 0) {
            activity.timelineFragment?.exitSelectionMode()
        } else {
            activity.albumsFragment?.exitSelectMode()
        }
    }

    override fun onDeselectAll() {
        if (activity.currentUi == 0) {
            activity.timelineFragment?.clearSelection()
        } else {
            activity.albumsFragment?.clearSelection()
        }
    }
}
