package app.editor.shape;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import app.collage.layer.free.FreeEffectData;
import app.crop.CropDataModel;
import app.crop.ElementLayout;
import app.editor.poster.BaseLayerHandler;

/**
 * An element of a BaseLayerHandler (sticker, text, picture, stroke layer): its content, given in
 * its own coordinates by getBounds(), is drawn through matrix into the layer's canvas. State 8
 * marks the selected element, 32 the others. Moving, pinching and rotating change matrix;
 * mappedBounds is the content rect in canvas coordinates.
 */
public abstract class LayerElement implements ScalableElement<ElementLayout> {
    public final BaseLayerHandler handler;
    public int state = 0;
    public boolean selected, dirty, changed, pressed;
    /** Shown over the element while it is pressed (level 1), hidden at level 0. */
    public Drawable pressFeedback = new ColorDrawable(0x33FFFFFF);
    /** Where a drag keeps acting; null lets the layer decide. */
    public RectF touchBounds;
    public boolean scrollable;
    public final RectF mappedBounds = new RectF();
    /** The canvas rect of the layer, and the layout rect handed down with it. */
    public final RectF viewBounds = new RectF();
    public final RectF contentRect = new RectF();
    public final Matrix matrix = new Matrix();
    public float rotation, translateX, translateY;
    public boolean movable = true, animating;
    public float startWidth;
    /** The element kind: 2 sticker, 3 double exposure, 4 free picture, 8 brush strokes. */
    public int type;
    /** Gesture flags the editor reads: a drag, a pinch or a swap is under way. */
    public boolean isMoving, isScaling, isSwapping;
    /** How the element was placed (1 and 2 are the shapes that bounce when picked). */
    public int shapeMode;
    public boolean animationDisabled;
    /** The pop played when the element is picked. */
    public ValueAnimator bounceAnimator;
    public boolean frameEnabled = true, controlsEnabled;
    /** Where a free-layout picture starts, in layout units; null places the element centred. */
    public FreeEffectData effectData;
    public boolean drawingImageFrame, drawingBlendFrame;
    /** Brush strokes neither scale nor rotate with gestures. */
    public boolean scaleLock, maxScaleLock;
    public int viewType, layerOrder;
    public boolean clearOnTap, showEdited, hidden, restored, laidOut, placed;
    public int alpha = 255;
    public int width = 10, hardness = 100, opacity = 100;
    /** Matrix values read by buildTask, applied at the first layout. */
    public float[] savedValues;
    /** The content rect the saved matrix was made for. */
    public RectF savedBounds;
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Corners of the content in canvas coordinates (x, y four times), from initPoints(). */
    public final float[] points = new float[8];
    /** A finger is on the element; its drawing (stroke) is finished; it is being edited. */
    public boolean touching, drawingDone, editing;

    public LayerElement(BaseLayerHandler handler) {
        this.handler = handler;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        pressFeedback.setLevel(0);
    }

    /** Drops what the element loaded; elements that keep nothing do nothing. */
    public void release() {
    }

    /** Back to the state before the user's edits; elements without such a state do nothing. */
    public void reset() {
    }

    /** Maps the content's corners through the matrix into points. */
    public void initPoints() {
        RectF b = getBounds();
        if (b != null) {
            float[] corners = {b.left, b.top, b.right, b.top, b.right, b.bottom, b.left, b.bottom};
            matrix.mapPoints(points, corners);
        }
    }

    /** Takes the handler's current canvas rects again (after it was laid out without this element). */
    public void attachTo(BaseLayerHandler handler) {
        if (handler.laidOut) {
            updateBounds(handler.baseRect, handler.innerRect, handler.outerRect, false);
        }
    }

    /** Called by subclasses that set themselves up outside their constructor. */
    public void init() {
    }

    /** The element's kind code; subclasses answer under one of these names (-1 when none). */
    public int getType() {
        return getLayerId();
    }

    public int getLayerId() {
        return getViewType();
    }

