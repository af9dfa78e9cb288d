package app.collage.layer;

import android.content.Context;
import android.graphics.RectF;

import app.crop.TouchCropView;
import app.crop.bounds.BoundsHelper;
import app.editor.contract.EditorScreen;

public abstract class BaseEditorLayer extends TouchCropView {
    public EditorScreen config;
    /** The same screen as config (set once, in the constructor). */
    public EditorScreen editorScreen;
    public EditorScreen.LayoutMode editorMode;
    public boolean changed;

    public RectF boundRect;
    public RectF innerRect;
    public RectF outerRect;
    /** The same rects under the names the collage view uses: dst = bound, out = inner, in = outer. */
    public RectF dstRect;
    public RectF outRect;
    public RectF inRect;
    /** The layer list under the name the editor activity reads; the same object as layers. */
    public final app.crop.LayerList layerList = layers;

    public BaseEditorLayer(Context context, EditorScreen conf) {
        super(context);

        RectF base = BoundsHelper.DEFAULT_RECT;

        boundRect = new RectF(base);
        innerRect = new RectF(base);
        outerRect = new RectF(base);
        dstRect = boundRect;
        outRect = innerRect;
        inRect = outerRect;

        config = conf;
        editorScreen = conf;
        changed = false;

        // With a null conf, editorMode stays null.
        if ((conf != null)) {
            editorMode = conf.getLayoutMode();
        }
    }

    @Override
    public void updateBounds(RectF bound, RectF inner, RectF outer, boolean param) {
        // Bound, inner and outer are all compared; a change to any of them is applied.
        boolean same = (boundRect.equals(bound) && innerRect.equals(inner) && outerRect.equals(outer));
        if (!same) {
            changed = true;
            // Values are copied into the rects this layer owns, so later edits to the caller's
            // rects do not carry over.
            boundRect.set(bound);
            innerRect.set(inner);
            outerRect.set(outer);
            onRectsChanged(bound, inner, outer, param);
        }
    }

    /**
     * A layer added after the canvas was laid out gets the canvas rects at once (text, brush and
     * sticker layers are added while editing); one whose render request changed posts it.
     */
    @Override
    public void onInserted(int position, int count) {
        if (!changed) {
            return;
        }
        for (int i = position; i < position + count && i < layers.size(); i++) {
            app.crop.ActiveEditLayer layer = layers.getLayer(i);
            if (layer.updateBounds(boundRect, innerRect, outerRect, false) && config != null) {
                config.setStyle(layer.toRequest());
            }
        }
    }

    /** Redraws the view that shows the layers. */
    public void invalidate() {
        notifyCallback();
    }

    public abstract void applyBounds(float l, float t, float r, float b, boolean param);

    public abstract void onRectsChanged(RectF bound, RectF inner, RectF border, boolean param);
}
