package app.editor.indicator;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;

/**
 * Hears an IndicatorSeekBar: each move, and the start and end of a touch.
 */
public interface IndicatorSeekListener {
    void onSeeking(SeekEvent event);

    void onIndicatorTouchStart(IndicatorSeekBar seekBar);

    void onIndicatorTouchStop(IndicatorSeekBar seekBar);
}
