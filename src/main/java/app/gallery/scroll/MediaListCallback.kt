/*
 * Callback receiving a changed list of media items.
 */
package app.gallery.scroll

import com.fenvaro.photos.gallery.data.bean.MediaItem

interface MediaListCallback {
    fun onMediaListChanged(mediaItems: List<MediaItem>)
}
