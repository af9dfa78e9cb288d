/*
 * Places one bitmap inside a poster cell's shape, fits it to the cell, applies the user's
 * translation, zoom, rotation and flip, and draws it clipped to the shape path. A bitmap arrives
 * through onResult, which records the source, derives bitmapBounds and calls refitImage. The
 * cell's shape calls onBoundsChanged when its bounds move, which also refits. refitImage rebuilds
 * imageMatrix from scratch each time from the fit scale plus the scale and flip fields, so those
 * fields, not the matrix, are the lasting state. Touches go to the scale detector first, and a
 * pinch starts only while state equals 8.
 */
package app.editor.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.flip.FlipDirection;
import app.crop.ElementLayout;
import app.crop.LayerTouchListener;
import app.crop.bounds.BoundsHelper;
import app.crop.source.BitmapSource;
import app.crop.source.ElementStore;
import app.editor.contract.CropListener;
import app.editor.contract.EditorUtils;
import app.collage.layer.shape.Shape;
import app.collage.layer.shape.ShapeType;
import app.collage.layer.poster.ElementShape;
import app.editor.poster.PosterLayer2;
import app.util.DbUtil;

import gallery.photo.albums.collage.R;

import java.io.IOException;

/**
 * Shape represents the bitmap in Editor, wrap them an Element
 */
