package app.collage.layer.poster;

import android.util.JsonWriter;

import java.io.IOException;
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
    /** The box size as the layers read it (the parser and the restore set these). */
    public int width, height;
    /** Bumped when the layout's content changes, so a layer re-applies a layout with the same id. */
    public int version;
    public List<BaseItem> images = new ArrayList<>();
    public List<PosterText> texts = new ArrayList<>();
    /** The same list as texts. */
    public final List<PosterText> postCoverText = texts;
    public List<ElementShape> shapes = new ArrayList<>();
    public ItemSparseArray<Object> items = new ItemSparseArray<>();

    public PosterLayout(int id) {
        this.id = id;
    }

    public void put(int id, Object item) {
        items.put(id, item);
    }

    /** Writes the "Layout" object in the form EditorUtils.parseLayerGroup reads. */
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("Layout");
        writer.beginObject();
        writer.name("Id").value(id);
        writer.name("Icon").value(icon);
        writer.name("ParentWidth").value(width);
        writer.name("ParentHeight").value(height);
        writer.name("Image");
        writer.beginArray();
        for (BaseItem image : images) {
            image.serialize(writer);
        }
        writer.endArray();
        writer.name("Text");
        writer.beginArray();
        for (PosterText text : texts) {
            text.serialize(writer);
        }
        writer.endArray();
        writer.name("PathShape");
        writer.beginArray();
        for (ElementShape shape : shapes) {
            writer.beginObject();
            writer.name("Id").value(shape.id);
            writer.name("Path").value(shape.pathData);
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }
}
