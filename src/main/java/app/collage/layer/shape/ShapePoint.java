package app.collage.layer.shape;

/**
 * A corner of a grid layout, in the 0..1 units of the layout box.
 */
public class ShapePoint {
    public int id;
    public float x, y;

    public ShapePoint(int id, float x, float y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }
}
