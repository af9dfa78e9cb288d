/*
 * Reports a changed album mode and media type, flagging user-initiated changes.
 */
package app.gallery.scroll

interface AlbumModeListener {
    fun onAlbumModeChanged(albumMode: Int, mediaType: Int, fromUser: Boolean)
}
