package app.gallery.config

/**
 * The counts a media list starts with before its screen fills them in (images and videos of the
 * header row).
 */
class MediaConfig {
    fun getHeaderCount(): Int = 0

    fun getFooterCount(): Int = 0

    companion object {
        @JvmStatic
        var instance: MediaConfig? = null
    }
}
