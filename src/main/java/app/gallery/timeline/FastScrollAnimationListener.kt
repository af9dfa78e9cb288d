package app.gallery.timeline

import android.animation.ValueAnimator
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * The target is read through a shared reference, so it can change after this listener is attached.
 */
class FastScrollAnimationListener(
    private val fragment: MediaListFragment<*>,
    private val targetTranslationX: Ref.FloatRef
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        fragment.getFastScrollBar().translationX = animatedValue
        // Exact float match. The bar hides only on the frame that lands on the target, and its
        // translation is reset so the next showing starts at zero.
        if (animatedValue == targetTranslationX.element) {
            fragment.getFastScrollBar().visibility = View.GONE
            fragment.getFastScrollBar().translationX = 0F
        }
    }
}
