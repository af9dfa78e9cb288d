/*
 * A picture blended onto the canvas with a Porter-Duff mode from blendModes, drawn at alpha 204,
 * or at 255 for the last mode. onResourceLoaded sets bounds from the loaded drawable and, unless
 * fitted is set, scales the picture to cover the boxWidth × boxHeight box and centres it there. In
 * drawing mode, onTouchEvent builds drawPath in touch coordinates, and recordPoint builds maskPath
 * in the picture's own pixels. Each finished stroke is kept in pathRecords and buildMask redraws
 * the mask bitmap. Outside drawing mode, touches go to the base element, and a quick second tap
 * refits the picture; blendModeIndex holds a pending pick that refresh moves into the saved
 * blendIndex.
 */
package app.editor.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.crop.LayerTouchListener;
import app.editor.exposure.ExposureElement;
import app.editor.poster.BaseLayerHandler;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.IOException;
import java.util.Random;

public class DualExposureElement extends LayerElement implements LayerTouchListener {
    /**
     * The ExposureElement this element wraps; serialize writes it after the base fields, and
     * stickerData refers to the same object.
     */
    public final ExposureElement sticker;
    /**
     * Null until onResourceLoaded; it is the picture's own rect in its pixel size.
     */
    public RectF bounds;
    public int boxWidth, boxHeight;
    public Drawable drawable;
    /**
     * Index 0 is null, so the paint draws with no transfer mode. Index 3 is DARKEN, the default
     * the constructor sets. fromJson indexes this array directly, so a saved index outside 0..6
     * throws ArrayIndexOutOfBoundsException.
     */
    public Xfermode[] blendModes = {
            null,
            new PorterDuffXfermode(PorterDuff.Mode.SCREEN),
            new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
            new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
            new PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
            new PorterDuffXfermode(PorterDuff.Mode.ADD),
            new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    };

    /**
     * alpha 204 out of 255 is about 80 % opacity. pathMode 1 is the only value for which
     * recordPoint extends the mask path.
     */
    public int blendIndex = 3,    pathMode = 1, alpha = 204;

    /**
     * drawPath follows touches scaled by scaleX/scaleY; maskPath is in the drawable's intrinsic
     * pixels.
     */
    public PathSegment drawPath, maskPath;

    public Paint paint, maskPaint, strokePaint;

    public Xfermode xfermode;

    /**
     * The bitmap, or first GIF frame, used by the last drawContent call.
     */
    public Bitmap lastBitmap;


    public DualExposureElement(BaseLayerHandler handler, ExposureElement stkElement) {
        super(handler);
        sticker = stkElement;
        stickerData = stkElement;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
        paint.setXfermode(xfermode);
        paint.setAntiAlias(true);
        paint.setAlpha(alpha);
        PathEffect pathEffect = new CornerPathEffect(200.0f);
        strokePaint = new Paint();
        // strokeSize is already 20 here, because field initialisers run before the constructor
        // body.
        strokePaint.setStrokeWidth(strokeSize);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setAlpha(0);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        strokePaint.setPathEffect(pathEffect);
        maskPaint = new Paint();
        // DST_IN keeps the destination scaled by the source alpha, so drawing at alpha 0 clears
        // the destination wherever a stroke passes.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setAlpha(0);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeWidth(strokeSize);
        maskPaint.setPathEffect(pathEffect);
        Random random = new Random();
        // The platform's scaled touch slop: the distance a move must exceed before onTouchEvent
        // treats it as a stroke.
        touchSlop = ViewConfiguration.get(handler.context).getScaledTouchSlop();
        drawPath = new PathSegment("path");
        maskPath = new PathSegment("path");
        type = 3;
    }

