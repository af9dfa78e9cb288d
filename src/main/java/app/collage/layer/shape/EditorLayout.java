package app.collage.layer.shape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.collage.layer.common.ItemSparseArray;

/**
 * A grid layout: its cells, its border lines, and every point, line and cell by class and id.
 */
public class EditorLayout {
    public int id;
    public ShapeType type;
    public String icon;
    public String count;
    public boolean regular;
    public List<ShapeLine> lines = new ArrayList<>();
    public List<Shape> shapes = new ArrayList<>();
    public HashMap<Class<?>, ItemSparseArray<Object>> items = new HashMap<>();

    public EditorLayout(int id, ShapeType type) {
        this.id = id;
        this.type = type;
    }

    public void put(int id, Object item) {
        ItemSparseArray<Object> array = items.get(item.getClass());
        if (array == null) {
            array = new ItemSparseArray<>();
            items.put(item.getClass(), array);
        }
        array.put(id, item);
    }

    /**
     * The layout's strip thumbnail, an asset beside the layout JSON; null when the layout names none.
     */
    public String getThumbnail() {
        return icon == null ? null : "file:///android_asset/editor_layouts/" + icon;
    }

    public Object get(int id, Class<?> type) {
        ItemSparseArray<Object> array = items.get(type);
        return array == null ? null : array.get(id);
    }
}
