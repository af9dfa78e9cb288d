/*
 * Shows one image passed in by an ACTION_VIEW intent, with a toolbar, a bottom bar of share and
 * edit actions, and a banner ad. onCreate binds and themes the views. For an image MIME type it
 * then queries the content URI on the IO dispatcher, builds mediaItem from the first cursor row,
 * and posts the image, title and date back to the main thread. A tap on the image toggles full
 * screen through setFullScreen, and any zoom enters it. The share, edit and details-menu handlers
 * all read mediaItem and do nothing until that query has filled it.
 */
package com.fenvaro.photos.gallery.common.ui.detail

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.fenvaro.photos.gallery.common.widget.CompatVideoView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.google.android.gms.ads.AdView
import app.startup.CGalleryCallbackImpl
import app.gallery.util.ThemeManager
import app.gallery.ui.getCallbackInstance
import app.gallery.ui.immerseNavigationBar
import app.gallery.detail.CloseClickListener
import app.gallery.detail.MediaDetailDialogFragment
import app.gallery.data.GalleryDefaults
import app.storage.files.DateTimeUtils
import gallery.photo.albums.collage.R
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import app.promo.core.ads.AdUtils
import app.splash.ad.AdSplashManager
import app.splash.consent.ConsentChecker

/**
 * The activity is its own click listener for the share, edit, mute and play views, and it
 * implements the MediaPlayer info, prepared and completion callbacks itself.
 */
