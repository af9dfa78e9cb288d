/*
 * Shows the items held in the recycle bin and lets the user restore or permanently remove the
 * selected ones. onViewInflated binds and themes the bottom bar, hint and empty view, and
 * onViewCreated makes this fragment the click handler of the two bar layouts. loadMedia observes
 * the view model's list and updates the adapter, the image and video counts, the subtitle and the
 * hint. The bottom bar follows the selection bar, and its buttons follow selection-size events.
 * Each action takes one of two routes, depending on whether scoped storage is in use.
 */
package app.album.home

import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.promo.core.ads.AdUtils
import app.splash.consent.ConsentChecker
import app.storage.files.StorageDirs
import app.events.SelectSizeChangeEvent
import app.gallery.timeline.MediaListFragment
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.lifecycle.Observer
import gallery.photo.albums.collage.R
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 回收站相册
 */
class RecycleBinFragment : MediaListFragment<MediaItem>() {

    companion object {
        private const val ZERO = 0
    }

    /**
     * All lateinit views are assigned in onViewInflated; touching one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBottomView: LinearLayout
    private lateinit var mRecoverBtn: View
    private lateinit var mDeleteBtn: View
    private lateinit var mRecoverLayout: LinearLayout
    private lateinit var mDeleteLayout: LinearLayout
    private lateinit var mPermanentlyDeleteHint: AppCompatTextView

    override fun loadMedia() {
        viewModel.mediaLists.observe(viewLifecycleOwner, object :
            Observer<List<MediaItem>?> {
            override fun onChanged(mediaItems: List<MediaItem>?) {
                mediaItems?.let {
                    mPermanentlyDeleteHint.visibility = View.VISIBLE
                    mMediaAdapter.submitList(mediaItems)
                    var imageSize = 0
                    var videoSize = 0
                    for (mediaItem in mediaItems) {
                        if (mediaItem is ImageItem) {
                            imageSize++
                        } else if (mediaItem is VideoItem) {
                            videoSize++
                        }
                    }
                    mMediaAdapter.headerCount = imageSize
                    mMediaAdapter.footerCount = videoSize
                    // E.g. 4 images and 0 videos gives the images text, 0 and 2 gives the videos
                    // text, and 3 and 1 gives the combined text.
                    if (imageSize != 0 && videoSize == 0) {
                        setSubtitleText(getString(R.string.cgallery_album_tips_images, imageSize))
                    } else if (imageSize == 0 && videoSize != 0) {
                        setSubtitleText(getString(R.string.cgallery_album_tips_videos, videoSize))
                    } else {
                        setSubtitleText(getString(R.string.cgallery_album_tips_all, imageSize, videoSize))
                    }
                }
                // Runs for null as well, which the let block above skips: with null the adapter
                // keeps its list but the empty view shows. For an empty list the subtitle was
                // already set to the combined text with 0 and 0 above, and it is set again here.
                if (mediaItems.isNullOrEmpty()) {
                    // Recyclerbin is empty, the permanentlyDeleteHint disappear
                    mPermanentlyDeleteHint.visibility = View.GONE
                    mNoPhotos.visibility = View.VISIBLE
                    setSubtitleText(getString(R.string.cgallery_album_tips_all, 0, 0))
                } else {
                    mNoPhotos.visibility = View.GONE
                    mPermanentlyDeleteHint.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaves the view model with no list; if an observer receives this null, loadMedia treats
        // it as an empty bin.
        viewModel.mediaLists.value = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment itself is the click listener; onClick below tells the two layouts apart by
        // id.
        mRecoverLayout.setOnClickListener(this)
        mDeleteLayout.setOnClickListener(this)
        setTitleText(getString(R.string.cgallery_action_recyclebin))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_bin
    }

    override fun onViewInflated(view: View) {
        view.setBackgroundResource(if (isDarkTheme) R.color.dark_fragment_recycler_bg else R.color.fragment_recycler_bg)
        mBottomView = view.findViewById(R.id.cgallery_recycleBin_bottomBar)
        mBottomView.setBackgroundResource(if (isDarkTheme) R.color.dark_toolbar_color else R.color.toolbar_color)
        mRecoverBtn = view.findViewById(R.id.cgallery_recycleBin_recover)
        mDeleteBtn = view.findViewById(R.id.cgallery_recycleBin_delete)
        mRecoverLayout = view.findViewById(R.id.layout_cgallery_recycleBin_recover)
        mDeleteLayout = view.findViewById(R.id.layout_cgallery_recycleBin_delete)
        mPermanentlyDeleteHint = view.findViewById(R.id.cgallery_recycleBin_hint)
        mNoPhotos = view.findViewById(R.id.cgallery_no_photos_layout)
        // The number put into the hint text is 30 under scoped storage and 15 otherwise.
        val invokeDays = if (StorageDirs.isScopedStorage()) 30 else 15
        mPermanentlyDeleteHint.text = getString(R.string.other_project_photos_trash_ui_trash_info,invokeDays.toString())
        // The gift view is shown only when gifts are enabled and not hidden; it is added as a
        // lifecycle observer so it follows this fragment's view lifecycle.
        if (ConsentChecker.isGiftEnabled() && !AdUtils.isGiftHidden()) {
            val giftSwitchView = view.findViewById<GiftSwitchView>(R.id.iv_gift_cover)
            viewLifecycleOwner.lifecycle.addObserver(giftSwitchView)
            giftSwitchView.visibility = View.VISIBLE
            AdUtils.setupGiftSwitchView(activity, giftSwitchView)
        }
        // selectTitleView may be null, in which case no colour is set.
        selectTitleView?.setTextColor(
            ContextCompat.getColor(
                view.context,
                if (isDarkTheme) R.color.dark_select_title_color else R.color.select_title_color
            )
        )
    }

    override fun showSelectedBar() {
        super.showSelectedBar()
        // The bottom action bar is shown together with the base selection bar.
        mBottomView.visibility = View.VISIBLE
    }

    override fun hideSelectedBar() {
        super.hideSelectedBar()
        // The bottom action bar is hidden together with the base selection bar.
        mBottomView.visibility = View.GONE
    }

    /**
     * Delivered on the main thread; both buttons are enabled only while at least one item is
     * selected, e.g. size 2 enables them and 0 disables them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectCountChange(selectSizeChangeEvent: SelectSizeChangeEvent) {
        mDeleteBtn.isEnabled = selectSizeChangeEvent.size != ZERO
        mRecoverBtn.isEnabled = selectSizeChangeEvent.size != ZERO
    }

    override fun onClick(view: View?) {
        // The base class handles the click first; only the recover and delete layouts are handled
        // here, matched by id.
        super.onClick(view)
        view?.let {
            if (it.id == R.id.layout_cgallery_recycleBin_recover) {//恢复
                // Under scoped storage, recovery goes through a system request: createTrashRequest
                // with false asks to take the selected URIs out of the trash, and the user's
                // answer returns to this fragment with request code 17.
                if (StorageDirs.isScopedStorage()) {
                    val urisToDelete = toUriList(selectedItems)
                    // Nothing happens if the fragment has no activity at that moment.
                    activity?.let { hostActivity ->
                        val pendingIntent = MediaStore.createTrashRequest(
                            hostActivity.contentResolver,
                            urisToDelete,
                            false
                        )
                        startIntentSenderForResult(
                            pendingIntent.intentSender,
                            17,
                            null,
                            0,
                            0,
                            0,
                            null
                        )
                    }
                } else {
                    // Otherwise a themed confirmation dialog is shown; on OK the dialog title
                    // changes to the recovering text and a mutable copy of the selection goes to
                    // restoreFromRecyclerBin.
                    val dialog = MaterialAlertDialogBuilder(
                        requireContext(),
                        if (!isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialog else R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                    )
                    dialog.setMessage(R.string.cgallery_if_recover)
                        .setNegativeButton(R.string.cgallery_cancel, null)
                        .setPositiveButton(R.string.cgallery_ok) { p0, p1 ->
                            getDialogTitle().text = getString(R.string.cgallery_recycler_recover)
                            viewModel.restoreFromRecyclerBin(selectedItems.toMutableList())
                        }
                        .create().show()
                }
            } else if (it.id == R.id.layout_cgallery_recycleBin_delete) {//删除
                // The selection is read once, so the dialog's count and the list given to the
                // delete listener are the same object.
                val listPermanently = selectedItems
                if (StorageDirs.isScopedStorage()) {
                    // Under scoped storage deletion is requested with request code 16 instead of a
                    // confirmation dialog.
                    requestDeletePermission(toUriList(listPermanently), 16)
                } else {
                    val dialog = MaterialAlertDialogBuilder(
                        requireContext(),
                        if (!isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialog else R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                    )
                    // The message includes the number of selected items; confirming hands them to
                    // RecycleBinDeleteListener.
                    dialog.setMessage(
                        getString(
                            R.string.cgallery_if_deleteSelectedPermanently,
                            listPermanently.size
                        )
                    )
                        .setNegativeButton(R.string.cgallery_cancel, null)
                        .setPositiveButton(R.string.cgallery_delete, RecycleBinDeleteListener(listPermanently, this))
                        .create().show()
                }


            }
        }

    }

    override fun reloadMedia() {
        // Reload always asks for the recycle bin list, with 0 as the argument.
        viewModel.getRecyclerBinList(0)
    }

}
