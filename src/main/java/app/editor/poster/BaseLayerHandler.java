/*
 * Base for an editor layer that keeps a list of elements and routes gestures to them. A down or
 * tap picks the topmost hit element, searching from the end of the list, and marks it with state 8
 * while the others get 32. Scroll, scale, rotate and touch events then go to that selected
 * element. Layout comes in through setBounds or updateBounds and is passed to every element, and
 * elements added later get the stored rectangles. Taps also change panel state on the hosting
 * PhotoEditorActivity through the listener, which each use casts to
 * PhotoEditorActivity.LayerTapHandler.
 */
package app.editor.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.crop.ActiveEditLayer;
import app.crop.GestureDefaults;
import app.crop.LayerList;
import app.crop.TouchCropView;
import app.crop.bounds.BoundsHelper;
import app.editor.adjust.CategoryFragment;
import app.editor.adjust.TextEditorFragment;
import app.editor.contract.EditorScreen;
import app.editor.shape.LayerElement;
import app.editor.shape.ScalableElement;
import app.editor.shape.TextElement;
import app.gesture.RotateGesture;
import app.pipeline.PipelineRequest;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The element list is typed E but every use casts its items to LayerElement or ScalableElement, so
 * anything added must be both.
 */
public abstract class BaseLayerHandler<E, R> implements ActiveEditLayer {
    public final Context context;
    public final TouchCropView group;
    /**
     * Set by the first setBounds or updateBounds call; until then addElement leaves new elements
     * without bounds.
     */
    public boolean laidOut;
    public LayerTapListener listener;
    /**
     * Whether the last tracked touch point was inside the selected element's touchBounds; it
     * starts true and keeps its old value when touchBounds is null.
     */
    public boolean touchInside = true;
    /**
     * baseRect, innerRect and outerRect hold the last layout passed to updateBounds (setBounds
     * fills only baseRect), so elements added later are laid out the same way.
     */
    public RectF baseRect = new RectF(BoundsHelper.DEFAULT_RECT);
    public RectF innerRect = new RectF(BoundsHelper.DEFAULT_RECT);
    public RectF outerRect = new RectF(BoundsHelper.DEFAULT_RECT);
    /**
     * Despite its name, this holds the rotate gesture's previous angle, so onRotate can apply only
     * the change since the last event.
     */
    public float lastScale = 0.0f;
    public boolean disabled = false;
    /**
     * When set, onDown and onSingleTapUp return true at once without touching the elements.
     */
    public boolean blocked = false;
    public List<E> elements = new ArrayList<>();
    public LayerElement selectedElement = null;
    /**
     * Layer state: 8 while this layer holds the active edit (see updateState); 4 makes draw skip
     * everything.
     */
    public int state = 0;
    /**
     * When set, onSingleTapUp still selects elements but skips the panel and tap-count handling on
     * the activity.
     */
    public boolean ignoreTap = false;

    public abstract void drawContent(Canvas canvas);

    @Override
    public void reset() {
        TouchCropView group = this.group;
        if (group != null) {
            group.invalidateLayers();
        }
    }

    @Override
    public void dispatchTouch(MotionEvent e) {
        // Only the selected element gets the up action; the others get nothing.
        LayerElement element = this.selectedElement;
        if (element != null) {
            element.onActionUp(e);
        }
    }

    @Override
    public void serialize(JsonWriter jw) throws IOException {
        int size = this.elements.size();
        for (int i = 0; i < size; i++) {
            LayerElement element = (LayerElement) this.elements.get(i);
            element.serialize(jw);
        }
    }

