/*
 * Adapts the platform seek-bar callback to IndicatorSeekListener: each progress change, touch
 * start and touch stop is forwarded, with this bar as the source. Passing null clears the platform
 * listener, so nothing is reported after that.
 */
package com.fenvaro.lib.photos.editor.indicatorbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.editor.indicator.IndicatorSeekListener;
import app.editor.indicator.SeekEvent;

/**
 * A seek bar that reports its moves as SeekEvents to an IndicatorSeekListener.
 */
public class IndicatorSeekBar extends AppCompatSeekBar {

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekChangeListener(final IndicatorSeekListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is passed through unchanged, so the listener can tell a drag apart from
                // a setProgress call made in code.
                listener.onSeeking(new SeekEvent(IndicatorSeekBar.this, progress, fromUser));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onIndicatorTouchStart(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onIndicatorTouchStop(IndicatorSeekBar.this);
            }
        });
    }
}
