/*
 * Pairs two AspectRatio types from different packages as public fields.
 */
package app.editor.brush;

import app.crop.AspectRatio;

public class BrushStyle {

    public AspectRatio style;
    public app.crop.overlay.AspectRatio brush;
}
