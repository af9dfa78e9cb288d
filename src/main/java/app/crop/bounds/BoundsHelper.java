package app.crop.bounds;

import android.graphics.RectF;

/**
 * The empty rectangle that bounds start from before a layout gives them a size; callers copy it.
 */
public final class BoundsHelper {
    public static final RectF DEFAULT_RECT = new RectF();

    private BoundsHelper() {
    }
}
