package app.collage.layer.shape;

import android.graphics.Path;

import app.collage.layer.EditorUtils;

/**
 * A cell outlined by SVG path data in the 0..1 units of the layout box.
 */
public class ShapePath extends Shape {
    public String pathData;
    public Path path;

    public ShapePath(int id, String pathData) {
        super(id);
        this.pathData = pathData;
        this.path = EditorUtils.parsePath(pathData);
    }
}
