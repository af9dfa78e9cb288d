/*
 * Routes every click to GalleryDetailFragment.onPickerBack, passing the fragment held at
 * construction.
 */
package app.gallery.detail

import android.view.View

class CloseClickListener2(private val fragment: GalleryDetailFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        GalleryDetailFragment.onPickerBack(fragment)
    }
}
