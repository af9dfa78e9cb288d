package app.player.core

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.media.AudioAttributesCompat
import com.google.android.exoplayer2.ExoPlayer

/**
 * Do not call methods relating to AudioFocus on exoplayer itself,
 * use this as the primary bridge to the player.
 */
class AudioFocusPlayer(private val audioAttributes: AudioAttributesCompat,
                       private val audioManager: AudioManager,
                       private val player: ExoPlayer
) : ExoPlayer by player {

    /**
     * Cleared on every gain, so it applies to one focus return only.
     */
    private var resumeOnFocusGain = false

    /**
     * Lazy, because focusChangeListener is declared below and would be null if read during
     * construction; used only on API 26+.
     */
    private val focusRequest: AudioFocusRequest by lazy { buildFocusRequest() }

    private fun buildFocusRequest() = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setAudioAttributes(audioAttributes.unwrap() as AudioAttributes)
        .setOnAudioFocusChangeListener(focusChangeListener).build()

    // Resumes, pauses or ducks playback as audio focus changes.
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (resumeOnFocusGain || player.playWhenReady) {
                    player.playWhenReady = true
                    player.setVolume(1.0f)
                }
                resumeOnFocusGain = false
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                // Permanent loss also releases focus, so a later setPlayWhenReady(true) must request it again.
                abandonFocus()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Records player.playWhenReady before pausing, so the matching gain resumes only if it was
                // set.
                resumeOnFocusGain = player.playWhenReady
                player.playWhenReady = false
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Undone only by the next AUDIOFOCUS_GAIN, which passes 1.0f.
                if (player.playWhenReady) player.setVolume(0.2f)
            }
        }
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        if (playWhenReady) {
            val request = if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)  audioManager.requestAudioFocus(focusChangeListener, audioAttributes.legacyStreamType, AudioManager.AUDIOFOCUS_GAIN)
            else audioManager.requestAudioFocus(focusRequest)

            // On grant, this runs the same gain path a real focus change would, instead of calling
            // player.setPlayWhenReady directly.
            if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                resumeOnFocusGain = true
                focusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
            }
        } else {
            abandonFocus()
        }
    }

    private fun abandonFocus() {
        player.playWhenReady = false
        // The abandon call must match the request call: the listener before API 26, the same
        // request object after.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) audioManager.abandonAudioFocus(focusChangeListener)
        else audioManager.abandonAudioFocusRequest(focusRequest)
    }

    // The player view's and media session's play/pause buttons call these; they take the focus path too.
    override fun play() = setPlayWhenReady(true)

    override fun pause() = setPlayWhenReady(false)

    override fun stop() = player.stop()

    override fun seekForward() = player.seekForward()

    override fun seekBack() {
        player.seekBack()
    }
}
