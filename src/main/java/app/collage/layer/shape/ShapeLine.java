package app.collage.layer.shape;

import java.util.ArrayList;
import java.util.List;

/**
 * A border line between two points of a grid layout, with the lines that follow it.
 */
public class ShapeLine {
    public int id;
    public ShapePoint start, end;
    public ShapeRelation relation;
    public List<Integer> childIds = new ArrayList<>();

    public ShapeLine(int id, ShapePoint start, ShapePoint end) {
        this.id = id;
        this.start = start;
        this.end = end;
    }
}
