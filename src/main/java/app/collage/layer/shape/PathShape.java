package app.collage.layer.shape;

/**
 * A four-sided cell bounded by four lines, in the order the layout lists them.
 */
public class PathShape extends Shape {
    public ShapeLine[] lines;

    public PathShape(int id, ShapeLine l1, ShapeLine l2, ShapeLine l3, ShapeLine l4) {
        super(id);
        lines = new ShapeLine[]{l1, l2, l3, l4};
    }
}
