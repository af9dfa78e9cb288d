package app.pin

import androidx.fragment.app.Fragment
import app.security.prefs.PasswordStore

/** PIN state as a page behind the private-album PIN sees it. */
object PinHelper {
    /** A PIN has been set, so moves into the private album need no new one. */
    fun isPinVerified(fragment: Fragment): Boolean =
        fragment.context?.let { PasswordStore.getInstance(it).password != null } ?: false

    /** The fragment that hosts the page, if it is nested. */
    fun getParent(fragment: Fragment): Fragment? = fragment.parentFragment
}
