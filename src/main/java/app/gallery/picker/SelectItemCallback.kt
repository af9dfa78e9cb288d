package app.gallery.picker

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * Implemented by the parent fragment of AlbumMediaFragment to keep track of the selected items.
 */
interface SelectItemCallback {

	/**
	 * AlbumMediaFragment rebuilds its selection marks from this list each time its media list
	 * changes.
	 */
	fun getSelectedItems(): List<MediaItem>

	fun selectItem(mediaItem: MediaItem)

	fun deselectItem(mediaItem: MediaItem)
}
