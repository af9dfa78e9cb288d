package app.editor.curve;

/**
 * Plain mutable holder. Values, including index, are stored unchecked.
 */
public class CirclePoint {
    public float x;
    public float y;
    public float radius;
    public int index;
    /** The same two values under the names the brush stroke reads: touch pressure and tool type. */
    public float pressure;
    public int toolType;

    public CirclePoint(float x, float y, float radius, int index) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.index = index;
        this.pressure = radius;
        this.toolType = index;
    }
}
