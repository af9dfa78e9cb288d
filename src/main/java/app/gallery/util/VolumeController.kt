/*
 * Mutes and unmutes the music stream, restoring the level saved before muting, or half the stream
 * maximum when none was saved.
 */
package app.gallery.util

import android.media.AudioManager

class VolumeController(private val mAudioManager: AudioManager) {
    private var savedVolume = 0

    /**
     * 默认未静音的volume
     */
    private var defaultVolume = 5

    init {
        defaultVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2
    }

    val isMuted: Boolean
        get() = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0

    fun setMuted(muted: Boolean) {
        // Saving only while unmuted stops a second mute from overwriting the saved level with 0,
        // so mute at 7 then unmute restores 7.
        if (!isMuted) {
            // 保存当前音量
            savedVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        if (muted) {
            mAudioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC, 0, 0
            )
        } else {
            mAudioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                if (savedVolume == 0) defaultVolume else savedVolume,
                0
            )
        }
    }
}
