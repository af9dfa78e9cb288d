package app.collage.layer.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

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

    /** The path data scaled from the layout box onto the rect; no borders apply to free paths. */
    @Override
    protected void buildPath(Path out, RectF rect) {
        if (path != null) {
            Matrix matrix = new Matrix();
            matrix.setScale(rect.width(), rect.height());
            matrix.postTranslate(rect.left, rect.top);
            path.transform(matrix, out);
        }
    }
}
