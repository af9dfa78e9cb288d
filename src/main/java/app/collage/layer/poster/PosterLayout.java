package app.collage.layer.poster;

import java.util.ArrayList;
import java.util.List;

import app.collage.layer.common.ItemSparseArray;

/**
 * A poster template: picture slots, texts and picture outlines in a parentWidth x parentHeight
 * box, each also kept by id.
 */
public class PosterLayout {
    public int id;
    public String icon;
    public String count;
    public int parentWidth, parentHeight;
    public List<BaseItem> images = new ArrayList<>();
    public List<PosterText> texts = new ArrayList<>();
    public List<ElementShape> shapes = new ArrayList<>();
    public ItemSparseArray<Object> items = new ItemSparseArray<>();

    public PosterLayout(int id) {
        this.id = id;
    }

    public void put(int id, Object item) {
        items.put(id, item);
    }
}
