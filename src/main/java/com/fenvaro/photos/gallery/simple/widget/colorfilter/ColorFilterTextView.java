/*
 * A text view whose text color and compound-drawable tint both follow its pressed, selected and
 * enabled state, using four colors read from XML. The constructor applies the normal color to
 * both. Each state hook picks a color and passes it to the private setColorFilter, which wraps it
 * with e0_2.B and applies it to every non-null compound drawable, and then to setTextColor.
 */
package com.fenvaro.photos.gallery.simple.widget.colorfilter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.photos.gallery.simple.StyleableAttrs;

import kotlinx.coroutines.e0_2;

@SuppressLint({"CustomViewStyleable"})
public final class ColorFilterTextView extends AppCompatTextView {

    // Colors for each state. Each one is -1, the ARGB int for opaque white, when its attribute is
    // absent.
    public int normalColor;
    public int selectedColor;
    public int disabledColor;
    public int pressedColor;

    public ColorFilterTextView(Context context) {
        this(context, (AttributeSet) null, 6, 0);
    }

    public ColorFilterTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    public ColorFilterTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.normalColor = -1;
        this.selectedColor = -1;
        this.disabledColor = -1;
        this.pressedColor = -1;
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.colorFilterAttrs);
        // Attribute index 0 is normal, 1 is disabled, 2 is pressed and 3 is selected. super has
        // already loaded any compound drawables from the attributes, so the first tint reaches
        // them.
        int color = attributes.getColor(0, -1);
        this.normalColor = color;
        this.selectedColor = attributes.getColor(3, -1);
        this.disabledColor = attributes.getColor(1, -1);
        this.pressedColor = attributes.getColor(2, -1);
        attributes.recycle();
        setTextColor(color);
        setColorFilter(color);
    }

    // Tints all four compound drawables with the given color.
    private final void setColorFilter(int color) {
        PorterDuffColorFilter filter = e0_2.B(color);
        // getCompoundDrawables returns left, top, right and bottom in that order, and sides
        // without a drawable are null and skipped. Drawables set later are not tinted until the
        // next state change.
        Drawable leftDrawable = getCompoundDrawables()[0];
        if (leftDrawable != null) {
            leftDrawable.setColorFilter(filter);
        }
        Drawable topDrawable = getCompoundDrawables()[1];
        if (topDrawable != null) {
            topDrawable.setColorFilter(filter);
        }
        Drawable rightDrawable = getCompoundDrawables()[2];
        if (rightDrawable != null) {
            rightDrawable.setColorFilter(filter);
        }
        Drawable bottomDrawable = getCompoundDrawables()[3];
        if (bottomDrawable != null) {
            bottomDrawable.setColorFilter(filter);
        }
    }

    @Override
    public final void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        int color = this.normalColor;
        // Enabled and pressed gives pressedColor, and disabled and pressed gives disabledColor.
        // Unpressed and selected gives selectedColor even when the view is disabled, and
        // everything else keeps normalColor. For example, disabled, unpressed and unselected gives
        // normalColor.
        if (isEnabled() && pressed) {
            color = this.pressedColor;
        } else if (!isEnabled() && pressed) {
            color = this.disabledColor;
        } else if (!pressed && isSelected()) {
            color = this.selectedColor;
        }
        setColorFilter(color);
        setTextColor(color);
    }

    @Override
    public final void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        int color;
        // Disabled always gives disabledColor, enabled and selected gives selectedColor, and
        // enabled but unselected gives normalColor.
        if (!isEnabled() || !selected) {
            color = !isEnabled() ? this.disabledColor : this.normalColor;
        } else {
            color = this.selectedColor;
        }
        setColorFilter(color);
        setTextColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int color;
        // isEnabled is read after super has stored the new flag, so the text and drawables match
        // the new state.
        if (!isEnabled()) {
            color = this.disabledColor;
        } else if (isSelected()) {
            color = this.selectedColor;
        } else {
            color = this.normalColor;
        }
        setColorFilter(color);
        setTextColor(color);
    }

    // Mask 6 from the one-argument constructor drops the attributes (6 & 2 = 2), while mask 4
    // keeps them, and the default style is always 0.
    public ColorFilterTextView(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }
}
