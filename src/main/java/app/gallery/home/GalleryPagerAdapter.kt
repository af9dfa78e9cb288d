/*
 * Supplies a fixed list of fragment instances to a ViewPager2, one page per list element, in list
 * order.
 */
package app.gallery.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class GalleryPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(fm, lifecycle) {
    override fun getItemCount(): Int {
       return fragments.size
    }

    /**
     * Returns the stored instance itself, so each position always maps to the same fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
