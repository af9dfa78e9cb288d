package app.promo.core.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Stand-in for the promotion SDK's image loader (also written app.startup.ImageLoader). Nothing is
 * downloaded: the callback gets the image already cached at the local path, or null.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public interface ImageLoadCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public static void load(String url, String localPath, ImageLoadCallback callback) {
        Bitmap bitmap = null;
        if (localPath != null && new File(localPath).isFile()) {
            bitmap = BitmapFactory.decodeFile(localPath);
        }
        callback.onBitmapReady(bitmap);
    }
}
