/*
 * Limits the shared-element transition to the image of the page the fragment currently shows. The
 * page view is found in the pager by a tag equal to the current item's id. Its iv_image replaces
 * every default mapping, but only when it has a transition name.
 */
package app.gallery.detail

import android.view.View
import android.widget.ImageView
import androidx.core.app.SharedElementCallback
import gallery.photo.albums.collage.R

class DetailSharedElementCallback(private val fragment: GalleryDetailFragment) : SharedElementCallback() {

    override fun onMapSharedElements(
        names: MutableList<String>,
        sharedElements: MutableMap<String, View>
    ) {
        if (fragment.mediaItems.isNotEmpty() && fragment.currentIndex < fragment.mediaItems.size) {

            val viewPager =  fragment.viewPager

            val view = viewPager.findViewWithTag<View>(fragment.mediaItems[fragment.currentIndex].id)

            (view?.findViewById<View>(R.id.iv_image) as ImageView?)?.let {
                if (it.transitionName != null) {
                    // Clearing first leaves exactly one name and one view mapped, both keyed by
                    // the image's transition name.
                    sharedElements.clear()
                    names.clear()

                    names.add(it.transitionName)
                    sharedElements[it.transitionName] = it

                }
            }
        } else {
            // With no items or an index past the end, nothing is shared.
            sharedElements.clear()
            names.clear()
        }

    }

}
