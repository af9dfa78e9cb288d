/*
 * Sets the fragment's imageView to VISIBLE whenever the runnable runs.
 */
package app.gallery.detail

import android.view.View

class ShowViewRunnable(private val fragment: DetailFragment) : Runnable {
    override fun run() {
        fragment.imageView.visibility = View.VISIBLE
    }
}
