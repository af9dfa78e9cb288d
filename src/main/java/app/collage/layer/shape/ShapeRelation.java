package app.collage.layer.shape;

/**
 * How a line follows another: type 1 = the line with this id is its parent, type 2 = its
 * neighbour.
 */
public class ShapeRelation {
    public int type;
    public int id;

    public ShapeRelation(int type, int id) {
        this.type = type;
        this.id = id;
    }
}
