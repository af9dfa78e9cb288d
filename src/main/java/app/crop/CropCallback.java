package app.crop;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * TouchCropView calls onInvalidate after a tap selects a layer and on each scroll, scale or rotate
 * step.
 */
public interface CropCallback<T extends TouchCropView> {
    /**
     * Called when the crop bounds or the image bounds change.
     */
    void onBoundsChanged(RectF newCropBounds, RectF newImageBounds, boolean restrict);

    void requestLayout();
    Bitmap getFinalBitmap();
    void onInvalidate();
    void onReset();
}
