package app.collage.layer.shape;

/**
 * How a collage cell is outlined: a four-corner polygon, or a free path.
 */
public enum ShapeType {
    QUADRANGLE, PATH
}
