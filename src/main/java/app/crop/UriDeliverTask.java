package app.crop;

import android.net.Uri;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Hands the resulting uri to the consumer of the request.
 * Without a uri, an existing file is passed on for handling and the consumer is told of the failure.
 */
public class UriDeliverTask implements Runnable {
    public final Uri uri;
    public final File file;
    public final UriRequest owner;

    public UriDeliverTask(UriRequest request, Uri result, File file) {
        super();
        this.owner = request;
        this.uri = result;
        this.file = file;
    }

    @Override
    public void run() {
        // Without a consumer nothing happens, not even the file hand-off.
        LayerTouchListener<Uri> delivery = owner.request.consumer;
        if (delivery != null) {
            if (uri != null) {
                delivery.onResult(uri);
            } else if (file.exists()) {
                FileUtils.deleteQuietly(file);
                delivery.onFailed();
            }
        }
    }
}
