package app.collage.layer.free;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.collage.layer.common.ItemSparseArray;

/**
 * A free layout: the placement of each picture, in order, and the same items by class and id.
 */
public class FreeLayout {
    public int id;
    public String icon;
    public String count;
    public List<FreeEffectData> items = new ArrayList<>();
    public HashMap<Class<?>, ItemSparseArray<?>> itemMap = new HashMap<>();

    public FreeLayout(int id) {
        this.id = id;
    }

    /**
     * The layout's strip thumbnail, an asset beside the layout JSON; null when the layout names none.
     */
    public String getThumbnail() {
        return icon == null ? null : "file:///android_asset/editor_free/" + icon;
    }
}