    public int getViewType() {
        return -1;
    }

    /** Extra fields of the subclass inside the "Params" object, under one of these names. */
    public void serializeExtra(JsonWriter writer) throws IOException {
        writeExtra(writer);
    }

    public void writeExtra(JsonWriter writer) throws IOException {
        onSerializeEmpty(writer);
    }

    public void onSerializeEmpty(JsonWriter writer) {
    }

    /** The content rect in the element's own coordinates, under the name a subclass gives it. */
    @Override
    public RectF getBounds() {
        return computeBounds();
    }

    public RectF computeBounds() {
        return null;
    }

    /** A loaded picture for the element (as a request's target), under the name a subclass takes it. */
    public void onResult(Object result) {
        setImage(result);
    }

    public void setImage(Object result) {
        onResourceLoaded(result);
    }

    public void onResourceLoaded(Object result) {
    }

    /** Draws the content in its own coordinates; draw applies the matrix around it. */
    public void drawContent(Canvas canvas) {
    }

    @Override
    public void draw(Canvas canvas) {
        if (hidden) {
            return;
        }
        int save = canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restoreToCount(save);
    }

    /** The selection frame of the element in canvas coordinates. */
    @Override
    public void drawFrame(Canvas canvas) {
        if (state == 8 && frameEnabled && !scaleLock && !hidden && getBounds() != null) {
            updateBounds();
            int save = canvas.save();
            canvas.concat(matrix);
            RectF b = getBounds();
            float[] values = new float[9];
            matrix.getValues(values);
            float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
            framePaint.setStrokeWidth(scale > 0 ? 3f / scale : 3f);
            canvas.drawRect(b, framePaint);
            if (pressed && pressFeedback.getLevel() > 0) {
                pressFeedback.setBounds((int) b.left, (int) b.top, (int) b.right, (int) b.bottom);
                pressFeedback.draw(canvas);
            }
            canvas.restoreToCount(save);
        }
        drawingImageFrame = false;
        drawingBlendFrame = false;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
        selected = state == 8;
    }

    public void setElementType(int type) {
        this.type = type;
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        refresh();
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        refresh();
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
        refresh();
    }

    public boolean isLaidOut() {
        return laidOut;
    }

    /** Redraws the canvas that shows the element. */
    public void refresh() {
        dirty = true;
        if (handler != null) {
            handler.reset();
        }
    }

    public void invalidate() {
        refresh();
    }

    /** True when the canvas point lies on the element's content. */
    public boolean hitTest(float x, float y) {
        RectF b = getBounds();
        if (b == null || hidden) {
            return false;
        }
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return b.contains(p[0], p[1]);
    }

    /** Maps the content rect through the matrix; false while there is no content yet. */
    public boolean updateBounds() {
        RectF b = getBounds();
        if (b == null) {
            return false;
        }
        if (!placed && laidOut) {
            // The content arrived after the layout: place it now.
            updateLayout();
            return true;
        }
        matrix.mapRect(mappedBounds, b);
        return true;
    }

