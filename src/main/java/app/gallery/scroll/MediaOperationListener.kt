package app.gallery.scroll

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * The source lists may hold null entries, but the destination list cannot.
 */
interface MediaOperationListener {
    fun onMediaMoved(srcList: List<MediaItem?>, destList: List<MediaItem>)
    fun onMediaCopied(list: List<MediaItem?>)
    fun onMediaDeleted(list: List<MediaItem?>)
}