    public BaseLayerHandler(Context context, TouchCropView group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public final boolean isDisabled() {
        return this.disabled;
    }

    @Override
    public boolean setBounds(boolean force, float left, float top, float right, float bottom, Matrix orientTrans, boolean animate) {
        if ((!this.laidOut) || force) {
            this.laidOut = true;
            this.baseRect.set(left, top, right, bottom);
            for (LayerElement element : (List<LayerElement>) this.elements) {
                element.setBounds(force, left, top, right, bottom, orientTrans, animate);
            }
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A blocked layer reports the down as consumed without selecting anything.
        if (this.blocked) {
            return true;
        }
        // With an element already selected, the down goes only to it; hit testing the others
        // happens only when nothing is selected.
        if (this.selectedElement != null) {
            updateState();
            return this.selectedElement.onDown(e);
        }
        // Walks from the last element (drawn on top) to the first, so the topmost element whose
        // onDown accepts wins. Every element below it, and every one that refused, is set to 32.
        // This path returns false even when an element was selected.
        int i = this.elements.size() - 1;
        boolean handled = false;
        while (i >= 0) {
            LayerElement element = (LayerElement) this.elements.get(i);
            if (!handled && element.onDown(e)) {
                this.selectedElement = element;
                element.setState(8);
                handled = true;
            } else {
                element.setState(32);
            }
            i--;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public void onLongPress(MotionEvent e) {
        LayerElement element = this.selectedElement;
        // A long press ends the pressed look: the flag is cleared and the feedback drawable goes
        // back to level 0.
        if (element != null && element.pressed) {
            element.pressed = false;
            element.pressFeedback.setLevel(0);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return GestureDefaults.defaultScaleBegin(this, detector);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        LayerElement layerElement = this.selectedElement;
        if (layerElement != null) {
            // Scaling an element that is not in state 8 first closes an open sticker panel: the
            // category fragment is restored, showFragment is called with the sticker fragment, the
            // sticker selection is cleared and the reference is dropped.
            if (layerElement.state != 8) {
                LayerTapListener listener = this.listener;
                if (listener != null) {
                    PhotoEditorActivity activity = ((PhotoEditorActivity.LayerTapHandler) listener).activity;
                    if (activity.stickerFragment != null) {
                        CategoryFragment categoryFragment = activity.categoryFragment;
                        if (categoryFragment != null) {
                            activity.restoreFragment(categoryFragment);
                            activity.showFragment(activity.stickerFragment);
                            StickerLayerHandler stickerLayer = activity.stickerLayer;
                            if (stickerLayer != null) {
                                stickerLayer.clearSelection();
                            }
                            activity.stickerFragment = null;
                        }
                    }
                }
            }
            // The same factor is used on both axes, so scaling keeps the aspect ratio.
            float scale = detector.getScaleFactor();
            this.selectedElement.scale(scale, scale);
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        GestureDefaults.defaultScaleEnd(this, detector);
    }

    @Override
    public boolean onRotateBegin(RotateGesture rotateGesture) {
        LayerElement layerElement = this.selectedElement;
        if (layerElement != null) {
            // Resets the angle baseline so the first onRotate applies the whole angle reported so
            // far.
            this.lastScale = 0.0f;
            return true;
        }
        return false;
    }

    @Override
    public boolean onRotate(RotateGesture rotateGesture) {
        LayerElement layerElement = this.selectedElement;
        if (layerElement != null) {
            // Applies only the change since the last event. For example, angles 10 then 25 rotate
            // the element by 10 and then by 15.
            float nextScale = rotateGesture.getAngle();
            this.selectedElement.rotate(nextScale - this.lastScale);
            this.lastScale = nextScale;
            return true;
        }
        return false;
    }

    @Override
    public void onRotateEnd(RotateGesture rotateGesture) {
        GestureDefaults.defaultRotateEnd(this, rotateGesture);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolling is handled only while this layer holds state 8. Otherwise it returns false so
        // the event can go elsewhere.
        if (this.state != 8) {
            return false;
        }
        LayerElement element = this.selectedElement;
        if (element != null) {
            RectF rectF = element.touchBounds;
            if (rectF != null) {
                this.touchInside = rectF.contains(e2.getX(), e2.getY());
            }
            if (this.listener != null) {
                ((PhotoEditorActivity.LayerTapHandler) this.listener).onLayerTouch(e2, this.selectedElement, this.touchInside);
            }
            // A drag that leaves the element's touch bounds still moves it when the element is
            // marked scrollable.
            if (this.touchInside || this.selectedElement.scrollable) {
                this.selectedElement.onScroll(e1, e2, distanceX, distanceY);
            }
        }
        // Returns true in state 8 even with no selected element, so the scroll is still consumed.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int i2;
        if (this.blocked) {
            return true;
        }
        float x = e.getX();
        float y = e.getY();
        LayerElement layerElement = this.selectedElement;
        // The selected element gets the first chance at the tap. Only when it declines are all
        // elements hit tested from the top down.
        boolean handled = layerElement != null && layerElement.onSingleTapUp(e);
        if (!handled) {
            int i3 = this.elements.size() - 1;
            boolean found = false;
            // The first element whose hitTest passes becomes selected with state 8, and all others
            // get 32. If none is hit, every element is set to 32 but the previous selection
            // reference stays.
            while (i3 >= 0) {
                LayerElement element = (LayerElement) this.elements.get(i3);
                if (!found) {
                    found = element.hitTest(x, y);
                    if (found) {
                        i2 = 8;
                    } else {
                        i2 = 32;
                    }
                    element.setState(i2);
                    if (found) {
                        this.selectedElement = element;
                    }
                } else {
                    element.setState(32);
                }
                i3--;
            }
            handled = found;
        }
        if (this.listener != null && !this.ignoreTap) {
            LayerElement selectedElement = this.selectedElement;
            PhotoEditorActivity activity = ((PhotoEditorActivity.LayerTapHandler) this.listener).activity;
            // In single layout mode a tap that landed on an element cancels the gesture layout's
            // current gesture and stops it from operating, and any other tap lets it operate
            // again.
            if (activity.editMode == EditorScreen.LayoutMode.Single) {
                if (selectedElement != null && selectedElement.getState() == 8 || handled) {
                    activity.gestureLayout.cancelGesture();
                    activity.gestureLayout.setCanOperate(false);
                } else {
                    activity.gestureLayout.setCanOperate(true);
                }
            }
            // A tap on an element closes any open frame, sticker or doodle panel. Each close
            // restores the category fragment, calls showFragment on the panel, clears that layer's
            // selection and drops the reference. The frame panel is left open while frameLocked is
            // set.
            if (activity.frameFragment != null && handled) {
                CategoryFragment categoryFragment = activity.categoryFragment;
                if (categoryFragment != null && !activity.frameLocked) {
                    activity.restoreFragment(categoryFragment);
                    activity.showFragment(activity.frameFragment);
                    FrameLayerHandler frameLayer = activity.frameLayer;
                    if (frameLayer != null) {
                        frameLayer.deselect();
                    }
                    activity.frameFragment = null;
                }
            }
            if (activity.stickerFragment != null && handled) {
                CategoryFragment categoryFragment = activity.categoryFragment;
                if (categoryFragment != null) {
                    activity.restoreFragment(categoryFragment);
                    activity.showFragment(activity.stickerFragment);
                    StickerLayerHandler stickerLayer = activity.stickerLayer;
                    if (stickerLayer != null) {
                        stickerLayer.clearSelection();
                    }
                    activity.stickerFragment = null;
                }
            }
            if (activity.doodleFragment != null && handled) {
                CategoryFragment categoryFragment = activity.categoryFragment;
                if (categoryFragment != null) {
                    activity.restoreFragment(categoryFragment);
                    activity.showFragment(activity.doodleFragment);
                    BrushLayerHandler doodleLayer = activity.doodleLayer;
                    if (doodleLayer != null) {
                        doodleLayer.clearSelection();
                    }
                    activity.doodleFragment = null;
                }
            }
            if (activity.editMode == EditorScreen.LayoutMode.Free && selectedElement instanceof TextElement && activity.fragmentAnimated) {
                activity.freeTextTapped = true;
            }
            // Taps closer than 50 ms apart on text elements are counted together
            long elapsed = System.currentTimeMillis() - activity.lastTapTime;
            activity.lastTapTime = System.currentTimeMillis();
            // An elapsed time of exactly 50 ms matches neither branch and leaves the tap counters
            // unchanged.
            if (elapsed > 50L) {
                if (selectedElement instanceof TextElement) {
                    activity.textTapCount = 1;
                } else {
                    activity.textTapCount = 0;
                }
                activity.tapHandled = false;
            } else if (elapsed < 50L && selectedElement instanceof TextElement) {
                activity.textTapCount++;
            }
            // tapHandled stays true until a tap more than 50 ms later or a dismissal resets it.
            if (handled) {
                activity.tapHandled = true;
            }
            activity.collageDismissed = false;
            // The labeled block runs the dismissal at its end unless a break skips it.
            dismiss:
            {
                // The adjust panel is dismissed at once when an element that is not text was
                // tapped. Otherwise it is dismissed only if no tap was handled, the text tap count
                // equals the number of TextLayer items, and there is no doodle layer. For example,
                // with two text layers and textTapCount 2, it is dismissed.
                if (!handled || activity.adjustFragment == null || selectedElement == null || selectedElement instanceof TextElement) {
                    if (activity.adjustFragment == null || activity.tapHandled) {
                        break dismiss;
                    }
                    int tapCount = activity.textTapCount;
                    int textLayers = 0;
                    for (ActiveEditLayer layer : activity.layerManager.items) {
                        if (layer instanceof TextLayer) {
                            textLayers++;
                        }
                    }
                    if (tapCount != textLayers || activity.doodleLayer != null) {
                        break dismiss;
                    }
                }
                activity.fragmentAnimated = false;
                activity.showFragment(activity.adjustFragment);
                activity.adjustFragment = null;
                activity.activeItem = null;
                activity.textTapCount = 0;
                activity.tapHandled = false;
                // In collage mode the dismissal is recorded so the listener side can see it.
                if (activity.editMode == EditorScreen.LayoutMode.Collage) {
                    activity.collageDismissed = true;
                }
            }
            boolean isText = selectedElement instanceof TextElement;
            // The active item is cleared after a handled tap on an element that is not text, or
            // after an unhandled tap on the pending text element when no tap was handled.
            if (!isText && handled || !handled && isText && !activity.tapHandled && selectedElement == activity.pendingLayer) {
                activity.activeItem = null;
            }
        }
        // The listener is told about every tap, with touchInside worked out again from the
        // selected element's touch bounds.
        if (this.listener != null) {
            LayerElement selectedElement2 = this.selectedElement;
            if (selectedElement2 != null && selectedElement2.touchBounds != null) {
                this.touchInside = selectedElement2.touchBounds.contains(e.getX(), e.getY());
            }
            ((PhotoEditorActivity.LayerTapHandler) this.listener).onLayerTouch(e, this.selectedElement, this.touchInside);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events reach only the selected element. updateState runs first, so this layer takes
        // state 8 when that element is active.
        if (this.selectedElement != null) {
            if (this.listener != null) {
                LayerElement layerElement = this.selectedElement;
                if (layerElement != null && layerElement.touchBounds != null) {
                    this.touchInside = this.selectedElement.touchBounds.contains(event.getX(), event.getY());
                }
                ((PhotoEditorActivity.LayerTapHandler) this.listener).onLayerTouch(event, this.selectedElement, this.touchInside);
            }
            updateState();
            this.selectedElement.onTouchEvent(event);
        }
        // Returns whether an element is selected, which tells the caller whether this layer
        // consumed the event.
        return this.selectedElement != null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.state != 4) {
            // Restoring the saved count undoes any save an element or drawContent left open, so
            // later layers draw with a clean canvas.
            int save = canvas.getSaveCount();
            for (ScalableElement el : (List<ScalableElement>) this.elements) {
                el.draw(canvas);
            }
            drawContent(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public void drawElements(Canvas canvas) {
        // Frames are drawn for every element whatever the layer state, unlike draw, which skips
        // state 4.
        for (ScalableElement el : (List<ScalableElement>) this.elements) {
            el.drawFrame(canvas);
        }
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public final int getLayerType() {
        return 3;
    }

    @Override
    public boolean updateBounds(RectF base, RectF innerBounds, RectF outerBounds, boolean finalLayout) {
        // A change to innerBounds alone does not trigger a new layout; only a first call or a
        // change of base or outer does.
        if (!this.laidOut || !this.baseRect.equals(base) || !this.outerRect.equals(outerBounds)) {
            this.baseRect.set(base);
            this.innerRect.set(innerBounds);
            this.outerRect.set(outerBounds);
            for (LayerElement el : (List<LayerElement>) this.elements) {
                el.updateBounds(base, innerBounds, outerBounds, finalLayout);
            }
            this.laidOut = true;
        }
        return false;
    }

    @Override
    public boolean consumeChanged() {
        // Reads the selected element's changed flag and clears it, so each change is reported
        // once.
        LayerElement layerElement = this.selectedElement;
        if (layerElement != null) {
            boolean ret = layerElement.changed;
            if (ret) {
                this.selectedElement.changed = false;
            }
            return ret;
        }
        return false;
    }

    public void addElement(LayerElement element) {
        this.elements.add((E) element);
        // Before the first layout the element gets no bounds here; it gets them when setBounds or
        // updateBounds reaches it later.
        if (this.laidOut) {
            element.updateBounds(this.baseRect, this.innerRect, this.outerRect, false);
        }
        // A new element always becomes the selected one, and the previous selection is set to 32.
        element.setState(8);
        LayerElement layerElement = this.selectedElement;
        if (layerElement != null) {
            layerElement.setState(32);
        }
        this.selectedElement = element;
    }

    public void removeElement(LayerElement element) {
        if (this.elements.remove(element)) {
            if (this.selectedElement == element) {
                this.selectedElement = null;
            }
            // When the last element goes, the layer removes itself from the group's layer list. It
            // clears currentLayer if it was this layer and tells each view listener about the
            // single removed position. requireNonNull throws if the group has no layer list.
            if (this.elements.isEmpty()) {
                this.selectedElement = null;
                LayerList layerList = this.group.layers;
                if (Objects.requireNonNull(layerList).currentLayer == this) {
                    layerList.currentLayer = null;
                }
                for (int i = 0; i < layerList.size(); i++) {
                    if (layerList.get(i) == this) {
                        layerList.items.remove(i);
                        for (LayerList.LayerViewListener viewListener : layerList.viewListeners) {
                            viewListener.onRangeRemoved(i, 1);
                        }
                        break;
                    }
                }
            }
            // Any removal also closes an adjust panel that is animated in, clears the active item,
            // and in splicing mode lets the scroll view scroll again.
            LayerTapListener listener = this.listener;
            if (listener != null) {
                PhotoEditorActivity activity = ((PhotoEditorActivity.LayerTapHandler) listener).activity;
                TextEditorFragment adjustFragment = activity.adjustFragment;
                if (adjustFragment != null && activity.fragmentAnimated) {
                    activity.fragmentAnimated = false;
                    activity.showFragment(adjustFragment);
                    activity.currentFragment = null;
                    activity.adjustFragment = null;
                }
                activity.activeItem = null;
                if (activity.editMode == EditorScreen.LayoutMode.Splicing) {
                    activity.scrollView.setCanScroll(true);
                }
            }
        }
    }

    public void setListener(LayerTapListener listener) {
        // Only the first listener is kept; later calls, including those through setCallback and
        // setTapListener, are ignored.
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    // Only one layer keeps the active-edit state (8); the others are reset
    public final void updateState() {
        TouchCropView cropView;
        // Needs a selected element. Every caller checks for one first, since a null here would
        // throw.
        if (this.selectedElement.state == 8 && (cropView = this.group) != null) {
            for (ActiveEditLayer layer : cropView.layers) {
                if (layer.getState() == 8) {
                    layer.setState(0);
                }
            }
            this.state = 8;
            return;
        }
        this.state = 0;
    }

    /** The same listener under the names the panels use. */
    public void setCallback(LayerTapListener listener) {
        setListener(listener);
    }

    public void setTapListener(LayerTapListener listener) {
        setListener(listener);
    }

    public void refresh() {
        reset();
    }

    /**
     * An element whose editing ended: one left without content (an empty text) is removed.
     */
    public void onAttach(E element) {
        // The element is removed only when it is a LayerElement whose getBounds returns null.
        if (element instanceof LayerElement && ((LayerElement) element).getBounds() == null) {
            removeElement((LayerElement) element);
        }
    }

    public void addLayer(E element) {
        addElement((LayerElement) element);
    }

    /** The render request of the layer, under the name a subclass gives it (null when none). */
    @Override
    public PipelineRequest toRequest() {
        return getRequest();
    }

    public PipelineRequest getRequest() {
        return getOverlay();
    }

    /**
     * Each link in this chain calls the next, so a subclass that overrides any one of them changes
     * what toRequest returns.
     */
    public PipelineRequest getOverlay() {
        return buildPipelineRequest();
    }

    public PipelineRequest buildPipelineRequest() {
        return getEditorInfo();
    }

    public PipelineRequest getEditorInfo() {
        return null;
    }

    /** The layer's name in the layer list, under the name a subclass gives it (0 when none). */
    @Override
    public int getTitleRes() {
        return getNameResId();
    }

    public int getNameResId() {
        return getLabelResId();
    }

    public int getLabelResId() {
        return getSubtype();
    }

    public int getSubtype() {
        return 0;
    }
}