    /**
     * Places the content once it and the canvas are known: a restored matrix is taken as saved,
     * strokes stay in canvas coordinates, a free-layout picture goes to its layout position,
     * anything else is centred, no wider or higher than the canvas.
     */
    public void updateLayout() {
        RectF b = getBounds();
        if (!laidOut || (b == null && !scaleLock)) {
            return;
        }
        if (!placed) {
            placed = true;
            if (savedValues != null) {
                matrix.setValues(savedValues);
                if (savedBounds != null && b != null) {
                    // A save loads a picture at its own size, not the screen's: the content is
                    // first fitted onto the rect the matrix was made for.
                    Matrix fit = new Matrix();
                    fit.setRectToRect(b, savedBounds, Matrix.ScaleToFit.FILL);
                    matrix.preConcat(fit);
                }
            } else if (scaleLock) {
                // Strokes are recorded in canvas coordinates: they stay where they were drawn.
                matrix.reset();
            } else if (effectData != null) {
                // Free layouts give the centre and the size as fractions of the canvas.
                matrix.reset();
                float cx = viewBounds.left + effectData.x * viewBounds.width();
                float cy = viewBounds.top + effectData.y * viewBounds.height();
                if (effectData.width > 0 && effectData.height > 0 && b.width() > 0 && b.height() > 0) {
                    float fit = Math.min(effectData.width * viewBounds.width() / b.width(),
                            effectData.height * viewBounds.height() / b.height());
                    matrix.postScale(fit, fit, b.centerX(), b.centerY());
                }
                matrix.postTranslate(cx - b.centerX(), cy - b.centerY());
                if (effectData.rotate != 0f) {
                    matrix.postRotate(effectData.rotate, cx, cy);
                    rotation = effectData.rotate;
                }
            } else {
                matrix.reset();
                float fit = Math.min(viewBounds.width() / b.width(), viewBounds.height() / b.height());
                if (fit < 1f) {
                    matrix.postScale(fit, fit, b.centerX(), b.centerY());
                }
                matrix.postTranslate(viewBounds.centerX() - b.centerX(), viewBounds.centerY() - b.centerY());
                if (translateX != 0f || translateY != 0f) {
                    matrix.postTranslate(translateX, translateY);
                }
            }
        }
        updateBounds();
        refresh();
    }

    /**
     * The canvas rect; matrix, when given, maps the previous canvas onto this one (a resize, or a
     * saved edit drawn at full size) and moves the element with it.
     */
    public boolean setBounds(boolean force, float left, float top, float right, float bottom, Matrix matrix, boolean animate) {
        viewBounds.set(left, top, right, bottom);
        contentRect.set(viewBounds);
        laidOut = true;
        updateLayout();
        if (matrix != null && placed) {
            this.matrix.postConcat(matrix);
            updateBounds();
            refresh();
        }
        return false;
    }

    /** Takes the layer's new canvas rect; base is the canvas, inner and outer its insets. */
    public void updateBounds(RectF base, RectF inner, RectF outer, boolean finalLayout) {
        onBoundsChanged(base, inner, outer, finalLayout);
    }

    public void onBoundsChanged(RectF base, RectF inner, RectF outer, boolean finalLayout) {
        onLayoutChanged(base, inner, outer, finalLayout);
    }

    public void onLayoutChanged(RectF base, RectF inner, RectF outer, boolean finalLayout) {
        viewBounds.set(base);
        contentRect.set(base);
        laidOut = true;
        updateLayout();
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        translateX += dx;
        translateY += dy;
        changed = true;
        updateBounds();
        refresh();
    }

    /** A pinch step; strokes (scaleLock) keep their size. */
    public void scale(float sx, float sy) {
        isScaling = true;
        postScale(sx, sy, false);
    }

    /** Scales about the element's centre; force also scales a scale-locked element. */
    public void postScale(float sx, float sy, boolean force) {
        if (scaleLock && !force) {
            return;
        }
        updateBounds();
        matrix.postScale(sx, sy, mappedBounds.centerX(), mappedBounds.centerY());
        changed = true;
        updateBounds();
        refresh();
    }

    /** Sets the width to startWidth times sx, as the zoom animation steps. */
    public void setScale(float sx, float sy) {
        updateBounds();
        if (mappedBounds.width() > 0 && startWidth > 0) {
            float f = startWidth * sx / mappedBounds.width();
            postScale(f, f, true);
        }
    }

    public void rotate(float degrees) {
        if (scaleLock) {
            return;
        }
        updateBounds();
        matrix.postRotate(degrees, mappedBounds.centerX(), mappedBounds.centerY());
        rotation += degrees;
        changed = true;
        updateBounds();
        refresh();
    }

    /** Turns the element to the given angle. */
    public void applyRotation(float degrees) {
        if (degrees != rotation) {
            rotate(degrees - rotation);
        }
    }

