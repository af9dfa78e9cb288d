package app.pin

import androidx.fragment.app.Fragment
import app.spec.ui.PageSpecHolder

/**
 * Finds the PIN-guarded page around a fragment.
 */
object PinHelper {
    /** The nearest PageSpecHolder among the fragment's parents, or null. */
    @JvmStatic
    fun getParent(fragment: Fragment): Fragment? {
        var parent = fragment.parentFragment
        while (parent != null && parent !is PageSpecHolder) {
            parent = parent.parentFragment
        }
        return parent
    }

    /** True when the fragment sits in a PageSpecHolder whose PIN was entered. */
    @JvmStatic
    fun isPinVerified(fragment: Fragment): Boolean =
        (getParent(fragment) as? PageSpecHolder)?.isVerified == true
}
