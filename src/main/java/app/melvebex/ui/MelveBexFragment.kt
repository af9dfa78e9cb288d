/*
 * Shows a media list with a bottom bar for restoring or deleting selected items, plus a one-time
 * tips dialog. onViewInflated binds the views, onViewCreated wires the clicks and title, and
 * loadMedia observes the view model's list to fill the adapter, the counts and the subtitle. An
 * EventBus event carries the selection size and enables both action buttons, while the
 * selected-bar overrides show or hide the bottom bar. A preference flag, written only by the tips
 * dialog's button, keeps that dialog from returning on later resumes.
 */
package app.melvebex.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import app.promo.core.ads.AdUtils
import app.splash.consent.ConsentChecker
import app.events.SelectSizeChangeEvent
import app.gallery.timeline.MediaListFragment
import app.security.prefs.PasswordStore
import app.storage.files.StorageDirs
import app.gallery.picker2.privateDataCoroutine
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import gallery.photo.albums.collage.R
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MelveBexFragment : MediaListFragment<MediaItem>() {

    /**
     * These lateinit views are assigned in onViewInflated; reading any of them before that runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mBottomView: LinearLayout
    lateinit var mDecryptionLayout: LinearLayout
    lateinit var mDeleteLayout: LinearLayout
    lateinit var mDecryptionBtn: View
    lateinit var mDeleteBtn: View
    lateinit var mPrivacyHint: androidx.appcompat.widget.AppCompatTextView
    /**
     * Set in onAttach only when the parent fragment implements SubTitleCallback; otherwise it
     * stays null.
     */
    var subTitleCallback: SubTitleCallback? = null
    /**
     * Kept so onResume can check isShowing and avoid stacking a second tips dialog.
     */
    private var privacyTipsDialog: AlertDialog? = null

    companion object {
        const val defaultIndex = 0
    }

    interface SubTitleCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (parentFragment as? SubTitleCallback)?.let {
            subTitleCallback = it
        }
    }

    override fun loadMedia() {
        viewModel.mediaLists.observe(viewLifecycleOwner) { medias ->
            if (medias == null) {
                mPrivacyHint.visibility = View.GONE
                return@observe
            }
            // The hint is shown only on scoped storage with a non-empty list.
            mPrivacyHint.visibility = if (StorageDirs.isScopedStorage() && medias.isNotEmpty()) View.VISIBLE else View.GONE
            mMediaAdapter.submitList(medias)

            // 计算图片和视频的数量
            var imageCount = 0
            var videoCount = 0
            // Items that are neither ImageItem nor VideoItem are counted in neither total.
            medias.forEach {
                if (it is ImageItem) {
                    imageCount++
                } else if (it is VideoItem) {
                    videoCount++
                }
            }
            // 设置图片和视频的数量
            mMediaAdapter.headerCount = imageCount
            mMediaAdapter.footerCount = videoCount

            // 设置副标题
            val subtitleText = when {
                // For example, 3 images and 0 videos gives the images-only string with 3, and 0
                // images and 2 videos gives the videos-only string with 2.
                imageCount != 0 && videoCount == 0 -> getString(R.string.cgallery_album_tips_images, imageCount)
                imageCount == 0 && videoCount != 0 -> getString(R.string.cgallery_album_tips_videos, videoCount)
                else -> getString(R.string.cgallery_album_tips_all, imageCount, videoCount)
            }
            setSubtitleText(subtitleText)
            mNoPhotos.visibility = if (medias.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // 0. 如果没有显示过 私密隐藏提示，那么显示说明
        context?.let {
            // The dialog is built only on scoped storage, while the tips flag is unset and no
            // earlier tips dialog is still showing.
            if (StorageDirs.isScopedStorage() && !PasswordStore.getInstance(it).sharedPreferences.getBoolean("key_privacy_tips", false) && privacyTipsDialog?.isShowing != true) {
                activity?.let { hostActivity ->
                    val builder = MaterialAlertDialogBuilder(hostActivity)
                    // Because the dialog cannot be cancelled, the OK button is the only way out,
                    // and that button also records the flag.
                    builder.setCancelable(false)
                    val dialog = builder.create()
                    privacyTipsDialog = dialog
                    val dialogLayout =
                        LayoutInflater.from(hostActivity).inflate(R.layout.layout_uninstall_tips, null, false)
                    dialogLayout.setBackgroundResource(if (isDarkTheme) R.color.dark_private_tips_layout_bg else R.color.private_tips_layout_bg)
                    val tips = dialogLayout.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tips_title)
                    tips.setTextColor(ContextCompat.getColor(
                        dialogLayout.context,
                        if (isDarkTheme) R.color.dark_private_tips_layout_title else R.color.private_tips_layout_title
                    ))
                    val tvContent = dialogLayout.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tips_ok)
                    tvContent.setOnClickListener(DismissTipsListener(dialog, this))
                    dialog.show()
                    // The content view is set after show(), because AlertDialog installs its own
                    // content when it is first created and would replace a view set earlier.
                    dialog.setContentView(dialogLayout)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is the click listener for both layouts, and onClick routes each click by
        // view id.
        mDecryptionLayout.setOnClickListener(this)
        mDeleteLayout.setOnClickListener(this)

        setTitleText(getString(R.string.cgallery_action_private))
    }

    override fun onViewInflated(view: View) {
        view.setBackgroundResource(if (isDarkTheme) R.color.dark_fragment_private_bg else R.color.fragment_private_bg)
        mBottomView = view.findViewById(R.id.cgallery_private_bottomBar)
        mBottomView.setBackgroundResource(if (isDarkTheme) R.color.dark_toolbar_color else R.color.toolbar_color)
        mDecryptionBtn = view.findViewById(R.id.cgallery_private_decryption)
        mDeleteBtn = view.findViewById(R.id.cgallery_private_delete)
        mDecryptionLayout = view.findViewById(R.id.layout_cgallery_private_decryption)
        mDeleteLayout = view.findViewById(R.id.layout_cgallery_private_delete)
        mNoPhotos = view.findViewById(R.id.cgallery_no_photos_layout)
        mPrivacyHint = view.findViewById(R.id.cgallery_privacy_hint)

        // The gift cover is set up only when ads may be shown and the user is not ad-free.
        if (ConsentChecker.canShowAds() && !AdUtils.isAdFree) {
            val giftView = view.findViewById<GiftSwitchView>(R.id.iv_gift_cover)
            // The view is registered as a lifecycle observer, so it follows the view lifecycle,
            // not the fragment's.
            viewLifecycleOwner.lifecycle.addObserver(giftView)
            giftView.visibility =  View.VISIBLE
            AdUtils.showGiftCover(activity, giftView)
        }
    }

    override fun hideSelectedBar() {
        super.hideSelectedBar()
        mBottomView.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        // The base onClick runs first, then the ids handled here.
        super.onClick(v)

        when (v?.id) {
            R.id.layout_cgallery_private_decryption -> {
                // Restore waits for confirmation; the negative button has a null listener, so it
                // only closes the dialog.
                val builder = MaterialAlertDialogBuilder(
                    requireContext(),
                    if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                )
                builder.setMessage(R.string.cgallery_if_decryption)
                builder.setNegativeButton(R.string.cgallery_cancel, null)
                builder.setPositiveButton(R.string.cgallery_ok) { _, _ ->
                    getDialogTitle().text = getString(R.string.cgallery_private_decryption)
                    // toMutableList passes a new list, so the restore gets a separate list rather
                    // than selectedItems itself.
                    viewModel.restoreFromMelveBex(selectedItems.toMutableList(), this)
                }
                builder.create().show()
            }
            R.id.layout_cgallery_private_delete -> {
                onDelete()
            }
        }
    }

    /**
     * EventBus delivers this event on the main thread, so the buttons can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectCountChange(selectSizeChangeEvent: SelectSizeChangeEvent) {
        // Both buttons are enabled for any non-zero selection size and disabled at zero.
        mDeleteBtn.isEnabled = selectSizeChangeEvent.size != 0
        mDecryptionBtn.isEnabled = selectSizeChangeEvent.size != 0
    }

    override fun showSelectedBar() {
        super.showSelectedBar()
        mBottomView.visibility = View.VISIBLE
    }

    override fun getLayoutId() = R.layout.fragment_private

    override fun reloadMedia() {
        // The load runs in viewModelScope, so it is tied to the view model's lifetime rather than
        // the view's.
        viewModel.viewModelScope.launch {
            viewModel.privateDataCoroutine(0)
        }
    }

    /**
     * Holds the dialog and the fragment so the click can dismiss the dialog and persist the flag
     * checked in onResume.
     */
    private class DismissTipsListener(
        private val dialog: AlertDialog,
        private val fragment: MelveBexFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
            // requireContext needs the fragment to be attached when the button is tapped.
            fragment.requireContext().apply {
                PasswordStore.getInstance(this).sharedPreferences.edit()
                    .putBoolean("key_privacy_tips", true).apply()
            }
        }
    }
}
