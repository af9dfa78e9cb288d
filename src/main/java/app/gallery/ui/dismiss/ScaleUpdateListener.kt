package app.gallery.ui.dismiss

import android.animation.ValueAnimator
import com.fenvaro.photos.gallery.common.widget.DismissFrameLayout

/** Feeds the animated drag progress back to the layout's listener while a drag is undone. */
class ScaleUpdateListener(private val layout: DismissFrameLayout) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        layout.scaleProgress = progress
        layout.dismissListener?.onDragProgress(progress)
    }
}
