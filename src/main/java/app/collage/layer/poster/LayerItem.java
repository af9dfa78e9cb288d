package app.collage.layer.poster;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * An item of a poster layout (picture slot or text), placed by its top-left corner, size and
 * rotation in the layout's units.
 */
public class LayerItem {
    public int id;
    public float x, y, rotate, width, height;

    public LayerItem(int id, float x, float y, float rotate, float width, float height) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.rotate = rotate;
        this.width = width;
        this.height = height;
    }

    /** Writes the item as the layout assets give it. */
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writeFields(writer);
        writer.endObject();
    }

    protected void writeFields(JsonWriter writer) throws IOException {
        writer.name("Id").value(id);
        writer.name("X").value(x);
        writer.name("Y").value(y);
        writer.name("Rotate").value(rotate);
        writer.name("Width").value(width);
        writer.name("Height").value(height);
    }
}
