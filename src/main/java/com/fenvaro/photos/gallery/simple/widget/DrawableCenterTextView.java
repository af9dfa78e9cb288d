/*
 * Text view that centers its text together with a left or right compound drawable as one group.
 * onDraw measures the trimmed text, adds the drawable's intrinsic width and the drawable padding,
 * and shifts the canvas by half the spare width before the normal drawing runs.
 */
package com.fenvaro.photos.gallery.simple.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context) {
        this(context, null, 6, 0);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int contentWidth;
        Drawable[] compoundDrawables = getCompoundDrawables();
        Drawable leftDrawable = compoundDrawables[0];
        Drawable rightDrawable = compoundDrawables[2];
        Paint paint = getPaint();
        String text = getText().toString();
        // Trim leading and trailing whitespace before measuring
        int start = 0;
        boolean startFound = false;
        int end = text.length() - 1;
        while (start <= end) {
            boolean isWhitespace = text.charAt(!startFound ? start : end) <= ' ';
            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true;
                }
                else {
                    start++;
                }
                continue;
            }
            if (!isWhitespace) {
                break;
            }
            end--;
        }
        int textWidth = (int) paint.measureText(text.subSequence(start, end + 1).toString());
        int compoundDrawablePadding = getCompoundDrawablePadding();
        // Example: width 300, text 100, icon 24 and padding 8 give content 132 and a shift of 84
        // to the right. When both drawables exist, only the left one is counted.
        if (leftDrawable != null) {
            contentWidth = textWidth + leftDrawable.getIntrinsicWidth() + compoundDrawablePadding;
            canvas.save();
            canvas.translate((getWidth() - contentWidth) / 2.0f, 0.0f);
        }
        else if (rightDrawable != null) {
            contentWidth = textWidth + rightDrawable.getIntrinsicWidth() + compoundDrawablePadding;
            canvas.save();
            // The right-drawable case shifts left by half the spare width, and only when there is
            // spare width. With no drawable at all, the canvas is drawn unshifted.
            if (getWidth() - contentWidth > 0.0f) {
                canvas.translate(-(getWidth() - contentWidth) / 2.0f, 0.0f);
            }
        }
        super.onDraw(canvas);
    }

    public DrawableCenterTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attributeSet, int defaultsMask, int marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
