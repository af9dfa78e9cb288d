/*
 * Holds a collage: one CollageElement per picture URI, each bound to one Shape of the current
 * EditorLayout, and routes drawing, gestures and border sizes to those elements. setShapeState
 * either rebinds the new shapes onto the existing elements (when the layer is laid out and the
 * counts match) or rebuilds the element list from imageUris, so imageUris must be filled before a
 * layout is applied. Taps put the topmost element under the finger into activeElement and keep the
 * one before it in previousElement, which is the pair swapElements exchanges. The outer, inner and
 * fillet border sizes are kept here, pushed to the elements, rescaled on bounds changes when
 * needsRescale is set, and written out by serialize together with the layout and every element.
 */
package app.editor.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import androidx.core.util.Pair;

import app.collage.layer.BaseEditorLayer;
import app.collage.layer.shape.EditorLayout;
import app.collage.layer.shape.PathShape;
import app.collage.layer.shape.Shape;
import app.collage.layer.shape.ShapeType;
import app.crop.CropDataModel;
import app.crop.CropResultState;
import app.crop.ElementGroup;
import app.crop.bounds.BoundsHelper;
import app.crop.source.BitmapSource;
import app.crop.source.ElementResolver;
import app.crop.source.ElementStore;
import app.editor.contract.CropListener;
import app.editor.contract.EffectsSource;
import app.editor.contract.ToolbarListener;
import app.editor.shape.CollageElement;
import app.editor.shape.ScalableElement;
import photo.editor.core.filters.representation.FilterConfig;
import app.gesture.RotateGesture;
import app.pipeline.PipelineRequest;
import app.flip.FlipDirection;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imagefilters.ImageFilter;