    /**
     * The picture comes from the "EditorSticker" object and the blend from "ferModeIndex";
     * fastjson's getIntValue gives 0 for a missing key, which means no transfer mode. fitted is
     * set after buildTask, so onResourceLoaded keeps the restored placement instead of refitting.
     */
    public static DualExposureElement fromJson(BaseLayerHandler quadHandler, JSONObject item) {
        DualExposureElement dualExposureElement = new DualExposureElement(quadHandler, ExposureElement.fromJson(item.getJSONObject("EditorSticker")));
        DualExposureElement dualExposureElement2 = dualExposureElement;
        dualExposureElement2.blendIndex = item.getIntValue("ferModeIndex");
        dualExposureElement2.xfermode = dualExposureElement2.blendModes[dualExposureElement2.blendIndex];
        dualExposureElement.paint.setXfermode(dualExposureElement.xfermode);
        dualExposureElement.buildTask(item, null);
        dualExposureElement.fitted = true;
        return dualExposureElement;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Nothing is drawn until onResourceLoaded supplies a drawable.
        if (drawable == null) {
            return;
        }
        // The last blend mode is drawn fully opaque
        if (blendIndex == blendModes.length - 1) {
            paint.setAlpha(255);
        } else {
            paint.setAlpha(alpha);
        }
        // A GIF draws only its first frame, and a null frame draws nothing. Any other non-bitmap
        // drawable draws itself with its own bounds, without the blend paint.
        if (!(drawable instanceof BitmapDrawable)) {
            if (drawable instanceof GifDrawable) {
                Bitmap b = ((GifDrawable) drawable).getFirstFrame();
                this.lastBitmap = b;
                if (b != null) {
                    canvas.drawBitmap(b, null, bounds, paint);
                    return;
                }
                return;
            }
            drawable.draw(canvas);
            return;
        }
        // Each draw makes a mutable copy of the bitmap; if that copy runs out of memory, the error
        // is logged and the frame is skipped.
        try {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            this.lastBitmap = bitmap;
            canvas.drawBitmap(bitmap.copy(bitmap.getConfig(), true), null, bounds, paint);
        } catch (OutOfMemoryError error) {
            Log.e("DualExposureElement", "onDraw=" + error.getMessage());
        }

    }

    @Override
    public void onBoundsChanged(RectF rectF, RectF rectF2, RectF rectF3, boolean z) {
        super.onBoundsChanged(rectF, rectF2, rectF3, z);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // A second call within 220 ms fits the picture, but not in drawing mode. The scale is the
        // larger of the two box-to-picture ratios, so the picture covers the box. Example: box
        // 1000 × 800 and mapped rect 500 × 200 give ratios 2 and 4, so a scale of 4 makes it 2000
        // × 800.
        if ((System.currentTimeMillis() - lastTapTime < 220) && !isDrawingMode) {
            RectF rect = mappedBounds;
            float width = rect.width();
            float height = rect.height();
            float widthRatio = boxWidth / width;
            float heightRatio = boxHeight / height;
            // boxWidth / 2 is integer division, so an odd width loses half a pixel: 1001 gives
            // 500.
            float centerOffsetX = rect.centerX() - boxWidth / 2;
            float centerOffsetY = rect.centerY() - boxHeight / 2;
            float max = Math.max(widthRatio, heightRatio);
            // A NaN rotation is reset to 0, which sends the fit down the centring branch.
            if (Float.isNaN(rotation)) {
                rotation = 0.0f;
            }
            float dx = -centerOffsetX;
            float dy = -centerOffsetY;
            postScale(max, max, false);
            // A rotated picture is shifted towards the box centre only while it is movable and in
            // state 8. An unrotated one is centred in viewBounds instead.
            if (rotation != 0.0f) {
                if (movable && state == 8) {
                    matrix.postTranslate(dx, dy);
                    matrix.mapRect(mappedBounds, getBounds());
                    translateX += dx;
                    translateY += dy;
                }
                applyRotation(rotation);
                float currentRotation = rotation;
                if (currentRotation != 0.0f) {
                    applyRotation(currentRotation);
                }
            } else {
                float centerX = viewBounds.width() / 2.0f;
                float centerY = viewBounds.height() / 2.0f;
                translate(centerX - mappedBounds.centerX(), centerY - mappedBounds.centerY());
            }
        }
        // Updated on every call, fitted or not, so three taps in quick succession fit on the
        // second and third.
        lastTapTime = System.currentTimeMillis();
        super.onDoubleTap(event);
        return false;
    }

