package app.editor.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.io.IOException;
import java.util.List;

import app.collage.layer.shape.PathShape;
import app.collage.layer.shape.Shape;
import app.collage.layer.shape.ShapeType;
import app.crop.CropResultState;
import app.crop.ElementLayout;
import app.crop.LayerTouchListener;
import app.crop.bounds.BoundsHelper;
import app.crop.source.BitmapSource;
import app.crop.source.ElementStore;
import app.editor.contract.CropListener;
import app.editor.poster.CollageLayer;
import app.flip.FlipDirection;
import gallery.photo.albums.collage.R;

/**
 * One picture of a grid collage, clipped to its cell. The picture first covers the cell (centre
 * crop); the user's scale and flip go into imageMatrix, the drag and the rotation are applied when
 * drawing, inside the cell's clip. The saved* fields keep the transform while the compare button
 * shows the first bitmap.
 */
public class CollageElement implements ScalableElement<ElementLayout>, LayerTouchListener<Object>,
        Shape.ShapeOwner<Shape>, CropListener {
    public CollageLayer layer;
    public Shape shape;
    public Uri uri;
    public BitmapSource firstSource;
    public BitmapSource source;
    public Bitmap bitmap;
    public RectF bitmapRect;
    /** The bitmap's bounds as the compare button sets them. */
    public RectF bitmapBounds;
    public final Matrix imageMatrix = new Matrix();
    public final RectF originBounds = new RectF(BoundsHelper.DEFAULT_RECT);
    public final RectF fitBounds = new RectF();
    public final RectF layoutRect = new RectF(BoundsHelper.DEFAULT_RECT);
    public RectF shapeBounds = new RectF();
    /** The cell's bounds as the editor's drag preview reads them (kept equal to shapeBounds). */
    public final RectF bounds = new RectF();
    public final List<PointF> pathPoints = new java.util.ArrayList<>();
    public Object pathContext;
    public Object pathOptions;

    public float translateX;
    public float translateY;
    public float rotation;
    /** The rotation a restore read ("Degree"); the first picture delivered takes it over. */
    public float degree;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float flipX = 1f;
    public float flipY = 1f;
    public FlipDirection flip = FlipDirection.NONE;
    public float fillet;
    /** The fillet size the layer sets; updateAppearance applies it to the cell. */
    public int filletSize;
    public boolean isRegular = true;

    public float savedTranslateX;
    public float savedTranslateY;
    public float savedRotation;
    public float savedScaleX = 1f;
    public float savedScaleY = 1f;
    public float savedFlipX = 1f;
    public float savedFlipY = 1f;
    public FlipDirection savedFlip = FlipDirection.NONE;

    /** The angle set by the rotate buttons, and the last pinch scale. */
    public float zoom;
    public float scale = 1f;
    /** Marked as the swap target of a dragged picture (the editor clears it after the swap). */
    public boolean flagged;
    /** Outlined while a dragged picture hovers over the cell. */
    public boolean highlighted;

    /** 8 = selected, 32 = not selected. */
    public int state = 32;
    public int borderColor;
    public boolean closedShape = true;
    public boolean fromTemplate;
    public boolean dragging;
    public boolean hasLayout;

    public final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ScaleGestureDetector scaleDetector;
    public boolean scaling;

    public CollageElement(CollageLayer layer, Shape shape) {
        this.layer = layer;
        this.shape = shape;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(6f);
        if (layer != null && layer.context != null) {
            borderColor = layer.context.getResources().getColor(R.color.editor_color_bolder);
            scaleDetector = new ScaleGestureDetector(layer.context, this);
        }
        if (shape != null) {
            shape.attach(this);
            if (shape instanceof PathShape) {
                createPathPoints(pathPoints, (PathShape) shape, null, null);
            }
        }
    }

    /** The corners of a four-sided cell, in layout-box units. */
    public static void createPathPoints(List<PointF> out, PathShape shape, Object context, Object options) {
        out.clear();
        for (PointF corner : shape.corners()) {
            out.add(corner);
        }
    }

    @Override
    public void onBoundsChanged(Shape changed) {
        shapeBounds = changed.getBounds();
        bounds.set(shapeBounds);
        hasLayout = true;
        if (bitmap != null) {
            updateMatrix();
        }
        refresh();
    }

    /** Called after the layer laid the cell out again. */
    public void onLayoutChanged() {
        refresh();
    }

    public boolean contains(float x, float y) {
        return shape != null && shape.contains(x, y);
    }

    /** The pipeline hands in the rendered BitmapSource of the cell's picture. */
    @Override
    public void onResult(Object result) {
        setSource((BitmapSource) result);
    }

    public void setSource(BitmapSource newSource) {
        if (firstSource == null) {
            firstSource = newSource;
        }
        if (degree != 0) {
            rotation = degree;
            degree = 0;
        }
        source = newSource;
        bitmap = newSource != null ? newSource.bitmap : null;
        if (bitmap != null) {
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            updateMatrix();
        }
        refresh();
    }

    /**
     * Fits the bitmap to cover the cell, then applies the user's scale and flip about the fitted
     * picture's centre.
     */
    public void updateMatrix() {
        if (bitmap == null || shapeBounds == null || shapeBounds.isEmpty()) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float s = Math.max(shapeBounds.width() / bw, shapeBounds.height() / bh);
        imageMatrix.reset();
        imageMatrix.setScale(s, s);
        imageMatrix.postTranslate(shapeBounds.centerX() - bw * s / 2f, shapeBounds.centerY() - bh * s / 2f);
        imageMatrix.postScale(scaleX * flipX, scaleY * flipY, shapeBounds.centerX(), shapeBounds.centerY());
        imageMatrix.mapRect(fitBounds, new RectF(0, 0, bw, bh));
    }

    /** Shows the first bitmap untransformed; the transform itself stays in the saved* fields. */
    public void resetLayout() {
        if (firstSource != null && firstSource.bitmap != null) {
            bitmap = firstSource.bitmap;
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        clearTransform();
    }

    public void updateLayout() {
        updateMatrix();
    }

    /** Drops the user's transform (double tap). */
    public void resetState() {
        state = 32;
        clearTransform();
    }

    /** Shows the picture without the user's move, turn, zoom and flip. */
    private void clearTransform() {
        translateX = 0;
        translateY = 0;
        rotation = 0;
        scaleX = 1f;
        scaleY = 1f;
        flipX = 1f;
        flipY = 1f;
        flip = FlipDirection.NONE;
        updateMatrix();
        refresh();
    }

    public void rotateTo(float angle) {
        rotation = angle % 360;
        refresh();
    }

    /** Multiplies the scale, kept within 0.5 to 3. */
    public void scale(float sx, float sy) {
        scaleX = Math.max(0.5f, Math.min(3f, scaleX * sx));
        scaleY = Math.max(0.5f, Math.min(3f, scaleY * sy));
        scale = scaleX;
        updateMatrix();
        refresh();
    }

    /** Rotation from the rotate buttons, in degrees. */
    public void setZoom(float angle) {
        zoom = angle;
        rotateTo(angle);
    }

    /** Applies scaleX/scaleY after the panel changed them. */
    public void updateScale() {
        scale = scaleX;
        updateMatrix();
        refresh();
    }

    /**
     * Outlines the cell as the drop target while a picture is dragged over it; false takes the
     * outline away again.
     */
    public void setHlight(boolean on) {
        highlighted = on;
        if (on && layer != null && layer.context != null) {
            borderColor = layer.context.getResources().getColor(R.color.editor_color_bolder);
        }
        refresh();
    }

    public void updateAppearance() {
        if (shape != null && shape.filletBorder != filletSize) {
            fillet = filletSize;
            shape.setFilletBorder(filletSize);
        }
        refresh();
    }

    public void refresh() {
        if (layer != null) {
            layer.refresh();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || shape == null) {
            return;
        }
        int save = canvas.save();
        canvas.clipPath(shape.getPath());
        canvas.translate(translateX, translateY);
        canvas.rotate(rotation, shapeBounds.centerX(), shapeBounds.centerY());
        canvas.drawBitmap(bitmap, imageMatrix, imagePaint);
        canvas.restoreToCount(save);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if ((state == 8 || highlighted) && shape != null) {
            borderPaint.setColor(borderColor);
            canvas.drawPath(shape.getPath(), borderPaint);
        }
    }

    @Override
    public void drawFrame(Canvas canvas) {
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public RectF getBounds() {
        return shapeBounds;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        return scaling || state == 8 || contains(event.getX(), event.getY());
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale(detector.getScaleFactor(), detector.getScaleFactor());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = state == 8;
        return scaling;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }

    /** The outer border of the cell. */
    @Override
    public void setOpacity(int size) {
        if (shape != null) {
            shape.outerBorder = size;
        }
    }

    /** The inner border of the cell. */
    @Override
    public void setBlurLevel(int size) {
        if (shape != null) {
            shape.innerBorder = size;
        }
    }

    /** The corner fillet of the cell. */
    @Override
    public void setRotation(int size) {
        fillet = size;
        filletSize = size;
        if (shape != null) {
            shape.setFilletBorder(size);
        }
    }

    @Override
    public ShapeType getStrokeOptions() {
        return layer != null && layer.shapeData != null ? layer.shapeData.type : null;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("IMAGE");
        writer.value(uri.toString());
        writer.name("PRESETS");
        writer.beginArray();
        ElementStore store = layer != null && layer.baseEditorLayer != null && layer.baseEditorLayer.config != null
                ? layer.baseEditorLayer.config.loadImage(uri) : null;
        if (store != null) {
            for (BitmapSource item : store.items) {
                if (item.request instanceof CropResultState) {
                    ((CropResultState) item.request).serialize(writer);
                }
            }
        }
        writer.endArray();
        writer.name("Params");
        writer.beginObject();
        writer.name("TranslateX").value(translateX);
        writer.name("TranslateY").value(translateY);
        writer.name("ScaleX").value(scaleX);
        writer.name("ScaleY").value(scaleY);
        writer.name("FlipX").value(flipX);
        writer.name("FlipY").value(flipY);
        writer.name("Fillet").value(fillet);
        writer.name("Degree").value(rotation);
        writer.name("isRegular").value(isRegular);
        writer.name("OriginMapViewBounds");
        writer.beginArray();
        writer.value(originBounds.left).value(originBounds.top).value(originBounds.right).value(originBounds.bottom);
        writer.endArray();
        writer.name("FitBounds");
        writer.beginArray();
        writer.value(fitBounds.left).value(fitBounds.top).value(fitBounds.right).value(fitBounds.bottom);
        writer.endArray();
        writer.endObject();
        writer.endObject();
    }

    /**
     * Hears which cell is picked or long-pressed.
     */
    public interface ElementListener {
    }
}
