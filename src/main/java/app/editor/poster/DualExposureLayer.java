/*
 * Keeps double-exposure pictures as DualExposureElements in the base handler's elements list and
 * turns them into Extend-model pipeline items sized to the base rect. The first bounds update,
 * through setBounds or updateBounds, sets layoutDone and reports whether a preview should run,
 * which needs previewEnabled and at least one element; buildPipelineRequest clears previewEnabled.
 * The disabled and blocked flags are set through setInteractive, setBlendEnabled and the
 * panel-named aliases below.
 */
package app.editor.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.collage.layer.exposure.DualExposureItem;
import app.editor.exposure.ExposureElement;
import app.crop.CropDataModel;
import app.crop.ElementLayout;
import app.crop.TouchCropView;
import app.editor.shape.DualExposureElement;
import app.editor.shape.LayerElement;
import app.editor.shape.ScalableElement;
import app.gesture.RotateGesture;
import app.pipeline.PipelineRequest;

import gallery.photo.albums.collage.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DualExposureLayer extends BaseLayerHandler<DualExposureElement, List<DualExposureItem>> {
    public final List<ExposureElement> elements2 = new ArrayList<>();
    public boolean layoutDone = false;
    public boolean previewEnabled = true;

    /**
     * The layer starts disabled until setInteractive(true) is called.
     */
    public DualExposureLayer(Context context, TouchCropView cropView) {
        super(context, cropView);
        context.getAssets();
        this.disabled = true;
    }

    /**
     * disabled becomes the inverse of enabled while blocked is set equal to it.
     */
    public void setInteractive(boolean enabled) {
        if (enabled) {
            this.disabled = false;
        } else {
            this.disabled = true;
        }
        this.blocked = enabled;
    }

    @Override
    public void drawContent(Canvas canvas) {
    }

    @Override
    public PipelineRequest buildPipelineRequest() {
        // Once a pipeline request is built, later first-layout calls no longer ask for a preview.
        this.previewEnabled = false;
        ElementLayout group = new ElementLayout(CropDataModel.Extend, null);
        for (DualExposureElement el : elements) {
            DualExposureItem op = new DualExposureItem(context, el.stickerData);
            // Every item gets the base rect size truncated to whole pixels, for example 1080.7 by
            // 720.2 becomes 1080 by 720.
            int w = (int) baseRect.width();
            int h = (int) baseRect.height();
            op.width = w;
            op.height = h;
            op.element = el;
            group.addItem(op);
        }
        return group;
    }

    @Override
    public boolean setBounds(boolean push, float l, float t, float r, float b, Matrix matrix, boolean animate) {
        super.setBounds(push, l, t, r, b, matrix, animate);
        if (!layoutDone) {
            layoutDone = true;
            return previewEnabled && elements.size() > 0;
        }
        return false;
    }

    @Override
    public void dispatchTouch(MotionEvent event) {
        if (elements != null) {
            for (ScalableElement el : elements) {
                if (el instanceof LayerElement) {
                    ((LayerElement) el).handleTouch(event);
                }
            }
        }
    }

    @Override
    public boolean updateBounds(RectF bounds, RectF clipBounds, RectF navLimit, boolean isScaling) {
        super.updateBounds(bounds, clipBounds, navLimit, isScaling);
        if (!layoutDone) {
            layoutDone = true;
            return previewEnabled && elements.size() > 0;
        }
        return false;
    }

    /**
     * Serializes element data for saving.
     *
     * @param writer writer used for saving
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // An empty layer writes nothing, not even an empty object.
        if (this.elements.size() > 0) {
            writer.beginObject();
            writer.name("LAYER");
            writer.value("DualExposureLayer");
            writer.name("DualExposureElement");
            writer.beginArray();
            for (DualExposureElement element : this.elements) {
                element.serialize(writer);
            }
            writer.endArray();
            writer.endObject();
        }
    }

    @Override
    public boolean onRotate(RotateGesture gesture) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    @Override
    public int getNameResId() {
        return R.string.editor_dual_exposure;
    }

    public interface Listener {
    }

    /** The same calls under the names the double-exposure panel uses. */
    public void addShape(DualExposureElement shape) {
        addElement(shape);
    }

    public void removeShape(DualExposureElement shape) {
        removeElement(shape);
    }

    public void setEditMode(boolean editing) {
        setInteractive(editing);
    }

    /** The elements list under the panel's name (same list). */
    public final List<DualExposureElement> shapes = elements;
    /** The panel records an undo entry for each added picture. */
    public boolean recordHistory = true;

    public void setLayerListener(LayerTapListener listener) {
        setListener(listener);
    }

    /** Blend preview on: taps no longer pick or move pictures. */
    public void setBlendEnabled(boolean enabled) {
        this.blocked = enabled;
        reset();
    }

    /** The element goes back to its first placement. */
    public void resetElement(DualExposureElement element) {
        // Clears the placement flag and saved values and zeroes rotation and translation before
        // updateLayout; scale is left unchanged.
        element.placed = false;
        element.savedValues = null;
        element.rotation = 0f;
        element.translateX = 0f;
        element.translateY = 0f;
        element.updateLayout();
    }

    public void invalidateLayer() {
        reset();
    }
}
