package app.gallery.detail

import android.view.View

/**
 * Posted when a slideshow ends before the page's full image has loaded: the still gives way to
 * the zoomable view after the delay.
 */
class DelayedImageSetter(private val fragment: DetailFragment) : Runnable {
    override fun run() {
        fragment.imageViewNoScale.visibility = View.GONE
    }
}
