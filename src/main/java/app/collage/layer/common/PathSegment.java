/*
 * Replays parsed SVG path commands onto an android.graphics.Path. appendSegments walks the
 * segments in order and threads one six-float state array through them, so each segment starts
 * where the previous one left the pen. The previous command letter also travels along, so smooth
 * curve commands know whether to reflect the last control point. append consumes its numbers in
 * fixed-size groups per command. arc turns an elliptical arc into an oval arcTo, rotating the path
 * about the centre when the arc is tilted.
 */
package app.collage.layer.common;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * One command of SVG path data ("M", "l", "C", "z", ...) with the numbers that follow it.
 * appendSegments replays a parsed list onto a Path.
 */
public class PathSegment {
    public char type;
    public float[] params;

    public PathSegment(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    /**
     * Segments must come in path order; the state starts at the origin, so a leading relative move
     * is measured from (0,0).
     */
    public static void appendSegments(PathSegment[] segments, Path path) {
        // current point, subpath start, last control point
        float[] c = new float[6];
        // Starts as a move, so an S or T at the very start draws without reflecting a control
        // point.
        char previous = 'm';
        for (PathSegment segment : segments) {
            segment.append(path, c, previous);
            previous = segment.type;
        }
    }

    private void append(Path path, float[] c, char previous) {
        // Working copies of the state; they are written back to c only at the end of the segment,
        // except for Z, which writes and returns early.
        float x = c[0], y = c[1], cx = c[2], cy = c[3], sx = c[4], sy = c[5];
        int step;
        switch (type) {
            case 'z': case 'Z':
                // Closing moves the pen and the control point to the subpath start, and the moveTo
                // begins a new contour there so following relative commands count from it.
                path.close();
                c[0] = sx; c[1] = sy; c[2] = sx; c[3] = sy;
                path.moveTo(sx, sy);
                return;
            // step is how many numbers one repetition of the command takes; an unknown letter
            // consumes pairs and draws nothing.
            case 'm': case 'M': case 'l': case 'L': case 't': case 'T': step = 2; break;
            case 'h': case 'H': case 'v': case 'V': step = 1; break;
            case 'c': case 'C': step = 6; break;
            case 's': case 'S': case 'q': case 'Q': step = 4; break;
            case 'a': case 'A': step = 7; break;
            default: step = 2; break;
        }
        float[] v = params;
        boolean rel = Character.isLowerCase(type);
        // Numbers that do not fill a whole group are ignored; "l" with five numbers draws two
        // lines and drops the fifth.
        for (int k = 0; k + step <= v.length; k += step) {
            // Offsets are taken from the current point on each repetition; "l 10 0 10 0" from
            // (0,0) ends the second line at (20,0).
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(type)) {
                case 'M':
                    x = v[k] + ox; y = v[k + 1] + oy;
                    // Pairs after the first one in a move are drawn as lines, and only the first
                    // pair starts a subpath.
                    if (k > 0) {
                        path.lineTo(x, y);
                    } else {
                        path.moveTo(x, y);
                        sx = x; sy = y;
                    }
                    cx = x; cy = y;
                    break;
                case 'L':
                    x = v[k] + ox; y = v[k + 1] + oy;
                    path.lineTo(x, y);
                    cx = x; cy = y;
                    break;
                case 'H':
                    x = v[k] + ox;
                    path.lineTo(x, y);
                    cx = x; cy = y;
                    break;
                case 'V':
                    y = v[k] + oy;
                    path.lineTo(x, y);
                    cx = x; cy = y;
                    break;
                case 'C':
                    path.cubicTo(v[k] + ox, v[k + 1] + oy, v[k + 2] + ox, v[k + 3] + oy, v[k + 4] + ox, v[k + 5] + oy);
                    cx = v[k + 2] + ox; cy = v[k + 3] + oy;
                    x = v[k + 4] + ox; y = v[k + 5] + oy;
                    break;
                case 'S': {
                    // Reflects after a cubic command or an earlier repetition of this S; current
                    // (10,10) with control (8,6) gives a first control point of (12,14).
                    boolean smooth = "cCsS".indexOf(previous) >= 0 || k > 0;
                    float rx = smooth ? 2 * x - cx : x, ry = smooth ? 2 * y - cy : y;
                    path.cubicTo(rx, ry, v[k] + ox, v[k + 1] + oy, v[k + 2] + ox, v[k + 3] + oy);
                    cx = v[k] + ox; cy = v[k + 1] + oy;
                    x = v[k + 2] + ox; y = v[k + 3] + oy;
                    break;
                }
                case 'Q':
                    path.quadTo(v[k] + ox, v[k + 1] + oy, v[k + 2] + ox, v[k + 3] + oy);
                    cx = v[k] + ox; cy = v[k + 1] + oy;
                    x = v[k + 2] + ox; y = v[k + 3] + oy;
                    break;
                case 'T': {
                    boolean smooth = "qQtT".indexOf(previous) >= 0 || k > 0;
                    float rx = smooth ? 2 * x - cx : x, ry = smooth ? 2 * y - cy : y;
                    path.quadTo(rx, ry, v[k] + ox, v[k + 1] + oy);
                    // T stores its reflected control point, so a chain of T commands keeps
                    // reflecting.
                    cx = rx; cy = ry;
                    x = v[k] + ox; y = v[k + 1] + oy;
                    break;
                }
                case 'A': {
                    float ex = v[k + 5] + ox, ey = v[k + 6] + oy;
                    arc(path, x, y, ex, ey, v[k], v[k + 1], v[k + 2], v[k + 3] != 0, v[k + 4] != 0);
                    x = ex; y = ey;
                    cx = x; cy = y;
                    break;
                }
                default:
                    break;
            }
            // Later repetitions within this segment count as following the same command.
            previous = type;
        }
        c[0] = x; c[1] = y; c[2] = cx; c[3] = cy; c[4] = sx; c[5] = sy;
    }

