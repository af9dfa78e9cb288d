package app.gallery.detail

import android.app.Activity
import android.view.View

/**
 * Navigation click of a viewer's toolbar: closes the viewer.
 */
class CloseClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
