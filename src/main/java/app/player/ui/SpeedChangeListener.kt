/*
 * Turns a checked radio button into a playback speed, applying its value to the activity's player
 * and showing it in the activity's speed label.
 */
package app.player.ui

import android.view.View
import android.widget.RadioGroup
import com.google.android.exoplayer2.PlaybackParameters
import com.fenvaro.simplevideoplayer.SimpleVideoActivity
import com.fenvaro.simplevideoplayer.widget.ValueRadioButton

class SpeedChangeListener(val activity: SimpleVideoActivity):RadioGroup.OnCheckedChangeListener{
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val speed = group.findViewById<View>(checkedId) as ValueRadioButton
        // Pitch stays at 1.0, so only the speed changes.
        activity.playerHolder.player.playbackParameters = PlaybackParameters(speed.value.toFloat(),1.0f)
        activity.speedView.text = "${speed.value}X"
    }
}
