/*
 * Shows media items in a swipeable ViewPager2 with toolbars, a bottom action bar, video controls
 * and a slideshow, and also works as a preview page inside a picker when its arguments ask for
 * one. The list comes from GalleryLiveData.mediaListLiveData into mediaItems and the pager
 * adapter. Each page change goes through showItem, which updates currentIndex, the toolbar text
 * and the video overlay, and schedules playback through DelayHandler. Bottom-bar actions go either
 * straight to HomeViewModel or through MediaStore consent requests. Those results return to
 * onActivityResult by request code and usually end in delayedRemove. Mute handling is spread over
 * onResume, onPause, playCurrentVideo, the mute button and VolumeReceiver, which share the
 * muteChanged, pendingMuteSync and volumeChangedByUser flags.
 */
package app.gallery.detail

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.text.TextUtils
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import androidx.viewpager2.widget.ViewPager2
import app.gallery.data.GalleryDefaults
import app.storage.files.DateTimeUtils
import app.storage.files.StorageDirs
import app.startup.CGalleryCallbackImpl
import app.events.MediaItemSelectEvent
import app.data.GalleryLiveData
import app.gallery.scroll.MediaOperationListener
import app.security.prefs.PasswordStore
import app.slideshow.setting.SlideShowSetting
import app.slideshow.setting.SlideShowSettingDialog
import app.animation.recycler.ItemTransitionSet
import app.gallery.ui.addFragmentInActivity
import app.gallery.ui.getCallbackInstance
import app.gallery.util.ThemeManager
import app.gallery.util.VolumeController
import app.gallery.util.WallpaperHelper
import app.gallery.picker2.HomeViewModel
import app.pin.PinHelper
import app.pin.PageSpec
import app.pin.ui.PinFragment
import app.promo.core.ads.AdUtils
import app.splash.ad.AdSplashManager
import net.fenvaro.android.xmlparser.gift.GiftConfig
import com.fenvaro.photos.gallery.common.widget.BottomControlBar
import com.fenvaro.photos.gallery.common.widget.DetailViewGroup
import com.fenvaro.photos.gallery.common.widget.DismissFrameLayout
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.simplevideoplayer.SimpleVideoActivity
import com.google.android.gms.ads.AdView
import gallery.photo.albums.collage.R
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.EventBus
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.abs

/**
 * Acts at once as the slideshow dialog's listener, the bottom bar's click callback, the click
 * listener for its own toolbar and video buttons, and the receiver of view-model operation results
 * (moved, copied, deleted). Because of this, view-model calls that pass `this` report back into
 * the onMedia… methods further down.
 */
