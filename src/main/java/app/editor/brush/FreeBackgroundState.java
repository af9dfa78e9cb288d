package app.editor.brush;

/**
 * What the free background panel showed when it opened, so that cancel can put the background
 * layer back: blur radius, image path, custom-image and colour modes, list and colour positions,
 * and the colour itself.
 */
public class FreeBackgroundState {
    public int radius;
    public String path;
    public boolean customImage;
    public int selectedIndex;
    public boolean showColor;
    public int colorPosition;
    public int color;
}