    /** SVG elliptical arc from (x0,y0) to (x1,y1), by the endpoint-to-centre conversion. */
    private static void arc(Path path, float x0, float y0, float x1, float y1, float rx, float ry,
                            float angle, boolean largeArc, boolean sweep) {
        // A zero radius draws a straight line to the end point, as SVG prescribes.
        if (rx == 0 || ry == 0) {
            path.lineTo(x1, y1);
            return;
        }
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        double phi = Math.toRadians(angle);
        double cos = Math.cos(phi), sin = Math.sin(phi);
        // Half the chord, rotated into the ellipse's axis frame.
        double dx = (x0 - x1) / 2.0, dy = (y0 - y1) / 2.0;
        double px = cos * dx + sin * dy, py = -sin * dx + cos * dy;
        // A lambda above 1 means the radii cannot reach the end point, so both are scaled by
        // sqrt(lambda) until the arc just fits.
        double lambda = (px * px) / (rx * rx) + (py * py) / (ry * ry);
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
        }
        double num = rx * rx * ry * ry - rx * rx * py * py - ry * ry * px * px;
        double den = rx * rx * py * py + ry * ry * px * px;
        // Clamping at 0 absorbs rounding that can leave num slightly negative after scaling; den
        // is 0 only when the start and end points coincide.
        double coef = den == 0 ? 0 : Math.sqrt(Math.max(0, num / den));
        // The sign chooses which of the two possible centres is used.
        if (largeArc == sweep) {
            coef = -coef;
        }
        double cxp = coef * rx * py / ry, cyp = -coef * ry * px / rx;
        double centerX = cos * cxp - sin * cyp + (x0 + x1) / 2.0;
        double centerY = sin * cxp + cos * cyp + (y0 + y1) / 2.0;
        double start = Math.toDegrees(Math.atan2((py - cyp) / ry, (px - cxp) / rx));
        double end = Math.toDegrees(Math.atan2((-py - cyp) / ry, (-px - cxp) / rx));
        double sweepAngle = end - start;
        // Android measures positive sweep clockwise in y-down coordinates; for example start 170
        // and end -170 give -340, which becomes +20 when sweep is set.
        if (sweep && sweepAngle < 0) {
            sweepAngle += 360;
        } else if (!sweep && sweepAngle > 0) {
            sweepAngle -= 360;
        }
        RectF oval = new RectF((float) (centerX - rx), (float) (centerY - ry), (float) (centerX + rx), (float) (centerY + ry));
        if (angle == 0) {
            path.arcTo(oval, (float) start, (float) sweepAngle, false);
            return;
        }
        // The path is rotated back about the centre, the axis-aligned arc is added, then
        // everything is rotated forward again, so earlier contours return to where they were.
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setRotate(-angle, (float) centerX, (float) centerY);
        path.transform(m);
        path.arcTo(oval, (float) start, (float) sweepAngle, false);
        m.setRotate(angle, (float) centerX, (float) centerY);
        path.transform(m);
    }
}
