/*
 * Shows one gallery item on a pager page. A Glide-loaded preview goes into a plain ImageView, and
 * a tiled zoomable image or a video player is placed over it. Glide's listener decides when the
 * full image or the video URI is set, and the image and player callbacks hide the preview once
 * real content appears. A drag-to-dismiss container switches back to the preview while dragging
 * and restores the real view on reset. Back, full screen and media-changed events go to the
 * PagerCallback, and the video is released in onPause and set up again after onResume.
 */
package app.gallery.detail

import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.gallery.util.ThemeManager
import app.security.prefs.PasswordStore
import com.fenvaro.photos.gallery.common.widget.CompatVideoView
import com.fenvaro.photos.gallery.common.widget.DismissFrameLayout
import app.gallery.detail.MediaDetailPagerAdapter.PagerCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import gallery.photo.albums.collage.R

class DetailFragment : Fragment(), MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener {
    /**
     * Zoomable, tiled view used only for ImageItem; it is given the full-resolution URI once
     * Glide's preview is ready.
     */
    lateinit var imageView: SubsamplingScaleImageView
    /**
     * Preview view that Glide always loads into; it is also the shared-element target and the view
     * shown while dragging.
     */
    lateinit var imageViewNoScale: ImageView
    lateinit var videoView: CompatVideoView
    var mediaItem: MediaItem? = null
    /**
     * Set by ImageEventListener when the zoomable view has decoded its image, so GlideLoadListener
     * does not call setImage or setVideoURI again afterwards.
     */
    var imageLoaded = false
    /**
     * When true, Glide cross-fades the preview and the zoomable view is never given the full image
     * by GlideLoadListener.
     */
    var useFadeTransition = false
    /**
     * Records a play request made before the player could start; onPrepared and VideoSetupTask act
     * on it.
     */
    private var pendingPlay = false
    /**
     * Remembers that a drag paused a playing video, so onDragReset starts it again.
     */
    private var resumeOnShow = false
    /**
     * Set on a zoomable-view decode error; it keeps onDragReset from revealing that view.
     */
    private var imageFailed = false
    private var videoPrepared = false
    /**
     * Set in onPause's posted task and cleared by onResume after it reloads the video URI.
     */
    var startVideoPending = false
    var callback: PagerCallback? = null
    lateinit var onDismissListener: DismissFrameLayout.DismissListener
    /**
     * Returned to the DismissFrameLayout as its answer to whether a drag may dismiss the page.
     */
    var dismissEnabled = true
    var showMenu = false
    var showInfo = false
    /** Set by the detail screen while a slideshow runs. */
    var slideMode = false

    /**
     * Puts the preview in front while dragging and restores the real content on reset, then always
     * forwards the event to onDismissListener, which must be assigned before any drag starts.
     */
    private val dismissListener = object : DismissFrameLayout.DismissListener {
        override fun onDragReset() {
            if (mediaItem is ImageItem) {
                if (!imageFailed) {
                    imageView.visibility = View.VISIBLE
                    imageViewNoScale.visibility = View.GONE
                }
            } else {
                // Video resumes only if onDragProgress paused it; a video that was already paused
                // stays on the preview.
                if (resumeOnShow) {
                    resumeOnShow = false
                    imageViewNoScale.visibility = View.GONE
                    videoView.visibility = View.VISIBLE
                    videoView.start()
                }
            }
            onDismissListener.onDragReset()
        }

        override fun isDismissAllowed(): Boolean = dismissEnabled

        override fun onDragProgress(progress: Float) {
            imageViewNoScale.visibility = View.VISIBLE
            if (mediaItem is ImageItem) {
                imageView.visibility = View.GONE
            } else {
                videoView.visibility = View.GONE
                // The flag is set only when playback was actually running, so a paused video is
                // not started on reset.
                if (videoView.isPlaying) {
                    videoView.pause()
                    resumeOnShow = true
                }
            }
            onDismissListener.onDragProgress(progress)
        }

        override fun onDismiss() {
            onDismissListener.onDismiss()
        }

    }

    /**
     * Pauses playback first, so hiding the video view does not leave sound running behind the
     * preview.
     */
    fun showNoScaleImage() {
        pauseVideo()
        videoView.visibility = View.INVISIBLE
        imageView.visibility = View.INVISIBLE
        imageViewNoScale.visibility = View.VISIBLE
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val arguments: Bundle? = arguments
        if (arguments != null) {
            // The item comes only from the "mediaItem" argument; without arguments it stays null,
            // and onViewCreated then loads nothing.
            mediaItem =
                arguments.getParcelable("mediaItem")
        }
    }

    /**
     * Starts at once only when the player is idle and already in a playback state. In every other
     * case, including when it is already playing, the request is kept in pendingPlay for
     * onPrepared to act on.
     */
    fun playVideo() {
        if (!videoView.isPlaying) {
            if (videoView.isInPlaybackState()) {
                imageViewNoScale.visibility = View.GONE
                videoView.visibility = View.VISIBLE
                videoView.start()
                // Resuming mid-video hides the preview and enters full screen at once; from
                // position 0 this waits for onInfo.
                if (videoView.currentPosition != 0) {
                    imageViewNoScale.visibility = View.INVISIBLE
                    callback?.setFullScreen(true)
                }
                return
            }
        }
        pendingPlay = true
    }

