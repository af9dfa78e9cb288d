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

    public BitmapSource(PipelineRequest request, Uri uri) {
        this.request = request;
        this.uri = uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void release() {
        recycle();
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
