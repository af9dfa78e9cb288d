package app.spec

import androidx.fragment.app.Fragment

/**
 * The page a PageSpecHolder shows once its PIN is entered.
 */
interface PageSpec {
    fun createFragment(): Fragment

    /** False shows the page without asking for the PIN. */
    fun isEnabled(): Boolean = true
}
