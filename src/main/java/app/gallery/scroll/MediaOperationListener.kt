package app.gallery.scroll

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * Told the outcome of a move, a copy into the private album and a restore.
 */
interface MediaOperationListener {
    fun onMediaMoved(srcList: List<MediaItem>, destList: List<MediaItem>)
    fun onMediaCopied(list: List<MediaItem>)
    fun onMediaDeleted(list: List<MediaItem>)
}
