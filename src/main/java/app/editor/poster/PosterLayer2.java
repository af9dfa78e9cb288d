/*
 * Poster layer that holds one ImageShape per image URI, each placed in a shape of the current
 * PosterLayout, and lets the user select, move, scale, rotate, flip and swap those pictures.
 * setData builds or rewires the elements from the layout's shapes, updateBounds rescales every
 * shape to new layer bounds, and draw paints the background fill, then the elements, then their
 * overlays. Gestures act only on selectedElement, which taps and long presses choose through
 * selectElementAt, using element state 8 for selected and 32 for not. The editor hears of
 * selections and empty taps through listener, cast to PhotoEditorActivity.EditorCallback.
 */
package app.editor.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import androidx.core.util.Pair;

import app.crop.CropDataModel;
import app.crop.CropResultState;
import app.crop.ElementGroup;
import app.crop.bounds.BoundsHelper;
import app.pipeline.PipelineRequest;
import app.crop.source.BitmapSource;
import app.crop.source.ElementStore;
import app.collage.layer.BaseEditorLayer;
import app.editor.contract.EditorBase;
import app.editor.contract.EffectsSource;
import app.collage.layer.poster.ElementShape;
import app.collage.layer.poster.PosterLayout;
import app.editor.shape.ImageShape;
import app.editor.shape.ScalableElement;
import app.gesture.RotateGesture;
import photo.editor.core.filters.representation.FilterConfig;
import app.flip.FlipDirection;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imagefilters.ImageFilter;
import gallery.photo.albums.collage.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PosterLayer2 extends BaseLayer implements EffectsSource
{
    /**
     * -1 is 0xFFFFFFFF, opaque white as an ARGB int, and becomes fillPaint's starting colour.
     */
    public int paintColor = -1;
    public int type = 0;
    public Context context;
    public Paint fillPaint;
    /**
     * Index i holds the picture for shape i of data; setData requires both lists to be the same
     * size.
     */
    public List<Uri> imageUris = new ArrayList<>();
    public PosterLayout data;
    public boolean interactive = true;
    public List<ImageShape> elements = new ArrayList<>();
    public ImageShape selectedElement;
    /**
     * Time of the previous single tap; a new tap within 300 ms of it counts as a double tap.
     */
    public long lastTapTime;
    public boolean doubleTap = false;
    /**
     * Selected element's rotation captured at onDown; onRotate adds the gesture angle to it, so
     * rotation is relative to where the gesture began.
     */
    public float angleOffset = 0f;
    public EditorBase listener;

    public boolean swapMode = false;
    /**
     * The element that was selected before the current one; swapElements exchanges the pictures of
     * this element and selectedElement.
     */
    public ImageShape pendingElement;

    public PosterLayer2(Context context, BaseEditorLayer owner)
    {
        super(context, owner);
        this.context = context;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(paintColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(1f);

        needsRedraw = false;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
        // any other mode drops the selection
        if (type != 8) {
            selectedElement = null;
        }
    }

    /**
     * Puts every element in state 8 back to 32 and repaints it, then leaves swap mode even when
     * nothing was selected.
     */
    public void clearSelection()
    {
        if(elements != null) {
            for (ImageShape element : elements) {
                // 8 = selected, 32 = not selected
                if (element.state == 8) {
                    element.state = 32;
                    element.notifyChanged();

                    selectedElement = null;
                }
            }
        }
        swapMode = false;
    }

    public void applyFlip(FlipDirection mode)
    {
        if(selectedElement != null) {

            selectedElement.alignMode = mode;

            // Ordinal 0 clears both flips, 1 flips vertically, 2 horizontally, 3 both; any other
            // ordinal keeps the old factors but still stores alignMode and refits.
            switch(mode.ordinal()) {
                case 0:
                    selectedElement.flipX = 1.0f;
                    selectedElement.flipY = 1.0f;
                    break;
                case 1:
                    selectedElement.flipX = 1.0f;
                    selectedElement.flipY = -1.0f;
                    break;
                case 2:
                    selectedElement.flipX = -1.0f;
                    selectedElement.flipY = 1.0f;
                    break;
                case 3:
                    selectedElement.flipX = -1.0f;
                    selectedElement.flipY = -1.0f;
                    break;
            }
            selectedElement.refitImage();

            notifyChanged();
        }
    }

    /** The poster layout under the layout observer's name; setData sets it with data. */
    public PosterLayout layout;

    /** Same as setData. */
    public void setLayout(PosterLayout layout) {
        setData(layout);
    }

    /**
     * Configures the layer once per layout version: an equal version returns at once, so calling
     * again with the same layout is a no-op.
     */
    public void setData(PosterLayout data)
    {
        // ignore if already configured
        if(this.data != null && this.data.version == data.version)
            return;

        this.data = data;
        this.layout = data;

        // Without image URIs only data and layout are stored and the elements are left as they
        // are.
        if(imageUris.size() > 0) {
            List<ElementShape> shapes = this.data.shapes;
            int count = imageUris.size();

            // layout changed or it is a complete model?
            if(shapes.size() != count) {
                // Each URI needs exactly one shape; e.g. three URIs and a four-shape layout fail
                // here.
                throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
            }
            else if(attached && elements.size() == shapes.size()) {
                // configure drawing elements
                for (int i = 0; i < count; i++) {
                    // When attached with as many elements as shapes, the existing elements are
                    // reused and reset; each is rebound to the new model only when its shape kind
                    // differs.
                    ImageShape element = elements.get(i);
                    element.resetTransform();

                    // model has changed?
                    ElementShape model = shapes.get(i);
                    if (element.elementShape == null || element.elementShape.kind != model.kind) {
                        element.elementShape = model;
                        model.owner = element;

                        // The new model takes the element's old origin bounds only while the
                        // element's owner is attached, and the picture is refit only once its
                        // bitmap exists.
                        if (element.owner != null && element.owner.attached) {
                            model.setBounds(element.originBounds.left, element.originBounds.top,
                                    element.originBounds.right, element.originBounds.bottom, null);

                            element.viewBounds.set(element.elementShape.getBounds());

                            if (element.bitmap != null)
                                element.refitImage();
                        }
                    }
                }
                notifyChanged();
            } else {
                // Otherwise elements are rebuilt, one per shape with the URI at the same index;
                // this path does not request a redraw.
                elements.clear();

                // configure drawing elements
                for (int i = 0; i < count; i++) {
                    ElementShape model = shapes.get(i);

                    ImageShape element = new ImageShape(this, model);
                    element.uri = imageUris.get(i);
                    element.resetTransform();

                    elements.add(element);
                }
            }
        }
    }

    @Override
    public int getKind()
    {
        return 1;
    }

    @Override
    public int getPriority()
    {
        return 0;
    }

    /**
     * Elements whose source has not loaded are skipped, so the list can be shorter than elements.
     */
    @Override
    public List<BitmapSource> getCollageItems()
    {
        List<BitmapSource> result = new ArrayList<>();
        for (ImageShape element : elements) {
            if (element.source != null) {
                result.add(element.source);
            }
        }
        return result;
    }

    @Override
    public boolean consumesTouch(MotionEvent event) {
        return false;
    }

    /**
     * Captures the selected element's angle as the base for onRotate and forwards the press to it;
     * always returns false.
     */
    @Override
    public boolean onDown(MotionEvent event) {

        if(selectedElement != null) {
            angleOffset = selectedElement.degree;
            selectedElement.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    /**
     * With at most one element any long press is reported as an empty tap. Otherwise a press
     * inside the selected element is reported directly; elsewhere doubleTap is cleared first so
     * selectElementAt cannot hand the element off, and the hit element is forced to state 8
     * afterwards. Nothing happens when listener is null.
     */
    @Override
    public void onLongPress(MotionEvent event)
    {
        // select item and notify the editor
        float x = event.getX();
        float y = event.getY();
        if(elements != null && elements.size() <= 1 && listener != null) {
            // direct handling by the editor
            ((PhotoEditorActivity.EditorCallback) listener).onEmptyTap();
            return;
        }

        if(listener != null) {
            // reselect?
            if (selectedElement != null && selectedElement.containsPoint(x, y))
                ((PhotoEditorActivity.EditorCallback) listener).onElementLongPress(event);
            else {
                doubleTap = false;
                selectElementAt(x, y);
                ((PhotoEditorActivity.EditorCallback) listener).onElementLongPress(event);
                // keep selection but ensure state
                if (selectedElement != null)
                    selectedElement.state = 8;
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float v, float v1)
    {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        if(selectedElement != null) {
            // The same factor goes to both axes, so the picture keeps its aspect ratio.
            float scale = detector.getScaleFactor();
            selectedElement.scaleBy(scale, scale);
            return true;
        }
        return false;
    }

    @Override
    public void resetScale(MotionEvent event)
    {
        if (selectedElement != null) {
            selectedElement.lastFocusX = 1;
            selectedElement.lastFocusY = 1;
        }
    }

    @Override
    public boolean onRotate(RotateGesture gesture) {
        if(selectedElement != null) {

            // Example: an element at 30 degrees when the gesture began and a gesture rotation of
            // 15 give 45.
            float angle = angleOffset + (float) gesture.getRotation();
            selectedElement.setRotation(angle);
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {

        // Moves only while the current pointer is inside the selected element. GestureDetector
        // distances are previous minus current position, so a 10 px drag to the right arrives as
        // -10 and raises translateX by 10.
        if(selectedElement != null && selectedElement.containsPoint(event1.getX(), event1.getY())) {

            selectedElement.translateX -= distanceX;
            selectedElement.translateY -= distanceY;
            selectedElement.dirty = true;

            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        // Computed before the hit test because selectElementAt reads doubleTap; e.g. taps at 1000
        // and 1250 ms differ by 250 and count as a double tap. lastTapTime is updated only
        // afterwards.
        doubleTap = (System.currentTimeMillis() - lastTapTime) <= 300;

        float x = event.getX();
        float y = event.getY();

        // hit test the elements
        boolean handled = selectElementAt(x, y);

        lastTapTime = System.currentTimeMillis();

        // An empty tap is also reported when the tap deselected the element it hit.
        if(selectedElement == null || !handled) {
            if(listener != null)
                ((PhotoEditorActivity.EditorCallback) listener).onEmptyTap();
        }

        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selectedElement != null) {
            selectedElement.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Overlays are drawn in a second pass so they sit above every picture, and restoring the
        // save count undoes any save an element left open.
        int count = canvas.getSaveCount();

        canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);

        for (ScalableElement element : elements) {
            element.draw(canvas);
        }

        for (ScalableElement element : elements) {
            element.drawOverlay(canvas);
        }
        canvas.restoreToCount(count);
    }

    @Override
    public boolean updateBounds(RectF bounds, RectF insets, RectF margins, boolean notify)
    {
        // For an element that awaits a fit or already has real origin bounds, the old origin is
        // scaled to the new bounds; e.g. 500 px old width and 1000 px new width give scaleX 2. The
        // new bounds then become the origin. Returns interactive, which buildPreviewTree turns
        // off.
        super.updateBounds(bounds, insets, margins, notify);

        for(ImageShape element: elements) {
            Matrix transform = null;

            if (element.pendingFit || !BoundsHelper.DEFAULT_RECT.equals(element.originBounds)) {

                float scaleX = bounds.width() / element.originBounds.width();
                float scaleY = bounds.height() / element.originBounds.height();

                transform = new Matrix();
                transform.postScale(scaleX, scaleY);
            }

            // use new origin
            element.originBounds.set(bounds);

            // elements provide shapes to adapt to layout changes of their storage
            element.elementShape.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom, transform);
            element.viewBounds = element.elementShape.getBounds();

            if (element.bitmap != null)
                element.refitImage();
        }

        return interactive;
    }

    @Override
    public boolean applyTransform(boolean notify, float splitX, float splitY, float focusX, float focusY, Matrix transform, boolean selectionOnly)
    {
        super.applyTransform(notify, splitX, splitY, focusX, focusY, transform, selectionOnly);

        return interactive;
    }

    @Override
    public PipelineRequest buildPreviewTree()
    {
        // Leaves interactive mode, so later updateBounds and applyTransform calls return false.
        interactive = false;

        ElementGroup set = new ElementGroup(CropDataModel.Preview);

        // One preview state per element, carrying its URI and the element itself as payload.
        for (ImageShape element : elements) {
            CropResultState elementResult = new CropResultState(CropDataModel.Preview, 1);
            elementResult.uri = element.uri;
            elementResult.payload = element;

            set.add(elementResult);
        }
        return set;
    }

    @Override
    public List<CropResultState> buildItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterConfig>> filters, boolean updateUIThumb)
    {
        List<CropResultState> mItems = new ArrayList<>();
        for (ImageShape shape : elements) {

            // Every element gets its own state with a copy of the same filter list.
            CropResultState effectsState = new CropResultState(CropDataModel.Preview, 2);
            effectsState.uri = shape.uri;
            effectsState.filters.clear();
            effectsState.filters.addAll(filters);

            effectsState.payload = shape;
            mItems.add(effectsState);
        }

        return mItems;
    }

    @Override
    public List<Uri> getImageUris() {
        return this.imageUris;
    }

    public final boolean selectElementAt(float x, float y)
    {
        boolean found = false;

        // hit test, reselect or deselect
        for(int i = elements.size()-1; i >=0; i--) {
            // Walks from last to first so the element drawn on top wins; only the first hit is
            // handled and every other visited element goes to state 32.
            ImageShape element = elements.get(i);

            if(!found) {
                if(element.elementShape.hitRegion.contains((int)x, (int)y)) {
                    found = true;

                    // A double tap resets the hit element, hands it to the editor and drops the
                    // selection; the loop then stops, so lower elements keep their state. Without
                    // a listener the loop just stops.
                    if(doubleTap) {
                        // double tap: hand the element to the editor
                        if (listener != null) {
                            element.reset();
                            ((PhotoEditorActivity.EditorCallback) listener).onElementSelected(element, false);

                            // drop selection
                            if (selectedElement != null) {
                                selectedElement.state = 32;
                                selectedElement = null;
                            }
                        }
                        break;
                    }

                    // A new selection records the previous one in pendingElement for swapping.
                    if(selectedElement != element) {

                        if (pendingElement != selectedElement) {
                            pendingElement = selectedElement;
                        }

                        selectedElement = element;
                        selectedElement.state = 8;

                        if (selectedElement != null && listener != null)
                            ((PhotoEditorActivity.EditorCallback) listener).onElementSelected(selectedElement, true);
                    } else {

                        // second tap on the active element deselects it
                        if(selectedElement != null && listener != null)
                            ((PhotoEditorActivity.EditorCallback) listener).onElementSelected(selectedElement, false);

                        // Tapping the selected element again deselects it.
                        selectedElement = null;
                        element.state = 32;
                    }
                } else
                    element.state = 32;
            }
            else
                element.state = 32;
        }

        // A redraw is flagged only while some element stays selected.
        if(selectedElement != null)
            needsRedraw = true;

        return found;
    }

    public boolean swapElements(PhotoEditorActivity activity) {
        // Needs swap mode plus both a selected and a pending element; in swap mode without them a
        // toast is shown and swap mode ends, and the result is false.
        if (swapMode) {
            if (pendingElement != null && selectedElement != null) {

                ImageShape shape1 = selectedElement;
                ImageShape shape2 = pendingElement;

                // swap the image URIs and bitmap sources of both shapes
                Uri rUri = shape2.uri;
                BitmapSource rSrc = shape2.source;

                shape2.uri = shape1.uri;
                shape2.setBitmapSource(shape1.source);

                shape1.uri = rUri;
                shape1.setBitmapSource(rSrc);

                // reload the images for their new shapes
                ElementStore store1 = activity.loadImage(shape1.uri);
                ElementStore store2 = activity.loadImage(shape2.uri);

                store1.register(shape1);
                store2.register(shape2);

                // swap Uris
                int i1 = 0, i2 = 0;
                // Example: imageUris [A, B], shape1 at index 0 with A, shape2 at index 1 with B.
                // After the exchange shape1 holds B and shape2 holds A, so i1 = 1, i2 = 0 and the
                // swap gives [B, A]. When both hold the same URI the last match sets both indexes
                // and the list is unchanged.
                for (int i = 0; i < imageUris.size(); i++) {
                    if (shape1.uri.equals(imageUris.get(i)))
                        i1 = i;

                    if (shape2.uri.equals(imageUris.get(i)))
                        i2 = i;
                }
                Collections.swap(imageUris, i1, i2);

                // set previous selected item to inactive
                shape2.borderColor = activity.getResources().getColor(R.color.editor_color_bolder);
                shape2.notifyChanged();

                // reset swap mode
                pendingElement = null;
                swapMode = false;

                return true;
            }

            Toast.makeText(context, context.getText(R.string.editor_no_select), Toast.LENGTH_SHORT).show();
            swapMode = false;
        }
        return false;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {

        // data is read directly, so setData must have run first; the layout's own fields go into
        // the same object, followed by the elements in list order.
        writer.beginObject();

        writer.name("LAYER");
        writer.value("PosterLayer");

        writer.name("Width");
        writer.value(data.width);
        writer.name("Height");
        writer.value(data.height);

        // serialize reduced model
        data.serialize(writer);

        writer.name("PosterElement");
        writer.beginArray();

        for (ImageShape element : elements) {
            element.serialize(writer);
        }

        writer.endArray();

        writer.endObject();
    }


    /** Background of the poster behind the pictures: a colour (progress mode), a texture or a blurred picture. */
    public boolean progressMode;
    /**
     * Only serialization-free state here: draw always uses fillPaint, so the background shows only
     * what setProgressMode, applyProgress or backgroundTarget left on it.
     */
    public boolean isBlurred;
    public String texturePath;
    public int textureId;
    public int blurRadius = 5;
    public String imagePath;
    public int progress;
    public int effectId;

    /** Receives a loaded texture or blurred picture and paints it over the whole poster. */
    public final app.crop.LayerTouchListener<Object> backgroundTarget = new app.crop.LayerTouchListener<Object>() {
        @Override
        public void onResult(Object result) {
            // Results other than a BitmapDrawable are ignored.
            if (result instanceof android.graphics.drawable.BitmapDrawable) {
                android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) result).getBitmap();
                android.graphics.BitmapShader shader = new android.graphics.BitmapShader(bitmap,
                        android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                // Cover scale: the larger ratio makes the bitmap fill both sides, e.g. a 500x500
                // bitmap on a 1000x500 layer gives s = max(2, 1) = 2, and the 1000x1000 image is
                // anchored at the top-left, so its lower half falls outside the layer.
                float s = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
                matrix.setScale(s, s);
                shader.setLocalMatrix(matrix);
                fillPaint.setShader(shader);
                notifyChanged();
            }
        }
    };

    public void setProgressMode(boolean progressMode) {
        // Entering progress mode drops any texture shader so the plain colour shows; leaving it
        // does not bring the shader back.
        this.progressMode = progressMode;
        if (progressMode) {
            fillPaint.setShader(null);
        }
    }

    /** Colour mode: progress carries the chosen colour. */
    public void applyProgress() {
        // Also drops any texture shader and keeps paintColor in step with the paint.
        paintColor = progress;
        fillPaint.setShader(null);
        fillPaint.setColor(progress);
        notifyChanged();
    }

    /** Loads the user's picture blurred by blurRadius as the background. */
    public app.collage.layer.free.FreeEffectItem createBlurItem(Uri uri) {
        // imagePath records the source; the result reaches backgroundTarget, and blurRadius is
        // read only now, so a later change needs a new item.
        imagePath = uri.toString();
        app.collage.layer.free.FreeEffectItem item = new app.collage.layer.free.FreeEffectItem(context, uri, blurRadius, true);
        item.consumer = (app.crop.LayerTouchListener) backgroundTarget;
        return item;
    }

    public app.collage.layer.free.FreeEffectItem createBlurItemFromPath(String path) {
        // Same as createBlurItem, for a file path instead of a Uri.
        imagePath = path;
        app.collage.layer.free.FreeEffectItem item = new app.collage.layer.free.FreeEffectItem(context, path, blurRadius, true);
        item.consumer = (app.crop.LayerTouchListener) backgroundTarget;
        return item;
    }

    /** Same as clearSelection. */
    public void resetSelection() {
        clearSelection();
    }
}
