package app.crop.overlay;

import android.graphics.RectF;

/**
 * State of the crop window in view pixels: its rect, its drawn frame, its draggable edges and
 * whether drags keep its aspect ratio.
 */
public class BoundsHelper {
    public boolean fixedRatio;
    public final RectF cropRect = new RectF();
    public final CropGeometry geometry = new CropGeometry();
    public final CropEdgeHelper edges = new CropEdgeHelper();

    /**
     * Sets the crop rect and keeps the frame and the edges in step with it.
     */
    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        CropGeometry.setBounds(geometry, rect);
        CropEdgeHelper.setBounds(edges, rect);
    }
}
