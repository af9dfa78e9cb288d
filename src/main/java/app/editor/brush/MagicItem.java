package app.editor.brush;

import android.graphics.drawable.Drawable;

/**
 * One preset of the magic brush list: its icon, the stamp drawables it draws with (empty for the
 * text and line presets) and its type, which decides whether the colour list shows (2) or not.
 */
public class MagicItem {
    public int iconRes;
    public Drawable[] drawables;
    public int type;
}
