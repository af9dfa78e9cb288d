/*
 * The input comes back unchanged unless the config is DualExposureSettings, the bitmap is present
 * and an overlay exists, taken from the settings or decoded from selectPicPath. The overlay's
 * on-screen rectangle is turned back into bitmap pixels and the overlay is drawn there, rotated.
 * The mask then trims it, and the result is blended onto the image at the strength's alpha with
 * the mode's transfer mode.
 */
package app.photos.core.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import app.blend.BlendFilter;
import app.flip.FlipDirection;

import com.fenvaro.photos.imagefilters.ImageFilter;

import photo.editor.core.filters.representation.FilterConfig;

import java.util.List;

/**
 * Double exposure: lays the second photo over the image with the chosen blend mode and strength,
 * where the brush mask lets it through. Geometry comes from the editor view (imageRect, rotation,
 * viewWidth/viewHeight) and is mapped onto the bitmap the way the view shows it: fitted and
 * centred, then zoomed by scaleOffset and moved by translateX/translateY.
 */
public class DualExposureEffect extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap bitmap, FilterConfig config) {
        if (!(config instanceof DualExposureSettings) || bitmap == null) {
            return bitmap;
        }
        DualExposureSettings s = (DualExposureSettings) config;
        Bitmap overlay = s.overlay != null ? s.overlay
                : s.selectPicPath == null ? null : BitmapFactory.decodeFile(s.selectPicPath);
        if (overlay == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        RectF target = new RectF(0, 0, w, h);
        float rotation = 0;
        // Without a view size or an imageRect, the overlay covers the whole bitmap with no
        // rotation.
        if (s.viewWidth > 0 && s.viewHeight > 0 && !s.imageRect.isEmpty()) {
            // With a 1000×500 bitmap in a 500×500 view and no offsets, scale is 0.5 and the origin
            // is (0, 125), so an imageRect of (100,125)-(300,225) maps to bitmap
            // (200,0)-(600,200).
            float scale = Math.min(s.viewWidth / (float) w, s.viewHeight / (float) h) + s.scaleOffset;
            float originX = (s.viewWidth - w * scale) / 2 + s.translateX;
            float originY = (s.viewHeight - h * scale) / 2 + s.translateY;
            target.set((s.imageRect.left - originX) / scale, (s.imageRect.top - originY) / scale,
                    (s.imageRect.right - originX) / scale, (s.imageRect.bottom - originY) / scale);
            rotation = s.rotation;
        }
        // The overlay (masked) is drawn on its own layer first, then blended onto the image.
        Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas lc = new Canvas(layer);
        Matrix m = new Matrix();
        // FILL scales each axis on its own, so the overlay is stretched to the target whatever its
        // aspect.
        m.setRectToRect(new RectF(0, 0, overlay.getWidth(), overlay.getHeight()), target, Matrix.ScaleToFit.FILL);
        // The overlay turns by the negated rotation about the target's centre; the mask gets the
        // same matrix below, so the two stay aligned.
        m.postRotate(-rotation, target.centerX(), target.centerY());
        Paint draw = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        lc.drawBitmap(overlay, m, draw);
        if (s.maskBitmap != null) {
            Matrix mm = new Matrix();
            mm.setRectToRect(new RectF(0, 0, s.maskBitmap.getWidth(), s.maskBitmap.getHeight()), target, Matrix.ScaleToFit.FILL);
            mm.postRotate(-rotation, target.centerX(), target.centerY());
            Paint mask = new Paint(Paint.FILTER_BITMAP_FLAG);
            // DST_IN keeps the overlay's pixels only where the mask has alpha, scaled by it, so
            // unpainted areas add nothing to the blend.
            mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            lc.drawBitmap(s.maskBitmap, mm, mask);
        }
        // An immutable input is copied so the canvas can draw on it; a mutable one is drawn on in
        // place and returned.
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint blend = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Clamped to 0..255, so the default of 204 lays the layer at 80% opacity.
        blend.setAlpha(Math.max(0, Math.min(255, s.strength)));
        // A null mode leaves the paint's default transfer mode, which draws the layer over the
        // image.
        blend.setXfermode(s.mode == null ? null : s.mode.xfermode());
        canvas.drawBitmap(layer, 0, 0, blend);
        // The temporary layer is freed once blended into out.
        layer.recycle();
        return out;
    }

    /**
     * What the double-exposure panel hands the effect: the second photo, its blend mode, strength
     * (0..255), brush mask and where it sat in the editor view.
     */
    public static class DualExposureSettings extends FilterConfig {
        public String selectPicPath;
        public Bitmap overlay;
        public BlendFilter.Mode mode = BlendFilter.Mode.NORMAL;
        public int strength = 204;
        public Bitmap maskBitmap;
        public List<?> pathRecords;
        /**
         * imageRect is final, so the copy constructor takes its values with set rather than
         * sharing the object.
         */
        public final RectF imageRect = new RectF();
        public int viewWidth, viewHeight;
        public int bitmapWidth, bitmapHeight;
        public float rotation;
        public float left, top;
        public FlipDirection mirror = FlipDirection.NONE;
        public int adjustStrength;
        public float scaleOffset;
        public float translateX, translateY;
        public int aspectX, aspectY;
        public float angle;

        public DualExposureSettings() {
            super("DUAL_EXPOSURE");
        }

        public DualExposureSettings(DualExposureSettings o) {
            super(o);
            selectPicPath = o.selectPicPath;
            overlay = o.overlay;
            mode = o.mode;
            strength = o.strength;
            maskBitmap = o.maskBitmap;
            pathRecords = o.pathRecords;
            imageRect.set(o.imageRect);
            viewWidth = o.viewWidth;
            viewHeight = o.viewHeight;
            bitmapWidth = o.bitmapWidth;
            bitmapHeight = o.bitmapHeight;
            rotation = o.rotation;
            left = o.left;
            top = o.top;
            mirror = o.mirror;
            adjustStrength = o.adjustStrength;
            scaleOffset = o.scaleOffset;
            translateX = o.translateX;
            translateY = o.translateY;
            aspectX = o.aspectX;
            aspectY = o.aspectY;
            angle = o.angle;
        }
    }
}