public final class ImageShape implements ScalableElement<ElementLayout>,
        LayerTouchListener<BitmapSource>,
        Shape.ShapeOwner<ElementShape>,
        CropListener {

    /**
     * Starts as a copy of BoundsHelper.defaultBounds; in this class it is read only by serialize,
     * as the OriginMapViewBounds array.
     */
    public final RectF originBounds = new RectF(BoundsHelper.defaultBounds);
    /**
     * Snapshot of imageMatrix taken in onTouchEvent before a pinch takes over; scaleBy resets
     * imageMatrix to it before applying each step.
     */
    public final Matrix savedMatrix = new Matrix();
    public PosterLayer2 owner;

    public Uri uri;
    public float translateX = 0.0f;
    public float translateY = 0.0f;
    public float degree = 0.0f;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public FlipDirection alignMode = FlipDirection.NONE;
    /** alignMode saved while the original is shown (hold to compare). */
    public FlipDirection alignBase = FlipDirection.NONE;
    //Flip Mode
    public float flipX = 1.0f;
    public float flipY = 1.0f;
    //fillet
    public float fillet = 0.01f;
    /**
     * Holds the first source ever delivered to onResult and is never replaced after that; source
     * always holds the latest one.
     */
    public BitmapSource firstSource;
    public BitmapSource source;
    /**
     * Maps bitmap pixels to view coordinates; refitImage resets and rebuilds it.
     */
    public Matrix imageMatrix = new Matrix();
    /**
     * bitmapBounds mapped through imageMatrix after the last refit; pendingFit compares against it
     * to rescale the translation.
     */
    public RectF fitBounds = new RectF();
    public Bitmap bitmap;
    /**
     * Taken from elementShape.getShapeBounds in onBoundsChanged; it is the fit target and the
     * center for rotation.
     */
    public RectF viewBounds = new RectF();

    public FlipDirection flipDirection;
    public Paint borderPaint;
    public DashPathEffect dashEffect;
    public Paint imagePaint;

    public ElementShape elementShape;
    public Path path = new Path();
    public Matrix scaleMatrix = new Matrix();
    /**
     * Bit flags read by drawOverlay: 32 hides the border, 8 draws it solid, 16 draws it dashed.
     * onScaleBegin and onTouchEvent instead test for the exact value 8.
     */
    public int state;
    public RectF bitmapBounds;
    public ScaleGestureDetector scaleDetector;

    //Utility
    public Resources resources;
    public int borderColor;
    public Xfermode srcInMode;

    /**
     * When true, the next refitImage rescales the translation, applies scale and flip in one step,
     * then clears the flag.
     */
    public boolean pendingFit = false;
    /**
     * True between onScaleBegin and onScaleEnd; while set, onTouchEvent consumes every event.
     */
    public boolean scaling = false;


    public ImageShape(PosterLayer2 owner, ElementShape _shape) {
        this.owner = owner;
        resources = owner.context.getResources();
        Resources resources = this.resources;
        this.elementShape = _shape;
        // Registers this object as the shape's owner so the shape can call back into
        // onBoundsChanged.
        this.elementShape.shapeOwner = (Shape.ShapeOwner<ElementShape>) (Shape.ShapeOwner) this;
        resources.getDimensionPixelSize(R.dimen.editor_sizeDrawIcon);

        {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStrokeCap(Paint.Cap.ROUND);
            borderPaint.setStrokeJoin(Paint.Join.ROUND);

            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // Dash of 5 px drawn, then a 15 px gap, used for the state-16 border.
            dashEffect = new DashPathEffect(new float[]{5f, 15f}, 0);

            imagePaint = new Paint();
            imagePaint.setStrokeWidth(1);
            imagePaint.setStyle(Paint.Style.FILL);
            imagePaint.setStrokeCap(Paint.Cap.ROUND);
            imagePaint.setAntiAlias(true);
        }
        // Starts with bit 32 set, so no border is drawn until the state changes.
        state = 32;
        scaleDetector = new ScaleGestureDetector(owner.context, this);
        borderColor = resources.getColor(R.color.editor_color_bolder);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    public boolean containsPoint(float x, float y) {
        return elementShape.touchRegion.contains((int) x, (int) y);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        int mode = state;
        // A border appears only in an owner of type 8 and while bit 32 is clear; bit 8 is checked
        // before 16, so if both are set the line is solid.
        if (owner != null && owner.type == 8 &&
                (mode & 32) != 32) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(10);
            borderPaint.setColor(borderColor);
            if ((mode & 8) == 8) {
                borderPaint.setPathEffect(null);

            } else if ((mode & 16) == 16) {
                borderPaint.setPathEffect(dashEffect);

            } else {
                borderPaint.setPathEffect(null);
            }
            path.set(elementShape.getPath());
            scaleMatrix.reset();
            // Shrinks the path by 5 px per axis around its center so the 10 px stroke sits further
            // inside the cell; for a 200 px wide view the x factor is 195/200 = 0.975.
            scaleMatrix.setScale((viewBounds.width() - 5) / viewBounds.width(), (viewBounds.height() - 5) / viewBounds.height(), viewBounds.centerX(), viewBounds.centerY());
            path.transform(scaleMatrix);
            canvas.drawPath(path, borderPaint);

        }
    }

    @Override
    public RectF getBounds() {
        return viewBounds;
    }

    /**
     * Clears the user transform, refits and redraws; it does nothing until imageMatrix exists.
     * resetTransform clears the same fields but neither refits nor redraws.
     */
    public void reset() {
        if (imageMatrix != null) {
            scaleX = 1;
            scaleY = 1;
            degree = 0.0f;
            flipX = 1;
            flipY = 1;
            translateX = 0;
            translateY = 0;
            alignMode = FlipDirection.NONE;
            refitImage();
            notifyChanged();
        }
    }

    public void resetTransform() {
        scaleX = 1;
        scaleY = 1;
        degree = 0.0f;
        flipX = 1;
        flipY = 1;
        translateX = 0;
        translateY = 0;
        alignMode = FlipDirection.NONE;
    }

    public void setRotation(float rotation) {
        dirty = true;
        degree = rotation;
        // Java's remainder keeps the sign, so 370 becomes 10 while -30 stays -30.
        degree = degree % 360;
    }

    /**
     * Scale the layer content relative to the center point
     *
     * @param ratioX ratio by x axis
     * @param ratioY ratio by y axis
     */
    public void scaleBy(float ratioX, float ratioY) {
        if (imageMatrix == null) {
            imageMatrix = new Matrix();
        }
        float dx = 0.0f, dy = 0.0f;
        // The detector reports a factor per step, and scaleX grows by the change since the
        // previous factor; lastFocusX starts at 1, so a first factor of 1.1 adds 0.1.
        dx = ratioX - lastFocusX;
        dy = ratioY - lastFocusY;
        scaleX = scaleX + dx;
        scaleY = scaleY + dy;

        imageMatrix.set(savedMatrix);
        imageMatrix.mapRect(fitBounds, bitmapBounds);
        imageMatrix.postScale(ratioX, ratioY, fitBounds.centerX(), fitBounds.centerY());
        imageMatrix.mapRect(fitBounds, bitmapBounds);

        lastFocusX = ratioX;
        lastFocusY = ratioY;

        dirty = true;
        // Both axes are clamped together from the x value into the range 0.5 to 3, which keeps the
        // zoom uniform.
        if (scaleX < 0.5f) {
            scaleX = 0.5f;
            scaleY = 0.5f;
        }
        if (scaleX > 3) {
            scaleX = 3;
            scaleY = 3;
        }
        // Rebuilds imageMatrix from the clamped scaleX and scaleY, so the lasting zoom comes from
        // those fields rather than from the postScale above.
        refitImage();
    }

    public void setSwapColor(boolean isSwap) {
        if (isSwap) {
            borderColor = resources.getColor(R.color.editor_color_bolder_swap);
        } else {
            borderColor = resources.getColor(R.color.editor_color_bolder);
        }
        notifyChanged();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean hasTransform = (translateX != 0 || translateY != 0);
        boolean hasScaled = (scaleX != 1 || scaleY != 1);

        // With any offset, zoom or rotation, the canvas is clipped to the shape path; otherwise an
        // offscreen layer is used.
        boolean useClipPath = (hasTransform || hasScaled || degree != 0.0f);
        if (useClipPath) {
            int save = canvas.save();
            canvas.clipPath(elementShape.getPath());

            if (bitmap != null) {
                canvas.translate(translateX, translateY);
                canvas.rotate(degree, viewBounds.centerX(), viewBounds.centerY());
                canvas.drawBitmap(bitmap, imageMatrix, imagePaint);
            }
            canvas.restoreToCount(save);

        } else if (bitmap != null) {
            int save = canvas.saveLayer(viewBounds, null, Canvas.ALL_SAVE_FLAG);
            canvas.translate(translateX, translateY);
            canvas.rotate(degree, viewBounds.centerX(), viewBounds.centerY());
            // The path is filled first, and the SRC_IN bitmap draw then keeps only pixels inside
            // it, giving the anti-aliased edge that imagePaint provides.
            canvas.drawPath(elementShape.getPath(), imagePaint);
            imagePaint.setXfermode(srcInMode);
            canvas.drawBitmap(bitmap, imageMatrix, imagePaint);
            // Cleared so the shared paint fills the path normally on the next draw.
            imagePaint.setXfermode(null);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public ShapeType getStrokeOptions() {
        return EditorUtils.wrap(this);
    }

    @Override
    public void onBoundsChanged(ElementShape t) {
        viewBounds = elementShape.getShapeBounds();
        // With no bitmap there is no bitmapBounds to fit yet, so only the bounds are stored.
        if (bitmap != null) {
            refitImage();
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setBlurLevel(int blur) {

    }

    @Override
    public void setOpacity(int opacity) {

    }

    @Override
    public void onResult(BitmapSource bitmapSource) {
        // The old source is released before it is replaced; a repeated delivery of the same object
        // would release the source being installed.
        if (source != null) {
            source.release();
        }
        if (firstSource == null) {
            firstSource = bitmapSource;
        }
        source = bitmapSource;
        // If the new source has no bitmap, bitmapBounds and imageMatrix keep their previous
        // values, but a redraw is still requested.
        if ((bitmap = source.bitmap) != null) {
            bitmapBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            refitImage();
        }
        notifyChanged();
    }

    public void refitImage() {
        if (bitmapBounds != null && viewBounds != null) {
            float contentWidth = bitmapBounds.width();
            float contentHeight = bitmapBounds.height();
            float viewWidth = viewBounds.width();
            float viewHeight = viewBounds.height();
            int sign = 0;
            if (contentWidth < 0 || viewWidth == contentWidth) {
                sign = contentHeight < 0 ? -1 : (contentHeight == 0 ? 0 : 1);
            }
            float left = 0.0f, top = 0.0f;
            float s = 1;
            // Compares aspect ratios by cross-multiplying and scales by the side that fills the
            // view, leaving the other side to overflow. For content 400x200 in a 100x100 view,
            // 40000 > 20000, so s = 0.5 and the image becomes 200x100, with left taken from
            // DbUtil.offset.
            if (contentWidth * viewHeight > viewWidth * contentHeight) {
                s = viewHeight / contentHeight;
                left = (DbUtil.offset(contentWidth, s, viewWidth, 0.5f));

            } else {
                s = viewWidth / contentWidth;
                top = DbUtil.offset(contentHeight, s, viewHeight, 0.5f);
            }

            float halfX = viewWidth / 2;
            float halfY = viewHeight / 2;
            // centerX minus half the width equals viewBounds.left, so this moves the offsets from
            // cell-local to view coordinates; a cell whose left edge is 50 adds 50.
            left = left + (viewBounds.centerX() - halfX);
            top = top + (viewBounds.centerY() - halfY);

            imageMatrix.reset();
            imageMatrix.setScale(s, s);
            // The translation is rounded to whole pixels.
            imageMatrix.postTranslate(Math.round(left), Math.round(top));
            RectF tempRect = new RectF();
            imageMatrix.mapRect(tempRect, bitmapBounds);

            //Handling in case Pending
            if (pendingFit) {
                // Keeps a saved offset at the same relative place after a size change: if the new
                // fit is 200 wide and fitBounds was 100, scaleXX is 2, so translateX 10 becomes 20
                // at scaleX 1.
                if (Math.abs(translateX) > 0 || Math.abs(translateY) > 0) {
                    float scaleXX = tempRect.width() / fitBounds.width();
                    float scaleYY = tempRect.height() / fitBounds.height();
                    translateX = translateX * scaleXX * scaleX;
                    translateY = translateY * scaleYY * scaleY;
                }
            } else {
                // Applies the user zoom around the center of the fitted image.
                left = tempRect.centerX();
                top = tempRect.centerY();
                imageMatrix.postScale(scaleX, scaleY, left, top);
            }

            //Final
            left = tempRect.centerX();
            top = tempRect.centerY();
            // The pending path still needs the zoom, so scale and flip are applied together here;
            // the normal path applied the zoom above and now adds only the flip.
            if (pendingFit) {
                pendingFit = false;
                imageMatrix.postScale(scaleX * flipX, scaleY * flipY, left, top);

            } else {
                imageMatrix.postScale(1 * flipX, 1 * flipY, left, top);
            }
            imageMatrix.mapRect(fitBounds, bitmapBounds);
        }
    }

    @Override
    public void onDetached() {

    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        scaleBy(scaleFactor, scaleFactor);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Exact equality, so combined flags such as 8 with 16 do not start a pinch.
        if (state == 8) {
            scaling = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // The detector sees every event first, so a pinch can begin even on a touch this method
        // would not claim.
        scaleDetector.onTouchEvent(event);
        if (scaling) {
            return true;
        }
        savedMatrix.set(imageMatrix);
        int tapX = (int) event.getX();
        int tapY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_UP: {
                event.getX(1);
                event.getY(1);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // a single-finger move keeps the gesture
                if (event.getPointerCount() == 1) {
                    handled = true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // The int coordinates are truncated again in containsPoint before the touchRegion
                // test.
                boolean isContain = containsPoint(tapX, tapY);


                // In state 8, any down is claimed, even outside the shape; otherwise only a touch
                // inside touchRegion is claimed.
                if (state == 8) {
                    handled = true;
                } else {
                    if (isContain) {
                        handled = true;

                    }
                }
                break;
            }
        }
        return handled;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("IMAGE");
        writer.value(uri.toString());

        {
            // The store that editorScreen.loadImage returns for this uri is written inside the
            // same object, and is skipped when it returns null.
            ElementStore store = owner.baseEditorLayer.editorScreen.loadImage(uri);
            if (store != null) {
                store.serialize(writer);
            }
        }

        // The names and their order form the saved format, so a reader must expect the same keys.
        DbUtil.writeSection(writer, "Params", "TranslateX");
        writer.value(translateX);
        writer.name("TranslateY");
        writer.value(translateY);
        writer.name("ScaleX");
        writer.value(scaleX);
        writer.name("ScaleY");
        writer.value(scaleY);
        writer.name("FlipX");
        writer.value(flipX);
        writer.name("FlipY");
        writer.value(flipY);

        writer.name("Fillet");
        writer.value(fillet);
        writer.name("Degree");
        writer.value(degree);

        writer.name("isRegular");
        writer.value(isRegular);

        // Rectangles are written as left, top, right, bottom.
        writer.name("OriginMapViewBounds");
        writer.beginArray();
        writer.value(originBounds.left);
        writer.value(originBounds.top);
        writer.value(originBounds.right);
        writer.value(originBounds.bottom);
        writer.endArray();

        writer.name("FitBounds");
        writer.beginArray();
        writer.value(fitBounds.left);
        writer.value(fitBounds.top);
        writer.value(fitBounds.right);
        writer.value(fitBounds.bottom);
        writer.endArray();
        writer.endObject();

        writer.endObject();
    }

    @Override
    public void setRotation(int rotation) {
        // This int overload stores its argument in fillet rather than degree, then redraws.
        fillet = rotation;
        notifyChanged();
    }

    @Override
    public void drawFrame(Canvas canvas) {
        if (owner != null) {
            int type = owner.type;
        }
    }

    /**
     * Without an owner, no redraw is requested.
     */
    public void notifyChanged() {
        if (owner != null) {
            owner.requestRedraw();
        }
    }

    /**
     * Written to the saved JSON as isRegular.
     */
    public boolean isRegular = true;
    public float startX = 0;
    public float startY = 0;
    public float anchorX = 0;
    public float anchorY = 0;
    public float scaleBase = 0;
    public float rotateBase = 0;
    public float pinchBase = 0;
    /**
     * Set by setRotation and scaleBy.
     */
    public boolean dirty = false;
    /**
     * Starts at 1, the scale factor of no change, so the first pinch step in scaleBy is measured
     * from identity.
     */
    public float lastFocusX = 1;
    public float lastFocusY = 1;

    /** The same delivery under the name the poster's swap uses. */
    public void setBitmapSource(BitmapSource bitmapSource) {
        onResult(bitmapSource);
    }

    public void refresh() {
        notifyChanged();
    }
}
