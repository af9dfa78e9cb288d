package app.editor.brush;

import android.graphics.Bitmap;
import android.graphics.Xfermode;

/**
 * One blend-mode preview of the double-exposure panel: the photo (bitmap), the second photo laid
 * over it, the mode's name and transfer mode, its index in the mode list and the blended preview
 * (thumbnail).
 */
public class DualExposureItem {
    public String name;
    public Bitmap bitmap;
    public Bitmap overlayBitmap;
    public Bitmap thumbnail;
    public Xfermode xfermode;
    public int index;
}
