/*
 * Keeps a mutable, process-wide default span count that starts at 3, and any code may reassign it.
 */
package app.gallery.data

object GalleryDefaults {
    var DEFAULT_SPAN_COUNT: Int = 3
}
