package app.editor.brush;

/**
 * One choice of a settings row: the text shown and, for sizes, the pixel value it stands for.
 */
public class SettingItem {
    public String label;
    public int value;
}
