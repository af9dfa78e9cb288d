/*
 * Converts dp to whole pixels via the display metrics, truncating, so 3 dp at density 1.5 gives 4.
 */
package app.gallery.util

import android.content.Context
import android.util.TypedValue

object DimensionUtils {
    fun dpToPx(context: Context, dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(), context.resources.displayMetrics
        ).toInt()
    }
}
