package app.crop.source;

import android.graphics.Bitmap;
import android.net.Uri;

import app.pipeline.PipelineRequest;

/**
 * One rendered state of an image, with the request that made it.
 */
public class BitmapSource {
    public final PipelineRequest request;
    public final Uri uri;
    public Bitmap bitmap;
    public boolean disabled;
    /** Kept with the saved edit (the picture's original load). */
    public boolean needsSave;
    /** Held by an image's edit history (ElementStore.add), which shows it again on undo, redo and Cancel. */
    public boolean inHistory;
    /** The tone curves of this state, red, green and blue, 256 entries each; identity until a curve is applied. */
    public final int[] curves = new int[768];

    {
        for (int i = 0; i < 768; i++) {
            curves[i] = i % 256;
        }
    }

    public BitmapSource(PipelineRequest request, Uri uri) {
        this.request = request;
        this.uri = uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A shape or layer lets go of a state it showed. The bitmap is not recycled: the image's edit
     * history may still hold the state (Cancel and undo show it again).
     */
    public void release() {
    }

    public void recycle() {
        // A state the history holds stays: Cancel of an untouched tool hands back the shown state.
        if (bitmap != null && !bitmap.isRecycled() && !inHistory) {
            bitmap.recycle();
        }
    }
}
