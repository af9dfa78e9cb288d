package app.crop.source;

import android.net.Uri;

import app.pipeline.PipelineRequest;

/**
 * Makes the rendered states of images.
 */
public class ElementStore {
    public BitmapSource createSource(PipelineRequest request, Uri uri) {
        return new BitmapSource(request, uri);
    }
}
