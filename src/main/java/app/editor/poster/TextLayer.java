/*
 * Handles the text elements drawn over the crop view. It draws nothing of its own and claims no
 * raw touch, so selection and panels come from the gesture callbacks, each running the base
 * handler first and then copying its selection into selectedElement2. A long press, or a second
 * tap within 300 ms, on a selected element in state 8 opens the editor activity's adjust panel. A
 * single tap instead shows a TextEditorFragment filled with the element's text state, either
 * reusing the existing fragment or creating a new one. serialize writes the texts under "LAYER":
 * "Text" only when there is at least one.
 */
package app.editor.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.crop.TouchCropView;
import app.editor.contract.ToolProvider;
import app.editor.adjust.SplicingFragment;
import app.editor.adjust.TextEditorFragment;
import app.editor.shape.LayerElement;
import app.editor.shape.TextElement;
import app.pipeline.PipelineRequest;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import gallery.photo.albums.collage.R;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class TextLayer extends BaseLayerHandler<TextElement, Void> {
    /**
     * Recomputed on each single tap that has a selection, by comparing the current time with
     * lastTapTime.
     */
    public boolean isDoubleTap = false;
    /**
     * Time in milliseconds of the last single tap that found a selection; taps with no selection
     * leave it unchanged.
     */
    public long lastTapTime;
    /**
     * While false, selectElement places each new element at savedX/savedY and turns off its
     * autoPlace.
     */
    public boolean restoreTransform = true;
    /**
     * Typed copy of the base selectedElement, refreshed by the gesture callbacks and
     * getActiveElement, set by selectElement and cleared by cancelEdit.
     */
    public TextElement selectedElement2;
    public float savedX = 0, savedY = 0;

    public TextLayer(Context context, TouchCropView view) {
        super(context, view);
        disabled = true;
    }

    @Override
    public void drawContent(Canvas canvas) {
    }


    @Override
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean setBounds(boolean z, float f2, float f3, float f4, float f5, Matrix matrix, boolean z2) {
        super.setBounds(z, f2, f3, f4, f5, matrix, z2);
        // The base call still updates the bounds, but this layer reports false whatever the base
        // returned.
        return false;
    }


    @Override
    public void dispatchTouch(MotionEvent motionEvent) {
        // Forwards the event as a double tap to each element that is a LayerElement; a null list
        // means nothing is forwarded.
        List<TextElement> list = this.elements;
        if (list != null) {
            for (TextElement next : list) {
                if (next instanceof LayerElement) {
                    ((LayerElement) next).onDoubleTap(motionEvent);
                }
            }
        }
    }


    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return super.onDown(motionEvent);
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        super.onLongPress(motionEvent);
        // Reads the selection that super.onLongPress has just set.
        selectedElement2 = (TextElement) this.selectedElement;
        TextElement textElement = selectedElement2;
        // The press must hit a selected element in state 8 that has a tool provider, fall inside
        // that element, and find the group unlocked.
        if (textElement != null && textElement.state == 8 && textElement.toolProvider != null && textElement.containsPoint(motionEvent.getX(), motionEvent.getY()) && !group.locked) {
            TextElement textElement2 = selectedElement2;
            ToolProvider toolProvider = textElement2.toolProvider;
            if (toolProvider != null) {
                // The tool provider is taken to be the editor activity; any other provider makes
                // this cast throw ClassCastException.
                PhotoEditorActivity activity = (PhotoEditorActivity) toolProvider;
                activity.isAdLoaded = true;
                activity.openAdjustPanel(textElement2);
            }
        }
    }


    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        boolean z;
        if (selectedElement2 != null && selectedElement2.state == 8) {
        }
        // The base runs first so that selectedElement already reflects this tap when it is copied.
        boolean onSingleTapUp = super.onSingleTapUp(motionEvent);
        selectedElement2 = (TextElement) this.selectedElement;
        // Deselects only the first element found in state 8 and sets z; z stays false when no
        // element is in that state.
        Iterator<TextElement> it = this.elements.iterator();
        while (true) {
            if (it.hasNext()) {
                TextElement next = it.next();
                if (next.state == 8) {
                    next.deselect();
                    z = true;
                    break;
                }
            } else {
                z = false;
                break;
            }
        }
        // With no selection, the tap returns before lastTapTime is updated, so the next double-tap
        // test measures from the last tap that had one.
        TextElement textElement = selectedElement2;
        if (textElement == null) {
            return onSingleTapUp;
        }
        // Two taps within 300 ms count as a double tap
        if (System.currentTimeMillis() - lastTapTime > 300) {
            // Example: a previous tap at 1000 ms and this one at 1250 ms give a gap of 250, not
            // over 300, so isDoubleTap is true; at 1301 ms the gap is 301 and it is false. A gap
            // of exactly 300 still counts as a double tap.
            isDoubleTap = false;
        } else {
            isDoubleTap = true;
        }
        TextElement textElement2 = selectedElement2;
        // textElement and textElement2 are the same object; the tap must land inside it while the
        // group is unlocked.
        if (textElement2.toolProvider != null && textElement.containsPoint(motionEvent.getX(), motionEvent.getY()) && !group.locked) {
            // A double tap opens the adjust panel, exactly as a long press does.
            if (isDoubleTap) {
                TextElement textElement3 = selectedElement2;
                ToolProvider toolProvider = textElement3.toolProvider;
                if (toolProvider != null) {
                    PhotoEditorActivity activity = (PhotoEditorActivity) toolProvider;
                    activity.isAdLoaded = true;
                    activity.openAdjustPanel(textElement3);
                }
            } else {
                TextElement textElement4 = selectedElement2;
                ToolProvider toolProvider2 = textElement4.toolProvider;
                if (toolProvider2 != null) {
                    PhotoEditorActivity activity = (PhotoEditorActivity) toolProvider2;
                    // The existing fragment is reused when another element than pendingLayer is
                    // tapped, or when fragmentAnimated or inEditMode is set. Only a repeat tap on
                    // pendingLayer with both flags clear builds a new fragment.
                    if (textElement4 != activity.pendingLayer || activity.fragmentAnimated || activity.inEditMode) {
                        activity.removeCurrentFragments(false);
                        TextEditorFragment textEditorFragment = activity.adjustFragment;
                        if (textEditorFragment != null) {
                            activity.currentFragment = textEditorFragment;
                            textEditorFragment.restoreTextState(textElement4.getTextState());
                        }
                    } else {
                        SplicingFragment splicingFragment = activity.editorHost;
                        if (splicingFragment != null) {
                            splicingFragment.hidePanel(200, true);
                        }
                        activity.pendingLayer = textElement4;
                        activity.isAdLoaded = true;
                        activity.removeCurrentFragments(true);
                        // Any previous fragment is replaced. fragmentAnimated becomes true, so the
                        // next tap takes the reuse branch.
                        activity.adjustFragment = new TextEditorFragment();
                        activity.fragmentAnimated = true;
                        activity.currentFragment = activity.adjustFragment;
                        activity.showCategoryFragment(activity.adjustFragment);
                        activity.adjustFragment.restoreTextState(textElement4.getTextState());
                    }
                    // Set on both branches, so the next tap on this element compares equal to
                    // pendingLayer.
                    activity.pendingLayer = textElement4;
                }
            }
        }
        lastTapTime = System.currentTimeMillis();
        if (!z) {
            PhotoEditorActivity activity = (PhotoEditorActivity) selectedElement2.toolProvider;
            Objects.requireNonNull(activity);
        }
        return onSingleTapUp;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        // An empty layer writes nothing, not even an empty object, so the caller's JSON has no
        // entry for it.
        if (elements.size() > 0) {
            jsonWriter.beginObject();
            jsonWriter.name("LAYER");
            jsonWriter.value("Text");
            jsonWriter.name("TextElement");
            jsonWriter.beginArray();
            for (TextElement elementConfig : elements) {
                elementConfig.serialize(jsonWriter);
            }
            jsonWriter.endArray();
            jsonWriter.endObject();
        }
    }


    @Override
    public int getLabelResId() {
        return R.string.fenvaro_text;
    }

    @Override
    public PipelineRequest getEditorInfo() {
        return null;
    }

    /**
     * selectedElement2 is set directly here; the base selectedElement is left as addElement leaves
     * it.
     */
    public void selectElement(TextElement editorInfo) {
        if (!restoreTransform) {
            editorInfo.hasSavedPosition = true;
            float f2 = savedX;
            float f3 = savedY;
            editorInfo.translateX = f2;
            editorInfo.translateY = f3;
            editorInfo.autoPlace = restoreTransform;
        }
        addElement(editorInfo);
        selectedElement2 = editorInfo;
    }

    /**
     * Needs a non-null base selection, because state is read without a check; getSelectedElement
     * guards this.
     */
    public TextElement getActiveElement() {
        selectedElement2 = (TextElement) this.selectedElement;
        TextElement textElement = selectedElement2;
        if (textElement.state == 8) {
            return textElement;
        }
        return null;
    }

    @Override
    public void onAttach(TextElement textElement) {
        super.onAttach(textElement);
        // If the list is still empty after the base call, the element's tool provider must be
        // non-null, or requireNonNull throws NullPointerException.
        if (elements.size() == 0) {
            PhotoEditorActivity activity = (PhotoEditorActivity) textElement.toolProvider;
            Objects.requireNonNull(activity);
        }
    }

    /** False hides the layer's texts (while the text panel shows its own preview). */
    public boolean visible = true;

    @Override
    public void draw(Canvas canvas) {
        if (visible) {
            super.draw(canvas);
        }
    }

    /** The selected element in state 8, or null. */
    public TextElement getSelectedElement() {
        return this.selectedElement == null ? null : getActiveElement();
    }

    public TextElement getTextElement() {
        return getSelectedElement();
    }

    public void addTextElement(TextElement element) {
        selectElement(element);
    }

    /** Typing ends without a selection: every text leaves edit mode and is deselected. */
    public void cancelEdit() {
        // Mode 16 and state 32 go to every element, and both selection fields are cleared before
        // reset, so getSelectedElement returns null afterwards.
        for (TextElement element : elements) {
            element.setMode(16);
            element.setState(32);
        }
        selectedElement = null;
        selectedElement2 = null;
        reset();
    }
}
