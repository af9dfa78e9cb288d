/*
 * Holds an integer x and y offset as two public fields.
 */
package app.editor.brush;

public class BrushOffset {

    public int offsetX;
    public int offsetY;
}
