package app.player.core

import android.content.Context
import android.media.AudioManager
import android.os.Build
import androidx.media.AudioAttributesCompat
import androidx.media.AudioAttributesImplApi21
import androidx.media.AudioAttributesImplApi26
import c.h.b.a.d2
import c.h.b.a.u2.h0
import c.h.b.a.x0
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView

class PlayerHolder( private val context: Context,
                    private val playerState: PlayerState,
                    private val playerView: StyledPlayerView )
{

    private val  audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    val player: x0

    init {
        // Media usage with music content type.
        val attributesBuilder: AudioAttributesImplApi21.a =
            if (Build.VERSION.SDK_INT >= 26) AudioAttributesImplApi26.a() else AudioAttributesImplApi21.a()
        attributesBuilder.a.setContentType(2)
        attributesBuilder.b(1)
        val audioAttrs = AudioAttributesCompat(attributesBuilder.a())

        val builder = d2.b(context)
        val trackSelector = DefaultTrackSelector(context)
        // Both h0.q checks read builder.s while it is still false; it is set true last.
        h0.q(!builder.s)
        builder.d = trackSelector
        h0.q(!builder.s)
        builder.s = true
        // The view gets the raw player; code reading player gets the focus-handling wrapper.
        val exoPlayer = d2(builder).also(playerView::setPlayer)
        player = AudioFocusPlayer(audioAttrs,audioManager, exoPlayer)
    }
}
