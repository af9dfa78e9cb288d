package app.promo.core.ads;

import android.graphics.Bitmap;

/** Stand-in for the promotion SDK's image downloader: only its listener type is used. */
public final class ImageDownloader {
    private ImageDownloader() {
    }

    public interface BitmapListener {
        void onImageLoaded(String url, Bitmap bitmap);
    }
}