class ActionViewActivity : AppCompatActivity(), View.OnClickListener,
    MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * These helpers take the activity as a parameter and reach its private views, so the lambdas
     * in onCreate can call them.
     */
    companion object {
        /**
         * Stores the flag first, so the tap and scale handlers read the new state. Entering ORs
         * the fullscreen, hide-navigation and immersive bits into the decor view's current flags.
         * Leaving clears the same three bits with and-inv and leaves every other bit untouched.
         * Each visibility and background change done on entry is reversed on exit.
         */
        fun setFullScreen(activity: ActionViewActivity, fullScreen: Boolean) {
            activity.fullScreen = fullScreen
            // Without a window the whole UI change is skipped, but the fullScreen flag has still
            // been stored.
            if (activity.window != null) {
                val decorView = activity.window.decorView
                var option = decorView.systemUiVisibility
                if (fullScreen) {
                    option = option or View.SYSTEM_UI_FLAG_FULLSCREEN
                    option = option or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    option = option or View.SYSTEM_UI_FLAG_IMMERSIVE
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    // INVISIBLE keeps the toolbar's space in the layout, while the ad and the
                    // bottom bar are removed from it with GONE.
                    activity.mDetailToolBar.visibility = View.INVISIBLE
                    activity.mContainer.setBackgroundColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.cgallery_zoom_statusbar_color
                        )
                    )
                    // adView may be null when no banner was returned, and the safe call then skips
                    // it.
                    activity.adView?.visibility = View.GONE
                    activity.mBottomBar.visibility = View.GONE
                } else {
                    option = option and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
                    option = option and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
                    option = option and View.SYSTEM_UI_FLAG_IMMERSIVE.inv()
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    activity.mDetailToolBar.visibility = View.VISIBLE
                    activity.mContainer.setBackgroundColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.cgallery_details_color_background
                        )
                    )
                    activity.adView?.visibility = View.VISIBLE
                    activity.mBottomBar.visibility = View.VISIBLE
                }
                // Written once, after all three bits are set, so the decor view gets a single
                // combined update.
                decorView.systemUiVisibility = option
            }

        }

        fun getImageView(activity: ActionViewActivity): SubsamplingScaleImageView {
            return activity.imageView
        }
    }

    /**
     * Stays null until the IO query returns a row. It is set from that coroutine and read by the
     * share, edit and menu handlers.
     */
    private var mediaItem: ImageItem? = null
    private lateinit var mDetailToolBar: Toolbar
    private lateinit var mVideoView: CompatVideoView
    private lateinit var videoLayout: FrameLayout
    private lateinit var imageView: SubsamplingScaleImageView
    private lateinit var mTitle: AppCompatTextView
    private lateinit var mSubTitle: AppCompatTextView
    private var audioManager: AudioManager? = null
    private lateinit var mMuteBtn: ImageView
    private lateinit var playButton: TextView
    /**
     * Current full-screen state, changed only through setFullScreen.
     */
    private var fullScreen = false

    private lateinit var mContainer: FrameLayout
    private lateinit var mBottomBar: LinearLayout
    private lateinit var mBannerAdLayout: FrameLayout
    private var adView: AdView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is read once here and chooses the colors and icons for the rest of setup.
        val isDarkTheme = ThemeManager.getInstance(this).isDarkTheme
        setContentView(R.layout.activity_action_view)
        // The same DEFAULT_SPAN_COUNT == 2 test decides the back icon and title colors further
        // down.
        immerseNavigationBar(GalleryDefaults.DEFAULT_SPAN_COUNT == 2)

        mDetailToolBar = findViewById<Toolbar>(R.id.cgallery_detail_toolbar)
        imageView = findViewById(R.id.iv_pager_image)
        mTitle = findViewById(R.id.tv_title)
        mSubTitle = findViewById(R.id.tv_subtitle)
        mTitle.setTextColor(
            ContextCompat.getColor(
                this,
                if (isDarkTheme) R.color.dark_search_text_subtitle else R.color.search_text_subtitle
            )
        )
        mSubTitle.setTextColor(
            ContextCompat.getColor(
                this,
                if (isDarkTheme) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color
            )
        )
        mContainer = findViewById<FrameLayout>(R.id.container)
        mBottomBar = findViewById<LinearLayout>(R.id.bottom_bar)
        val colorBackground =
            if (isDarkTheme) R.color.dark_cgallery_detail_toolbar_color else R.color.cgallery_detail_toolbar_color
        mBottomBar.setBackgroundResource(colorBackground)
        mDetailToolBar.setBackgroundResource(colorBackground)

        mBannerAdLayout = findViewById<FrameLayout>(R.id.detail_bannerAd)
        mVideoView = findViewById<CompatVideoView>(R.id.cgallery_detail_video)
        videoLayout = findViewById(R.id.video_layout)

        mMuteBtn = findViewById(R.id.cgallery_detail_video_mute)
        mMuteBtn.setOnClickListener(this)
        playButton = findViewById(R.id.cgallery_detail_video_playVideo)
        playButton.setOnClickListener(this)

        // The gift view is shown only when gifts are enabled and nothing is purchased. It is added
        // as a lifecycle observer so it follows this activity's lifecycle.
        if (ConsentChecker.isGiftEnabled() && !AdUtils.isPurchased()) {
            val ivGift = findViewById<GiftSwitchView>(R.id.iv_gift_cover)
            lifecycle.addObserver(ivGift)
            ivGift.visibility = View.VISIBLE
            AdUtils.attachGift(this, ivGift)
        }
        // The span-count-2 branch uses the white back icon, and overrides the title and subtitle
        // colors set just above.
        if (GalleryDefaults.DEFAULT_SPAN_COUNT != 2) {
            mDetailToolBar.setNavigationIcon(if (!isDarkTheme) R.mipmap.common_btn_back_black else R.mipmap.common_btn_back_black_dark)
        } else {
            mDetailToolBar.setNavigationIcon(R.mipmap.common_btn_back_white)
            mTitle.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (isDarkTheme) R.color.dark_cgallery_white else R.color.cgallery_white
                )
            )
            mSubTitle.setTextColor(ContextCompat.getColor(this, R.color.cgallery_colorGrey))
        }

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        findViewById<View>(R.id.layout_cgallery_detail_share).setOnClickListener(this)
        findViewById<View>(R.id.layout_cgallery_detail_edit).setOnClickListener(this)
        // The returned AdView is kept so setFullScreen can hide it and onDestroy can destroy it.
        adView = AdSplashManager.getInstance()
            .loadBannerAd(applicationContext, mBannerAdLayout)
        val intent = intent
        val action = intent.action
        val data = intent.data
        val mimeType = intent.type
        // Only view intents that carry a data URI continue; anything else finishes the activity. A
        // non-image or null MIME type keeps the screen open, but this code loads nothing for it.
        if (action == Intent.ACTION_VIEW && data != null) {
            // Replaces the icon chosen above, so for view intents the span-count-2 white icon
            // becomes the theme's black one.
            mDetailToolBar.setNavigationIcon(if (!isDarkTheme) R.mipmap.common_btn_back_black else R.mipmap.common_btn_back_black_dark)
            mDetailToolBar.setNavigationOnClickListener(CloseClickListener(this))
            mDetailToolBar.inflateMenu(R.menu.cgallery_menu_detail_toolbar)
            mDetailToolBar.setOnMenuItemClickListener(menuItemListener)
            // The ContentResolver query runs on the IO dispatcher, in the activity's scope. Changes
            // to the views and the titles are posted back with runOnUiThread.
            lifecycleScope.launch(Dispatchers.IO) {
                // Matches any image subtype, for example "image/jpeg" or "image/png".
                if (mimeType != null && mimeType.startsWith("image")) {
                    runOnUiThread {
                        mBottomBar.visibility = View.VISIBLE
                        mVideoView.visibility = View.GONE
                    }
                    try {
                        // Projects ImageItem.columnNames with no selection or sort order. Only the
                        // first row is used.
                        val cursor = contentResolver.query(
                            data,
                            ImageItem.columnNames,
                            null,
                            null,
                            null
                        )
                        // A null or empty cursor shows nothing and leaves mediaItem null, so
                        // share, edit and details stay inactive.
                        if (cursor != null && cursor.moveToFirst()) {
                            mediaItem = ImageItem.CREATOR.fromCursor(cursor, false)
                            mediaItem?.let { item ->
                                runOnUiThread {
                                    getImageView(this@ActionViewActivity).visibility =
                                        View.VISIBLE
                                    getImageView(this@ActionViewActivity).setOrientation(-1)
                                    getImageView(this@ActionViewActivity).setMinimumTileDpi(160)
                                    getImageView(this@ActionViewActivity).setMinimumDpi(80)
                                    // The viewer loads the intent's own URI, while share and edit
                                    // later use the item's provider URI.
                                    getImageView(this@ActionViewActivity).setImage(
                                        ImageSource.uri(
                                            data
                                        )
                                    )
                                    mTitle.text = item.displayName
                                    mSubTitle.text =
                                        DateTimeUtils.formatTime(item.timestampMillis)
                                    // A tap flips the current state, so repeated taps alternate
                                    // between full screen and the normal layout.
                                    getImageView(this@ActionViewActivity).setOnClickListener {
                                        setFullScreen(
                                            this@ActionViewActivity,
                                            !fullScreen
                                        )
                                    }
                                    // Any scale change while not in full screen enters it. Nothing
                                    // here leaves full screen on zoom, so only a tap returns to
                                    // the normal layout.
                                    getImageView(this@ActionViewActivity).setOnStateChangedListener(
                                        object :
                                            SubsamplingScaleImageView.DefaultOnStateChangedListener() {
                                            override fun onScaleChanged(
                                                newScale: Float,
                                                origin: Int
                                            ) {
                                                if (!fullScreen) {
                                                    setFullScreen(
                                                        this@ActionViewActivity,
                                                        !fullScreen
                                                    )
                                                }

                                            }

                                        }
                                    )
                                }
                            }
                        }
                        cursor?.close()
                    } catch (e: Exception) {
                        // A failed query or row parse is only logged, and the screen keeps its
                        // empty image view and blank titles.
                        Log.e("ActionViewActivity", "Failed to load image for $data", e)
                    }

                }
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad views are removed from the container before the banner itself is destroyed.
        mBannerAdLayout.removeAllViews()
        adView?.destroy()
    }

    /**
     * Mutes the music stream before playback starts. On M and later it checks isStreamMute first;
     * below M that method is not available, so it mutes unconditionally. It then enables the mute
     * button and starts the video view.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!audioManager!!.isStreamMute(AudioManager.STREAM_MUSIC)) {
                    audioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, true)
                }
            } else {
                audioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, true)
            }
        }
        mMuteBtn.isEnabled = true
        mVideoView.start()
    }

    /**
     * Returning false reports the info event as not handled.
     */
    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onCompletion(mp: MediaPlayer?) {
    }

    /**
     * Dispatches by view id. Ids without a branch fall into the empty else.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layout_cgallery_detail_share -> {
                // Returns before the query has produced a mediaItem, so no chooser opens with an
                // empty stream.
                if (mediaItem == null) return
                val shareIntent = Intent(Intent.ACTION_SEND)
                // The shared stream is the item's provider URI, and the intent type comes from the
                // item's MIME type.
                shareIntent.putExtra(
                    Intent.EXTRA_STREAM, mediaItem!!.getProviderUri(
                        this
                    )
                )
                shareIntent.type = mediaItem!!.mimeType
                startActivity(
                    Intent.createChooser(
                        shareIntent,
                        this.getString(R.string.cgallery_share)
                    )
                )
            }

            R.id.layout_cgallery_detail_edit -> {
                mediaItem?.let {
                    // Forwards the item's provider URI and MIME type to the gallery callback's
                    // onMediaAction. Nothing happens when mediaItem or the callback instance is
                    // null.
                    getCallbackInstance()?.let { generatedCGalleryCallbackProxy ->
                        (generatedCGalleryCallbackProxy.cGalleryCallback as CGalleryCallbackImpl).onMediaAction(
                            this,
                            it.getProviderUri(this),
                            it.mimeType
                        )
                    }
                }
            }
            R.id.cgallery_detail_video_mute -> {
                // Here "selected" means sound on. From unselected, the button becomes selected and
                // the stream is unmuted with false. From selected, it becomes unselected and the
                // stream is muted with true.
                val muteSelected = mMuteBtn.isSelected
                mMuteBtn.isSelected = !muteSelected
                if (audioManager != null) {
                    audioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, muteSelected)
                }
            }
            else -> {}
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Any toolbar menu item opens the details dialog, with the item stored under "media_item" and
     * the class name as the tag. The listener returns true in every case, including while
     * mediaItem is still null.
     */
    private val menuItemListener: Toolbar.OnMenuItemClickListener = Toolbar.OnMenuItemClickListener {
        mediaItem?.let {
            val dialog = MediaDetailDialogFragment()
            val args = Bundle()
            args.putParcelable("media_item", it)
            dialog.arguments = args
            dialog.show(
                supportFragmentManager,
                MediaDetailDialogFragment::class.java.name
            )
        }
        true
    }
}
