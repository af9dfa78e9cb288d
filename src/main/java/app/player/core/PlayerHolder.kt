package app.player.core

import android.content.Context
import android.media.AudioManager
import androidx.media.AudioAttributesCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView

/**
 * Builds the player for a StyledPlayerView and keeps the playback state that the activity saves
 * in onStop and restores in onStart.
 */
class PlayerHolder( val context: Context,
                    val state: PlayerState,
                    private val playerView: StyledPlayerView )
{

    val  audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    val player: ExoPlayer

    init {
        // Media usage with music content type.
        val audioAttrs = AudioAttributesCompat.Builder()
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .build()

        // The view and code reading player both get the focus-handling wrapper.
        val exoPlayer = ExoPlayer.Builder(context)
            .setTrackSelector(DefaultTrackSelector(context))
            .build()
        player = AudioFocusPlayer(audioAttrs,audioManager, exoPlayer)
        playerView.player = player
    }
}
