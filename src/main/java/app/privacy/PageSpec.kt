package app.privacy

import androidx.fragment.app.Fragment

/**
 * A screen behind the private-album PIN: whether the PIN was entered, and the fragment that
 * hosts it.
 */
interface PageSpec {
    val isPinVerified: Boolean
        get() = false
    val hostFragment: Fragment?
        get() = null
}
