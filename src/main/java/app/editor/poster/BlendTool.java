package app.editor.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.core.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.collage.layer.BaseEditorLayer;
import app.collage.layer.splicing.CoverImage;
import app.collage.layer.splicing.SplicingLayout;
import app.collage.layer.splicing.SplicingShape;
import app.crop.CropDataModel;
import app.crop.CropResultState;
import app.crop.ElementGroup;
import app.crop.LayerTouchListener;
import app.crop.source.BitmapSource;
import app.editor.contract.EditorBase;
import app.editor.contract.EffectsSource;
import app.editor.shape.EditorLayer;
import app.flip.FlipDirection;
import app.gesture.RotateGesture;
import app.pipeline.PipelineRequest;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imagefilters.ImageFilter;
import photo.editor.core.filters.representation.FilterConfig;

/**
 * The pictures of a splicing (stitch) layout, stacked top to bottom across the strip's width:
 * after the layout's top band each cell is as tall as its picture's aspect asks, followed by the
 * layout's spacing, then the bottom band. A tap selects a cell; drag, pinch and rotate move the
 * picture inside it.
 */
public class BlendTool extends BaseLayer implements EffectsSource {
    public SplicingLayout layout;
    public final List<Uri> imageUris = new ArrayList<>();
    public final List<EditorLayer> elements = new ArrayList<>();
    /** The same list as elements. */
    public final List<EditorLayer> layers = elements;
    public boolean useTemplates;
    /** The layout's template flag as the layout observer reads it; bindLayout sets both. */
    public boolean useTemplate;
    public boolean interactive = true;
    public float startRatio;
    public float endRatio;
    public EditorBase listener;
    public EditorLayer selectedElement;
    public EditorLayer pendingElement;
    public boolean replacing;
    public float angleOffset;
    /** Height of all cells with the bands, in view pixels, after the last layout; the canvas takes it. */
    public float contentHeight;

    public BlendTool(Context context, BaseEditorLayer parent) {
        super(context, parent);
    }

    /** Takes the layout; keepTemplates keeps the current template flag instead of the layout's. */
    public void bindLayout(SplicingLayout layout, boolean keepTemplates) {
        this.layout = layout;
        if (!keepTemplates && layout != null) {
            useTemplates = layout.useTemplates;
        }
        useTemplate = useTemplates;
        relayout();
    }

    /** Stacks the cells over the current width. */
    public void relayout() {
        float width = bounds.width();
        if (width <= 0) {
            return;
        }
        float layoutWidth = layout != null && layout.width > 0 ? layout.width : width;
        float k = width / layoutWidth;
        float top = bounds.top + (layout != null ? layout.topHeight * k : 0);
        for (EditorLayer cell : elements) {
            float left = bounds.left;
            float cellWidth = width;
            CoverImage cover = cell.usesCover ? cell.coverImage : null;
            if (cover != null && cover.width > 0) {
                left = bounds.left + cover.x * k;
                cellWidth = cover.width * k;
            } else if (cell.padding > 0) {
                left += cell.padding * k;
                cellWidth -= 2 * cell.padding * k;
            }
            float ratio = cell.bitmap != null ? cell.ratio : (cell.coverRatio > 0 ? cell.coverRatio : cell.ratio);
            float height = cell.weight * cellWidth / (ratio > 0 ? ratio : 1f);
            cell.bounds.set(left, top, left + cellWidth, top + height);
            cell.refit();
            top += height + (layout != null ? layout.spacing * k : 0);
        }
        contentHeight = top - bounds.top + (layout != null ? layout.bottomHeight * k : 0);
        // The strip gives the canvas its height: the editor's view (or a save) lays the canvas out
        // as tall as the cells, and lays this tool out again.
        if (baseEditorLayer != null && baseEditorLayer.callback != null && Math.abs(contentHeight - bounds.height()) > 1) {
            RectF strip = new RectF(bounds.left, bounds.top, bounds.right, bounds.top + contentHeight);
            baseEditorLayer.callback.onBoundsChanged(strip, strip, false);
        }
    }

    @Override
    public boolean updateBounds(RectF base, RectF insets, RectF margins, boolean finalLayout) {
        super.updateBounds(base, insets, margins, finalLayout);
        relayout();
        return interactive;
    }

    @Override
    public boolean setBounds(boolean force, float left, float top, float right, float bottom, Matrix matrix, boolean animate) {
        return interactive;
    }

    /** One load of each picture, delivered to its cell. */
    @Override
    public PipelineRequest toRequest() {
        interactive = false;
        ElementGroup group = new ElementGroup(CropDataModel.Preview);
        for (EditorLayer cell : elements) {
            CropResultState state = new CropResultState(CropDataModel.Preview, 1);
            state.uri = cell.uri;
            state.consumer = (LayerTouchListener) cell;
            group.addItem(state);
        }
        return group;
    }

