/*
 * Holds one grid layout and converts it to and from the JSON form of the layout assets. Points,
 * lines and cells are indexed per runtime class through put and get, so a point and a line may
 * share an id without clashing. parse copies the content of a parsed layout onto this object and
 * keeps its id, type and closed flag. serialize writes either the path outlines or the line and
 * quadrangle tables, depending on type.
 */
package app.collage.layer.shape;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.collage.layer.EditorUtils;
import app.collage.layer.common.ItemSparseArray;

/**
 * A grid layout: its cells, its border lines, and every point, line and cell by class and id.
 * serialize writes it back as the "Layout" object in the form the layout assets use, which parse
 * reads again.
 */
public class EditorLayout<S> {
    public int id;
    public ShapeType type;
    public String icon;
    public String count;
    public boolean regular;
    /** Closed cells (no free paths): the layer keeps an outer border only for these. */
    public boolean closed = true;
    public List<ShapeLine> lines = new ArrayList<>();
    public List<Shape> shapes = new ArrayList<>();
    /**
     * One sparse array per exact class; a lookup by a superclass finds nothing.
     */
    public HashMap<Class<?>, ItemSparseArray<Object>> items = new HashMap<>();

    public EditorLayout(int id, ShapeType type) {
        this.id = id;
        this.type = type;
        // Only ShapeType.PATH layouts count as not closed.
        this.closed = type != ShapeType.PATH;
    }

    public void put(int id, Object item) {
        // Keyed by item.getClass(), so a null item throws; a second put with the same id and class
        // replaces the first.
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
        // Null when nothing of that class was put or the id is absent.
        return array == null ? null : array.get(id);
    }

    /** Takes the cells, lines and items of a saved "Layout" object. */
    public void parse(JSONObject json) {
        // On a null result this layout is left unchanged; otherwise the lists and the map are
        // taken by reference.
        EditorLayout parsed = EditorUtils.parseShapeContainer(json);
        if (parsed != null) {
            icon = parsed.icon;
            count = parsed.count;
            regular = parsed.regular;
            lines = parsed.lines;
            shapes = parsed.shapes;
            items = parsed.items;
        }
    }

    public void serialize(JsonWriter writer) throws IOException {
        writer.name("Layout");
        writer.beginObject();
        writer.name("Id").value(id);
        writer.name("Icon").value(icon);
        writer.name("isRegular").value(regular);
        // Path layouts store only their outline data, and every shape here must be a ShapePath,
        // since each one is cast.
        if (type == ShapeType.PATH) {
            writer.name("PathShape");
            writer.beginArray();
            for (Shape shape : shapes) {
                writer.beginObject();
                writer.name("Id").value(shape.id);
                writer.name("Path").value(((ShapePath) shape).pathData);
                writer.endObject();
            }
            writer.endArray();
        } else {
            // Other layouts write the border lines with their point positions, then each cell.
            writer.name("Line");
            writer.beginArray();
            for (ShapeLine line : lines) {
                writer.beginObject();
                writer.name("Id").value(line.id);
                writer.name("Point");
                writer.beginArray();
                writePoint(writer, line.start, true);
                writePoint(writer, line.end, true);
                writer.endArray();
                writer.endObject();
            }
            writer.endArray();
            writer.name("Quadrangle");
            writer.beginArray();
            for (Shape shape : shapes) {
                PathShape quad = (PathShape) shape;
                writer.beginObject();
                writer.name("Id").value(quad.id);
                Map<Integer, ShapePoint> points = new LinkedHashMap<>();
                for (ShapeLine line : quad.lines) {
                    points.put(line.start.id, line.start);
                    points.put(line.end.id, line.end);
                }
                writer.name("Point");
                writer.beginArray();
                for (ShapePoint point : points.values()) {
                    writePoint(writer, point, true);
                }
                writer.endArray();
                writer.name("Line");
                writer.beginArray();
                for (ShapeLine line : quad.lines) {
                    writer.beginObject();
                    writer.name("Id").value(line.id);
                    writer.name("Point");
                    writer.beginArray();
                    // Inside a cell's line only the point ids are written; positions come from the
                    // cell's Point list above.
                    writePoint(writer, line.start, false);
                    writePoint(writer, line.end, false);
                    writer.endArray();
                    if (line.relation != null) {
                        writer.name("Relation");
                        writer.beginObject();
                        // Relation type 1 is written as Parent and any other value as Neighbor.
                        writer.name(line.relation.type == 1 ? "Parent" : "Neighbor");
                        writer.beginObject();
                        writer.name("Id").value(line.relation.id);
                        writer.endObject();
                        writer.endObject();
                    }
                    writer.endObject();
                }
                writer.endArray();
                writer.endObject();
            }
            writer.endArray();
        }
        writer.endObject();
    }

    /**
     * With withPosition false the point is written as an id reference only.
     */
    private static void writePoint(JsonWriter writer, ShapePoint point, boolean withPosition) throws IOException {
        writer.beginObject();
        writer.name("Id").value(point.id);
        if (withPosition) {
            writer.name("X").value(point.x);
            writer.name("Y").value(point.y);
        }
        writer.endObject();
    }
}
