/*
 * Base for layer elements that draw one bitmap scaled into a destination rectangle, which is also
 * the element's bounds. The constructor stores that rectangle and calls init before any subclass
 * constructor body runs. setImage takes the bitmap from a BitmapSource, fits it into the rectangle
 * around the same centre and then calls updateLayout.
 */
package app.editor.sticker.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import app.crop.LayerTouchListener;
import app.crop.source.BitmapSource;
import app.editor.poster.BaseLayerHandler;
import app.editor.shape.LayerElement;

public abstract class BitmapItem extends LayerElement implements LayerTouchListener {

    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
        | Paint.FILTER_BITMAP_FLAG);
    /**
     * Changed in place by setImage, so the RectF passed to the constructor changes too.
     */
    public RectF destRect;
    public Bitmap bitmap;
    public Paint paint;
    public Rect srcRect;

    public BitmapItem(RectF destRect, BaseLayerHandler layerHandler) {
        super(layerHandler);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.destRect = destRect;
        init();
    }

    @Override
    public RectF getBounds() {
        return destRect;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (bitmap != null) {
            // Set on every draw so the scaled bitmap is antialiased and filtered; the canvas keeps
            // this filter after the call.
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void setImage(Object image) {
        // The argument must be a BitmapSource with a non-null bitmap, or the cast or the size
        // lookup throws.
        bitmap = ((BitmapSource) image).bitmap;
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // fit the bitmap into the width of destRect, keeping its center and aspect ratio
        float max = srcRect.width() > srcRect.height() ? srcRect.width() : srcRect.height();
        // The longer source side is scaled to destRect's width. For example, a 400x200 bitmap in a
        // 100-wide rect gives a ratio of 0.25, which yields a 100x50 rect centred where the old
        // one was.
        float ratio = destRect.width() / max;
        float w = srcRect.width() * ratio;
        float h = srcRect.height() * ratio;
        float cx = destRect.centerX();
        float cy = destRect.centerY();
        destRect.left = cx - w / 2.0f;
        destRect.right = cx + w / 2.0f;
        destRect.top = cy - h / 2.0f;
        destRect.bottom = cy + h / 2.0f;
        updateLayout();
    }
}
