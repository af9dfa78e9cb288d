package app.collage.layer.poster;

import android.graphics.Path;

import app.collage.layer.EditorUtils;

/**
 * A picture outline of a poster layout, as SVG path data in a parentWidth x parentHeight box.
 */
public class ElementShape {
    public int id;
    public String pathData;
    public int parentWidth, parentHeight;
    public Path path;

    public ElementShape(int id, String pathData, int parentWidth, int parentHeight) {
        this.id = id;
        this.pathData = pathData;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        this.path = EditorUtils.parsePath(pathData);
    }
}
