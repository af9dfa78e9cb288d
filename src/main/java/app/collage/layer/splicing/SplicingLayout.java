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
    public boolean useTemplates;
    public String backgroundColor;
    public String backgroundImage;
    public float topHeight, bottomHeight;
    public List<CoverImage> images = new ArrayList<>();
    public List<CoverText> texts = new ArrayList<>();
    public List<SplicingShape> shapes = new ArrayList<>();
    public ItemSparseArray<Object> items = new ItemSparseArray<>();

    public SplicingLayout(int id) {
        this.id = id;
    }

    public void put(int id, Object item) {
        items.put(id, item);
    }
}
