package app.startup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import app.promo.core.ads.CalroNia;
import app.promo.core.ads.ImageDownloader;

/**
 * Stand-in for the promotion SDK's icon loader: it returns the icon already cached as
 * dir + package name, or null, and downloads nothing (so the listener is not called).
 */
public class BitmapLoader {
    public Bitmap loadBitmap(String dir, CalroNia ad, ImageDownloader.BitmapListener listener) {
        if (dir == null || ad == null || ad.packageName == null) {
            return null;
        }
        File file = new File(dir, ad.packageName);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
