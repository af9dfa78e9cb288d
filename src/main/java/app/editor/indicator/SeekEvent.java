package app.editor.indicator;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;

/**
 * One move of an IndicatorSeekBar: the bar, its progress and whether the user moved it.
 */
public class SeekEvent {
    public final IndicatorSeekBar seekBar;
    public final int progress;
    public final boolean fromUser;

    public SeekEvent(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
