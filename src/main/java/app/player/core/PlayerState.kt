/*
 * Mutable playback snapshot: window index, position and play-when-ready flag, defaulting to zero,
 * zero and true.
 */
package app.player.core

data class PlayerState (
        var windowIndex: Int = 0,
        var position: Long = 0L,
        var playWhenReady: Boolean = true)
