/*
 * Collects framework state-set arrays for pressed, hovered, focused and selected combinations,
 * plus a helper that picks a list's color for a state set with its alpha doubled.
 */
package app.splash.colorstate;

import android.content.res.ColorStateList;
import android.graphics.Color;

public class ColorStates {

    public static final int[] pressedState = new int[]{android.R.attr.state_pressed};

    public static final int[] hoveredFocusedState = new int[]{android.R.attr.state_hovered, android.R.attr.state_focused};
    public static final int[] focusedState = new int[]{android.R.attr.state_focused};
    public static final int[] hoveredState = new int[]{android.R.attr.state_hovered};

    public static final int[] selectedPressedState = new int[]{android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] selectedHoveredFocusedState = new int[]{android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused};
    public static final int[] selectedFocusedState = new int[]{android.R.attr.state_selected, android.R.attr.state_focused};
    public static final int[] selectedHoveredState = new int[]{android.R.attr.state_selected, android.R.attr.state_hovered};
    public static final int[] selectedState = new int[]{android.R.attr.state_selected};

    public static int getStateAlphaColor(ColorStateList colorStateList, int[]states){
        // A null list yields 0, which is fully transparent black; otherwise the list's default
        // color fills in when no entry matches the states.
        int mColor = (colorStateList != null) ? colorStateList.getColorForState(states, colorStateList.getDefaultColor()) : 0;
        int alpha = (int) (Color.alpha(mColor) * 2.0f);
        // Doubling then clamping to 0..255 means alpha 100 becomes 200, while 200 becomes 400 and
        // is capped at 255.
        alpha = (alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha));

        return androidx.core.graphics.ColorUtils.setAlphaComponent(mColor, alpha);
    }


}
