package app.pin

import androidx.fragment.app.Fragment

/**
 * A screen that the PIN guards or that asks for a PIN (the grid's and the detail screen's "move to
 * private"). The two properties default to "not inside a PIN-guarded page".
 */
interface PageSpec {
    /** True once the PIN of the page holding this screen has been entered. */
    val isPinVerified: Boolean
        get() = false

    /** The PIN-guarded page (PageSpecHolder) that holds this screen, if any. */
    val hostFragment: Fragment?
        get() = null

    /** Called by the PIN screen this screen opened once the new PIN is made: the move goes on. */
    fun moveSelected() {}
}
