package app.editor.brush;

import gallery.photo.albums.collage.R;

/**
 * One filter of an fx category. name is the preset key (for example "BW101") that the fx list
 * looks the filter up by; label is the text under it (the placeholder's is its name).
 */
public class FilterItem {
    public int id;
    public int iconRes;
    public String name;
    public String label;
    public int group;
    public boolean enabled;
    public boolean isHot;
    public int colorRes = R.color.editor_fx_selected;

    public FilterItem() {
    }

    public FilterItem(int iconRes, String name, int group, boolean enabled) {
        this.iconRes = iconRes;
        this.name = name;
        this.label = name;
        this.group = group;
        this.enabled = enabled;
    }
}
