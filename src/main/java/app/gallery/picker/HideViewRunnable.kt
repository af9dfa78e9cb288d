/*
 * Sets the popup card of the holder's selectFragment to GONE when run.
 */
package app.gallery.picker

import android.view.View

class HideViewRunnable(val holder: PopupHolder): Runnable {
    override fun run() {
        getPopupCard(holder.selectFragment).visibility = View.GONE
    }
}
