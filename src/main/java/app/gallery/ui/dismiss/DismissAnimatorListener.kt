package app.gallery.ui.dismiss

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.fenvaro.photos.gallery.common.widget.DismissFrameLayout

/** Tells the layout's listener that the images are back in place once the reset animation ends. */
class DismissAnimatorListener(private val layout: DismissFrameLayout) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layout.dismissListener?.onDragReset()
    }
}