class GalleryDetailFragment : Fragment(), SlideShowSettingDialog.OnSettingChangedListener, BottomControlBar.ClickCallback, View.OnClickListener,
    MediaOperationListener, PageSpec {

    internal lateinit var viewPager: ViewPager2
    private lateinit var bottomBar: BottomControlBar
    private lateinit var detailToolBar: Toolbar
    private lateinit var pickerToolBar: Toolbar
    private lateinit var privateContainer: FrameLayout
    private lateinit var selectTitle: TextView

    private lateinit var indexShower: AppCompatTextView
    private lateinit var title: AppCompatTextView
    private lateinit var subTitle: AppCompatTextView
    private lateinit var checkBox: AppCompatImageView
    private lateinit var singleSelectConfirm: AppCompatImageView
    private lateinit var giftSwitchView: GiftSwitchView
    private lateinit var toolbarLayout: ConstraintLayout
    private lateinit var videoLayout: FrameLayout
    private lateinit var muteBtn: ImageView
    private lateinit var playBtn: TextView
    private lateinit var pickerPlayBtn: AppCompatImageView

    /**
     * Scoped to the host activity by activityViewModels, so every fragment of that activity that
     * asks for HomeViewModel this way gets the same instance.
     */
    private val viewModel: HomeViewModel by activityViewModels()

    /**
     * True while the system bars are hidden. It is flipped by a page tap through pagerListener and
     * by the slideshow, and canSwipe reports it to the pages.
     */
    private var immersive = false
    /**
     * Index into mediaItems of the page on screen. showItem writes it, and so does the
     * selectedCountLiveData observer. After a removal it can sit at or past the end of the list,
     * which is why most readers bound-check it or go through currentItemOrNull.
     */
    internal var currentIndex = 0
    var currentItem: MediaItem? = null
        private set
    private var pickerMode = false
    /**
     * Null means no limit on how many items may be picked. A value of 1 turns on single-select
     * mode in onCreate.
     */
    private var maxPicked: Int? = null
    private var singleSelect = false

    private var initialItem: MediaItem? = null
    /**
     * Refilled in full by the mediaListLiveData observer. It is handed to the pager adapter and to
     * each new SlideshowController.
     */
    internal val mediaItems: MutableList<MediaItem> = ArrayList()
    /**
     * Picker-mode selection. It is replaced from recycleBinLiveData and toggled by the check box
     * in onClick, and checkSelected compares against it by id.
     */
    private val selectedItems: MutableList<MediaItem> = ArrayList()
    /**
     * Items waiting on a system consent dialog: the write request (16) for a move, or the delete
     * request (9) after a copy. onActivityResult uses them once the dialog returns.
     */
    private val pendingItems: MutableList<MediaItem> = ArrayList()
    private lateinit var adapter: MediaDetailPagerAdapter
    /**
     * Recomputed on every list update. onSlideShow uses this flag and the next one to decide which
     * content check boxes the dialog may offer.
     */
    private var slideContainImage = false
    private var slideContainVideo = false
    /**
     * Replaced by a new controller on every onSettingChanged. While no slideshow has been set up
     * it stays null, so every use goes through `?.`.
     */
    private var slideShowController: SlideshowController? = null
    private var volumeController: VolumeController? = null
    private var shareAnimatorEnabled = true
    private var privateEnabled = true
    private var dragEnabled = true

    private var fromFavorite = false
    private var simpleMode = false
    private lateinit var sharePreferenceManager: PasswordStore

    /**
     * True from the first onDragProgress until onDragReset. While it is true, DelayHandler defers
     * playback by setting pendingDelayedPlay instead of playing.
     */
    private var dragging = false

    /**
     * The user's wish for video sound, where true means muted. onDestroy saves it under
     * "key_mute", and onResume applies it to the device.
     */
    private var muted = true
    /**
     * Device mute state captured once in onCreate. onPause restores it when this fragment changed
     * the device state.
     */
    private var deviceMuted = false
    /**
     * Loaded from "key_first_mute". The first video played while this is true forces mute, and the
     * flag is then stored as false.
     */
    private var firstMuteRequest = true
    /**
     * Set by VolumeReceiver when a volume change was not caused by this code. onPause then leaves
     * the device mute state as the user set it.
     */
    private var volumeChangedByUser = false
    /**
     * Marks that this fragment changed the device mute, so onPause should hand back deviceMuted.
     */
    private var pendingMuteSync = false

    /**
     * Set when the external player is launched from the play button. The next onResume clears it
     * without touching mute, and while it is set onPause skips its restore.
     */
    private var returningFromVideo = false
    /**
     * Set whenever this code changes the mute state. VolumeReceiver treats the next music-stream
     * broadcast as the echo of that change, clears the flag and ignores the event.
     */
    private var muteChanged = false
    /**
     * Records that the 2000 ms playback timer fired during a drag. onDragReset arms the timer
     * again once the drag ends.
     */
    private var pendingDelayedPlay = false

    /**
     * 0 when no known action was passed. It is 1 for "Go2Detail" and 2 for either "NoPri" action.
     * Both 1 and 2 make the main-gallery menu item visible when the shared-element animation is
     * off.
     */
    private var intentAction = 0

    private var bannerAd: AdView? = null
    private lateinit var bannerAdLayout: FrameLayout

    private lateinit var volumeReceiver: VolumeReceiver
    private var darkTheme = false

    /**
     * Target album of a move that is waiting for write consent. Request 16 in onActivityResult
     * picks it up together with pendingItems.
     */
    private var pendingAlbum: AlbumItem? = null

    /**
     * The shared-element transitions are set in the constructor, so they are already in place when
     * the fragment is added and the transition runs.
     */
    init {
        sharedElementEnterTransition = ItemTransitionSet()
        sharedElementReturnTransition = ItemTransitionSet()
        allowEnterTransitionOverlap = true
        allowReturnTransitionOverlap = true
    }

    /**
     * Callbacks from the pages built by MediaDetailPagerAdapter for taps, back presses,
     * full-screen state and page binding.
     */
    private val pagerListener = object : MediaDetailPagerAdapter.PagerCallback {

        override fun onTap() {
            // A tap resumes a paused slideshow. In picker mode it also brings back the play button
            // that showItem hides.
            slideShowController?.paused = false
            if (pickerMode) {
                pickerPlayBtn.visibility = View.VISIBLE
            }
        }

        // Picker pages always count as full screen. Detail pages never do through this call.
        override fun isFullScreen(): Boolean = pickerMode

        // The mute button can be used only in full screen. Its selected state means "sound on", so
        // it is set to the opposite of the controller's isMuted.
        override fun setFullScreen(fullScreen: Boolean) {
            muteBtn.isEnabled = fullScreen
            if (fullScreen) {
                val mute = volumeController?.isMuted
                if (mute != null) {
                    muteBtn.isSelected = !mute
                }
            }
        }

        // A back event from a page toggles the bars in detail mode. In picker mode it only shows
        // the play button again for videos.
        override fun onBackPressed() {
            if (!pickerMode) {
                setImmersiveMode(!immersive)
            } else {
                val item = currentItemOrNull()
                if (item is VideoItem) {
                    pickerPlayBtn.visibility = View.VISIBLE
                }
            }
        }

        override fun canSwipe(): Boolean = immersive
        // Resumes the enter transition postponed in onCreate once the page for the item that
        // opened this screen is bound. Ids are compared, so two null items also match.
        override fun onMediaChanged(mediaItem: MediaItem?) {
            if (initialItem?.id == mediaItem?.id) {
                activity?.startPostponedEnterTransition()
            }
        }
    }

    /**
     * Returns true for every item, so the toolbar treats every click as handled. Info opens only
     * when currentIndex is inside the list.
     */
    private val menuListener = Toolbar.OnMenuItemClickListener {
        if (it.itemId == R.id.cgallery_detail_action_main) {
            exitToGallery()
        } else if (it.itemId == R.id.cgallery_detail_action_info) {
            if (currentIndex >= 0 && currentIndex < mediaItems.size) {
                val item = mediaItems[currentIndex]
                val infoFragment = MediaDetailDialogFragment()
                val bundle = Bundle()
                // The item goes to MediaDetailDialogFragment as a Parcelable under "media_item".
                // It is shown in the child fragment manager, so it follows this fragment's
                // lifecycle.
                bundle.putParcelable("media_item", item)
                infoFragment.arguments = bundle
                infoFragment.show(childFragmentManager, MediaDetailDialogFragment::class.simpleName)
            }
        }
        return@OnMenuItemClickListener true
    }

    /**
     * Drag-to-dismiss callbacks from the pages. A completed dismiss finishes the activity with its
     * exit transition.
     */
    private val dismissListener = object : DismissFrameLayout.DismissListener {
        override fun isDismissAllowed(): Boolean = true

        override fun onDismiss() {
            activity?.finishAfterTransition()
        }

        // Hides every overlay and blocks pager swipes while a page is dragged. In detail mode the
        // bars are hidden only if they were showing.
        override fun onDragProgress(progress: Float) {
            videoLayout.visibility = View.INVISIBLE
            viewPager.isUserInputEnabled = false
            if (pickerMode) {
                pickerToolBar.visibility = View.INVISIBLE
            } else {
                if (!immersive) {
                    toolbarLayout.visibility = View.INVISIBLE
                    bottomBar.visibility = View.INVISIBLE
                }
            }

            dragging = true
            // Background alpha falls as the drag grows in either direction. For example, progress
            // 0.5 or -0.5 gives 255 − (127.5 truncated to 127) = 128, and progress 1 gives 0.
            view?.background?.alpha = 255 - (abs(progress) * 255).toInt()
        }

        // Undoes onDragProgress in the reverse order: it re-enables swipes, resets the alpha and
        // shows the bars again for the current mode.
        override fun onDragReset() {
            viewPager.isUserInputEnabled = true
            dragging = false
            view?.background?.alpha = 255
            if (pickerMode) {
                pickerToolBar.visibility = View.VISIBLE
            } else {
                if (!immersive) {
                    toolbarLayout.visibility = View.VISIBLE
                    bottomBar.visibility = View.VISIBLE
                }
            }

            // Playback that came due during the drag gets a new full 2000 ms delay. This is
            // skipped in slideshow mode, where showItem plays at once instead.
            if (pendingDelayedPlay && !adapter.immersive) {
                pendingDelayedPlay = false
                delayHandler.sendEmptyMessageDelayed(1, 2000)
            }
            // The video overlay is rebuilt from the current item, and only when the bars are
            // visible.
            currentItemOrNull()?.let {
                if (!immersive) {
                    videoLayout.visibility = if (it is VideoItem) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Every page selection, whether from a swipe, setCurrentItem or the slideshow, runs through
     * showItem.
     */
    private val pagerPageListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            showItem(position)
        }
    }

    /**
     * Back from the picker toolbar. It follows the same three steps as dispatcherCallback: stop a
     * running slideshow, close an open PIN container, or else show the plain image and finish.
     * Unlike that callback, it does not disable the dispatcher.
     */
    private fun onPickerBack() {
        if (adapter.immersive) {
            slideShowController?.stop()
            return
        }
        if (privateContainer.visibility == View.VISIBLE) {
            childFragmentManager.popBackStack()
            privateContainer.visibility = View.GONE
        } else {
            // Pages are found by the tag "f" plus the adapter's item id for the index. When that
            // page is not attached, the lookup returns null and the step is skipped.
            val fragment =
                childFragmentManager.findFragmentByTag("f" + adapter.getItemId(currentIndex))
            if (fragment is DetailFragment) {
                fragment.showNoScaleImage()
            }

            toolbarLayout.visibility = View.GONE
            activity?.finishAfterTransition()
        }
    }

    /**
     * Created in onCreate. Message what=1 means "play the current video". showItem and onDestroy
     * remove pending ones.
     */
    private lateinit var delayHandler: DelayHandler

    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep a destroyed
     * fragment reachable. A cleared reference makes the message do nothing.
     */
    class DelayHandler(looper: Looper, galleryDetailFragment: GalleryDetailFragment) :
        Handler(looper) {

        private val fragmentRef: WeakReference<GalleryDetailFragment> =
            WeakReference(galleryDetailFragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                val fragment = fragmentRef.get()
                if (fragment != null) {
                    // A timer that fires mid-drag only records pendingDelayedPlay. onDragReset
                    // turns that back into a new timer.
                    if (fragment.dragging) {
                        fragment.pendingDelayedPlay = true
                    } else {
                        fragment.playCurrentVideo()
                    }
                }
            }
        }
    }

    /**
     * Registers for volume-change broadcasts for the span from attach until onDestroy unregisters.
     * It also reads darkTheme here because onCreateView needs it before the view exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        volumeReceiver = VolumeReceiver()
        val filter = IntentFilter()
        filter.addAction("android.media.VOLUME_CHANGED_ACTION")
        context.registerReceiver(volumeReceiver, filter)
        sharePreferenceManager = PasswordStore(context)
        val sp = sharePreferenceManager.plainPrefs
        firstMuteRequest = sp.getBoolean("key_first_mute", true)
        darkTheme = ThemeManager.getInstance(requireContext()).isDarkTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back callback is tied to this fragment's lifecycle, so it is active only while the
        // fragment is at least started.
        activity?.onBackPressedDispatcher?.addCallback(this, dispatcherCallback)

        arguments?.let {
            initialItem = it.getParcelable("args-items")
            pickerMode = it.getBoolean("args-detail-for-picker", false)
            simpleMode =
                it.getBoolean("key-is-simple-mode", false)
            fromFavorite =
                it.getBoolean("key-is-from-favorite", false)
            if (it.containsKey("key-max-picked")) {
                maxPicked = it.getInt("key-max-picked")
            }
            // True only when maxPicked is exactly 1. A missing "key-max-picked" leaves maxPicked
            // null and gives false, and maxPicked 9 gives false too.
            singleSelect = maxPicked?.run { maxPicked == 1 } ?: false
            val action = it.getString("args-intent-action")
            action?.let { action ->
                when (action) {
                    "cgallery.intent.action.Go2Detail" -> {
                        intentAction = 1
                    }
                    "cgallery.intent.action.Go2DetailNoPri", "cgallery.intent.action.Go2MainNoPri" -> {
                        intentAction = 2
                    }
                }
            }
            shareAnimatorEnabled = it.getBoolean("args-contain-share-animator", true)
            privateEnabled = it.getBoolean("args-contain-private", true)
            dragEnabled = it.getBoolean("args-enabled-drag", true)
        }
        // The activity's enter transition is postponed only when shared animation is on and an
        // initial item was passed. pagerListener.onMediaChanged resumes it.
        if (shareAnimatorEnabled) {
            initialItem?.let {
                activity?.let { act ->
                    act.postponeEnterTransition()
                    // While the shared element flies in, the adapter's private option is off. At
                    // the end the toolbar fades in, and a video landing page is marked
                    // startVideoPending and played after 2000 ms.
                    act.window.sharedElementEnterTransition?.addListener(object : Transition.TransitionListener {
                        override fun onTransitionStart(p0: Transition?) {
                            adapter.privateEnabled = false
                        }


                        override fun onTransitionResume(p0: Transition?) {
                        }

                        override fun onTransitionPause(p0: Transition?) {
                        }

                        override fun onTransitionEnd(p0: Transition?) {
                            viewToolbarAnimate()
                            adapter.privateEnabled = true
                            val item = currentItemOrNull()
                            if (item is VideoItem && isResumed && !isRemoving) {
                                val fragment = childFragmentManager.findFragmentByTag(
                                    "f" + adapter.getItemId(currentIndex)
                                )
                                if (fragment is DetailFragment) {
                                    if (!fragment.isRemoving) {
                                        fragment.startVideoPending = true
                                        delayHandler.sendEmptyMessageDelayed(1, 2000)
                                    }
                                }
                            }
                        }

                        override fun onTransitionCancel(p0: Transition?) {
                        }
                    })
                }
            }
        }
        // deviceMuted is taken from the device once, here. If "key_mute" was never stored, muted
        // starts equal to the device state.
        activity?.applicationContext?.let {
            volumeController = VolumeController(
                it.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            )
            deviceMuted = volumeController!!.isMuted
            muted = sharePreferenceManager.plainPrefs.getBoolean(
                "key_mute", deviceMuted
            )
        }

        // Bound to the main looper, so handleMessage and the playback it starts run on the UI
        // thread.
        delayHandler = DelayHandler(Looper.getMainLooper(), this)
    }

    /**
     * Stores the flag before the window check, so the state changes even when the fragment is
     * detached. The three system-UI flags are ORed in to hide the bars or masked out to show them.
     */
    private fun setImmersiveMode(immersive: Boolean) {
        this.immersive = immersive
        val window = activity?.window ?: return

        var systemUiVisibility = window.decorView.systemUiVisibility
        if (immersive) {
            systemUiVisibility =
                ((systemUiVisibility or (View.SYSTEM_UI_FLAG_FULLSCREEN)) or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) or View.SYSTEM_UI_FLAG_IMMERSIVE
            enterFullscreen()
        } else {
            systemUiVisibility =
                (systemUiVisibility and (View.SYSTEM_UI_FLAG_FULLSCREEN.inv())) and (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()) and (View.SYSTEM_UI_FLAG_IMMERSIVE.inv())
            exitFullscreen()
        }
        window.decorView.systemUiVisibility = systemUiVisibility
    }

    /**
     * Each setting change builds a new controller and starts it at once. If the current page is a
     * video, the slideshow is paused: it plays the video when it is not yet playing, and simply
     * waits when it already is.
     */
    override fun onSettingChanged(setting: SlideShowSetting) {
        slideShowController =
            SlideshowController(setting, viewPager, mediaItems, object : SlideshowCallback {
                override fun onSlideshowStart() {
                    // Slideshow start puts the adapter into its immersive mode, which showItem
                    // reads to play videos at once. It also routes taps on the root view to
                    // slideClickListener.
                    adapter.immersive = true
                    bottomBar.visibility = View.GONE
                    setImmersiveMode(true)
                    toolbarLayout.visibility = View.INVISIBLE
                    setSlideMode(true)
                    view?.let {
                        (it as DetailViewGroup).inSlideMode = true
                        it.setOnClickListener(slideClickListener)
                    }

                    enterFullscreen()
                }

                // Reverses every step of onSlideshowStart, including taking the tap-to-stop
                // listener off the root view.
                override fun onSlideshowStop() {
                    adapter.immersive = false
                    bottomBar.visibility = View.VISIBLE
                    setImmersiveMode(false)
                    toolbarLayout.visibility = View.VISIBLE
                    setSlideMode(false)
                    view?.let {
                        (it as DetailViewGroup).inSlideMode = false
                        it.setOnClickListener(null)
                    }
                    exitFullscreen()
                }
            })
        slideShowController?.start()
        val fragment =
            childFragmentManager.findFragmentByTag("f" + adapter.getItemId(currentIndex))
        if (fragment is DetailFragment) {
            if (!fragment.videoView.isPlaying) {
                val item = currentItemOrNull()
                if (item != null && item is VideoItem) {
                    slideShowController?.paused = true
                    fragment.playVideo()
                }
            } else {
                slideShowController?.paused = true
            }
        }
    }

    /**
     * Back handling in order: stop a running slideshow, close the PIN container, or else leave.
     * When leaving, it disables itself before finishing, so a repeated back during the exit
     * transition goes to the activity.
     */
    private val dispatcherCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (adapter.immersive) {
                slideShowController?.stop()
            } else {
                if (privateContainer.visibility == View.VISIBLE) {
                    childFragmentManager.popBackStack()
                    privateContainer.visibility = View.GONE
                } else {
                    val fragment =
                        childFragmentManager.findFragmentByTag("f" + adapter.getItemId(currentIndex))
                    if (fragment is DetailFragment) {
                        fragment.showNoScaleImage()
                    }

                    toolbarLayout.visibility = View.GONE
                    isEnabled = false
                    activity?.finishAfterTransition()
                }
            }
        }
    }

    /**
     * Fades the toolbar from fully transparent to opaque. It runs when the shared-element
     * transition ends.
     */
    private fun viewToolbarAnimate() {
        toolbarLayout.alpha = 0f
        toolbarLayout.visibility = View.VISIBLE
        toolbarLayout.animate().alpha(1f)
            .setInterpolator(AccelerateInterpolator()).start()
        adapter.privateEnabled = true
    }

    /**
     * Sends an implicit intent whose action is this app's package name plus the fixed suffix,
     * forwarding this fragment's arguments, then closes this screen with a back press.
     */
    private fun exitToGallery() {
        val intent = Intent()

        intent.action =
            context?.packageName + "." + "com.fenvaro.photos.gallery.DETAIL_HOME"
        arguments?.let {
            intent.putExtra("args", it)
        }
        startActivity(intent, null)
        activity?.onBackPressed()
    }

    /**
     * Both PageSpec members are answered by PinHelper for this fragment.
     */
    override val isPinVerified: Boolean
        get() = PinHelper.isPinVerified(this)
    override val hostFragment: Fragment?
        get() = PinHelper.getParent(this)

    /**
     * Videos go to the external editor package when it has a launch intent; if the start throws or
     * the package is absent, its market page opens instead. Images go to the host callback's
     * editImage with the provider Uri and MIME type.
     */
    override fun onEdit() {
        currentItemOrNull()?.let {
            getCallbackInstance()?.also { holder ->
                val callback = holder.cGalleryCallback
                val uri = it.getProviderUri(activity)
                if (it is VideoItem) {
                    val context = activity
                    val path = it.path
                    // Videos are handed to the external video editor when it is installed
                    if (context != null && context.packageManager
                            .getLaunchIntentForPackage("videoeditor.effect.videomaker") != null
                    ) {
                        val intent = Intent()
                        intent.action = "com.fenvaro.videoeditor.action.MOVIE_EDIT"
                        intent.putExtra("videoPath", path)
                        intent.putExtra("isNeedTransCode", true)
                        try {
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            AdUtils.openMarket(context, "videoeditor.effect.videomaker", "&referrer=Gallery2")
                        }
                    } else {
                        context?.let { c -> AdUtils.openMarket(c, "videoeditor.effect.videomaker", "&referrer=Gallery2") }
                    }
                } else if (it is ImageItem) {
                    (callback as CGalleryCallbackImpl).editImage(activity, uri, it.mimeType)
                }
            }

        }
    }

    /**
     * Opens the album picker by class name. "key-support-movies-dir" is true for any item that is
     * not an image. The chosen album returns as request 4.
     */
    override fun onMoveToAlbum() {
        activity?.let {
            val intent = Intent().setClassName(it, ALBUM_PICKER_ACTIVITY).apply {
                val args = Bundle().also { bundle ->
                    bundle.putBoolean("key-support-movies-dir", currentItemOrNull() !is ImageItem)
                }
                putExtras(args)
                action = "cgallery.intent.action.ALBUM-PICK"
            }
            startActivityForResult(intent, 4, null)
        }
    }

    // The bar has already started the share chooser; nothing more is done here.
    override fun onShare() {
    }

    /**
     * Under scoped storage, restoring goes through a system untrash request (trash=false) that
     * returns as request 8; an item with no file Uri is skipped. Otherwise the view model restores
     * it directly and the page is dropped at once.
     */
    override fun onRecover() {
        currentItemOrNull()?.let {
            if (StorageDirs.isScopedStorage()) {
                val uri = it.getFileUri() ?: return
                val list = listOf<Uri>(uri)
                activity?.let { act ->
                    val intent = MediaStore.createTrashRequest(act.contentResolver, list, false)
                    startIntentSenderForResult(intent.intentSender, 8, null, 0, 0, 0, null)
                }
            } else {
                viewModel.restoreFromRecyclerBin(mutableListOf(it))
                delayedRemove(it)
            }
        }
    }

    // Request codes: 3 copy, 4 move, 6 delete, 7 trash, 8 restore, 9 move to private, 16 write access
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Copy (3) and move (4) results carry the chosen album. A copy runs at once with a toast.
        // A move runs only when the item's bucket differs from the album cover's bucket: bucket 5
        // into an album whose cover is in bucket 5 only shows the same-album toast.
        if (resultCode == Activity.RESULT_OK && data != null && (requestCode == 3 || requestCode == 4)) {
            val album = data.getParcelableExtra<AlbumItem>("key-result-pick-album")
            val item = currentItemOrNull()
            if (album != null && item != null) {
                if (requestCode == 3) {
                    viewModel.copy2Album(album, mutableListOf(item))
                    Toast.makeText(context, R.string.cgallery_toast_copy_success, Toast.LENGTH_SHORT)
                        .show()
                } else if (item.bucketId != album.cover?.bucketId) {
                    pendingAlbum = album
                    pendingItems.clear()
                    pendingItems.addAll(listOf(item))
                    // Scoped storage needs write consent for the item's Uri first. The album and
                    // items are kept in pendingAlbum and pendingItems until request 16 returns.
                    if (StorageDirs.isScopedStorage()) {
                        val uris = ListOf(pendingItems)
                        activity?.let {
                            val intent = MediaStore.createWriteRequest(it.contentResolver, uris)
                            startIntentSenderForResult(intent.intentSender, 16, null, 0, 0, 0, null)
                        }
                    } else {
                        viewModel.move2Album(album, mutableListOf(item), this)
                    }
                } else {
                    Toast.makeText(context, R.string.cgallery_toast_move_same_album, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
        // Runs after the copy/move block for any OK result, so a request 4 result passes through
        // both blocks without clashing, since no branch below handles 3 or 4.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                16 -> {
                    pendingAlbum?.let {
                        viewModel.move2Album(it, pendingItems, this)
                    }
                }
                6, 7 -> {
                    currentItemOrNull()?.let {
                        // Both delete requests end the same way. On API 30 and up the view model
                        // is told to drop the item from memory; below that it calls
                        // deleteMediaFileInPrivate. In both cases the page is then removed.
                        if (Build.VERSION.SDK_INT >= 30) {
                            viewModel.removeFormMemory(mutableListOf(it))
                        } else {
                            viewModel.deleteMediaFileInPrivate(listOf(it))
                        }
                        delayedRemove(it)
                    }
                }
                8 -> {
                    currentItemOrNull()?.let {
                        // usesAlternatePath is cleared before the restore calls, so later code
                        // such as onSetAsWallpaper and showItem treats the item by its normal
                        // path.
                        it.usesAlternatePath = false
                        viewModel.restoreTrashedFeatureItems(mutableListOf(it))
                        viewModel.addToMemory(mutableListOf(it))
                        delayedRemove(it)
                    }
                }
                9 -> {
                    viewModel.confirmMoveMediaToPrivate(pendingItems)
                    currentItemOrNull()?.let {
                        delayedRemove(it)
                    }
                }
            }
        } else if (requestCode == 9) {
            viewModel.deleteMediaFileInPrivate(pendingItems)
        }
    }

    /**
     * Two routes. A normal-path item with withConfirmDialog goes to the trash: system request 7 or
     * markMediaTrashed. Everything else is deleted outright: system request 6 or dropMedia. For
     * example, an alternate-path item always takes the outright route.
     */
    override fun onDelete(withConfirmDialog: Boolean) {
        currentItemOrNull()?.let {
            if (!it.usesAlternatePath && withConfirmDialog) {
                if (StorageDirs.isScopedStorage()) {
                    currentItemOrNull()?.let { currentItem ->
                        val uris = ListOf(listOf(currentItem))
                        activity?.let { act ->
                            val intent = MediaStore.createTrashRequest(act.contentResolver, uris, true)
                            startIntentSenderForResult(intent.intentSender, 7, null, 0, 0, 0, null)
                        }
                    }
                } else {
                    viewModel.markMediaTrashed(mutableListOf(it))
                    currentItemOrNull()?.let { item -> delayedRemove(item) }
                }
            } else {
                if (StorageDirs.isScopedStorage()) {
                    currentItemOrNull()?.let { currentItem ->
                        val items = listOf(currentItem)
                        startIntentSenderForPicker(ListOf(items), 6)
                    }
                } else {
                    viewModel.dropMedia(mutableListOf(it))
                    currentItemOrNull()?.let { item -> delayedRemove(item) }
                }
            }
        }
    }

    /**
     * Ignores the reported list and removes only the current page.
     */
    override fun onMediaDeleted(mediaList: List<MediaItem>) {
        currentItemOrNull()?.let { delayedRemove(it) }
    }

    override fun onFavorite() {
        currentItemOrNull()?.let {
            // Toggles: the item's current favorite flag is inverted and sent to the view model.
            viewModel.add2Favorite(listOf(it), !it.favorite)
        }
    }

    /**
     * Same picker launch as onMoveToAlbum, but the result comes back as request 3, which copies
     * instead of moving.
     */
    override fun onCopyToAlbum() {
        activity?.let {
            val intent = Intent().setClassName(it, ALBUM_PICKER_ACTIVITY).apply {
                val args = Bundle().also { bundle ->
                    bundle.putBoolean("key-support-movies-dir", currentItemOrNull() !is ImageItem)
                }
                putExtras(args)
                action = "cgallery.intent.action.ALBUM-PICK"
            }
            startActivityForResult(intent, 3, null)
        }
    }

    /**
     * With a stored password the item moves to private at once. Without one, the container is
     * shown and a PinFragment is added into it with this fragment as its listener; moveSelected
     * then closes the container and performs the move.
     */
    override fun onMoveToPrivate() {
        activity?.let {
            val applicationContext = it.applicationContext
            if (PasswordStore.getInstance(applicationContext).password != null) {
                currentItemOrNull()?.let { item ->
                    viewModel.move2Private(listOf(item), this)
                }
            } else {
                privateContainer.visibility = View.VISIBLE
                // No password yet: let the user create a PIN first
                if (it is AppCompatActivity) {
                    val pinFragment = PinFragment.newInstance(true)
                    pinFragment.pinListener = this
                    it.addFragmentInActivity(
                        pinFragment, R.id.detail_private_container,
                        PinFragment::class.simpleName
                    )
                }
            }
        }
    }

    override fun moveSelected() {
        privateContainer.visibility = View.GONE
        currentItemOrNull()?.let {
            viewModel.move2Private(listOf(it), this)
        }
    }

    override fun onDecrypt() {
        currentItemOrNull()?.let {
            viewModel.restoreFromMelveBex(mutableListOf(it), this)
        }
    }

    /**
     * The check boxes follow the list's content. With no images, the image box is off. With no
     * videos, the video box is off and images are forced on. With videos but no images, the video
     * box is forced on. With both, each box takes its saved preference, defaulting to true.
     */
    override fun onSlideShow() {
        val dialog = SlideShowSettingDialog(context)
        dialog.imageAllowed = slideContainImage
        if (!dialog.imageAllowed) {
            dialog.containImageView.check = false
        } else {
            dialog.containImageView.check = dialog.preferences.getBoolean("key-contain-image", true)
        }
        dialog.videoAllowed = slideContainVideo
        if (!dialog.videoAllowed) {
            dialog.containVideoView.check = false
            if (dialog.imageAllowed) {
                dialog.containImageView.check = true
            }
        } else if (!dialog.imageAllowed) {
            dialog.containVideoView.check = true
        } else {
            dialog.containVideoView.check = dialog.preferences.getBoolean("key-contain-video", true)
        }
        dialog.listener = this
        // Shows the dialog only if it is not already on screen, so a second tap does not show it
        // twice.
        if (!dialog.dialog.isShowing) {
            dialog.dialog.show()
        }
    }

    override fun onSetAsWallpaper() {
        val context = context ?: return
        val item = currentItemOrNull() ?: return
        // The source path is chosen in order: the local path for file items, then the alternate
        // path, then the normal path.
        val path = if (item.isFile) {
            item.localPath
        } else if (item.usesAlternatePath) {
            item.alternatePath
        } else {
            item.path
        }
        // Reads this app's own package name under a lock on WallpaperHelper's class. It is null if
        // the lookup throws, and it forms the FileProvider authority used below.
        val packageName: String? = synchronized(WallpaperHelper::class.java) {
            try {
                context.packageManager.getPackageInfo(context.packageName, 0).packageName
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        val wallpaperManager = WallpaperManager.getInstance(context)
        val manufacturer = Build.MANUFACTURER
        val lowerManufacturer = manufacturer.lowercase(Locale.getDefault())
        // Device branches. When the build brand or manufacturer matches the first string, the
        // system gallery's wallpaper activity gets the raw path as a Uri. Otherwise a non-empty
        // system property value picks the theme-manager activity. Then every manufacturer except
        // the excluded one gets the platform crop-and-set intent. Any exception or empty path
        // falls back to WallpaperHelper.setWallpaper.
        if ("HUAWEI" == Build.BRAND || "HUAWEI" == manufacturer) {
            try {
                if (!TextUtils.isEmpty(path)) {
                    val uri = Uri.parse(path)
                    val component = ComponentName(
                        "com.android.gallery3d",
                        "com.android.gallery3d.app.Wallpaper"
                    )
                    val intent = Intent("android.intent.action.VIEW")
                    intent.setDataAndType(uri, "image/*")
                    intent.putExtra("mimeType", "image/*")
                    intent.component = component
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    startActivityForResult(intent, 1001, null)
                } else {
                    WallpaperHelper.setWallpaper(-1, false, path, wallpaperManager)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                WallpaperHelper.setWallpaper(-1, false, path, wallpaperManager)
            }
        } else {
            // MIUI exposes its version through a system property
            var reader: BufferedReader? = null
            // Runs getprop and keeps only the first output line. An IOException gives null, which
            // leads to the next branch; the finally block closes the reader again in case the read
            // threw.
            val miuiVersion: String? = try {
                val process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name")
                reader = BufferedReader(InputStreamReader(process.inputStream), 1024)
                val line = reader.readLine()
                reader.close()
                line
            } catch (e: IOException) {
                null
            } finally {
                try {
                    reader?.close()
                } catch (e: IOException) {
                }
            }
            if (!TextUtils.isEmpty(miuiVersion)) {
                try {
                    if (!TextUtils.isEmpty(path)) {
                        val uri = WallpaperHelper.getContentUri(context, path, "$packageName.fileprovider")
                        val component = ComponentName(
                            "com.android.thememanager",
                            "com.android.thememanager.activity.WallpaperDetailActivity"
                        )
                        val intent = Intent("miui.intent.action.START_WALLPAPER_DETAIL")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setDataAndType(uri, "image/*")
                        intent.putExtra("mimeType", "image/*")
                        intent.component = component
                        startActivityForResult(intent, 1001, null)
                    } else {
                        WallpaperHelper.setWallpaper(-1, false, path, wallpaperManager)
                    }
                } catch (e: ActivityNotFoundException) {
                    WallpaperHelper.setWallpaper(-1, false, path, wallpaperManager)
                } catch (e: Exception) {
                    WallpaperHelper.setWallpaper(-1, false, path, wallpaperManager)
                }
            } else if (lowerManufacturer != "vivo") {
                val sdkInt = Build.VERSION.SDK_INT
                try {
                    if (!TextUtils.isEmpty(path)) {
                        val uri = WallpaperHelper.getContentUri(context, path, "$packageName.fileprovider")
                        // The platform's crop-and-set intent gets a content Uri from the
                        // FileProvider. The read grant is added on API 24 and up, matching the
                        // first branch.
                        val cropAndSetWallpaperIntent = WallpaperManager.getInstance(context.applicationContext)
                            .getCropAndSetWallpaperIntent(uri)
                        if (sdkInt >= 24) {
                            cropAndSetWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        startActivityForResult(cropAndSetWallpaperIntent, 1001, null)
                    } else {
                        WallpaperHelper.setWallpaper(-1, false, path, wallpaperManager)
                    }
                } catch (e: Exception) {
                    WallpaperHelper.setWallpaper(-1, false, path, wallpaperManager)
                }
            } else {
                try {
                    WallpaperHelper.setWallpaper(-1, false, path, wallpaperManager)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Installed on the root view only during a slideshow, so any tap there stops it.
     */
    private val slideClickListener = View.OnClickListener { slideShowController?.stop() }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cgallery_picker_zoom_check2 -> {
                // Toggles the current item's selection and posts MediaItemSelectEvent with 1 on
                // removal and 0 on addition. When maxPicked is reached, an add is refused without
                // a message: with maxPicked 3 and three selected, the tap only refreshes the check
                // mark.
                val currentItem = mediaItems[currentIndex]
                if (selectedItems.contains(currentItem)) {
                    selectedItems.remove(currentItem)
                    EventBus.getDefault().post(MediaItemSelectEvent(1, currentItem))
                } else {
                    var selectable = true
                    if (maxPicked != null) {
                        if (selectedItems.size >= maxPicked!!) {
                            selectable = false
                        }
                    }
                    if (selectable) {
                        selectedItems.add(currentItem)
                        EventBus.getDefault().post(MediaItemSelectEvent(0, currentItem))
                    }
                }
                checkSelected()
                updateSelectTitle()
            }
            // A selected button means sound on. Passing the old state to setMuted means a tap
            // while the sound is on mutes, and a tap while muted unmutes. muteChanged lets
            // VolumeReceiver ignore the resulting broadcast.
            R.id.cgallery_detail_video_mute -> {
                val prev = muteBtn.isSelected
                muteBtn.isSelected = !prev
                volumeController?.setMuted(prev)
                muteChanged = true
                muted = prev
            }
            // Pauses the page's own video and opens the item in SimpleVideoActivity with its file
            // Uri and title. returningFromVideo keeps onPause and onResume from changing mute
            // around that trip.
            R.id.cgallery_detail_video_playVideo -> {
                currentItemOrNull()?.run {
                    if (this is VideoItem) {
                        val fragment = childFragmentManager.findFragmentByTag(
                            "f" + adapter.getItemId(
                                currentIndex
                            )
                        )

                        if (fragment is DetailFragment) {
                            fragment.pauseVideo()
                        }

                        context?.let { c ->
                            val intent = Intent(c, SimpleVideoActivity::class.java)
                            intent.data = this.getFileUri()!!
                            intent.putExtra("extra_title", this.title!!)
                            startActivity(intent, null)
                            returningFromVideo = true
                        }
                    }
                }
            }
            // Single-select confirm posts the add event for the current item and finishes with no
            // animation.
            R.id.cgallery_picker_zoom_select2 -> {
                val item = mediaItems[currentIndex]
                EventBus.getDefault().post(MediaItemSelectEvent(0, item))
                activity?.overridePendingTransition(0, 0)
                activity?.finish()
            }
            // Starts the page's video in place and swaps its still image for the video view. The
            // play button is hidden in every case, even when no video started.
            R.id.cgallery_play_btn -> {
                val item = currentItemOrNull()
                if (item is VideoItem) {
                    val fragment = childFragmentManager.findFragmentByTag(
                        "f" + adapter.getItemId(
                            currentIndex
                        )
                    )
                    if (fragment is DetailFragment) {
                        if (fragment.mediaItem is VideoItem && !fragment.videoView.isPlaying) {
                            fragment.videoView.start()
                            fragment.imageViewNoScale.visibility = View.GONE
                            fragment.videoView.visibility = View.VISIBLE
                        }
                    }
                }
                pickerPlayBtn.visibility = View.GONE
            }
        }
    }

    /**
     * Builds the layout from the flags read in onAttach and onCreate, so those must be set before
     * the view is created. In detail mode, DEFAULT_SPAN_COUNT 1 or 2 swaps the title and subtitle
     * for the index counter; showItem checks the same condition.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutId = R.layout.fragment_gallery_detail
        val view = inflater.inflate(layoutId, container, false)

        if (pickerMode) {
            view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.cgallery_zoom_statusbar_color))
        } else {
            view.setBackgroundColor(ContextCompat.getColor(view.context,
                if (darkTheme) {
                    R.color.dark_fragment_detail_item_bg
                } else {
                    R.color.fragment_detail_item_bg
                }
            ))
        }

        viewPager = view.findViewById(R.id.pager)
        bottomBar = view.findViewById(R.id.cgallery_detail_bottom)
        pickerToolBar = view.findViewById(R.id.cgallery_picker_zoom_toolbar)
        detailToolBar = view.findViewById(R.id.cgallery_detail_toolbar)
        val color = if (darkTheme) {
            R.color.dark_cgallery_detail_toolbar_color
        } else {
            R.color.cgallery_detail_toolbar_color
        }
        detailToolBar.setBackgroundResource(color)
        bottomBar.setBackgroundResource(color)
        privateContainer = view.findViewById(R.id.detail_private_container)
        selectTitle = view.findViewById(R.id.cgallery_picker_zoom_title2)

        indexShower = view.findViewById(R.id.tv_index_shower)
        title = view.findViewById(R.id.tv_title)
        subTitle = view.findViewById(R.id.tv_subtitle)
        title.setTextColor(
            ContextCompat.getColor(
                title.context,
                if (darkTheme) R.color.dark_search_text_subtitle else R.color.search_text_subtitle
            )
        )
        subTitle.setTextColor(
            ContextCompat.getColor(
                subTitle.context,
                if (darkTheme) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color
            )
        )
        checkBox = view.findViewById(R.id.cgallery_picker_zoom_check2)
        singleSelectConfirm = view.findViewById(R.id.cgallery_picker_zoom_select2)
        giftSwitchView = view.findViewById(R.id.iv_gift_cover)
        // Observes the fragment's lifecycle, not the view's, so the gift view keeps receiving
        // events across view re-creation.
        lifecycle.addObserver(giftSwitchView)

        // The gift cover shows only when the config enables it and the user is not pro. Detail
        // mode checks this again below and hides the view when it fails.
        if (GiftConfig.isEnabled() && !AdUtils.isPro()) {
            giftSwitchView.visibility = View.VISIBLE
            AdUtils.show(activity, giftSwitchView)
        }
        toolbarLayout = view.findViewById(R.id.toolbar_layout)
        view.background?.alpha = 255

        if (pickerMode) {
            bottomBar.visibility = View.GONE
            detailToolBar.visibility = View.GONE
            pickerToolBar.visibility = View.VISIBLE
            if (singleSelect) {
                checkBox.visibility = View.GONE
                singleSelectConfirm.visibility = View.VISIBLE
                selectTitle.visibility = View.GONE
            } else {
                checkBox.visibility = View.VISIBLE
                singleSelectConfirm.visibility = View.GONE
            }
            pickerToolBar.setNavigationOnClickListener { onPickerBack() }
        } else {
            detailToolBar.visibility = View.VISIBLE
            pickerToolBar.visibility = View.GONE
            when (GalleryDefaults.DEFAULT_SPAN_COUNT) {
                1 -> {
                    detailToolBar.setNavigationIcon(
                        if (darkTheme) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black
                    )

                    title.visibility = View.GONE
                    subTitle.visibility = View.GONE
                    indexShower.visibility = View.VISIBLE
                    activity?.let {
                        indexShower.setTextColor(
                            ContextCompat.getColor(
                                it,
                                if (darkTheme) R.color.dark_search_text_title else R.color.search_text_title
                            )
                        )
                    }
                }

                2 -> {
                    detailToolBar.setNavigationIcon(R.mipmap.common_btn_back_white)
                    title.visibility = View.GONE
                    subTitle.visibility = View.GONE
                    indexShower.visibility = View.VISIBLE
                }

                else -> {
                    detailToolBar.setNavigationIcon(
                        if (darkTheme) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black
                    )
                }
            }

            detailToolBar.setNavigationOnClickListener(closeClickListener)
            detailToolBar.inflateMenu(R.menu.cgallery_menu_detail_toolbar)
            detailToolBar.menu.findItem(R.id.cgallery_detail_action_info).setIcon(
                if (darkTheme) R.drawable.cgallery_ic_info_dark else R.drawable.cgallery_ic_info
            )
            detailToolBar.menu.findItem(R.id.cgallery_detail_action_main).setIcon(
                if (darkTheme) R.drawable.cgallery_ic_photo_dark else R.drawable.cgallery_ic_photo
            )
            detailToolBar.setOnMenuItemClickListener(menuListener)

            if (GiftConfig.isEnabled() && !AdUtils.isPro()) {
                giftSwitchView.visibility = View.VISIBLE
                AdUtils.show(activity, giftSwitchView)
            } else {
                giftSwitchView.visibility = View.GONE
            }
        }

        bottomBar.mBottomBarClickCallback = this
        bottomBar.mIsSimpleMode = simpleMode
        bottomBar.mContainPrivate = privateEnabled
        checkBox.setOnClickListener(this)
        singleSelectConfirm.setOnClickListener(this)

        videoLayout = view.findViewById(R.id.video_layout)
        muteBtn = view.findViewById(R.id.cgallery_detail_video_mute)
        muteBtn.setOnClickListener(this)
        playBtn = view.findViewById(R.id.cgallery_detail_video_playVideo)
        // The full-screen player button is hidden in the picker, which uses pickerPlayBtn to play
        // inside the page instead.
        if (pickerMode) {
            playBtn.visibility = View.GONE
        }
        playBtn.setOnClickListener(this)
        pickerPlayBtn = view.findViewById(R.id.cgallery_play_btn)
        pickerPlayBtn.setOnClickListener(this)

        return view
    }

    /**
     * The adapter exists only from here on. Every listener that reads adapter, including the
     * transition listener set in onCreate, relies on running after this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = MediaDetailPagerAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
            mediaItems,
            pagerListener,
            dismissListener,
            dragEnabled
        )
        viewPager.adapter = adapter
        // Keeps one page on each side alive, so tag lookups for the current page and its
        // neighbours find attached fragments. setSlideMode reaches only those pages.
        viewPager.offscreenPageLimit = 1
        viewPager.registerOnPageChangeCallback(pagerPageListener)

        // Without a shared-element animation no transition end will fade the toolbar in, so the
        // fade runs here. The main-gallery action is shown for intent actions 1 and 2.
        if (!shareAnimatorEnabled) {
            toolbarLayout.alpha = 0f
            toolbarLayout.visibility = View.VISIBLE
            toolbarLayout.animate().alpha(1f)
                .setInterpolator(AccelerateInterpolator()).start()
            adapter.privateEnabled = true
            if (intentAction == 1 || intentAction == 2) {
                detailToolBar.menu?.apply {
                    findItem(R.id.cgallery_detail_action_main)?.isVisible = true
                }
            }
        }

        // The list the detail was opened from (published by the grid, or by the activity for a
        // Uri) fills the pager, which stays on the current page when the list changes (after a
        // delete or a favourite); the observer below moves it to the index in selectedCountLiveData.
        GalleryLiveData.mediaListLiveData
            .observe(viewLifecycleOwner, Observer<List<MediaItem>?> { list ->
                list ?: return@Observer
                mediaItems.clear()
                mediaItems.addAll(list)
                // Item ids are rebuilt before notifying, so the "f"+id tags used for page lookups
                // match the new list.
                adapter.refreshItemIds()
                adapter.notifyDataSetChanged()
                slideContainImage = mediaItems.any { it is ImageItem }
                slideContainVideo = mediaItems.any { it is VideoItem }
                bottomBar.mDataSourceSize = mediaItems.size
                if (currentIndex >= 0 && currentIndex < mediaItems.size) {
                    viewPager.setCurrentItem(currentIndex, false)
                }
                // Shows the last item when the list shrank below currentIndex. For example, with
                // currentIndex 8 and a new list of 6, setCurrentItem is skipped and showItem(5)
                // runs.
                if (mediaItems.isNotEmpty()) showItem(currentIndex.coerceAtMost(mediaItems.size - 1))
            })
        // This value holds a page index, written by onSaveInstanceState. A null value is ignored,
        // and an out-of-range index does not move the pager.
        GalleryLiveData.selectedCountLiveData.observe(viewLifecycleOwner) {
            it?.let {
                currentIndex = it
                if (mediaItems.isNotEmpty()) {
                    if (currentIndex >= 0 && currentIndex < mediaItems.size) {
                        viewPager.setCurrentItem(currentIndex, false)
                    }
                }
            }
        }
        // In the picker the grid's selection comes along, so the check mark shows it.
        GalleryLiveData.recycleBinLiveData.observe(viewLifecycleOwner) {
            // Only the picker mirrors the grid's selection; detail mode ignores this source.
            if (pickerMode && it != null) {
                selectedItems.clear()
                selectedItems.addAll(it)
            }
        }

        activity?.let {
            ActivityCompat.setEnterSharedElementCallback(it, DetailSharedElementCallback(this))
        }
        bannerAdLayout = view.findViewById(R.id.detail_bannerAd)
        val applicationContext = requireContext().applicationContext
        // The banner is loaded with the application context into its own layout. onDestroyView
        // empties that layout and destroys the ad.
        bannerAd = AdSplashManager.getAdmobInstance().loadBanner(
            applicationContext, bannerAdLayout, null, null
        )
    }

    /**
     * Does nothing unless the fragment is resumed and not being removed. In slide mode, image
     * pages show the no-scale view; leaving it shows the zoomable view and, for images not yet
     * loaded, hides the no-scale view only after a 300 ms DelayedImageSetter.
     */
    private fun setSlideMode(mode: Boolean) {
        if (!isResumed || isRemoving) return
        for (i in mediaItems.indices) {
            val fragment = childFragmentManager.findFragmentByTag("f" + adapter.getItemId(i))
            if (fragment != null) {
                if (fragment is DetailFragment) {
                    fragment.slideMode = mode
                    if (fragment.mediaItem is ImageItem) {
                        if (mode) {
                            fragment.imageViewNoScale.visibility = View.VISIBLE
                            fragment.imageView.visibility = View.GONE
                        } else {
                            fragment.imageView.visibility = View.VISIBLE
                            if (!fragment.imageLoaded) {
                                fragment.view?.postDelayed(DelayedImageSetter(fragment), 300)
                            } else {
                                fragment.imageViewNoScale.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Toolbar close. It switches the page to its plain image like the back path, but leaves the
     * dispatcher callback enabled.
     */
    private val closeClickListener = View.OnClickListener {
        val fragment =
            childFragmentManager.findFragmentByTag("f" + adapter.getItemId(currentIndex))
        if (fragment is DetailFragment) {
            fragment.showNoScaleImage()
        }
        // The 50 ms delay gives showNoScaleImage a frame before the activity finishes.
        it.postDelayed({
            activity?.finishAfterTransition()
        }, 50)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the page index in the shared LiveData, so the observer in onViewCreated moves
        // back to it when the view is rebuilt.
        GalleryLiveData.selectedCountLiveData.value = currentIndex
    }

    /**
     * Restores the bars, the banner and the themed background. The video overlay comes back only
     * when the current item is a video.
     */
    private fun exitFullscreen() {
        val window = activity?.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        detailToolBar.visibility = View.VISIBLE
        bottomBar.visibility = View.VISIBLE
        bannerAdLayout.visibility = View.VISIBLE
        view?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                if (darkTheme) R.color.dark_fragment_detail_item_bg else R.color.fragment_detail_item_bg
            )
        )
        if (mediaItems[currentIndex] is VideoItem) {
            videoLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the bars as INVISIBLE, so the layout keeps their space, and drops the banner. A video
     * page's overlay is hidden the same way.
     */
    private fun enterFullscreen() {
        val window = activity?.window ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        detailToolBar.visibility = View.INVISIBLE
        bottomBar.visibility = View.INVISIBLE
        view?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cgallery_zoom_statusbar_color))
        bannerAdLayout.visibility = View.GONE
        if (currentIndex >= 0 && currentIndex < mediaItems.size) {
            if (mediaItems[currentIndex] is VideoItem) {
                videoLayout.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Re-enables the mute button and, on a video page, records the button's state as muted
     * (selected means sound on). The device mute is then handed back unless the player is opening
     * or the user changed the volume.
     */
    override fun onPause() {
        super.onPause()
        muteBtn.isEnabled = true
        val item = currentItemOrNull()
        if (item != null && item is VideoItem) {
            muted = !muteBtn.isSelected
        }
        // Give the device its own mute state back unless the user changed the volume meanwhile
        if (!returningFromVideo && pendingMuteSync && !volumeChangedByUser) {
            volumeController?.setMuted(deviceMuted)
            muteChanged = true
        }
    }

    /**
     * Coming back from the external player only clears the flag. Otherwise the device is aligned
     * with muted: for example, an unmuted device with muted=true is muted, and pendingMuteSync
     * makes onPause undo it.
     */
    override fun onResume() {
        super.onResume()
        if (returningFromVideo) {
            returningFromVideo = false
        } else {
            volumeController?.run {
                if (!isMuted && muted) {
                    setMuted(true)
                    pendingMuteSync = true
                    muteChanged = true
                } else if (isMuted && !muted) {
                    setMuted(muted)
                    pendingMuteSync = true
                    muteChanged = true
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bannerAdLayout.removeAllViews()
        bannerAd?.destroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending playback message so it cannot run on a destroyed fragment. The receiver
        // registered in onAttach is unregistered with the same context.
        delayHandler.removeMessages(1)
        context?.let {
            it.unregisterReceiver(volumeReceiver)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val preferences: SharedPreferences = try {
                    val keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
                    val masterKeyAlias = MasterKeys.getOrCreate(keyGenParameterSpec)
                    EncryptedSharedPreferences.create(
                        "app_shared_prefs", masterKeyAlias, it,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                } catch (ex: Exception) {
                    PreferenceManager.getDefaultSharedPreferences(it)
                }
            } else {
                PreferenceManager.getDefaultSharedPreferences(it)
            }

            // The user's mute choice is written to the default shared preferences with apply,
            // which returns at once and finishes the write in the background.
            val sp = PreferenceManager.getDefaultSharedPreferences(it)
            val editor = sp.edit()
            editor.putBoolean("key_mute", muted)
            editor.apply()
        }
    }

    /**
     * Switches the current page, if attached, to its plain non-zoomed image.
     */
    fun refreshCurrentPage() {
        val fragment =
            childFragmentManager.findFragmentByTag("f" + adapter.getItemId(currentIndex))
        if (fragment is DetailFragment) {
            fragment.showNoScaleImage()
        }
    }

    /**
     * Checks only the upper bound. For example, after the list drops from 5 items to 4 while
     * currentIndex is 4, it returns null.
     */
    private fun currentItemOrNull(): MediaItem? {
        return if (currentIndex < mediaItems.size) {
            mediaItems[currentIndex]
        } else {
            null
        }
    }

    /**
     * Under scoped storage the move counts as done when the moved list is as long as pendingItems;
     * otherwise removeAndAddItems runs first, and success needs both lists non-empty. From
     * favorites, the page is kept and the current item takes its new path, bucket, id and
     * timestamp from newList's first entry. Otherwise the page is dropped.
     */
    override fun onMediaMoved(oldList: List<MediaItem>, newList: List<MediaItem>) {
        if (StorageDirs.isScopedStorage()) {
            if (oldList.size == pendingItems.size) {
                Toast.makeText(context, R.string.cgallery_toast_move_success, Toast.LENGTH_SHORT)
                    .show()
                if (!fromFavorite) {
                    currentItemOrNull()?.let {
                        delayedRemove(it)
                    }
                } else {
                    currentItemOrNull()?.let {
                        val newItem = newList[0]
                        it.path = newItem.path
                        it.bucketId = newItem.bucketId
                        it.bucketDisplayName = newItem.bucketDisplayName
                        it.id = newItem.id
                        it.timestampMillis = newItem.timestampMillis
                    }
                }
            }
        } else {
            viewModel.removeAndAddItems(oldList, newList)
            if (oldList.isNotEmpty() && newList.isNotEmpty()) {
                Toast.makeText(context, R.string.cgallery_toast_move_success, Toast.LENGTH_SHORT)
                    .show()
                if (!fromFavorite) {
                    currentItemOrNull()?.let {
                        delayedRemove(it)
                    }
                } else {
                    currentItemOrNull()?.let {
                        val newItem = newList[0]
                        it.path = newItem.path
                        it.bucketId = newItem.bucketId
                        it.bucketDisplayName = newItem.bucketDisplayName
                        it.id = newItem.id
                        it.timestampMillis = newItem.timestampMillis
                    }
                }
            }
        }
    }

    /**
     * Under scoped storage, the copied items become pendingItems and a system delete request 9 is
     * raised; onActivityResult finishes the job. Otherwise the page is dropped and
     * deleteMediaFileInPrivate runs on the list.
     */
    override fun onMediaCopied(mediaList: List<MediaItem>) {
        if (StorageDirs.isScopedStorage()) {
            pendingItems.clear()
            pendingItems.addAll(mediaList)
            startIntentSenderForPicker(ListOf(pendingItems), 9)
        } else {
            currentItemOrNull()?.let {
                delayedRemove(it)
            }
            viewModel.deleteMediaFileInPrivate(mediaList)
        }
    }

    /**
     * Pausing happens before currentIndex changes, so it stops the video of the page being left.
     * Any pending playback timer is cancelled first, so a swipe never starts the old page's video.
     */
    private fun showItem(index: Int) {
        pickerPlayBtn.visibility = View.GONE

        delayHandler.removeMessages(1)
        if (mediaItems.size > 0 && currentIndex < mediaItems.size) {
            if (mediaItems[currentIndex] is VideoItem && isResumed && !isRemoving) {
                val fragment =
                    childFragmentManager.findFragmentByTag("f" + adapter.getItemId(currentIndex))
                if (fragment != null) {
                    if (fragment is DetailFragment) {
                        fragment.pauseVideo()
                    }
                }
            }
        }
        currentIndex = index
        if (mediaItems.isNotEmpty() && currentIndex < mediaItems.size) {

            currentItem = currentItemOrNull()
            // Under scoped storage, the info action is hidden for items that use an alternate
            // path.
            if (StorageDirs.isScopedStorage()) {
                detailToolBar.menu?.findItem(R.id.cgallery_detail_action_info)?.isVisible =
                    (currentItem == null || !currentItem!!.usesAlternatePath)
            }
            val item = mediaItems[currentIndex]
            bottomBar.mediaItem = item
            if (GalleryDefaults.DEFAULT_SPAN_COUNT == 2 || GalleryDefaults.DEFAULT_SPAN_COUNT == 1) {
                indexShower.text = "${currentIndex + 1}/${mediaItems.size}"
            } else {
                title.text = item.displayName
                subTitle.text = DateTimeUtils.fullFormat.format(java.util.Date(item.timestampMillis))
            }

            if (pickerMode) {
                checkSelected()
            } else {
                // Posted, so the overlay is set after the pager settles and uses the current item
                // at the time it runs.
                viewPager.post(syncVideoLayoutRunnable)
            }

            // A video page starts with the mute button disabled and deselected until the page
            // reports full screen. In a slideshow it plays at once; otherwise it plays after 2000
            // ms through DelayHandler.
            if (mediaItems[index] is VideoItem) {
                muteBtn.isEnabled = false
                muteBtn.isSelected = false
                if (!immersive) {
                    videoLayout.post(showViewRunnable)
                }
                if (adapter.immersive) {
                    playCurrentVideo()
                } else {
                    delayHandler.sendEmptyMessageDelayed(1, 2000)
                }
            } else {
                videoLayout.visibility = View.GONE
            }
        }
    }

    private fun checkSelected() {
        // Matches by id rather than object identity, so an item rebuilt from a new list still
        // shows as selected.
        val item = mediaItems[currentIndex]
        var selected = false
        for (i in selectedItems.indices) {
            if (selectedItems[i].id == item.id) {
                selected = true
                break
            }
        }
        checkBox.isSelected = selected
    }

    private fun updateSelectTitle() {
        // The title shows the selection count as text in the string resource's placeholder, for
        // example "3" for three picked items.
        selectTitle.text =
            getString(R.string.other_project_music_eq_selected_s, selectedItems.size.toString())
    }

    /**
     * Posted, so the overlay appears after any pending layout. A later sync or GONE can still
     * override it.
     */
    private val showViewRunnable = Runnable {
        videoLayout.visibility = View.VISIBLE
    }

    private val syncVideoLayoutRunnable = Runnable {
        videoLayout.visibility =
            if (currentItemOrNull() is VideoItem && !immersive) View.VISIBLE else View.GONE
    }

    /**
     * Plays only a video page that is resumed and not being removed, and pauses the slideshow
     * while the video runs. If the page fragment is not created yet during a slideshow, it retries
     * through DelayHandler after 100 ms.
     */
    private fun playCurrentVideo() {
        if (mediaItems.size > 0 && currentIndex < mediaItems.size) {
            if (mediaItems[currentIndex] is VideoItem && isResumed && !isRemoving) {
                val fragment =
                    childFragmentManager.findFragmentByTag("f" + adapter.getItemId(currentIndex))
                if (fragment != null) {
                    if (fragment is DetailFragment) {
                        if (!fragment.isRemoving) {
                            slideShowController?.paused = true
                            fragment.playVideo()
                            // The first video ever played starts muted
                            if (firstMuteRequest) {
                                volumeController?.setMuted(true)
                                muteChanged = true
                                pendingMuteSync = true
                                firstMuteRequest = false
                                context?.let {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        val preferences: SharedPreferences = try {
                                            val keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
                                            val masterKeyAlias = MasterKeys.getOrCreate(keyGenParameterSpec)
                                            EncryptedSharedPreferences.create(
                                                "app_shared_prefs", masterKeyAlias, it,
                                                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                                            )
                                        } catch (ex: Exception) {
                                            PreferenceManager.getDefaultSharedPreferences(it)
                                        }
                                    } else {
                                        PreferenceManager.getDefaultSharedPreferences(it)
                                    }
                                    val sp = PreferenceManager.getDefaultSharedPreferences(it)
                                    val editor = sp.edit()
                                    editor.putBoolean("key_first_mute", false)
                                    editor.apply()
                                }
                            }
                        }
                    }
                } else if (adapter.immersive) {
                    slideShowController?.paused = true
                    delayHandler.sendEmptyMessageDelayed(1, 100)
                }
            }
        }
    }

    /**
     * Maps each item to its item Uri in order; an empty list gives an empty list. The result feeds
     * the MediaStore request builders.
     */
    private fun ListOf(list: List<MediaItem>): List<Uri> {
        val ret = ArrayList<Uri>()
        list.forEach {
            ret.add(it.getItemUri())
        }
        return ret
    }

    /**
     * Raises a system delete request for the Uris. The request code, 6 or 9, picks the branch in
     * onActivityResult.
     */
    private fun startIntentSenderForPicker(uris: List<Uri>, requestCode: Int) {
        activity?.run {
            val intent = MediaStore.createDeleteRequest(contentResolver, uris)
            startIntentSenderForResult(intent.intentSender, requestCode, null, 0, 0, 0, null)
        }
    }

    /**
     * Drops the item's id and the item from the adapter and refreshes the pager. With nothing left
     * the screen closes; otherwise showItem redraws the same index, which now holds the next item.
     * For example, removing index 2 of 5 shows the former index 3.
     */
    private fun delayedRemove(item: MediaItem) {
        adapter.let {
            it.itemIds.remove(item.id.toLong())
            it.mediaItems.remove(item)
            it.notifyDataSetChanged()
            if (mediaItems.isEmpty()) {
                activity?.onBackPressed()
            } else {
                showItem(currentIndex)
            }
        }
    }

    /**
     * Inner class, so it reads and writes this fragment's mute flags directly. It acts only on
     * stream type 3 while resumed or away in the external player.
     */
    inner class VolumeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!!.action == "android.media.VOLUME_CHANGED_ACTION") {
                val streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1)
                if (streamType == 3 && (isResumed || returningFromVideo)) {
                    // One muteChanged consumes exactly one broadcast. Any other change counts as
                    // the user's, and the button shows the device state, selected meaning sound
                    // on.
                    if (!muteChanged) {
                        volumeChangedByUser = true
                        volumeController?.run {
                            muteBtn.isSelected = !isMuted
                        }
                    } else {
                        muteChanged = false
                    }
                }
            }
        }
    }

    /**
     * The class name below is used by both onMoveToAlbum and onCopyToAlbum when they build the
     * picker intent.
     */
    companion object {
        // By name, as the grid names the detail screen: the album picker is started explicitly.
        const val ALBUM_PICKER_ACTIVITY = "com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity"
    }
}
