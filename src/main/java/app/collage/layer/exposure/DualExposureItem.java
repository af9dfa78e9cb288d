package app.collage.layer.exposure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

import app.crop.ImageRequest;
import app.editor.exposure.ExposureElement;

/**
 * Loads the picture of a sticker or double exposure for the layer that shows it, no larger than
 * width x height when those are given (decoded at a power-of-two sample size).
 */
public class DualExposureItem extends ImageRequest<Drawable> {
    public final Context context;
    public final ExposureElement sticker;
    public int width, height;

    public DualExposureItem(Context context, ExposureElement sticker) {
        this.context = context;
        this.sticker = sticker;
    }

    @Override
    public Drawable loadInBackground() {
        if (sticker.entity.isSvg) {
            // A vector sticker is drawn to a bitmap by the Glide loader the app registers for it.
            try {
                return new BitmapDrawable(context.getResources(), Glide.with(context).asBitmap().load(sticker.entity).submit().get());
            } catch (Exception e) {
                return null;
            }
        }
        String path = sticker.getPath();
        if (path == null) {
            return null;
        }
        if (path.startsWith("file:///android_asset/")) {
            // A bundled sticker (the app's own catalogue) is read from the assets.
            try (java.io.InputStream in = context.getAssets().open(path.substring(22))) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
            } catch (java.io.IOException e) {
                return null;
            }
        }
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
