package app.editor.brush;

import android.graphics.drawable.Drawable;

/**
 * One magic brush: its list icon, the stamps it paints and its kind (which decides the colour
 * panel shown with it).
 */
public class MagicItem {
    public int iconRes;
    public Drawable[] drawables;
    public int type;
}