    // Maps a touch point into the drawable's own pixel space and extends the mask path
    public final void recordPoint(float x, float y) {
        Matrix matrix = new Matrix();
        float[] fArr = {x, y};
        // The scale is intrinsic size over box size, and the translate moves the scaled bounds'
        // top-left corner to the origin. Example: box 500 × 250 and picture 2000 × 1000 give a
        // factor of 4 on each axis, so touch (100, 50) maps to (400, 200).
        matrix.postScale((drawable.getIntrinsicWidth() * 1.0f) / boxWidth, (drawable.getIntrinsicHeight() * 1.0f) / boxHeight);
        RectF rectF = new RectF();
        matrix.mapRect(rectF, bounds);
        matrix.postTranslate(-rectF.left, -rectF.top);
        matrix.mapPoints(fArr);
        float pixelX = fArr[0];
        float pixelY = fArr[1];
        // touchState 0 (down) starts a subpath, 1 (move) adds a line and 2 (up) moves the last
        // point; every case needs pathMode 1.
        if (touchState != 0) {
            if (touchState != 1) {
                if (touchState == 2 && pathMode == 1) {
                    maskPath.setLastPoint(pixelX, pixelY);
                }
            } else if (pathMode == 1) {
                maskPath.lineTo(pixelX, pixelY);
            }
        } else {
            // Recomputed from strokeSize on each down, not halved again and again: 20 gives 10 on
            // every stroke.
            maskPaint.setStrokeWidth(strokeSize / 2.0f);
            if (pathMode == 1) {
                maskPath.moveTo(pixelX, pixelY);
            }
        }
        if (touchState == 2 && pathMode == 1) {
            // The stroke ends: it is kept and the mask picture is drawn again.
            pathRecords.add(new android.graphics.Path(maskPath));
            buildMask();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // In drawing mode every event is consumed and true is returned. Actions 0, 1 and 2 are
        // down, up and move; the copy from obtain is recycled on each branch.
        if (isDrawingMode) {
            MotionEvent obtain = MotionEvent.obtain(motionEvent);
            switch (obtain.getAction()) {
                case 0:
                    touchState = 0;
                    downX = obtain.getX() * scaleX;
                    downY = obtain.getY() * scaleY;
                    drawPath.moveTo(downX, downY);
                    recordPoint(downX, downY);
                    obtain.recycle();
                    invalidate();
                    return true;
                case 1:
                    touchState = 2;
                    float x = obtain.getX() * scaleX;
                    float y = obtain.getY() * scaleY;
                    drawPath.setLastPoint(x, y);
                    recordPoint(x, y);
                    obtain.recycle();
                    invalidate();
                    return true;
                case 2:
                    moveX = obtain.getX() * scaleX;
                    moveY = obtain.getY() * scaleY;
                    // Distances are measured from the down point and truncated to int. With a slop
                    // of 8, a move of 8.9 px becomes 8 and is ignored, while 9.2 becomes 9 and
                    // starts the stroke.
                    if (Math.abs((int) (moveX - downX)) > touchSlop || Math.abs((int) (moveY - downY)) > touchSlop) {
                        touchState = 1;
                        drawPath.lineTo(moveX, moveY);
                        recordPoint(moveX, moveY);
                    }
                    obtain.recycle();
                    invalidate();
                    return true;
                default:
                    obtain.recycle();
                    invalidate();
                    return true;
            }
        } else {
            return super.onTouchEvent(motionEvent);
        }
    }

    /**
     * Last down and move positions, already multiplied by scaleX/scaleY.
     */
    public float downX, downY, moveX, moveY;
    /**
     * When true, onResourceLoaded skips the cover-and-centre fit.
     */
    public boolean fitted = false;
    public boolean isDrawingMode = false;
    public float scaleX = 1;
    public float scaleY = 1;
    public int touchSlop = 0;
    public float strokeSize = 20.0f;
    /**
     * 0 after down, 1 once a move exceeds the slop, 2 after up; recordPoint reads it to choose the
     * path operation.
     */
    public int touchState = 0;
    public long lastTapTime = 0L;

    @Override
    public void onResourceLoaded(Object obj) {
        // A null drawable is ignored. Otherwise bounds comes from the intrinsic size, the first
        // GIF frame's size, or the drawable's own bounds.
        drawable = (Drawable) obj;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bounds = new RectF(0.0f, 0.0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } else if (drawable instanceof GifDrawable) {
                Bitmap b = ((GifDrawable) drawable).getFirstFrame();
                if (b != null) {
                    bounds = new RectF(0.0f, 0.0f, b.getWidth(), b.getHeight());
                }
            } else {
                bounds = new RectF(drawable.copyBounds());
            }
            originalRect.set(bounds);
            // A true result from updateBounds triggers a redraw.
            if (updateBounds()) {
                invalidate();
            }
            if (!fitted) {
                float width = mappedBounds.width();
                float height = mappedBounds.height();
                // Example: box 1080 × 1080 and mapped rect 540 × 270 give ratios 2 and 4. Scale 4
                // makes it 2160 × 1080, filling the height and overflowing the width, and it is
                // then centred at (540, 540).
                float scale = Math.max(boxWidth /width, boxHeight / height);
                postScale(scale, scale, true);
                float centerX = boxWidth /2;
                float centerY = boxHeight / 2;
                translate(centerX - mappedBounds.centerX(), centerY - mappedBounds.centerY());
            }
        }
    }

