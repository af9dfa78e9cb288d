/*
 * Dialog click listener whose onClick does nothing, usable where a listener is required.
 */
package app.gallery.timeline

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = Unit
}