import gallery.photo.albums.collage.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollageLayer extends BaseLayer implements CollageElement.ElementListener, CropListener, EffectsSource {
    public ToolbarListener toolbarListener;
    public EditorLayout<Shape> shapeData;
    public Context context;
    public List<CollageElement> elements = new ArrayList<>();
    public CollageElement activeElement;
    public CollageElement previousElement;
    public List<Uri> imageUris = new ArrayList<>();
    /**
     * Layer size recorded at the last bounds or viewport change; it is the denominator of the
     * border rescale ratio on the next change.
     */
    public float layerWidth;
    public float layerHeight;
    /**
     * Element rotation captured in onDown, so a rotate gesture turns the element relative to where
     * it was when the touch began.
     */
    public float rotationOffset = 0.0F;
    public int mode = 0;
    /**
     * Set from outside to request a one-time scaling of the border sizes on the next bounds or
     * viewport change; both handlers clear it.
     */
    public boolean needsRescale = false;
    /**
     * Must be true for swapElements to act; resetSelection and deselecting the active element by
     * tap clear it.
     */
    public boolean swapPending = false;
    public int outerBorderSize;
    public int innerBorderSize;
    public int filletBorderSize;
    public boolean closedShape = true;
    public int pendingIndex = 0;
    public int pendingCount = 0;
    public boolean unusedFlag = false;
    /**
     * Set by onSingleTapUp just before pickElement runs; it switches pickElement to the double-tap
     * branch.
     */
    public boolean doubleTap = false;
    /**
     * Returned by both bounds handlers; buildPipelineRequest turns it off.
     */
    public boolean dispatchResult = true;
    public long lastTapTime;

    /**
     * Border sizes start from dimension resources; later they change only through the setters,
     * setShapeState or rescaling.
     */
    public CollageLayer(Context context, BaseEditorLayer parent) {
        super(context, parent);
        this.needsRedraw = true;
        this.context = context;
        this.outerBorderSize = context.getResources().getDimensionPixelSize(R.dimen.editor_outer_border_size);
        this.innerBorderSize = context.getResources().getDimensionPixelSize(R.dimen.editor_inner_border_size);
        this.filletBorderSize = context.getResources().getDimensionPixelSize(R.dimen.editor_fillet_border_size);
    }

    /**
     * Stores val as the inner border size, applies it to each element that has a shape, then
     * redraws.
     */
    @Override
    public void setBlurLevel(int val) {
        this.innerBorderSize = val;
        for (CollageElement el : this.elements) {
            if (el.shape != null) {
                el.shape.setInnerBorder(val);
            }
        }
        refresh();
    }

    /**
     * previousElement is left as is, so a later pick can still pair with it.
     */
    public void resetSelection() {
        if (this.elements != null) {
            for (CollageElement el : this.elements) {
                // state 8 marks the selected element, 32 an unselected one
                if (el.state == 8) {
                    el.state = 32;
                    el.updateAppearance();
                    this.activeElement = null;
                }
            }
        }
        this.swapPending = false;
    }

    /**
     * Does nothing without an active element; otherwise stores the direction and sets the sign of
     * each axis scale before rebuilding the matrix.
     */
    public void setFlipMode(FlipDirection mode) {
        if (this.activeElement != null) {
            this.activeElement.flip = mode;
            // Ordinal to signs: 0 gives (1, 1), 1 negates Y only, 2 negates X only, 3 negates
            // both; for example ordinal 2 yields flipX -1 and flipY 1.
            switch (mode.ordinal()) {
                case 0:
                    this.activeElement.flipX = 1.0F;
                    this.activeElement.flipY = 1.0F;
                    break;
                case 1:
                    this.activeElement.flipX = 1.0F;
                    this.activeElement.flipY = -1.0F;
                    break;
                case 2:
                    this.activeElement.flipX = -1.0F;
                    this.activeElement.flipY = 1.0F;
                    break;
                case 3:
                    this.activeElement.flipX = -1.0F;
                    this.activeElement.flipY = -1.0F;
                    break;
            }
            this.activeElement.updateMatrix();
            refresh();
        }
    }

    /**
     * Elements without a source are skipped; an element whose source holds no bitmap still gets
     * updateAppearance but keeps its current transform.
     */
    public void refreshBitmaps() {
        for (CollageElement el : this.elements) {
            BitmapSource src = el.source;
            if (src != null) {
                Bitmap bmp = src.bitmap;
                el.bitmap = bmp;
                if (bmp != null) {
                    // The bitmap rect spans the whole bitmap from the origin, for example (0, 0,
                    // 800, 600) for an 800 by 600 picture.
                    el.bitmapRect = new RectF(0.0F, 0.0F, (float) bmp.getWidth(), (float) el.bitmap.getHeight());
                    // The saved transform values are copied back so the reloaded bitmap keeps the
                    // rotation, offset, flip and scale it had before.
                    el.rotation = el.savedRotation;
                    el.translateX = el.savedTranslateX;
                    el.translateY = el.savedTranslateY;
                    el.flipX = el.savedFlipX;
                    el.flipY = el.savedFlipY;
                    el.scaleX = el.savedScaleX;
                    el.scaleY = el.savedScaleY;
                    el.flip = el.savedFlip;
                    el.updateMatrix();
                }
                el.updateAppearance();
            }
        }
    }

    /**
     * Returns false as soon as any element's shape bounds span 50 px or less on the chosen axis;
     * for example a cell 50 wide fails a horizontal check while 51 passes. A null or empty list
     * passes.
     */
    public boolean checkMinSize(boolean horizontal) {
        if (this.elements != null) {
            for (CollageElement el : this.elements) {
                boolean tooSmall = horizontal
                        ? el.shapeBounds.right - el.shapeBounds.left <= 50.0F
                        : el.shapeBounds.bottom - el.shapeBounds.top <= 50.0F;
                if (tooSmall) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Same as setShapeState. */
    public void setLayout(EditorLayout<Shape> layout) {
        setShapeState(layout);
    }

    /**
     * Does nothing when a layout with the same id is already set, so reapplying the current layout
     * keeps element state.
     */
    public void setShapeState(EditorLayout<Shape> state) {
        if (this.shapeData == null || this.shapeData.id != state.id) {
            this.shapeData = state;
            this.layout = state;
            this.closedShape = state.closed;
            // Path layouts draw no outer border; for other types a zero outer border is restored
            // to the resource default.
            if (state.type == ShapeType.PATH) {
                this.outerBorderSize = 0;
            } else if (this.outerBorderSize == 0 && this.context != null) {
                this.outerBorderSize = this.context.getResources().getDimensionPixelSize(R.dimen.editor_outer_border_size);
            }

            // With no picture URIs yet, only the layout fields change and no elements are built.
            if (this.imageUris.size() > 0) {
                List<Shape> shapes = this.shapeData.shapes;
                int count = this.imageUris.size();

                // The layout must offer exactly one shape per picture URI; any other count aborts
                // with an InflateException before elements are touched.
                if (shapes.size() != count) {
                    throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
                }

                // Rebind path: keeps the existing elements and their pictures and only exchanges
                // shapes, which needs a laid-out layer and one element per shape.
                if (this.laidOut && this.elements.size() == shapes.size()) {
                    for (int i = 0; i < count; i++) {
                        CollageElement el = this.elements.get(i);
                        Shape shape = shapes.get(i);
                        // Each shape is reset and given the layer's current border sizes before it
                        // is attached.
                        shape.reset();
                        shape.setOuterBorder(this.outerBorderSize);
                        shape.setInnerBorder(this.innerBorderSize);
                        shape.setFilletBorder(this.filletBorderSize);
                        Shape newShape = shapes.get(i);
                        el.closedShape = state.closed;

                        // An element whose shape already has the new shape's id keeps it;
                        // otherwise path shapes get their path points rebuilt and other shapes
                        // clear them.
                        if (el.shape == null || el.shape.getId() != newShape.getId()) {
                            el.shape = newShape;
                            if (newShape instanceof PathShape) {
                                CollageElement.createPathPoints(el.pathPoints, (PathShape) newShape, el.pathContext, el.pathOptions);
                            } else {
                                el.pathPoints.clear();
                            }

                            el.shape.attach(el);

                            // The new shape is laid out into the element's existing layout rect
                            // only when the element's layer is already laid out.
                            if (el.layer != null && el.layer.laidOut) {
                                el.shape.layout(el.layoutRect.left, el.layoutRect.top, el.layoutRect.right, el.layoutRect.bottom, null);
                                el.shapeBounds = el.shape.getBounds();
                                if (el.bitmap != null) {
                                    el.updateMatrix();
                                }
                                el.onLayoutChanged();
                            }
                        }
                    }
                    refresh();
                } else {
                    // Rebuild path: every element is recreated in imageUris order, pairing URI i
                    // with shape i; the new elements are laid out when onBoundsChanged runs.
                    this.elements.clear();

                    for (int i = 0; i < count; i++) {
                        Shape shape = shapes.get(i);
                        shape.reset();
                        CollageElement el = new CollageElement(this, shape);
                        el.uri = this.imageUris.get(i);
                        this.elements.add(el);
                    }
                }
            }
        }
    }

    @Override
    public PipelineRequest buildPipelineRequest() {
        ElementGroup group = new ElementGroup(CropDataModel.Preview);
        for (CollageElement el : this.elements) {
            CropResultState op = new CropResultState(CropDataModel.Preview, 1);
            op.uri = el.uri;
            op.element = el;
            group.addItem(op);
        }
        this.dispatchResult = false;
        return group;
    }

    @Override
    public boolean onViewportChanged(boolean changed, float left, float top, float right, float bottom, Matrix matrix, boolean animate) {
        super.onViewportChanged(changed, left, top, right, bottom, matrix, animate);
        if (changed) {
            if (this.needsRescale) {
                this.needsRescale = false;
                if (this.outerBorderSize > 0 || this.innerBorderSize > 0) {
                    // The larger of the two growth ratios is used; for example a layer going from
                    // 1000 by 800 to 2000 by 1200 gives max(2, 1.5) = 2, so an outer border of 10
                    // becomes 20. The int casts truncate each result.
                    float ratio = Math.max(this.getLayerWidth() / this.layerWidth, this.getLayerHeight() / this.layerHeight);
                    this.outerBorderSize = (int) ((float) this.outerBorderSize * ratio);
                    this.innerBorderSize = (int) ((float) this.innerBorderSize * ratio);
                    this.filletBorderSize = (int) ((float) this.filletBorderSize * ratio);
                }
            }

            for (CollageElement el : this.elements) {
                el.setOpacity(this.outerBorderSize);
                el.setBlurLevel(this.innerBorderSize);
                el.setRotation(this.filletBorderSize);
            }

            // These sizes become the denominator for the next rescale.
            this.layerWidth = this.getLayerWidth();
            this.layerHeight = this.getLayerHeight();
        }
        return this.dispatchResult;
    }

    /**
     * Walks from the last element to the first, the reverse of drawing order, so the element drawn
     * on top wins; once one is hit every element below it is set to unselected. Returns whether
     * any element was hit.
     */
    public final boolean pickElement(float touchX, float touchY) {
        boolean hit = false;
        // topmost element first; everything below the hit one is unselected
        for (int i = this.elements.size() - 1; i >= 0; i--) {
            CollageElement el = this.elements.get(i);
            if (hit) {
                el.state = 32;
            } else {
                hit = el.shape.contains(touchX, touchY);
                if (hit) {
                    // Double tap on an element: with a listener, the element is reset, reported as
                    // not selected and any active selection is dropped; the method returns at
                    // once, so elements below keep their state.
                    if (this.doubleTap) {
                        if (this.toolbarListener != null) {
                            el.resetState();
                            ((PhotoEditorActivity.EditorLayerCallback) this.toolbarListener).onElementSelected(el, false);
                            if (this.activeElement != null) {
                                this.activeElement.state = 32;
                                this.activeElement = null;
                            }
                        }
                        return hit;
                    } else if (this.activeElement != el) {
                        if (this.previousElement != this.activeElement) {
                            this.previousElement = this.activeElement;
                        }

                        this.activeElement = el;
                        this.activeElement.state = 8;
                        if (this.activeElement != null && this.toolbarListener != null) {
                            ((PhotoEditorActivity.EditorLayerCallback) this.toolbarListener).onElementSelected(this.activeElement, true);
                        }
                    } else {
                        // Tapping the active element again unselects it and cancels any pending
                        // swap.
                        if (this.activeElement != null && this.toolbarListener != null) {
                            ((PhotoEditorActivity.EditorLayerCallback) this.toolbarListener).onElementSelected(this.activeElement, false);
                        }

                        this.activeElement = null;
                        this.swapPending = false;
                        el.state = 32;
                    }
                } else {
                    el.state = 32;
                }
            }
        }
        return hit;
    }

    /**
     * Acts only while swapPending; exchanges the URIs and bitmap sources of previousElement and
     * activeElement, rebinds each to the store for its new URI, and swaps the two URIs in
     * imageUris.
     */
    public boolean swapElements(ElementResolver resolver) {
        if (this.swapPending) {
            if (this.previousElement != null && this.activeElement != null) {
                Uri tmpUri = this.previousElement.uri;
                BitmapSource tmpSource = this.previousElement.source;
                this.previousElement.uri = this.activeElement.uri;
                this.previousElement.setSource(this.activeElement.source);
                this.activeElement.uri = tmpUri;
                this.activeElement.setSource(tmpSource);

                ElementStore storeA = resolver.resolve(this.activeElement.uri);
                ElementStore storeB = resolver.resolve(this.previousElement.uri);
                storeA.bind(this.activeElement);
                storeB.bind(this.previousElement);

                // Both indexes default to 0 when a URI is not found in imageUris.
                int indexA = 0;
                int indexB = 0;
                // After the exchange each element holds its partner's URI, so swapping the found
                // positions keeps imageUris in element order: with [a, b] and elements 0 and 1
                // holding b and a, indexes 1 and 0 give [b, a].
                for (int i = 0; i < this.imageUris.size(); i++) {
                    if (this.activeElement.uri.equals(this.imageUris.get(i))) {
                        indexA = i;
                    }
                    if (this.previousElement.uri.equals(this.imageUris.get(i))) {
                        indexB = i;
                    }
                }

                Collections.swap(this.imageUris, indexA, indexB);
                // The partner gets the editor border colour again and is dropped, so the next swap
                // needs two new picks.
                int selectedColor = this.context.getResources().getColor(R.color.editor_color_bolder);
                this.previousElement.borderColor = selectedColor;
                this.previousElement.updateAppearance();
                this.previousElement = null;
                this.swapPending = false;
                return true;
            } else {
                // Without two picked elements the user sees a hint and the pending swap is
                // cancelled.
                Toast.makeText(this.context, this.context.getText(R.string.editor_no_select), Toast.LENGTH_SHORT).show();
                this.swapPending = false;
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.getSaveCount();
        for (ScalableElement el : this.elements) {
            el.draw(canvas);
        }
        for (ScalableElement el : this.elements) {
            el.drawOverlay(canvas);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onRotate(RotateGesture gesture) {
        if (this.activeElement != null) {
            // For example an element at 30 degrees when the touch began, with a gesture rotation
            // of 15, is turned to 45.
            float angle = gesture.getRotation() + this.rotationOffset;
            this.activeElement.rotateTo(angle);
            return true;
        }
        return false;
    }

    @Override
    public boolean onBoundsChanged(RectF bounds, RectF clipBounds, RectF navLimit, boolean isScaling) {
        super.onBoundsChanged(bounds, clipBounds, navLimit, isScaling);
        if (this.needsRescale) {
            this.needsRescale = false;
            if (this.outerBorderSize > 0 || this.innerBorderSize > 0) {
                float ratio = Math.max(this.getLayerWidth() / this.layerWidth, this.getLayerHeight() / this.layerHeight);
                this.outerBorderSize = (int) ((float) this.outerBorderSize * ratio);
                this.innerBorderSize = (int) ((float) this.innerBorderSize * ratio);
                this.filletBorderSize = (int) ((float) this.filletBorderSize * ratio);
            }
        }

        for (CollageElement el : this.elements) {
            el.setOpacity(this.outerBorderSize);
            el.setBlurLevel(this.innerBorderSize);
            el.setRotation(this.filletBorderSize);
            Matrix matrix = null;
            // An element laid out before gets a scale matrix from its old layout rect to the new
            // bounds; for example an old rect 500 wide and new bounds 1000 wide give scaleX 2.
            if (el.hasLayout || !BoundsHelper.DEFAULT_RECT.equals(el.layoutRect)) {
                float scaleX = bounds.width() / el.layoutRect.width();
                float scaleY = bounds.height() / el.layoutRect.height();
                matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);
            }

            // Each element takes the full layer bounds as its layout rect; its shape places itself
            // within them.
            el.layoutRect.set(bounds);
            el.shape.layout(bounds.left, bounds.top, bounds.right, bounds.bottom, matrix);
            el.shapeBounds = el.shape.getBounds();
            if (el.bitmap != null) {
                el.updateMatrix();
            }
            el.onLayoutChanged();
        }

        this.layerWidth = this.getLayerWidth();
        this.layerHeight = this.getLayerHeight();
        return this.dispatchResult;
    }

    @Override
    public void setOpacity(int val) {
        this.outerBorderSize = val;
        for (CollageElement el : this.elements) {
            if (el.shape != null) {
                el.shape.setOuterBorder(val);
            }
        }
        refresh();
    }

    @Override
    public List<Uri> getImageUris() {
        return this.imageUris;
    }

    @Override
    public List<CropResultState> buildItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterConfig>> filters, boolean b) {
        ArrayList<CropResultState> result = new ArrayList<>();
        for (CollageElement el : this.elements) {
            CropResultState op = new CropResultState(CropDataModel.Preview, 2);
            op.uri = el.uri;
            op.filters.clear();
            op.filters.addAll(filters);
            op.element = el;
            result.add(op);
        }
        return result;
    }

    @Override
    public ShapeType getStrokeOptions() {
        // Null until a layout has been set.
        return this.shapeData != null ? this.shapeData.type : null;
    }

    @Override
    public int getLayerType() {
        return 2;
    }

    @Override
    public int getNameResId() {
        return R.string.editor_collage;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        if (mode != 8) {
            this.activeElement = null;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (this.activeElement != null) {
            this.rotationOffset = this.activeElement.rotation;
            this.needsRedraw = true;
            this.activeElement.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void dispatchTouch(MotionEvent e) {}

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // a second tap within 300 ms counts as a double tap
        if (System.currentTimeMillis() - this.lastTapTime > 300L) {
            this.doubleTap = false;
        } else {
            this.doubleTap = true;
        }

        boolean result = this.pickElement(e.getX(), e.getY());
        this.lastTapTime = System.currentTimeMillis();
        return result;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        if (this.toolbarListener != null && this.activeElement != null) {
            if (this.activeElement.contains(x, y)) {
                ((PhotoEditorActivity.EditorLayerCallback) this.toolbarListener).onElementLongPressed(e);
            } else {
                this.doubleTap = false;
                this.pickElement(x, y);
                ((PhotoEditorActivity.EditorLayerCallback) this.toolbarListener).onElementLongPressed(e);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.activeElement != null) {
            this.activeElement.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (this.activeElement != null) {
            float scaleFactor = detector.getScaleFactor();
            this.activeElement.scale(scaleFactor, scaleFactor);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (this.activeElement != null && this.activeElement.contains(e2.getX(), e2.getY())) {
            this.activeElement.dragging = true;
            this.activeElement.translateX += -distanceX;
            this.activeElement.translateY += -distanceY;
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        for (ScalableElement el : this.elements) {
            el.drawFrame(canvas);
        }
    }

    @Override
    public int getMode() {
        return this.mode;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value("COLLAGE");
        writer.name("PARAMS");
        writer.beginObject();
        writer.name("LayerWidth");
        writer.value(this.layerWidth);
        writer.name("LayerHeight");
        writer.value(this.layerHeight);
        writer.name("InnerBorderWidth");
        writer.value(this.innerBorderSize);
        writer.name("OuterBorderWidth");
        writer.value(this.outerBorderSize);
        writer.name("FilletBorderWidth");
        writer.value(this.filletBorderSize);
        writer.endObject();
        this.shapeData.serialize(writer);
        writer.name("ShapeElement");
        writer.beginArray();
        for (CollageElement el : this.elements) {
            el.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public void setRotation(int val) {
        this.filletBorderSize = val;
        for (CollageElement el : this.elements) {
            el.filletSize = val;
            el.updateAppearance();
        }
        refresh();
    }

    @Override
    public List<BitmapSource> getCollageItems() {
        ArrayList<BitmapSource> result = new ArrayList<>();
        for (CollageElement el : this.elements) {
            if (el.source != null) {
                result.add(el.source);
            }
        }
        return result;
    }

    /** The layout as the layout observer reads it; setShapeState sets it with shapeData. */
    public EditorLayout<Shape> layout;
    /** Off while the editor swaps the layer's pictures. */
    public boolean enabled = true;
    /** True while an element of the layer is selected. */
    public boolean isActive;
    /** Edits of the replaced picture, counted when a cell's picture is replaced. */
    public int historySize;
    /** The element whose picture the editor is about to replace. */
    public CollageElement pendingElement;

    /** Same as resetSelection. */
    public void clearSelection() {
        // Also marks the layer as not active.
        resetSelection();
        isActive = false;
    }

    /** The swap hint is worth showing only when there is another cell to swap with. */
    public boolean canShowHint(PhotoEditorActivity activity) {
        // True only with at least two elements.
        return this.elements.size() > 1;
    }

    /** True when any cell shows another state than the picture as first loaded. */
    public boolean isModified(app.pipeline.Pipeline pipeline) {
        // Compares the current source with the first one by reference, so rebinding an equal but
        // new source counts as a change.
        for (CollageElement el : this.elements) {
            if (el.source != null && el.source != el.firstSource) {
                return true;
            }
        }
        return false;
    }
}
