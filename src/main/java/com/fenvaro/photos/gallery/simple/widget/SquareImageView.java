/*
 * An image view whose height always follows its width, because onMeasure passes the width spec for
 * both dimensions. The constructors only forward the context and the attributes.
 */
package com.fenvaro.photos.gallery.simple.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        this(context, (AttributeSet) null, 6, 0);
    }

    public SquareImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    public SquareImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Measures with the width spec for both sides to keep the image square.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Mask 6 from the one-argument constructor drops the attributes (6 & 2 = 2), while mask 4
     * keeps them, and the default style is always 0.
     */
    public SquareImageView(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }
}
