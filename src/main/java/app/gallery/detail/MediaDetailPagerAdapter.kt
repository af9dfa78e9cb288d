/*
 * Supplies a ViewPager2 with one DetailFragment per media item, each receiving its item under
 * "mediaItem" plus the shared callback, dismiss listener and the adapter's current flags. Pages
 * are identified by item id: getItemId returns the id and containsItem checks the cached itemIds,
 * so refreshItemIds must follow any change to mediaItems for the two to agree.
 */
package app.gallery.detail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fenvaro.photos.gallery.common.widget.DismissFrameLayout
import com.fenvaro.photos.gallery.data.bean.MediaItem

class MediaDetailPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val mediaItems: MutableList<MediaItem>,
    private val pagerCallback: PagerCallback,
    private val dismissListener: DismissFrameLayout.DismissListener,
    private val dragEnabled: Boolean
) :
    FragmentStateAdapter(
        fragmentManager, lifecycle
    ) {
    /** True while a slideshow runs. */
    @JvmField
    var immersive = false

    @JvmField
    var privateEnabled = true

    @JvmField
    var showMenu = false

    @JvmField
    var showInfo = false
    /**
     * Id cache matching mediaItems; only refreshItemIds rebuilds it, once at construction and then
     * on demand.
     */
    val itemIds: MutableList<Long> = ArrayList()

    /**
     * Host-side hooks; the same instance is handed to every page fragment.
     */
    interface PagerCallback {
        fun onTap()
        fun onBackPressed()
        fun isFullScreen(): Boolean
        fun setFullScreen(fullScreen: Boolean)
        fun canSwipe(): Boolean
        fun onMediaChanged(mediaItem: MediaItem?)
    }

    init {
        refreshItemIds()
    }

    /**
     * Flags are copied into the fragment when it is created, so later changes to showMenu or
     * showInfo reach only pages created afterwards.
     */
    override fun createFragment(position: Int): Fragment {
        val mediaItem = mediaItems[position]
        val fragment = DetailFragment()
        fragment.onDismissListener = dismissListener
        fragment.callback = pagerCallback
        fragment.showMenu = showMenu
        fragment.showInfo = showInfo
        fragment.dismissEnabled = dragEnabled
        val bundle = Bundle()
        bundle.putParcelable("mediaItem", mediaItem)
        fragment.arguments = bundle
        return fragment
    }

    fun refreshItemIds() {
        itemIds.clear()
        val items = ArrayList<Long>()
        mediaItems.forEach { mediaItem ->
            items.add(mediaItem.id.toLong())
        }
        itemIds.addAll(items)
    }

    override fun containsItem(itemId: Long): Boolean {
        return itemIds.contains(itemId)
    }


    override fun getItemId(position: Int): Long {
        // Positions outside the list map to -1 rather than throwing.
        val itemId = if (position >= 0 && position < mediaItems.size) {
            mediaItems[position].id.toLong()
        } else {
            -1L
        }
        return itemId
    }

    override fun getItemCount(): Int {
        return mediaItems.size
    }
}
