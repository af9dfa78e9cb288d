/*
 * Callback receiving a long-pressed view and its position.
 */
package app.gallery.scroll

import android.view.View

interface ItemLongClickListener {
    fun onItemLongClick(view: View, position: Int)
}
