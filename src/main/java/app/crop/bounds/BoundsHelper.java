package app.crop.bounds;

import android.graphics.RectF;

/**
 * The empty rectangle that bounds start from before a layout gives them a size; callers copy it.
 */
public final class BoundsHelper {
    public static final RectF DEFAULT_RECT = new RectF();
    /** The same rect under the other names callers use. */
    public static final RectF EMPTY_RECT = DEFAULT_RECT;
    public static final RectF BASE_RECT = DEFAULT_RECT;
    public static final RectF defaultBounds = DEFAULT_RECT;

    private BoundsHelper() {
    }
}