    /**
     * Writes nothing extra; serialize writes this element's own fields.
     */
    @Override
    public void serializeExtra(JsonWriter writer) {
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // fromJson reads the blend back from "ferModeIndex", which is written ahead of the base
        // fields and the sticker's fields.
        writer.beginObject();
        writer.name("ferModeIndex");
        writer.value(blendIndex);
        super.serialize(writer);
        sticker.serialize(writer);
        writer.endObject();
    }
    @Override
    public void drawFrame(Canvas canvas) {
        drawingBlendFrame = true;
        super.drawFrame(canvas);
    }
    @Override
    public int getType() {
        return -1;
    }
    @Override
    public void reset() {
    }

    /** Set by the panel: the picture may be edited; the layer below has a mask. */
    public boolean editable, hasMask;
    /** The frame corners under the panel's name (same array as points). */
    public final float[] cornerPoints = points;

    /** Angle in degrees of the line from (x0, y0) to (x1, y1). */
    public float computeAngle(float x0, float y0, float x1, float y1) {
        // atan2 gives a result between -180 and 180. (0, 0) to (1, 1) gives 45, and (0, 0) to (-1,
        // 0) gives 180.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    /** The element's rect in the canvas and its picture's own rect, under the panel's names. */
    public final RectF displayRect = mappedBounds;
    public final RectF originalRect = new RectF();
    /** The mask strokes kept so far, in the picture's pixels. */
    public final java.util.List<android.graphics.Path> pathRecords = new java.util.ArrayList<>();
    /**
     * The latest result of buildMask, null until its first successful call.
     */
    public Bitmap maskBitmap;
    public boolean isBlending;
    /** The blend modes under the editor's name (same array). */
    public final Xfermode[] xfermodes = blendModes;

    /** 16 while touches draw the mask: the picture then stays where it is. */
    public void setTouchMode(int mode) {
        // Any mode other than 16 makes the picture movable again.
        movable = mode != 16;
    }

    /** The mask as a picture: opaque where the picture shows, clear where strokes erased it. */
    public Bitmap buildMask() {
        // With no drawable or a non-positive size, it returns null and leaves maskBitmap
        // unchanged.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        maskBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        // Starts fully opaque white; each kept stroke then clears its area through maskPaint's
        // DST_IN at alpha 0. All strokes use maskPaint's current width, because no width is kept
        // per path.
        canvas.drawColor(0xFFFFFFFF);
        for (android.graphics.Path path : pathRecords) {
            canvas.drawPath(path, maskPaint);
        }
        return maskBitmap;
    }

    /** The blend mode the editor picked (index into xfermodes); refresh() makes it blendIndex, which is saved. */
    public int blendModeIndex = -1;

    @Override
    public void refresh() {
        // -1 means no pending pick; a pick is copied once and then cleared before the base
        // refresh.
        if (blendModeIndex >= 0) {
            blendIndex = blendModeIndex;
            blendModeIndex = -1;
        }
        super.refresh();
    }

    /** The picture under the name the layer's request reads (the same object as sticker). */
    public ExposureElement stickerData;
}
