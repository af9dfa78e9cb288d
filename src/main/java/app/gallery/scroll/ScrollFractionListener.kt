/*
 * Maps the AppBarLayout offset linearly from startValue when expanded to endValue when collapsed
 * and reports the mapped value only when it changes.
 */
package app.gallery.scroll

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class ScrollFractionListener(private val startValue: Int, private val endValue: Int) : AppBarLayout.OnOffsetChangedListener {
    private var lastFraction = 0f

    abstract fun onFractionChanged(fraction: Float)

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // The fraction is 1 when expanded and 0 when collapsed; with start 100 and end 20, half
        // collapsed gives 0.5 and a value of 60.
        val fraction = (appBarLayout.totalScrollRange - abs(offset)).toFloat() / appBarLayout.totalScrollRange
        val value = (startValue - endValue) * fraction + endValue
        if (lastFraction != value) {
            lastFraction = value
            onFractionChanged(value)
        }
    }
}
