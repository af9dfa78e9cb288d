package app.collage.layer.splicing;

import java.util.ArrayList;
import java.util.List;

import app.collage.layer.common.ItemSparseArray;

/**
 * A splicing (stitch) template: background, top and bottom bands, picture cells, texts and
 * outlines in a parentWidth x parentHeight box, each also kept by id.
 */
public class SplicingLayout {
    public int id;
    public String icon;
    public int parentWidth, parentHeight;
    /** The box size as the layers read it (the parser and the restore set these). */
    public int width, height;
    /** The box width the cover layer scales by (set with width). */
    public int layoutWidth;
    /** Space between two cells and the ratio of the last cover, in layout units. */
    public float spacing;
    public float endRatio;
    /** Whether the editor takes the layout's aspect ratio. */
    public boolean fixedRatio = true;
    public boolean useTemplates;
    public String backgroundColor;
    public String backgroundImage;
    public float topHeight, bottomHeight;
    public List<CoverImage> images = new ArrayList<>();
    public List<CoverText> texts = new ArrayList<>();
    /** The same lists as images and texts. */
    public final List<CoverImage> covers = images;
    public final List<CoverImage> coverImages = images;
    public final List<CoverText> coverTexts = texts;
    public List<SplicingShape> shapes = new ArrayList<>();
    public ItemSparseArray<Object> items = new ItemSparseArray<>();

    public SplicingLayout(int id) {
        this.id = id;
    }

    public void put(int id, Object item) {
        items.put(id, item);
    }
}
