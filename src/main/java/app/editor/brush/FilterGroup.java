package app.editor.brush;

import gallery.photo.albums.collage.R;

import java.util.List;

/**
 * One fx category: its id, title, icon, tile colour and the filters it opens.
 */
public class FilterGroup {
    public int id;
    public int titleRes;
    public int iconRes;
    public int colorRes = R.color.editor_fx_category_bg;
    public List<FilterItem> items;
}
