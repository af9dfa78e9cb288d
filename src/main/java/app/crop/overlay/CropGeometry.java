/*
 * Keeps the crop frame's bounds and, from them, the thirds guides: two vertical and two horizontal
 * segments packed as x0, y0, x1, y1 into one array.
 */
package app.crop.overlay;

import android.graphics.RectF;

/**
 * The crop window's frame as drawn: its bounds and the thirds guide lines inside it.
 */
public class CropGeometry {
    public final RectF bounds = new RectF();
    public final float[] guides = new float[16];

    public static void setBounds(CropGeometry geometry, RectF rect) {
        geometry.bounds.set(rect);
        float w3 = rect.width() / 3;
        float h3 = rect.height() / 3;
        float[] g = geometry.guides;
        for (int i = 0; i < 2; i++) {
            float x = rect.left + w3 * (i + 1);
            float y = rect.top + h3 * (i + 1);
            // Each pass fills eight floats; a rect at left 0 and 300 wide gives x = 100, then 200.
            int o = i * 8;
            g[o] = x; g[o + 1] = rect.top; g[o + 2] = x; g[o + 3] = rect.bottom;
            g[o + 4] = rect.left; g[o + 5] = y; g[o + 6] = rect.right; g[o + 7] = y;
        }
    }
}
