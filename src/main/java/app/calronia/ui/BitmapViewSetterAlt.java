/*
 * Image-download listener that puts a loaded bitmap into one image view. The url argument is
 * ignored, and a null result leaves the view's current image unchanged.
 */
package app.calronia.ui;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public final class BitmapViewSetterAlt implements app.promo.core.ads.ImageDownloader.BitmapListener {

    public final AppCompatImageView imageView;

    public BitmapViewSetterAlt(AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(String url, @Nullable Bitmap result) {
        if (result != null) {
            imageView.setImageBitmap(result);
        }
    }

}
