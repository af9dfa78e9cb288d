package app.crop;

import android.graphics.RectF;

/**
 * Draws an image cut to a crop rect. imageRect is the whole image and cropRect the part kept,
 * both in image pixels; apply false shows the whole image again.
 */
public interface CropRenderer {
    void setCrop(RectF imageRect, RectF cropRect, boolean apply);
}
