/*
 * An image view that tints itself with one of four colors read from XML, chosen by its pressed,
 * selected and enabled state. The constructor reads the colors and applies the normal one. Each of
 * the three state hooks picks a color from the current state and passes it through e0_2.B into
 * setColorFilter, so the most recent state change decides the tint.
 */
package com.fenvaro.photos.gallery.simple.widget.colorfilter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.photos.gallery.simple.StyleableAttrs;

import kotlinx.coroutines.e0_2;

@SuppressLint({"CustomViewStyleable"})
public final class ColorFilterImageView extends AppCompatImageView {

    // Tint colors for each state. Each one is -1, the ARGB int for opaque white, when its
    // attribute is absent.
    public int normalColor;
    public int selectedColor;
    public int disabledColor;
    public int pressedColor;

    public ColorFilterImageView(Context context) {
        this(context, (AttributeSet) null, 6, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.normalColor = -1;
        this.selectedColor = -1;
        this.disabledColor = -1;
        this.pressedColor = -1;
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.colorFilterAttrs);
        // Attribute index 0 is normal, 1 is disabled, 2 is pressed and 3 is selected. recycle must
        // come after all the reads, and the TypedArray must not be used afterwards.
        int color = attributes.getColor(0, -1);
        this.normalColor = color;
        this.selectedColor = attributes.getColor(3, -1);
        this.disabledColor = attributes.getColor(1, -1);
        this.pressedColor = attributes.getColor(2, -1);
        attributes.recycle();
        setColorFilter(e0_2.B(color));
    }

    public ColorFilterImageView(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }

    @Override
    public final void dispatchSetPressed(boolean pressed) {
        int color;
        super.dispatchSetPressed(pressed);
        // Pressed while enabled gives pressedColor. Pressed while disabled, or not selected, falls
        // back to normalColor, so only an unpressed selected view gets selectedColor. For example,
        // disabled and pressed gives normalColor.
        if (isEnabled() && pressed) {
            color = this.pressedColor;
        } else if (pressed || !isSelected()) {
            color = this.normalColor;
        } else {
            color = this.selectedColor;
        }
        setColorFilter(e0_2.B(color));
    }

    @Override
    public final void dispatchSetSelected(boolean selected) {
        int color;
        super.dispatchSetSelected(selected);
        // Disabled always gives disabledColor, enabled and selected gives selectedColor, and
        // enabled but unselected gives normalColor.
        if (!isEnabled() || !selected) {
            color = !isEnabled() ? this.disabledColor : this.normalColor;
        } else {
            color = this.selectedColor;
        }
        setColorFilter(e0_2.B(color));
    }

    @Override
    public void setEnabled(boolean enabled) {
        int color;
        super.setEnabled(enabled);
        // isEnabled is read after super has stored the new flag, so the tint matches the new
        // state.
        if (!isEnabled()) {
            color = this.disabledColor;
        } else if (isSelected()) {
            color = this.selectedColor;
        } else {
            color = this.normalColor;
        }
        setColorFilter(e0_2.B(color));
    }
}
