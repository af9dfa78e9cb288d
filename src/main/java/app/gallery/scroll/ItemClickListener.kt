/*
 * Callback receiving a clicked view and its position.
 */
package app.gallery.scroll

import android.view.View

interface ItemClickListener {
    fun onItemClick(view: View, position: Int)
}
