/*
 * Smooths brush input: each pushed point shifts a window of four points, and interpolate traces a
 * quadratic Bezier from older through previous to predicted, the midpoint of the last two inputs.
 */
package app.editor.curve;

import app.editor.brush.BrushPoint;

public class CircleAnimator {

    public BrushPoint older = new BrushPoint();
    public BrushPoint previous = new BrushPoint();
    public BrushPoint predicted = new BrushPoint();
    public BrushPoint current = new BrushPoint();

    public void pushState(BrushPoint state) {
        float width = state.width;
        float x = state.x;
        float y = state.y;

        // Order matters: older and previous copy predicted and current before those are
        // overwritten. With current (0,0) and input (10,0), predicted becomes (5,0).
        this.older.set(predicted);
        this.previous.set(current);
        this.predicted.set(average(current.x, x), average(current.y, y), average(current.width, width));
        current.set(x, y, width);
    }

    public BrushPoint interpolate(double s) {
        float ox = (float) quadraticInterpolate(older.x, previous.x, predicted.x, s);
        float oy = (float) quadraticInterpolate(older.y, previous.y, predicted.y, s);
        // Width is linear between older and predicted, ignoring previous.
        float ow = (float) ((predicted.width - (double) older.width) * s + older.width);
        BrushPoint result = new BrushPoint();

        result.set(ox, oy, ow);
        return result;
    }

    public final float average(float a, float b) {
        return (float) ((a + b) / 2.0);
    }

    // Quadratic Bezier with control points a, b, c at parameter s.
    public final double quadraticInterpolate(double a, double b, double c, double s) {
        // At s=0 this gives a and at s=1 gives c; with a=0, b=4, c=6 and s=0.5 it gives 4 - 0.5 +
        // 0 = 3.5.
        return ((b - a) * 2.0) * s + ((c - b * 2.0 + a) * s * s) + a;
    }

    /** The same four points and steps under the names the brush stroke uses. */
    public final BrushPoint startPoint = older;
    /**
     * Field initializers run in order, so these aliases bind to the points created above.
     */
    public final BrushPoint controlPoint = previous;
    public final BrushPoint endPoint = predicted;
    public final BrushPoint nextPoint = current;

    public void addPoint(BrushPoint state) {
        pushState(state);
    }

    public BrushPoint pointAt(double s) {
        return interpolate(s);
    }

    public final float mid(float a, float b) {
        return average(a, b);
    }
}
