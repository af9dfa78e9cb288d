/*
 * Plays one video on this TextureView's surface while tracking two states: the player's actual
 * phase and the phase callers asked for. setVideoURI builds a new player and prepares it
 * asynchronously, and the prepared callback starts playback if start was already requested. The
 * surface comes from the texture callbacks and is attached to whichever player exists. While
 * playing, a runnable reposts itself every 500 ms to report progress.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/**
 * Video view on a TextureView, so a detail page can fade and move it like any other view. It plays
 * one Uri through a MediaPlayer, reports preparation, completion and info codes to the listeners,
 * and while playing reports progress every half second.
 */
class CompatVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener {

    /**
     * percent is 0..100 when the duration is known; current and total are the player's millisecond
     * position and duration.
     */
    interface OnProgressListener {
        fun onProgress(progress: Int, current: Long, total: Long)
    }

    private var uri: Uri? = null
    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    /**
     * state is the player's real phase, and targetState is what callers last requested, applied
     * once preparation finishes.
     */
    private var state = STATE_IDLE
    private var targetState = STATE_IDLE
    private var preparedListener: MediaPlayer.OnPreparedListener? = null
    private var completionListener: MediaPlayer.OnCompletionListener? = null
    private var infoListener: MediaPlayer.OnInfoListener? = null
    private var progressListener: OnProgressListener? = null

    /**
     * The loop ends itself when the player is gone or not playing, so pause needs no
     * removeCallbacks. Each start posts it again.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            val mp = player ?: return
            if (state != STATE_PLAYING) return
            val total = mp.duration.toLong()
            val current = mp.currentPosition.toLong()
            // 15000 ms of 60000 gives 25. A duration of zero or less gives 0 and avoids dividing
            // by zero.
            val percent = if (total > 0) (current * 100 / total).toInt() else 0
            progressListener?.onProgress(percent, current, total)
            postDelayed(this, 500)
        }
    }

    init {
        // The view listens to its own texture so it can build the Surface the player draws on.
        surfaceTextureListener = this
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener?) {
        preparedListener = listener
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener?) {
        completionListener = listener
    }

    fun setOnInfoListener(listener: MediaPlayer.OnInfoListener?) {
        infoListener = listener
    }

    fun setOnProgressListener(listener: OnProgressListener?) {
        progressListener = listener
    }

    fun setVideoURI(uri: Uri?) {
        this.uri = uri
        openVideo()
    }

    val isPlaying: Boolean
        get() = isInPlaybackState() && player!!.isPlaying

    val currentPosition: Int
        get() = if (isInPlaybackState()) player!!.currentPosition else 0

    /**
     * Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count, which is what makes the
     * player!! calls in the getters and in start and pause hold.
     */
    fun isInPlaybackState(): Boolean =
        player != null && state != STATE_IDLE && state != STATE_ERROR && state != STATE_PREPARING

    fun start() {
        if (isInPlaybackState()) {
            player!!.start()
            state = STATE_PLAYING
            // Removing first keeps repeated start calls from running two progress loops.
            removeCallbacks(progressRunnable)
            post(progressRunnable)
        }
        // This is recorded even when the player is not ready, so the prepared callback can start
        // playback later.
        targetState = STATE_PLAYING
    }

    fun pause() {
        if (isInPlaybackState() && player!!.isPlaying) {
            player!!.pause()
            state = STATE_PAUSED
        }
        targetState = STATE_PAUSED
    }

    /** Frees the player; with [clearTargetState] a pending start is forgotten too. */
    fun release(clearTargetState: Boolean) {
        removeCallbacks(progressRunnable)
        player?.let {
            it.reset()
            it.release()
        }
        player = null
        state = STATE_IDLE
        // openVideo passes false, so a start requested before the URI was set survives the reopen.
        if (clearTargetState) targetState = STATE_IDLE
    }

    /** A null texture (the page dropping its own) is ignored. */
    override fun setSurfaceTexture(surfaceTexture: SurfaceTexture?) {
        if (surfaceTexture != null) super.setSurfaceTexture(surfaceTexture)
    }

    private fun openVideo() {
        val source = uri ?: return
        // Any old player is freed first, keeping the pending targetState.
        release(false)
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setOnPreparedListener {
                state = STATE_PREPARED
                preparedListener?.onPrepared(it)
                if (targetState == STATE_PLAYING) start()
            }
            mp.setOnCompletionListener {
                state = STATE_PLAYBACK_COMPLETED
                targetState = STATE_PLAYBACK_COMPLETED
                completionListener?.onCompletion(it)
            }
            // Without a listener the info event reports false, meaning it was not handled.
            mp.setOnInfoListener { p, what, extra -> infoListener?.onInfo(p, what, extra) ?: false }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            mp.setOnErrorListener { _, _, _ ->
                state = STATE_ERROR
                targetState = STATE_ERROR
                true
            }
            mp.setDataSource(context, source)
            // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            surface?.let { mp.setSurface(it) }
            state = STATE_PREPARING
            mp.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            // After a setup failure, start does nothing until a new URI is set.
            state = STATE_ERROR
            targetState = STATE_ERROR
        }
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(texture)
        player?.setSurface(surface)
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        // The player is detached before the Surface is released. Returning true lets the
        // TextureView free the SurfaceTexture.
        player?.setSurface(null)
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}

    private companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_PLAYBACK_COMPLETED = 5
    }
}
