/*
 * Dismisses the given dialog on any click of the view.
 */
package app.album.home

import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
