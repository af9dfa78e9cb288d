/*
 * Layer of brush strokes that starts a new stroke whenever a down arrives with no stroke selected.
 * The new stroke takes the width, hardness and opacity stored from the last stroke added. Touch
 * and up events go to every stroke rather than only the selected one. Serialization writes all
 * strokes under one object. clearSelection ends the current stroke, so the next down starts
 * another.
 */
package app.editor.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.crop.TouchCropView;
import app.editor.shape.LayerElement;
import app.editor.shape.ScalableElement;
import app.editor.sticker.bitmap.BrushElement;
import app.pipeline.PipelineRequest;

import java.io.IOException;
import java.util.List;

public class BrushLayerHandler extends BaseLayerHandler<BrushElement, Void> {
    public int brushHardness;
    public int brushOpacity;
    public int brushWidth;
    public boolean hidden = false;
    /**
     * Passed to each new stroke and written out by serialize.
     */
    public int brushLayerIndex = 0;

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public void drawContent(Canvas canvas) {
    }

    public BrushLayerHandler(Context context, TouchCropView group) {
        super(context, group);
    }

    public void addBrushElement(BrushElement stroke) {
        addElement(stroke);
        // addElement runs first, so the stroke is already selected. Its width, hardness and
        // opacity then become the defaults for the next new stroke.
        stroke.hidden = this.hidden;
        this.brushWidth = stroke.width;
        this.brushHardness = stroke.hardness;
        this.brushOpacity = stroke.opacity;
    }

    public void setInteractive(boolean interactive) {
        if (interactive) {
            this.disabled = false;
        } else {
            this.disabled = true;
        }
        this.blocked = interactive;
    }

    @Override
    public void dispatchTouch(MotionEvent e) {
        // Unlike the base, which informs only the selected element, every stroke gets the up
        // action.
        List list = this.elements;
        if (list != null) {
            for (ScalableElement stroke : (List<ScalableElement>) list) {
                if (stroke instanceof LayerElement) {
                    ((LayerElement) stroke).onActionUp(e);
                }
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The base selects a stroke only when one is already selected or accepts the down. With
        // none, a new stroke is built with the stored settings and gets the down itself.
        boolean is = super.onDown(e);
        BrushElement currentStroke = (BrushElement) this.selectedElement;
        if (currentStroke == null) {
            int i = this.brushLayerIndex;
            currentStroke = new BrushElement(this, i);
            currentStroke.setOpacity(this.brushOpacity);
            currentStroke.setHardness(this.brushHardness);
            currentStroke.width = this.brushWidth;
            addBrushElement(currentStroke);
            is = currentStroke.onDown(e);
        }
        return is;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BrushElement currentStroke = (BrushElement) this.selectedElement;
        if (currentStroke != null) {
            // The event goes to every stroke in the list, not only the selected one, and is always
            // reported as consumed.
            for (BrushElement s : (List<BrushElement>) this.elements) {
                if (s != null) {
                    s.onTouchEvent(event);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void serialize(JsonWriter jw) throws IOException {
        // An empty layer writes nothing, not even an empty object.
        if (this.elements.size() > 0) {
            jw.beginObject();
            jw.name("brushLayerIndex");
            jw.value(this.brushLayerIndex);
            jw.name("LAYER");
            jw.value("BrushNewLayer");
            jw.name("BrushNewElement");
            jw.beginArray();
            for (BrushElement stroke : (List<BrushElement>) this.elements) {
                stroke.serialize(jw);
            }
            jw.endArray();
            jw.endObject();
        }
    }

    @Override
    public PipelineRequest getOverlay() {
        // A null here makes toRequest return null through the base's chain.
        return null;
    }

    @Override
    public int getSubtype() {
        return 0;
    }

    public void setEditing(boolean editing) {
        setInteractive(editing);
    }

    /** No stroke stays selected (the doodle panel closed). */
    public void clearSelection() {
        for (Object stroke : this.elements) {
            ((LayerElement) stroke).setState(32);
        }
        // With nothing selected, the next onDown creates a new stroke instead of extending this
        // one.
        this.selectedElement = null;
        reset();
    }

    /** Set by the tool strip: the doodle sits over a collage (adjust panel present). */
    public boolean visible = true;
}
