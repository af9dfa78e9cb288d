package app.gallery.detail

import android.view.View

/**
 * Posted to make the page's image view visible once it runs.
 */
class ShowViewRunnable(private val owner: MediaPageFragment.PageHolder) : Runnable {
    override fun run() {
        MediaPageFragment.getImageView(owner.fragment).visibility = View.VISIBLE
    }
}