    @Override
    public List<CropResultState> buildItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterConfig>> filters, boolean recreate) {
        List<CropResultState> items = new ArrayList<>();
        for (EditorLayer cell : elements) {
            CropResultState state = new CropResultState(CropDataModel.Preview, 2);
            state.uri = cell.uri;
            state.filters = new ArrayList<>();
            for (Pair<Class<? extends ImageFilter>, ? extends FilterConfig> pair : filters) {
                state.filters.add(new Pair<>((Class) pair.first, (FilterConfig) pair.second));
            }
            state.consumer = (LayerTouchListener) cell;
            items.add(state);
        }
        return items;
    }

    @Override
    public List<Uri> getImageUris() {
        return imageUris;
    }

    @Override
    public List<BitmapSource> getCollageItems() {
        List<BitmapSource> items = new ArrayList<>();
        for (EditorLayer cell : elements) {
            if (cell.source != null) {
                items.add(cell.source);
            }
        }
        return items;
    }

    @Override
    public int getLayerType() {
        return 2;
    }

    /** Set by the operate panel's swap: the selected cell is waiting for the cell to swap with. */
    public boolean swapMode;

    /** Mirrors the selected cell's picture as mode says (the operate panel's flips). */
    public void setFlipDirection(FlipDirection mode) {
        if (selectedElement != null) {
            selectedElement.alignMode = mode;
            selectedElement.flipX = mode.scaleX();
            selectedElement.flipY = mode.scaleY();
            selectedElement.reset();
        }
    }

    /**
     * After the operate panel's swap, exchanges the pictures of the cell picked before and the
     * cell picked now; each is bound again to the edit history of the picture it now shows.
     */
    public boolean swapElements(PhotoEditorActivity activity) {
        EditorLayer a = selectedElement;
        EditorLayer b = pendingElement;
        boolean swap = swapMode && a != null && b != null && a != b;
        swapMode = false;
        pendingElement = null;
        if (!swap) {
            return false;
        }
        Uri uri = a.uri;
        BitmapSource source = a.source;
        a.uri = b.uri;
        a.onResult(b.source);
        b.uri = uri;
        b.onResult(source);
        activity.loadImage(a.uri).bind(a);
        activity.loadImage(b.uri).bind(b);
        Collections.swap(imageUris, imageUris.indexOf(a.uri), imageUris.indexOf(b.uri));
        return true;
    }

    public void clearSelection() {
        for (EditorLayer cell : elements) {
            if (cell.state == 8) {
                cell.setSelected(false);
            }
        }
        selectedElement = null;
    }

    private EditorLayer cellAt(float x, float y) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (elements.get(i).containsPoint(x, y)) {
                return elements.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        EditorLayer hit = cellAt(e.getX(), e.getY());
        if (hit == null || hit == selectedElement) {
            clearSelection();
        } else {
            // the cell picked before stays at hand for a swap
            pendingElement = selectedElement;
            clearSelection();
            selectedElement = hit;
            hit.setSelected(true);
        }
        // the editor opens the cell's operate panel, or closes it when nothing stays selected
        if (listener instanceof PhotoEditorActivity.EditorCallback) {
            ((PhotoEditorActivity.EditorCallback) listener).onElementSelected(selectedElement, selectedElement != null);
        }
        return hit != null;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (selectedElement != null) {
            angleOffset = selectedElement.degree;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (selectedElement != null && selectedElement.containsPoint(e2.getX(), e2.getY())) {
            selectedElement.translateX -= distanceX;
            selectedElement.translateY -= distanceY;
            selectedElement.refresh();
            return true;
        }
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (selectedElement != null) {
            float f = detector.getScaleFactor();
            selectedElement.scaleX = Math.max(0.5f, Math.min(3f, selectedElement.scaleX * f));
            selectedElement.scaleY = Math.max(0.5f, Math.min(3f, selectedElement.scaleY * f));
            selectedElement.reset();
            return true;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return selectedElement != null;
    }

    @Override
    public boolean onRotate(RotateGesture gesture) {
        if (selectedElement != null) {
            selectedElement.degree = (angleOffset + gesture.getRotation()) % 360;
            selectedElement.refresh();
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        for (EditorLayer cell : elements) {
            cell.draw(canvas);
        }
        for (EditorLayer cell : elements) {
            cell.drawOverlay(canvas);
        }
    }

    /** Written in the form CollageLayerView.deserialize reads ("SplicingLayer"). */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER").value("SplicingLayer");
        writer.name("Width").value(layout != null ? layout.width : 0);
        writer.name("Height").value(layout != null ? layout.height : 0);
        writer.name("isUseTemplates").value(useTemplates);
        if (layout != null) {
            writer.name("Layout");
            writer.beginObject();
            writer.name("Id").value(layout.id);
            writer.name("Icon").value(layout.icon);
            writer.name("PathShape");
            writer.beginArray();
            for (SplicingShape shape : layout.shapes) {
                writer.beginObject();
                writer.name("Id").value(shape.id);
                writer.name("Path").value(shape.pathData);
                writer.endObject();
            }
            writer.endArray();
            writer.name("Image");
            writer.beginArray();
            for (CoverImage image : layout.images) {
                image.serialize(writer);
            }
            writer.endArray();
            writer.endObject();
        }
        writer.name("SplicingElement");
        writer.beginArray();
        for (EditorLayer cell : elements) {
            cell.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }
}
