package app.crop.overlay;

import android.graphics.RectF;

/**
 * The four edges of the crop window, each a coordinate a drag can move.
 */
public class CropEdgeHelper {
    public static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;
    public float left, top, right, bottom;

    public static void setBounds(CropEdgeHelper edges, RectF rect) {
        edges.left = rect.left;
        edges.top = rect.top;
        edges.right = rect.right;
        edges.bottom = rect.bottom;
    }

    /**
     * The edges within slop of (x, y), as a mask of LEFT/TOP/RIGHT/BOTTOM; 0 when none is.
     */
    public int hit(float x, float y, float slop) {
        if (x < left - slop || x > right + slop || y < top - slop || y > bottom + slop) {
            return 0;
        }
        int mask = 0;
        if (Math.abs(x - left) <= slop) mask |= LEFT;
        else if (Math.abs(x - right) <= slop) mask |= RIGHT;
        if (Math.abs(y - top) <= slop) mask |= TOP;
        else if (Math.abs(y - bottom) <= slop) mask |= BOTTOM;
        return mask;
    }

    public void toRect(RectF out) {
        out.set(left, top, right, bottom);
    }
}