    fun pauseVideo() {
        if (videoView.isPlaying) {
            videoView.pause()
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val layout = layoutInflater.inflate(R.layout.fragment_detail_item, viewGroup, false)
        imageView = layout.findViewById<SubsamplingScaleImageView>(R.id.iv_pager_image)
        imageViewNoScale = layout.findViewById<ImageView>(R.id.iv_image)
        videoView = layout.findViewById<CompatVideoView>(R.id.cgallery_detail_video)
        // Tile and zoom limits for the zoomable view: tiles load at 160 dpi or more, zoom stops at
        // 80 dpi, and a double tap zooms to 1.5x.
        imageView.setOrientation(-1)
        imageView.setMinimumTileDpi(160)
        imageView.setMinimumDpi(80)
        imageView.setDoubleTapZoomScale(1.5f)
        val mediaItem = this.mediaItem
        if (mediaItem != null) {
            // The tag and transitionName both use the item id, e.g. id 42 gives tag 42 and
            // transition name "42".
            layout.tag = mediaItem.id
            imageViewNoScale.transitionName = mediaItem.id.toString()
        }
        layout.findViewById<View>(R.id.full_screen_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val pagerCallback = callback
                val fullScreen: Boolean
                if (pagerCallback != null) {
                    fullScreen = pagerCallback.isFullScreen()
                } else {
                    fullScreen = false
                }
                // In full screen a tap on a video only pauses it while it is playing
                if (fullScreen && mediaItem is VideoItem) {
                    if (videoView.isPlaying) {
                        videoView.pause()
                        callback?.onBackPressed()
                    }
                    return
                }
                callback?.onBackPressed()
            }
        })
        return layout
    }

    /**
     * The player is released before its SurfaceTexture, and the field is cleared so the released
     * texture is not referenced again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        videoView.release(true)
        val surfaceTexture = videoView.surfaceTexture
        if (surfaceTexture != null) {
            surfaceTexture.release()
            videoView.surfaceTexture = null
        }
    }

    override fun onPause() {
        super.onPause()
        val mediaItem = this.mediaItem
        if (mediaItem != null && mediaItem is VideoItem) {
            // Posted to the view's queue, so the teardown runs after the current pause work
            // instead of inside it.
            videoView.post(object : Runnable {
                override fun run() {
                    // startVideoPending makes onResume set the URI again. videoPrepared is also
                    // set by onPrepared, which starts any pending playback.
                    startVideoPending = true
                    videoPrepared = true
                    videoView.release(true)
                    pendingPlay = false
                    // The preview is shown in place of the released player, so the page keeps a
                    // picture while paused.
                    videoView.visibility = View.GONE
                    imageViewNoScale.visibility = View.VISIBLE
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        val mediaItem = this.mediaItem
        if (mediaItem != null && mediaItem is VideoItem && startVideoPending) {
            // Posted so the URI is set on the view's queue; VideoSetupTask also sets pendingPlay,
            // which starts playback once onPrepared fires.
            videoView.post(VideoSetupTask(mediaItem, this))
            startVideoPending = false
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // The inflated root must be a DismissFrameLayout; the cast throws otherwise.
        val dismissFrameLayout = view as DismissFrameLayout
        dismissFrameLayout.dismissListener = dismissListener
        val mediaItem = this.mediaItem
        // With no item or no URI the method returns before any click or player listener is
        // attached.
        if (mediaItem == null) return
        val uri = mediaItem.getFileUri()
        if (uri == null) return
        val context = dismissFrameLayout.getContext()
        val isDarkTheme = ThemeManager.getInstance(context).isDarkTheme
        imageViewNoScale.setOnClickListener(VideoClickListener(mediaItem, this, view))
        val isVideo = mediaItem is VideoItem
        if (isVideo) {
            videoView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            videoView.setOnPreparedListener(this)
            videoView.setOnCompletionListener(this)
            videoView.setOnInfoListener(this)
            videoView.setOnClickListener(ViewClickListener(mediaItem, this, view))
            videoView.setOnProgressListener(VideoProgressListener(mediaItem, this, view))
        } else {
            videoView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            imageView.setOnClickListener(ImageClickListener(mediaItem, this, view))
            imageView.setOnImageEventListener(ImageEventListener(mediaItem, this, view))
            imageView.setOnStateChangedListener(ImageStateListener(mediaItem, this, view))
        }
        // The placeholder follows the current theme; the listener runs before Glide sets the
        // drawable, and its false return lets Glide display it.
        var request = Glide.with(this).load(uri)
            .placeholder(if (isDarkTheme) R.mipmap.icon_photo6_dark else R.mipmap.icon_photo6)
            .listener(GlideLoadListener(mediaItem, this, view))
        if (useFadeTransition) {
            // Fade mode uses a 300 ms transition with cross-fade off; otherwise Glide first shows
            // a thumbnail at 30% of full size.
            request = request.transition(
                DrawableTransitionOptions.with(
                    DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(false).build()
                )
            )
        } else {
            request = request.thumbnail(0.3f)
        }
        if (isVideo) {
            // Videos skip Glide's animation so the frame appears at once under the player.
            request = request.dontAnimate()
        }
        request.into(imageViewNoScale)
    }

    /**
     * At the end of a video the preview is shown again and the pager is notified as if the page
     * were tapped.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        imageViewNoScale.visibility = View.VISIBLE
        videoView.visibility = View.GONE
        val pagerCallback = this.callback
        pagerCallback?.onTap()
    }

    override fun onInfo(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        // Only this info code is handled; any other code returns false so it is passed on
        // unhandled.
        if (3 != what) {
            return false
        }
        val pagerCallback = this.callback
        pagerCallback?.setFullScreen(true)
        imageViewNoScale.visibility = View.INVISIBLE
        return true
    }

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        videoPrepared = true
        // Playback begins here only if a play request came in before preparation finished.
        if (pendingPlay && videoPrepared) {
            pendingPlay = false
            playVideo()
        }
    }

    class VideoClickListener(private val item: MediaItem, private val fragment: DetailFragment, private val view: View) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val callbackMediaDetailFragment = fragment.callback
            callbackMediaDetailFragment?.onBackPressed()
            val fullScreen = fragment.callback?.isFullScreen() ?: false

            // Before the pause check, the back action has already run, so a tap always goes back
            // and may also pause a playing full-screen video.
            if (!fullScreen || fragment.mediaItem !is VideoItem ||
                    !fragment.videoView.isPlaying) return
            fragment.videoView.pause()
        }
    }

    class VideoSetupTask(private val item: MediaItem, private val fragment: DetailFragment) : Runnable {
        override fun run() {
            fragment.videoView.setVideoURI(item.getFileUri())
            // Setting the URI starts preparation; pendingPlay makes onPrepared call playVideo when
            // it finishes.
            fragment.pendingPlay = true
        }
    }

    class ViewClickListener(private val item: MediaItem, private val fragment: DetailFragment, private val view: View) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val pagerCallback = fragment.callback
            pagerCallback?.onBackPressed()
        }
    }

    class VideoProgressListener(private val item: MediaItem, private val fragment: DetailFragment, private val view: View) :
        CompatVideoView.OnProgressListener {
        override fun onProgress(progress: Int, current: Long, total: Long) {
            // Every progress tick hides the preview, so it stays hidden while the video advances.
            fragment.imageViewNoScale.visibility = View.GONE
        }
    }

    class ImageClickListener(private val item: MediaItem, private val fragment: DetailFragment, private val view: View) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val pagerCallback = fragment.callback
            pagerCallback?.onBackPressed()
        }
    }

    class ImageEventListener(private val item: MediaItem, private val fragment: DetailFragment, private val view: View) :
        SubsamplingScaleImageView.DefaultOnImageEventListener() {
        override fun onImageLoaded() {
            // Hiding the preview here reveals the decoded, zoomable image underneath it.
            fragment.imageLoaded = true
            fragment.imageViewNoScale.visibility = View.GONE
        }

        override fun onImageLoadError(exc: Exception) {
            fragment.imageFailed = true
        }
    }

    class ImageStateListener(private val item: MediaItem, private val fragment: DetailFragment, private val view: View) :
        SubsamplingScaleImageView.DefaultOnStateChangedListener() {
        override fun onScaleChanged(scale: Float, origin: Int) {
            val pagerCallback = fragment.callback
            // A scale change goes back through the pager only when the callback reports that
            // swiping is not allowed.
            if (pagerCallback != null && !pagerCallback.canSwipe()) {
                pagerCallback.onBackPressed()
            }
        }
    }

    class GlideLoadListener(private val item: MediaItem, private val fragment: DetailFragment, private val view: View) :
        RequestListener<Drawable> {
        override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            val pagerCallback = fragment.callback
            // The media-changed notice is sent on failure as well as on success; the !! requires
            // mediaItem to be set when Glide answers.
            pagerCallback?.onMediaChanged(fragment.mediaItem!!)
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            val pagerCallback = fragment.callback
            pagerCallback?.onMediaChanged(fragment.mediaItem!!)
            if (item is ImageItem) {
                // For images the zoomable view is kept invisible and ShowViewRunnable is scheduled
                // 500 ms later.
                fragment.imageView.visibility = View.INVISIBLE
                fragment.imageView.postDelayed(ShowViewRunnable(fragment), 500)
            }
            // The full-resolution source is set only until the zoomable view reports a load:
            // images get setImage (skipped in fade mode), and videos get their URI, which starts
            // preparation.
            if (!fragment.imageLoaded) {
                val mediaItem = fragment.mediaItem
                if (mediaItem != null) {
                    val uri = mediaItem.getFileUri()
                    if (uri != null) {
                        if (mediaItem is ImageItem) {
                            if (!fragment.useFadeTransition) {
                                fragment.imageView.setImage(ImageSource.uri(uri))
                            }
                        } else {
                            fragment.videoView.setVideoURI(uri)
                        }
                    }
                }
            }
            return false
        }
    }
}
