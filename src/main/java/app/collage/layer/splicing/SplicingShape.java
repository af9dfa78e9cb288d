package app.collage.layer.splicing;

import android.graphics.Path;

import app.collage.layer.EditorUtils;

/**
 * A picture outline of a splicing template, as SVG path data in a parentWidth x parentHeight box.
 */
public class SplicingShape {
    public int id;
    public String pathData;
    public int parentWidth, parentHeight;
    public Path path;

    public SplicingShape(int id, String pathData, int parentWidth, int parentHeight) {
        this.id = id;
        this.pathData = pathData;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        this.path = EditorUtils.parsePath(pathData);
    }
}
