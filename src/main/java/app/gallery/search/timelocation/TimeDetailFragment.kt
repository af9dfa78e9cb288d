/*
 * Shows a detail screen for one time grouping: it themes the toolbar and background, shows an ad
 * gift view only when allowed, and hosts a MediaGridFragment in its container. Header values
 * arrive from SharedGalleryData LiveData: title, subtitle, media list, time item and a scroll
 * position value. Each observer copies its value into one MediaItem2, and all but the scroll
 * position observer then republish that same object through SharedGalleryData.selectedMedia. The
 * MediaItem2 is built in onViewCreated before any observer is registered. The four observeForever
 * registrations are removed in onDestroyView, and onResume posts the current TimeItem on the
 * EventBus.
 */
package app.gallery.search.timelocation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import app.events.TimeDetailResumeEvent
import app.gallery.util.ThemeManager
import app.photos.gallery.grid.MediaGridFragment
import app.photos.gallery.grid.SharedGalleryData
import app.progress.MediaItem2
import app.timeline.TimeItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.google.android.material.appbar.MaterialToolbar
import gallery.photo.albums.collage.R
import app.promo.core.ads.AdUtils
import app.splash.consent.ConsentChecker
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.EventBus

class TimeDetailFragment : Fragment() {
    /**
     * A new instance is built on each onViewCreated and then changed in place, so selectedMedia is
     * set to the same object again on every update.
     */
    private lateinit var timeDetailHeaderData: MediaItem2
    /**
     * The type numbers cross over: type 1 puts the title into path, and type 0 puts the subtitle
     * into displayName.
     */
    val titleObserver = HeaderTextObserver(1)
    val subtitleObserver: Observer<String> = HeaderTextObserver(0)
    /**
     * A null TimeItem is stored as it is, and the header is republished either way.
     */
    val timeItemObserver = Observer<TimeItem?> { source ->
        timeDetailHeaderData.source = source
        SharedGalleryData.selectedMedia.value = timeDetailHeaderData
    }
    /**
     * The list itself must be non-null because of the !! below, while null entries and items of
     * other types count as neither images nor videos.
     */
    val mediaItemsObserver: Observer<List<MediaItem?>?> = Observer<List<MediaItem?>?> { mediaItems ->
        var imageCount = 0
        var videoCount = 0
        for (mediaItem in mediaItems!!) {
            if (mediaItem is ImageItem) {
                ++imageCount
            } else if (mediaItem is VideoItem) {
                ++videoCount
            }
        }
        // With 3 images and 0 videos this picks the images-only string with 3; with 0 of each it
        // falls through to the combined string, showing both counts as zero.
        if (imageCount != 0 && videoCount == 0) timeDetailHeaderData.mimeType =
            getString(R.string.cgallery_album_tips_images, imageCount) else if (imageCount == 0 && videoCount != 0) timeDetailHeaderData.mimeType =
            getString(R.string.cgallery_album_tips_videos, videoCount) else timeDetailHeaderData.mimeType =
            getString(R.string.cgallery_album_tips_all, imageCount, videoCount)
        SharedGalleryData.selectedMedia.value = timeDetailHeaderData
    }

   lateinit var mToolbar: MaterialToolbar
    lateinit var mGiftSwitchView: GiftSwitchView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_time_detail, container, false)
        val context = view.context
        val isDarkTheme = ThemeManager.getInstance(context).isDarkTheme
        // The same theme colour goes on both the toolbar and the root, so the two read as one
        // surface.
        val resId =
            if (isDarkTheme) R.color.dark_fragment_time_detail_bg else R.color.fragment_time_detail_bg
        mToolbar  = view.findViewById<MaterialToolbar>(R.id.toolbar)
        mToolbar.setBackgroundResource(resId)
        view.setBackgroundResource(resId)
        mGiftSwitchView = view.findViewById<GiftSwitchView>(R.id.iv_gift_cover)
        // Ties the gift view to the view's lifecycle, so it is released when the view is
        // destroyed and a recreated view registers its own.
        viewLifecycleOwner.lifecycle.addObserver(mGiftSwitchView)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // observeForever registrations are not bound to a lifecycle; without these removals the
        // shared LiveData would keep this fragment and keep writing into a stale header object.
        SharedGalleryData.title.removeObserver(titleObserver)
        SharedGalleryData.subtitle.removeObserver(subtitleObserver)
        SharedGalleryData.mediaItems.removeObserver(mediaItemsObserver)
        SharedGalleryData.headerData.removeObserver(timeItemObserver)
    }

    override fun onResume() {
        super.onResume()
        // source is only set by timeItemObserver, so nothing is posted until headerData has
        // delivered a non-null TimeItem.
        val timeItem = timeDetailHeaderData.source
        if (timeItem != null) {
            EventBus.getDefault().post(TimeDetailResumeEvent(currentTime = timeItem))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = view.context
        val isDarkTheme = ThemeManager.getInstance(context).isDarkTheme
        mToolbar.setNavigationIcon(if (isDarkTheme) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        mToolbar.setNavigationOnClickListener { activity?.onBackPressed() }

        // The gift view needs both consent and ads enabled; otherwise it is GONE, so it takes up
        // no space.
        if (ConsentChecker.hasConsent() && !AdUtils.isAdDisabled()) {
            mGiftSwitchView.setVisibility(View.VISIBLE)
            AdUtils.showGift(activity, mGiftSwitchView)
        } else {
            mGiftSwitchView.setVisibility(View.GONE)
        }

        // This must come before the observeForever calls, because LiveData calls a new observer at
        // once when it already holds a value.
        timeDetailHeaderData = MediaItem2()
        // The value is stored as mediaType without republishing the header, and this observer is
        // tied to the view lifecycle so it is removed with the view.
        SharedGalleryData.scrollPosition.observe(viewLifecycleOwner) { mediaType -> timeDetailHeaderData.mediaType = mediaType }
        SharedGalleryData.title.observeForever(this.titleObserver)
        SharedGalleryData.subtitle.observeForever(this.subtitleObserver)
        SharedGalleryData.mediaItems.observeForever(this.mediaItemsObserver)
        SharedGalleryData.headerData.observeForever(this.timeItemObserver)
        // replace rather than add, so a recreated view holds one grid instead of stacking a second
        // one.
        val fragmentManager: FragmentTransaction = childFragmentManager.beginTransaction()
        fragmentManager.replace(R.id.container, MediaGridFragment())
        fragmentManager.commit()
    }


    /**
     * Any type other than 0 or 1 throws on the first update it receives.
     */
    inner class HeaderTextObserver(private val type: Int) :
        Observer<String> {
        override fun onChanged(t: String?) {
            when (type) {
                0 -> {
                    timeDetailHeaderData!!.displayName = t
                    SharedGalleryData.selectedMedia.value = timeDetailHeaderData
                }
                1 -> {
                    timeDetailHeaderData!!.path = t
                    SharedGalleryData.selectedMedia.value = timeDetailHeaderData
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }

    }
}
