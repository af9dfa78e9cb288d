package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import app.config.CropConfig;

import com.fenvaro.photos.imagefilters.ImageFilter;

import photo.editor.core.filters.representation.FilterConfig;

/**
 * The crop tool's filter: flips, straightens and stretches the image as the CropConfig says, then
 * cuts out the crop window. The config's rects are in view pixels and are mapped onto the bitmap
 * through displayRect, the rect the whole image was shown in.
 */
public class CropEffect extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig filterConfig) {
        if (!(filterConfig instanceof CropConfig) || bitmap == null) {
            return bitmap;
        }
        CropConfig config = (CropConfig) filterConfig;
        if (config.isIdentity()) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        RectF display = config.displayRect.isEmpty() ? new RectF(0, 0, w, h) : config.displayRect;
        // view pixels -> bitmap pixels
        float toImageX = w / display.width();
        float toImageY = h / display.height();
        RectF imageBounds = new RectF(0, 0, w, h);
        Matrix transform = config.transformMatrix(imageBounds);
        RectF crop = new RectF(imageBounds);
        if (!config.cropRect.isEmpty()) {
            crop.set((config.cropRect.left - display.left) * toImageX, (config.cropRect.top - display.top) * toImageY,
                    (config.cropRect.right - display.left) * toImageX, (config.cropRect.bottom - display.top) * toImageY);
        }
        int outW = Math.max(1, Math.round(crop.width()));
        int outH = Math.max(1, Math.round(crop.height()));
        Bitmap out = Bitmap.createBitmap(outW, outH, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        transform.postTranslate(-crop.left, -crop.top);
        canvas.drawBitmap(bitmap, transform, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
