/*
 * Provides the host activity's default ViewModel factory on each call; requireActivity throws if
 * the fragment is not attached at that moment.
 */
package app.gallery.timeline

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val activity = fragment.requireActivity()
        return activity.defaultViewModelProviderFactory
    }
}
