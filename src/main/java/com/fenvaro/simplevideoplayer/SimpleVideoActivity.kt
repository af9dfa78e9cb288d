/*
 * Plays the video named by the launching intent's data URI in a full-screen ExoPlayer view, with
 * its own controls for speed, mute, screen lock, orientation, resize mode and screenshots.
 * onCreate binds the control views and builds the PlayerHolder. It also registers a settings
 * observer that keeps the mute icon in step with the music stream volume. onStart checks storage
 * permissions, loads the media source, restores the saved position and attaches the media session;
 * onStop writes position, item index and play state into the holder's state and stops playback,
 * and onDestroy releases everything. All control taps go through the single onClick, chosen by
 * view id, and screenshots are copied from the video surface and saved as JPEG under
 * Pictures/Screenshots.
 */
package com.fenvaro.simplevideoplayer

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.ContentValues
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import com.fenvaro.simplevideoplayer.widget.ValueRadioButton
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView

import gallery.photo.albums.collage.R

import app.player.ui.SpeedChangeListener
import app.player.core.PlayerHolder
import app.player.core.PlayerState
import app.orientation.OrientationLock


import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The activity is its own click listener, so each control registered in onCreate is told apart
 * only by its view id in onClick.
 */
class SimpleVideoActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Created on first use, when the connector is first built in onStart; the activity's own class
     * name is passed as the media button receiver component. onStop deactivates it and onDestroy
     * releases it.
     */
    val mediaSession: MediaSessionCompat by lazy {
        val mediaButtonReceiver = ComponentName(packageName, javaClass.name)
        MediaSessionCompat(applicationContext, packageName, mediaButtonReceiver, null)
    }

    /**
     * onStart hands it the player and onStop passes null, so session controls reach the player
     * only between those two callbacks.
     */
    private val mediaSessionConnector: MediaSessionConnector by lazy {
        MediaSessionConnector(mediaSession)
    }

    /**
     * Its locked flag decides which orientation the fullscreen button requests next. Its
     * orientation listener is enabled in onResume and on unlock, and disabled in onPause, onStop
     * and when the screen lock turns on.
     */
    private lateinit var orientationHelper: OrientationLock

    /**
     * Holds the player, the AudioManager used for every volume read and write here, and the state
     * object that onStop fills and onStart reads back.
     */
    lateinit var playerHolder: PlayerHolder

    /**
     * Lazy, so it is first built when onCreate passes it into the PlayerHolder constructor.
     */
    private val playbackStateHolder: PlayerState by lazy { PlayerState() }

    /**
     * Set GONE when the screen lock turns on and VISIBLE again on unlock.
     */
    private lateinit var lockGroup: Group

    private lateinit var titleView: AppCompatTextView

    lateinit var speedView: AppCompatTextView


    /**
     * Its selected state is the screen-lock flag: while selected, controller visibility changes no
     * longer touch the system bars.
     */
    private lateinit var lockIcon: AppCompatImageView

    /**
     * Selected means the music stream is treated as muted; onClick toggles it and the volume
     * observer resets it from the live volume.
     */
    private lateinit var muteIcon: AppCompatImageView

    private lateinit var screenshotIcon: AppCompatImageView

    /**
     * Its selection is set to the inverse of orientationHelper.locked in onConfigurationChanged.
     */
    private lateinit var fullscreenButton: AppCompatImageButton

    /**
     * Its icon is swapped in onClick to match whichever resize mode is now active.
     */
    private lateinit var resizeButton: AppCompatImageButton

    /**
     * Every control view is looked up inside this view rather than the activity, so the controls
     * must live in its controller layout.
     */
    private lateinit var playerView: StyledPlayerView

    // 用于协程管理截图任务
    private var screenshotJob: Job? = null

    // 存储原始音量以便恢复
    private var savedVolume = 0

    // 标记是否由用户代码触发的音量改变
    private var volumeChangedByUser = false

    // 监听系统音量变化
    private lateinit var volumeObserver: ContentObserver

    // 防抖处理
    private var lastScreenshotTime: Long = 0

    /**
     * Window flags are set before setContentView so the layout is drawn edge to edge behind the
     * status and navigation bars. The player must exist before the volume baseline and observer
     * are set up, because both read the holder's AudioManager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = 0x64000000
        window.navigationBarColor = 0x64000000
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            // On P and later, lets the window lay out into display cutout areas on the short edges
            // so the video can use that space.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        setContentView(R.layout.simple_activity_simple_video)
        playerView = findViewById(R.id.player_view)
        lockGroup = playerView.findViewById(R.id.group_lock)
        titleView = playerView.findViewById(R.id.tv_title)
        speedView = playerView.findViewById(R.id.tv_speed)
        lockIcon = playerView.findViewById(R.id.iv_lock)
        muteIcon = playerView.findViewById(R.id.iv_mute)
        screenshotIcon = playerView.findViewById(R.id.iv_screenshot)
        fullscreenButton = playerView.findViewById(R.id.ib_fullscreen)
        resizeButton = playerView.findViewById(R.id.ib_resize)

        speedView.setOnClickListener(this)
        muteIcon.setOnClickListener(this)
        lockIcon.setOnClickListener(this)
        fullscreenButton.setOnClickListener(this)
        resizeButton.setOnClickListener(this)
        screenshotIcon.setOnClickListener(this)
        playerView.findViewById<AppCompatImageButton>(R.id.ib_back)
            .setOnClickListener(this)

        // A shown controller passes true, which keeps the bars visible alongside the controls; a
        // hidden controller passes false, which hides both bars. While locked, the bars are left
        // as they are.
        playerView.setControllerVisibilityListener(object : StyledPlayerView.ControllerVisibilityListener {
            override fun onVisibilityChanged(visibility: Int) {
                if (lockIcon.isSelected) return
                setSystemUiHidden(visibility == View.VISIBLE)
            }
        })


        orientationHelper = OrientationLock(this)
        // Hardware volume keys then act on the music stream, the same stream the mute button and
        // the observer work on.
        volumeControlStream = AudioManager.STREAM_MUSIC
        playerHolder = PlayerHolder(this, playbackStateHolder, playerView)

        // onStop still runs after finish, so the end position and play state are saved into the
        // holder's state as usual.
        playerHolder.player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // 4: 播放结束
                if (4 == state) {
                    finish()
                }
            }
        })
        // This is the starting baseline: a volume of 0 at launch shows the mute icon selected, and
        // savedVolume is the level the unmute branch restores.
        savedVolume = playerHolder.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        muteIcon.isSelected = savedVolume <= 0

        // 使用 ContentObserver 监听系统音量改变
        volumeObserver = object : ContentObserver(Handler(mainLooper)) {
            // Registered on Settings.System with descendants included, so the callback can fire
            // for a change to any system setting. Each call therefore re-reads the music stream
            // volume rather than relying on which URI changed.
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)

                // 如果是用户代码自己改音量，则不处理
                if (!volumeChangedByUser) {
                    // Taking an external change here means unmute later restores whatever level
                    // the user last set outside the app.
                    savedVolume = playerHolder.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    muteIcon.isSelected = savedVolume <= 0
                }

                // Cleared on every callback, whichever branch ran, so the mute button's flag
                // suppresses exactly one update. Example: muting at level 7 sets the flag, the
                // resulting callback keeps savedVolume at 7 instead of 0, and later external
                // changes are read again.
                volumeChangedByUser = false
            }
        }

        // Removed again in onDestroy, so the observer lives for the whole activity lifetime.
        contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            volumeObserver
        )

    }

    /**
     * With true, only the layout flags remain, so both bars show over the edge-to-edge layout.
     * With false, FULLSCREEN and HIDE_NAVIGATION hide them, and IMMERSIVE_STICKY lets a swipe
     * reveal them briefly without leaving that mode.
     */
    @SuppressLint("InlinedApi")
    fun setSystemUiHidden(statusHid: Boolean) {
        if (statusHid) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    /**
     * Launched on Dispatchers.Main, so the JPEG compression and write run on the main thread. A
     * null bitmap ends at the failure toast. The icon is disabled during the write and re-enabled
     * both after the normal path and in the catch, so a failed save does not leave it off.
     */
    private fun saveScreenshot(bitmap: Bitmap?) {
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.simple_screen_shots_fail), Toast.LENGTH_SHORT).show()
            return
        }
        screenshotIcon.isEnabled = false
        try {
            // Scoped storage on Q and later goes through a MediaStore insert with relative_path.
            // Below Q, or while legacy storage is still in effect, a file is written directly and
            // the media scanner is asked to index it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                // 分区存储：通过 MediaStore 写入图片
                val values = ContentValues()
                val currentTimeMillis = System.currentTimeMillis()
                // For a clock reading of 123456 this gives IMG_123456.jpeg under
                // Pictures/Screenshots, and the same millis value fills all three date columns.
                val fileName = "IMG_$currentTimeMillis"
                val relativePath = Environment.DIRECTORY_PICTURES + "/Screenshots"
                val displayPath = "$relativePath/$fileName.jpeg"
                values.put("_display_name", "$fileName.jpeg")
                values.put("title", fileName)
                values.put("mime_type", "image/jpeg")
                values.put("datetaken", currentTimeMillis)
                values.put("date_added", currentTimeMillis)
                values.put("date_modified", currentTimeMillis)
                values.put("width", bitmap.width)
                values.put("height", bitmap.height)
                values.put("relative_path", relativePath)
                val uri = applicationContext.contentResolver
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                // If the insert or the stream open returns null, no image data is written and no
                // toast appears, but the icon is still re-enabled below.
                if (uri != null) {
                    val stream = applicationContext.contentResolver.openOutputStream(uri)
                    if (stream != null) {
                        stream.use {
                            // Quality 100 is the maximum JPEG quality; use closes the stream even
                            // if compress throws, and the exception then reaches the catch.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                            it.flush()
                        }
                        Toast.makeText(
                            this,
                            String.format(getString(R.string.simple_screen_shots_successful), displayPath),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                // Writes straight into the public Pictures/Screenshots directory, creating it
                // first when it is missing.
                val directory = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path
                            + File.separator + "Screenshots"
                )
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                val path = directory.path + File.separator + "IMG_" + System.currentTimeMillis() + ".jpeg"
                val stream = FileOutputStream(File(path))
                stream.use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    it.flush()
                }
                // Without this scan, a file written directly would not show up in MediaStore
                // queries until some later scan picked it up.
                MediaScannerConnection.scanFile(applicationContext, arrayOf(path), null, null)
                Toast.makeText(
                    this,
                    String.format(getString(R.string.simple_screen_shots_successful), path),
                    Toast.LENGTH_SHORT
                ).show()
            }
            screenshotIcon.isEnabled = true
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.simple_screen_shots_fail), Toast.LENGTH_SHORT).show()
            e.printStackTrace()
            screenshotIcon.isEnabled = true
        }
    }

    /**
     * The null-safe id lets a null view fall through every branch without effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                finish()
            }

            // Hides the controller so it does not sit behind the dialog, then pre-checks the radio
            // whose value equals the current speed. At speed 1.5 only a button whose value
            // converts to exactly 1.5f is checked; if none matches, none is checked.
            R.id.tv_speed -> {
                playerView.hideController()
                val value = playerHolder.player.playbackParameters.speed
                val view = LayoutInflater.from(this)
                    .inflate(R.layout.simple_layout_dialog_speed, null, false)
                with(view.findViewById<RadioGroup>(R.id.rg_speed)) {
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        if (child is ValueRadioButton) {
                            child.isChecked = (value == child.value.toFloat())
                        }
                    }
                    // Attached after the pre-check loop, so setting isChecked there does not
                    // trigger a speed change; the listener is given the activity itself.
                    setOnCheckedChangeListener(SpeedChangeListener(this@SimpleVideoActivity))
                }
                val dialog = AlertDialog.Builder(this)
                    .setView(view)
                    .setTitle(R.string.exo_controls_playback_speed)
                    .setCancelable(true)
                    .create()
                dialog.window?.setBackgroundDrawableResource(R.drawable.simple_drawable_bg_dialog_speed)
                dialog.show()
            }

            // Muting stores the current level first and sets the flag so the observer does not
            // overwrite it with 0. Unmuting restores that level, raised to 1 if it was 0: a launch
            // at volume 0 followed by unmute plays at 1 rather than staying silent. Flags of 0
            // show no system volume panel.
            R.id.iv_mute -> {
                if (!muteIcon.isSelected) {
                    volumeChangedByUser = true
                    savedVolume = playerHolder.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    playerHolder.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                    muteIcon.isSelected = true
                } else {
                    if (savedVolume <= 0) savedVolume = 1
                    playerHolder.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
                    muteIcon.isSelected = false
                }
            }

            // Locking hides the lock group and the system bars, marks the icon selected so the
            // controller listener ignores visibility changes, and stops the orientation listener.
            // Unlocking reverses each step and shows the bars again.
            R.id.iv_lock -> {
                if (!lockIcon.isSelected) {
                    lockGroup.visibility = View.GONE
                    setSystemUiHidden(false)
                    lockIcon.isSelected = true
                    orientationHelper.orientationListener.disable()
                } else {
                    lockGroup.visibility = View.VISIBLE
                    setSystemUiHidden(true)
                    lockIcon.isSelected = false
                    orientationHelper.orientationListener.enable()
                }

            }

            // locked is read before it is flipped: locked requests landscape and unlocked requests
            // portrait, so successive taps alternate between the two.
            R.id.ib_fullscreen -> {
                if (orientationHelper.locked) {
                    orientationHelper.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                } else {
                    orientationHelper.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                }
                orientationHelper.locked = !orientationHelper.locked
            }

            // A rejected tap also moves the timestamp. Taps 300 ms and 700 ms after an accepted
            // one are both rejected, because each is under 500 ms from the tap before it; only a
            // full 500 ms pause lets the next tap through.
            R.id.iv_screenshot -> {
                // 防抖处理
                if (System.currentTimeMillis() - lastScreenshotTime < 500) {
                    lastScreenshotTime = System.currentTimeMillis()
                    return
                }
                Toast.makeText(this, R.string.simple_screen_shots_now , Toast.LENGTH_SHORT).show()
                // 更新时间戳
                lastScreenshotTime = System.currentTimeMillis()
                // On N and later a SurfaceView is copied with PixelCopy, since its frames cannot
                // be read from the view itself. Any other surface type, or an older version, falls
                // through to the TextureView read below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (playerView.videoSurfaceView is SurfaceView) {
                        val surfaceView = playerView.videoSurfaceView as SurfaceView
                        val surfaceHolder = surfaceView.holder
                        val surface = surfaceHolder.surface
                        // Without a valid surface there is nothing to copy, so the failure toast
                        // is shown and no bitmap is made.
                        if (!surface.isValid) {
                            Toast.makeText(this, getString(R.string.simple_screen_shots_fail), Toast.LENGTH_SHORT).show()
                            return
                        }

                        // The bitmap takes the view's current size, so the copied frame is scaled
                        // to the view rather than kept at the video's own resolution.
                        val bitmap = Bitmap.createBitmap(
                            surfaceView.width,
                            surfaceView.height,
                            Bitmap.Config.ARGB_8888
                        )

                        // The result is delivered on the surface view's handler; the save is
                        // handed to a Main-dispatched coroutine whose Job is kept so onDestroy can
                        // cancel it.
                        PixelCopy.request(
                            surfaceView,
                            bitmap,
                            PixelCopy.OnPixelCopyFinishedListener { copyResult ->
                                if (copyResult == PixelCopy.SUCCESS) {
                                    // 使用协程保存截图
                                    screenshotJob = GlobalScope.launch(Dispatchers.Main) {
                                        saveScreenshot(bitmap)
                                    }
                                } else {
                                    Toast.makeText(
                                        this,
                                        getString(R.string.simple_screen_shots_fail),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            },
                            surfaceView.handler
                        )
                        // Stops the SurfaceView path from also running the TextureView read below.
                        return
                    }
                }
                // 使用协程在主线程获取和保存截图
                screenshotJob = GlobalScope.launch(Dispatchers.Main) {
                    // Otherwise the video surface is read as a TextureView, whose bitmap getter
                    // returns the current frame at view size. A null result ends in
                    // saveScreenshot's failure toast.
                    val bitmap = (playerView.videoSurfaceView as TextureView).bitmap
                    saveScreenshot(bitmap)
                }
            }

            // Cycles through the five AspectRatioFrameLayout modes, whose constants run from
            // RESIZE_MODE_FIT (0) to RESIZE_MODE_ZOOM (4). ZOOM wraps to FIT and FIXED_HEIGHT (2)
            // steps to FILL (3), and the button icon is then swapped to match the new mode.
            R.id.ib_resize -> {
                var resizeMode = playerView.resizeMode
                resizeMode = if (resizeMode == 4) {
                    0
                } else {
                    resizeMode + 1
                }
                playerView.resizeMode = resizeMode
                when (resizeMode) {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT -> {
                        resizeButton.setImageResource(R.drawable.simple_playpage_ic16_fit)
                    }

                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH -> {
                        resizeButton.setImageResource(R.drawable.simple_playpage_ic13_fit_width)
                    }

                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT -> {
                        resizeButton.setImageResource(R.drawable.simple_playpage_ic19_fit_height)
                    }

                    AspectRatioFrameLayout.RESIZE_MODE_FILL -> {
                        resizeButton.setImageResource(R.drawable.simple_playpage_ic15_stretch)
                    }

                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> {
                        resizeButton.setImageResource(R.drawable.simple_playpage_ic14_full)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * The button then reflects the locked value left by the last fullscreen tap, once the
     * resulting rotation arrives.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        fullscreenButton.isSelected = !orientationHelper.locked
    }

    private val permissionRequestCode = 100
    /**
     * Index 0 is READ_EXTERNAL_STORAGE on R and later, and WRITE_EXTERNAL_STORAGE below R,
     * followed by READ; the rationale check in onRequestPermissionsResult relies on this order.
     */
    private val storagePermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    } else {
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Returns false at the first permission that is not granted; an empty array counts as granted.
     */
    private fun hasStoragePermissions(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }


    /**
     * Only results for permissionRequestCode are handled. Once every permission is granted,
     * onStart is run again so the video it skipped while permissions were missing gets loaded.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            if (hasStoragePermissions(storagePermissions)) {
                onStart()
            } else {
                // On R and later, only the single read permission is checked; below R, this is
                // true only when a rationale applies to both permissions.
                val shouldShow: Boolean =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            storagePermissions[0]
                        )
                    } else {
                        (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            storagePermissions[0]
                        )
                                && ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            storagePermissions[1]
                        ))
                    }

                if (!shouldShow) {
                    Toast.makeText(
                        this,
                        "We need storage permission to play video",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this,
                        "We need storage permission to play video",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Without every storage permission it only requests them and loads nothing; the answer comes
     * back through onRequestPermissionsResult.
     */
    override fun onStart() {
        super.onStart()
        if (!hasStoragePermissions(storagePermissions)) {
            ActivityCompat.requestPermissions(this, storagePermissions, permissionRequestCode)
        } else {
            val videoUri = intent.data
            if (videoUri != null) {
                // 构建 ProgressiveMediaSource 并交给播放器
                val player = playerHolder.player
                // A single progressive source is wrapped in a concatenating source.
                // DefaultExtractorsFactory detects the container format from the stream, and
                // "Simple player" is passed as the user agent.
                val mediaSources = ArrayList<MediaSource>()
                val dataSourceFactory = DefaultDataSourceFactory(playerHolder.context, "Simple player")
                val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
                    .createMediaSource(MediaItem.fromUri(videoUri))
                mediaSources.add(mediaSource)
                player.setMediaSource(ConcatenatingMediaSource(*mediaSources.toTypedArray()))
                // playWhenReady is set true and then replaced by the saved value, so the saved
                // value wins. A video paused before onStop stays paused, and seekTo returns to the
                // saved item and position, such as item 0 at 42000 ms.
                player.playWhenReady = true
                player.prepare()
                val state = playerHolder.state
                player.playWhenReady = state.playWhenReady
                player.seekTo(state.windowIndex, state.position)
            }
            // Attached whenever permissions are granted, even with no data URI; onStop undoes both
            // steps.
            mediaSessionConnector.setPlayer(playerHolder.player)
            mediaSession.isActive = true
            var title = intent.getStringExtra("extra_title")
            if (!TextUtils.isEmpty(title)) {
                titleView.text = title
            } else {
                val uri = intent.data
                if (uri != null) {
                    if (uri.scheme == "file") {
                        titleView.text = uri.lastPathSegment
                    } else if (uri.scheme == "content") {
                        var cursor: Cursor? = null
                        try {
                            cursor = contentResolver.query(
                                uri,
                                arrayOf(MediaStore.Video.VideoColumns.DISPLAY_NAME),
                                null,
                                null,
                                null
                            )
                            // An empty result (moveToFirst false) leaves the title alone, and
                            // getColumnIndex returns -1 when the provider has no such column.
                            if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                                val index =
                                    cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)
                                if (index > -1) {
                                    title = cursor.getString(index)
                                    titleView.text = title
                                }
                            }
                        } catch (e: SecurityException) {
                            // A provider that refuses or does not support the query is only
                            // logged, the title stays as it was, and finally closes any cursor
                            // that was opened.
                            e.printStackTrace()
                        } catch (e: UnsupportedOperationException) {
                            e.printStackTrace()
                        } finally {
                            cursor?.close()
                        }

                    }
                }
            }
        }
    }


    /**
     * Paired with the disable in onPause, so the orientation listener runs only while the activity
     * is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        orientationHelper.orientationListener.enable()
    }

    /**
     * Disabled in onStop as well, so the listener is off again whichever callback runs last.
     */
    override fun onPause() {
        super.onPause()
        orientationHelper.orientationListener.disable()
    }

    /**
     * Copies position, item index and playWhenReady into the shared state before stop, so onStart
     * can rebuild the source and seek back to them. The session is then detached and deactivated
     * so its controls no longer reach the player.
     */
    override fun onStop() {
        super.onStop()

        orientationHelper.orientationListener.disable()
        // 保存播放进度后停止播放
        val player: Player = playerHolder.player
        val state = playerHolder.state
        state.position = player.currentPosition
        state.windowIndex = player.currentMediaItemIndex
        state.playWhenReady = player.playWhenReady
        player.stop()
        mediaSessionConnector.setPlayer(null)
        mediaSession.isActive = false
    }

    /**
     * Cancels a pending screenshot save, then releases the player and the session and removes the
     * volume observer registered in onCreate. Release happens only here, because onStart reuses
     * the same player after every onStop.
     */
    override fun onDestroy() {
        super.onDestroy()

        // 取消截图协程任务
        val job = screenshotJob
        if (job != null && !job.isCancelled) {
            job.cancel()
        }

        playerHolder.player.release()
        mediaSession.release()

        contentResolver.unregisterContentObserver(volumeObserver)
    }
}
