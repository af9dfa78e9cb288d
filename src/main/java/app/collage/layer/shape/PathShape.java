package app.collage.layer.shape;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A four-sided cell bounded by four lines, in the order the layout lists them.
 */
public class PathShape extends Shape {
    public ShapeLine[] lines;

    public PathShape(int id, ShapeLine l1, ShapeLine l2, ShapeLine l3, ShapeLine l4) {
        super(id);
        lines = new ShapeLine[]{l1, l2, l3, l4};
    }

    /** The corners where each line meets the next, in layout-box units. */
    public PointF[] corners() {
        PointF[] corners = new PointF[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = intersect(lines[i], lines[(i + 1) % 4], 0, 0, 0, 0);
        }
        return corners;
    }

    @Override
    protected void buildPath(Path path, RectF rect) {
        float w = rect.width();
        float h = rect.height();
        PointF centre = new PointF();
        for (PointF p : corners()) {
            centre.x += p.x / 4f;
            centre.y += p.y / 4f;
        }
        // Each line moves towards the cell's centre: by the outer border when it lies on the
        // layout box's edge, by half the inner border when it is shared with another cell.
        float[][] shifted = new float[4][4];
        for (int i = 0; i < 4; i++) {
            ShapeLine line = lines[i];
            float x1 = line.start.x * w, y1 = line.start.y * h;
            float x2 = line.end.x * w, y2 = line.end.y * h;
            float inset = onEdge(line) ? outerBorder : innerBorder / 2f;
            float nx = -(y2 - y1), ny = x2 - x1;
            float len = (float) Math.hypot(nx, ny);
            if (len > 0) {
                nx /= len;
                ny /= len;
            }
            // point the normal at the centre
            if ((centre.x * w - x1) * nx + (centre.y * h - y1) * ny < 0) {
                nx = -nx;
                ny = -ny;
            }
            shifted[i] = new float[]{x1 + nx * inset, y1 + ny * inset, x2 + nx * inset, y2 + ny * inset};
        }
        PointF[] pts = new PointF[4];
        for (int i = 0; i < 4; i++) {
            float[] a = shifted[i], b = shifted[(i + 1) % 4];
            pts[i] = intersect(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3]);
            pts[i].offset(rect.left, rect.top);
        }
        float r = filletBorder;
        if (r <= 0) {
            path.moveTo(pts[0].x, pts[0].y);
            for (int i = 1; i < 4; i++) {
                path.lineTo(pts[i].x, pts[i].y);
            }
        } else {
            // Each corner is cut at r (at most half of each side) and joined by a curve through it.
            for (int i = 0; i < 4; i++) {
                PointF prev = pts[(i + 3) % 4], cur = pts[i], next = pts[(i + 1) % 4];
                PointF in = towards(cur, prev, r);
                PointF out = towards(cur, next, r);
                if (i == 0) {
                    path.moveTo(in.x, in.y);
                } else {
                    path.lineTo(in.x, in.y);
                }
                path.quadTo(cur.x, cur.y, out.x, out.y);
            }
        }
        path.close();
    }

    private static boolean onEdge(ShapeLine line) {
        return (same(line.start.x, 0) && same(line.end.x, 0)) || (same(line.start.x, 1) && same(line.end.x, 1))
                || (same(line.start.y, 0) && same(line.end.y, 0)) || (same(line.start.y, 1) && same(line.end.y, 1));
    }

    private static boolean same(float a, float b) {
        return Math.abs(a - b) < 1e-4f;
    }

    private static PointF towards(PointF from, PointF to, float r) {
        float dx = to.x - from.x, dy = to.y - from.y;
        float len = (float) Math.hypot(dx, dy);
        float d = Math.min(r, len / 2f);
        return len == 0 ? new PointF(from.x, from.y) : new PointF(from.x + dx / len * d, from.y + dy / len * d);
    }

    private static PointF intersect(ShapeLine a, ShapeLine b, float ox, float oy, float sx, float sy) {
        return intersect(a.start.x, a.start.y, a.end.x, a.end.y, b.start.x, b.start.y, b.end.x, b.end.y);
    }

    private static PointF intersect(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        if (Math.abs(d) < 1e-9f) {
            return new PointF(x2, y2);
        }
        float t = ((x1 - x3) * (y3 - y4) - (y1 - y3) * (x3 - x4)) / d;
        return new PointF(x1 + t * (x2 - x1), y1 + t * (y2 - y1));
    }
}
