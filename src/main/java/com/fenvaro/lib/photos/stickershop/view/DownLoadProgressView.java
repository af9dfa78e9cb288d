/*
 * Text view that paints a translucent teal bar behind its text, as wide as the progress share of
 * the view width.
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A download button that fills from the left with the download progress (0 to 100) under its
 * text.
 */
public class DownLoadProgressView extends AppCompatTextView {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public DownLoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0x6626A69A);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200 px wide view at progress 30 fills 60 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fillPaint);
        // The text is drawn after the fill so it stays on top.
        super.onDraw(canvas);
    }
}
