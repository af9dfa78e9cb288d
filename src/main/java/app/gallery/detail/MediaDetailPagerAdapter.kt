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
    private val mediaItems: List<MediaItem>,
    private val pagerCallback: PagerCallback,
    private val dismissListener: DismissFrameLayout.DismissListener,
    @JvmField var immersive: Boolean
) :
    FragmentStateAdapter(
        fragmentManager, lifecycle
    ) {
    @JvmField
    var showMenu = false

    @JvmField
    var showInfo = false
    private var itemIds: MutableList<Long> = ArrayList()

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
     * Flags are copied into the fragment when it is created, so later changes to showMenu,
     * showInfo or immersive reach only pages created afterwards.
     */
    override fun createFragment(position: Int): Fragment {
        val mediaItem = mediaItems[position]
        val fragment = MediaPageFragment()
        fragment.dismissListener = dismissListener
        fragment.pagerCallback = pagerCallback
        fragment.showMenu = showMenu
        fragment.showInfo = showInfo
        fragment.immersive = immersive
        val bundle = Bundle()
        bundle.putParcelable("mediaItem", mediaItem)
        fragment.w1(bundle)
        return fragment
    }

    /**
     * FragmentStateAdapter checks containsItem against getItemId to decide which fragments to
     * keep, so call this after mediaItems changes or stale ids survive.
     */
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


    /**
     * Out-of-range positions map to -1, which containsItem matches only if an item really has that
     * id.
     */
    override fun getItemId(position: Int): Long {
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
