/*
 * While the home activity is in select mode, sets the bottom margin of the photos and album
 * selection bars to the visible height of the AppBarLayout on every offset change.
 */
package app.gallery.scroll

import android.widget.RelativeLayout
import com.fenvaro.photos.gallery.ui.GalleryHomeActivity
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * 选择模式下根据AppBar的折叠程度调整选择栏的底部边距
 */
abstract class FragmentMarginListener : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // With totalScrollRange 200 and offset -150 the margin is 50, falling to 0 when fully
        // collapsed.
        val margin = appBarLayout.totalScrollRange - abs(verticalOffset)
        // The cast means only GalleryHomeActivity.AppBarOffsetListener can extend this class; any
        // other subclass throws ClassCastException here.
        val activity = (this as GalleryHomeActivity.AppBarOffsetListener).activity

        if (activity.selectMode) {
            val photosFragment = activity.galleryHomeFragment.photosFragment
            if (photosFragment.isAdded) {
                photosFragment.selectedControllerView?.apply {
                    // Both bars must sit in a RelativeLayout, or this cast throws.
                    val params = layoutParams as RelativeLayout.LayoutParams
                    // The photos bar is relaid out only when its margin changes, whereas the album
                    // bar below is updated on every offset.
                    if (params.bottomMargin != margin) {
                        params.bottomMargin = margin
                        requestLayout()
                    }
                }
            }
            val albumFragment = activity.galleryHomeFragment.albumFragment
            if (albumFragment.isAdded) {
                albumFragment.selectionController?.apply {
                    val params = layoutParams as RelativeLayout.LayoutParams
                    params.bottomMargin = margin
                    requestLayout()
                }
            }
        }
    }
}
