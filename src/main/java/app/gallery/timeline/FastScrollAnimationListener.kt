package app.gallery.timeline

import android.animation.ValueAnimator
import android.view.View

/**
 * Slides the fast-scroll bar; on the frame that reaches the hidden position it is hidden.
 */
class FastScrollAnimationListener(
    private val fragment: MediaListFragment<*>,
    private val targetTranslationX: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        fragment.mScrollBarLayout.translationX = animatedValue
        // Exact float match. The bar hides only on the frame that lands on the target, and its
        // translation is reset so the next showing starts at zero.
        if (animatedValue == targetTranslationX.toFloat()) {
            fragment.mScrollBarLayout.visibility = View.GONE
            fragment.mScrollBarLayout.translationX = 0F
        }
    }
}
