package app.collage.layer.free;

import android.util.JsonWriter;

import java.io.IOException;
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
    /** The same list as items. */
    public final List<FreeEffectData> effects = items;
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

    /** Writes the "Layout" object in the form EditorUtils.parseStickerGroup reads. */
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("Layout");
        writer.beginObject();
        writer.name("Id").value(id);
        writer.name("Icon").value(icon);
        writer.name("Child");
        writer.beginArray();
        for (FreeEffectData item : items) {
            writer.beginObject();
            writer.name("Id").value(item.id);
            writer.name("X").value(item.x);
            writer.name("Y").value(item.y);
            writer.name("Rotate").value(item.rotate);
            writer.name("Width").value(item.width);
            writer.name("Height").value(item.height);
            writer.name("Scale").value(item.scale);
            writer.name("index").value(item.index);
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }
}
