/*
 * Notified when a slideshow starts and when it stops.
 */
package app.gallery.detail

interface SlideshowCallback {
    fun onSlideshowStop()
    fun onSlideshowStart()
}
