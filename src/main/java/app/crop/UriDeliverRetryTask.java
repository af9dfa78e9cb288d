package app.crop;

import android.net.Uri;

import java.io.File;

/**
 * Same steps as UriDeliverTask: a uri goes to onResult; otherwise only an existing file is passed
 * to o.a.a.b.b.c before onFailed.
 */
public class UriDeliverRetryTask implements Runnable {
    public final Uri uri;
    public final File file;
    public final UriRequest owner;

    public UriDeliverRetryTask(UriRequest request, Uri result, File file) {
        super();
        this.owner = request;
        this.uri = result;
        this.file = file;
    }

    @Override
    public void run() {
        // Deliver the uri if there is one; otherwise hand an existing file on and report the failure
        ResultConsumer<Uri> delivery = owner.request.consumer;
        if (delivery != null) {
            if (uri != null) {
                delivery.onResult(uri);
            } else if (file.exists()) {
                o.a.a.b.b.c(file);
                delivery.onFailed();
            }
        }
    }
}
