/*
 * Pairs a MediaItem with its list position; since it is not a data class, instances are compared
 * by identity.
 */
package app.events

import com.fenvaro.photos.gallery.data.bean.MediaItem

class MediaItemSelectEvent(
    val position: Int,
    val mediaItem: MediaItem,
)
