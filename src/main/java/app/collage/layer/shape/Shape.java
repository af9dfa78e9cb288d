package app.collage.layer.shape;

/**
 * A cell of a grid layout.
 */
public abstract class Shape {
    public int id;

    public Shape(int id) {
        this.id = id;
    }
}