    /** Grows the element from `from` to `to` times its size and back. */
    public void animateScale(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofInt(Math.round(from * 10), Math.round(to * 10));
        animator.setDuration(200);
        animator.addUpdateListener(new ZoomUpdateListener(this));
        animator.addListener(new ZoomAnimatorListener(this));
        animator.start();
    }

    public boolean onDown(MotionEvent e) {
        // Strokes take a press anywhere on the canvas (a new stroke can start anywhere).
        if (scaleLock ? viewBounds.contains(e.getX(), e.getY()) : hitTest(e.getX(), e.getY())) {
            touching = true;
            pressed = true;
            pressFeedback.setLevel(1);
            return true;
        }
        return false;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return state == 8 && hitTest(e.getX(), e.getY());
    }

    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (movable && !scaleLock) {
            isMoving = true;
            translate(-distanceX, -distanceY);
            return true;
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onActionUp(event);
        }
        return state == 8;
    }

    /** A touch outside the gesture detectors (up, cancel) reaching every element of the layer. */
    public void handleTouch(MotionEvent e) {
        onActionUp(e);
    }

    /** The finger left the element: the press feedback goes. */
    public void onActionUp(MotionEvent e) {
        touching = false;
        isMoving = false;
        isScaling = false;
        if (pressed) {
            pressed = false;
            pressFeedback.setLevel(0);
            refresh();
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale(detector.getScaleFactor(), detector.getScaleFactor());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return state == 8;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /** Element fields shared by all kinds, inside "Params"; the caller opens the element object. */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("Params");
        writer.beginObject();
        writer.name("shapeType").value(getType());
        writer.name("elementType").value(type);
        float[] values = new float[9];
        matrix.getValues(values);
        writer.name("Matrix");
        writer.beginArray();
        for (float v : values) {
            writer.value(v);
        }
        writer.endArray();
        RectF content = getBounds();
        if (content != null) {
            writer.name("Content").beginArray().value(content.left).value(content.top).value(content.right).value(content.bottom).endArray();
        }
        writer.name("Rotation").value(rotation);
        writer.name("TranslateX").value(translateX);
        writer.name("TranslateY").value(translateY);
        serializeExtra(writer);
        writer.endObject();
    }

    /** Reads what serialize wrote; subclasses add their own request for the content. */
    public ElementLayout buildTask(JSONObject json, CropDataModel model) {
        return deserialize(json, model);
    }

    public ElementLayout loadFromJson(JSONObject json, CropDataModel model) {
        return buildTask(json, model);
    }

    public ElementLayout deserialize(JSONObject json, CropDataModel model) {
        JSONObject params = json != null ? json.getJSONObject("Params") : null;
        if (params != null) {
            JSONArray values = params.getJSONArray("Matrix");
            if (values != null && values.size() == 9) {
                savedValues = new float[9];
                for (int i = 0; i < 9; i++) {
                    savedValues[i] = values.getFloatValue(i);
                }
            }
            JSONArray content = params.getJSONArray("Content");
            if (content != null && content.size() == 4) {
                savedBounds = new RectF(content.getFloatValue(0), content.getFloatValue(1), content.getFloatValue(2), content.getFloatValue(3));
            }
            rotation = params.getFloatValue("Rotation");
            translateX = params.getFloatValue("TranslateX");
            translateY = params.getFloatValue("TranslateY");
            setRestored(true);
        }
        return null;
    }

    /** The element may be adjusted (an adjust panel exists). */
    public boolean adjustEnabled;
    /** Scale steps as the operate panel sets them, and the zoom they add up to. */
    public float scaleX = 1f, scaleY = 1f, zoom = 1f;

    /** A zoom step about the centre; force also scales a scale-locked element. */
    public void scale(float sx, float sy, boolean force) {
        postScale(sx * scaleX, sy * scaleY, force);
        zoom *= sx;
    }

    public void rotateBy(float degrees) {
        rotate(degrees);
    }
}
