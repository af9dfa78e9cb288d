package app.editor.brush;

import app.photo.layer.crop.BrushInfo;
import app.photo.layer.crop.ratio.AspectRatio;

/**
 * Plain holder of a ratio style and brush info, with no logic of its own.
 */
public class BrushStyle {

    public AspectRatio style;
    public BrushInfo brush;
}
