/*
 * Holds the editor's stack of layers for one collage document: it draws them, writes them and
 * their enclosing bounds to JSON, and rebuilds them from that JSON. deserialize appends one layer
 * per recognised entry to the shared layer list, stores the saved bounds and marks them dirty. It
 * returns an ElementGroup that collects the element layouts and request lists built along the way.
 * The next applyBounds then treats the saved bounds as the old rectangle and remaps every layer
 * onto the new one. onRectsChanged and onLayerSelected re-fit layers to the current rects and pass
 * any new PipelineRequest to config.
 */
package app.collage.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.InflateException;

import app.editor.contract.EditorScreen;
import app.editor.poster.BackgroundLayer;
import app.editor.poster.BaseLayerHandler;
import app.editor.poster.BlendTool;
import app.editor.poster.BorderState;
import app.editor.poster.BrushLayerHandler;
import app.editor.poster.CollageLayer;
import app.editor.poster.DualExposureLayer;
import app.editor.poster.FreeBackgroundLayer;
import app.editor.poster.FreeStickerLayer;
import app.editor.poster.PosterLayer;
import app.editor.poster.PosterLayer2;
import app.editor.poster.SingleImageLayer;
import app.editor.poster.SplicingCoverLayer;
import app.editor.poster.StickerLayer;
import app.editor.poster.TextLayer;
import app.editor.shape.CollageElement;
import app.editor.shape.DualExposureElement;
import app.editor.shape.EditorLayer;
import app.editor.shape.ImageElement;
import app.editor.shape.ImageShape;
import app.editor.shape.StickerItem;
import app.editor.shape.TextElement;
import app.editor.sticker.bitmap.BrushElement;
import app.collage.layer.free.FreeEffectData;
import app.collage.layer.free.FreeEffectItem;
import app.editor.background.ThumbnailLoader;
import app.collage.layer.poster.ElementShape;
import app.collage.layer.poster.LayerItem;
import app.collage.layer.poster.PosterItem;
import app.collage.layer.poster.PosterLayout;
import app.collage.layer.exposure.DualExposureItem;
import app.collage.layer.shape.EditorLayout;
import app.collage.layer.shape.Shape;
import app.collage.layer.shape.ShapeType;
import app.collage.layer.splicing.CoverImage;
import app.editor.model.SplicingBackgroundItem;
import app.collage.layer.splicing.SplicingImage;
import app.collage.layer.splicing.SplicingLayout;
import app.collage.layer.splicing.SplicingShape;
import app.crop.ActiveEditLayer;
import app.crop.CropDataModel;
import app.crop.CropResultState;
import app.crop.ElementGroup;
import app.crop.ElementLayout;
import app.crop.LayerList;
import app.pipeline.PipelineRequest;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own LayerList, but only selection and size changes do anything here. Every method
 * below works on the inherited layers, config, callback and changed fields and the dst/out/in
 * rects.
 */
public class CollageLayerView extends BaseEditorLayer implements LayerList.LayerViewListener {
    /**
     * 记录编辑前的位置
     */
    public float boundsLeft, boundsTop, boundsRight, boundsBottom;

    /**
     * Set it to true when Deserialization
     */
    public boolean boundsDirty = false;

    /**
     * Passes both arguments to the base layer and sets nothing of its own, so all four bounds
     * start at 0 and boundsDirty starts false.
     */
    public CollageLayerView(Context context, EditorScreen delegate) {
        super(context, delegate);
    }

    /**
     * Touch start and end are accepted and ignored; nothing in this class reacts to them.
     */
    @Override
    public void onInteractionStart(int x, int y) {

    }

    @Override
    public void onInteractionEnd(int x, int y) {

    }

    /**
     * Re-fits only the selected layer into the current dst, out and in rects, with preview off,
     * and only while the inherited changed flag is set. When changed is false the call has no
     * effect at all, not even an invalidate.
     */
    @Override
    public void onLayerSelected(int selectedIndex) {
        if (changed) {
            // selectedIndex indexes layers.items directly, so it must be a valid position in that
            // list.
            final ActiveEditLayer layer = layers.items.get(selectedIndex);
            // A new request is built from the layer and passed on only when updateBounds reports
            // true for this selection.
            if (layer.updateBounds(dstRect, outRect, inRect, false)) {
                final PipelineRequest request = layer.toRequest();
                // config may be absent; the request is then built but goes nowhere.
                if (config != null) {
                    config.setStyle(request);
                }
            }
            // The redraw is requested whenever changed is set, even if the selected layer's bounds
            // did not change.
            if (callback != null) {
                callback.onInvalidate();
            }
        }
    }

    /**
     * The new width and height are not used; a size change only notifies the callback.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        notifyCallback();
    }

    @Override
    public void draw(Canvas canvas) {
        final LayerList layers = this.layers;
        // All layer bodies are painted first, in list order, so later layers cover earlier ones.
        // Only then are all overlays painted, so no layer's overlay ends up hidden beneath a later
        // layer's body.
        for (final ActiveEditLayer layer : layers) {
            layer.draw(canvas);
        }
        for (final ActiveEditLayer layer : layers) {
            layer.drawOverlay(canvas);
        }
    }

    /**
     * Writes an object with a Bounds object (Left, Right, Top, Bottom) and a Layers array. These
     * are the keys deserialize reads back, so renaming one side breaks restoring.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        {
            // The bounds written are the ones last recorded by applyBounds or onRectsChanged, not
            // a fresh measurement of the view.
            writer.name("Bounds");
            {
                writer.beginObject();
                writer.name("Left");
                writer.value(boundsLeft);
                writer.name("Right");
                writer.value(boundsRight);
                writer.name("Top");
                writer.value(boundsTop);
                writer.name("Bottom");
                writer.value(boundsBottom);
                writer.endObject();
            }
            writer.name("Layers");
            {
                writer.beginArray();
                LayerList layers = this.layers;
                // Each layer writes its own object, in list order, and deserialize rebuilds the
                // list in that same order, which keeps the draw order.
                for (ActiveEditLayer layer : layers) {
                    layer.serialize(writer);
                }
                writer.endArray();
            }
        }
        writer.endObject();
    }

    /**
     * Moves every layer from the previously recorded bounds to the new rectangle. A remapping
     * matrix is built only when changed is set or a deserialize has just marked the bounds dirty.
     * Otherwise every layer receives null instead of a matrix.
     */
    @Override
    public void applyBounds(float left, float top, float right, float bottom, boolean preview) {
        final Matrix matrix;
        if (changed || boundsDirty) {
            // Clearing the flag here makes the saved bounds serve as the old rectangle exactly
            // once. Later calls compare against the bounds stored at the end of this method.
            boundsDirty = false;
            // If the stored width or height is zero, as it is before any bounds have been
            // recorded, the float division below gives an infinite or NaN scale.
            final float preWidth = boundsRight - boundsLeft;
            final float preHeight = boundsBottom - boundsTop;
            final float nowWidth = right - left;
            final float nowHeight = bottom - top;
            matrix = new Matrix();
            // Scales about the old centre, then shifts by half the size change. Example: old
            // 10,10,110,210 and a new size of 50 by 100 give a scale of 0.5 about (60,110), which
            // moves the old top-left to (35,60). The shift of round(25-50)=-25 and
            // round(50-100)=-50 returns it to (10,10) and puts the old bottom-right at (60,110).
            // The net effect keeps the old top-left corner and applies the new size.
            matrix.setScale(nowWidth / preWidth, nowHeight / preHeight,
                    (boundsRight + boundsLeft) / 2F, (boundsBottom + boundsTop) / 2F);
            // Math.round keeps the shift to whole pixels, so an odd size difference can leave the
            // corner up to half a pixel off.
            matrix.postTranslate(Math.round(nowWidth / 2F - preWidth / 2F),
                    Math.round(nowHeight / 2F - preHeight / 2F));
        } else {
            matrix = null;
        }
        // Every layer is visited, and each receives the same matrix and the same new rectangle.
        for (final ActiveEditLayer layer : layers) {
            // The first argument is true on every call made here. A layer that returns true has a
            // new request built and passed to config.
            if (layer.setBounds(true, left, top, right, bottom, matrix, preview)) {
                final PipelineRequest request = layer.toRequest();
                if (config != null) {
                    config.setStyle(request);
                }
            }
        }
        // Stored only after all layers are updated, so the next call scales from this rectangle.
        boundsLeft = left;
        boundsRight = right;
        boundsTop = top;
        boundsBottom = bottom;
    }

    /**
     * Unlike onLayerSelected, this runs for every layer, ignores the changed flag and passes the
     * preview flag through to each layer.
     */
    @Override
    public void onRectsChanged(RectF dst, RectF out, RectF in, boolean preview) {
        for (final ActiveEditLayer layer : layers) {
            if (layer.updateBounds(dst, out, in, preview)) {
                final PipelineRequest request = layer.toRequest();
                if (config != null) {
                    config.setStyle(request);
                }
            }
        }
        // The layers now lie in dst, the bounds a save writes; restored layers keep their saved
        // bounds until applyBounds maps them onto the view.
        if (!boundsDirty) {
            boundsLeft = dst.left;
            boundsTop = dst.top;
            boundsRight = dst.right;
            boundsBottom = dst.bottom;
        }
    }

    /**
     * Rebuilds layers from saved JSON and appends them to the existing layer list; nothing here
     * clears the list first. The LAYER string of each entry picks a branch, and an entry with an
     * unknown string adds nothing. A malformed collage, poster, splicing or free-effect entry
     * throws InflateException, and layers added before the failing entry stay in the list.
     */
    public Object deserialize(final JSONObject json, final CropDataModel cropDataModel) {
        // Set first so that the next applyBounds maps from the saved bounds read below, and so
        // that an onRectsChanged arriving before then does not overwrite them.
        boundsDirty = true;
        {
            // Bounds must be present, or the reads below fail on a null object; a single missing
            // key reads as 0.
            final JSONObject bounds = json.getJSONObject("Bounds");
            final float left = bounds.getFloatValue("Left");
            final float right = bounds.getFloatValue("Right");
            final float top = bounds.getFloatValue("Top");
            final float bottom = bounds.getFloatValue("Bottom");
            boundsLeft = left;
            boundsRight = right;
            boundsTop = top;
            boundsBottom = bottom;
        }
        // Layers may be missing; the group is then returned without anything added to it.
        final JSONArray layers = json.getJSONArray("Layers");
        // Collects the per-image layouts from collage, single-image, poster, splicing and
        // free-effect entries; this group is the return value.
        final ElementGroup<ElementLayout> increMap = new ElementGroup<>(cropDataModel);
        if (layers != null) {
            final LayerList list = this.layers;
            final Context context = this.context;
            // One shared layout for request lists that do not come from a cropped image: stickers,
            // dual exposure, and the background and cover layers. The first such layer creates it,
            // each of them passes its list through setLayouts, and it joins the group once after
            // the loop.
            ElementLayout oLayout = null;
            // Entries are processed in array order, and that order becomes the list's draw order.
            for (int i = 0, size = layers.size(); i < size; i++) {
                final JSONObject layer = layers.getJSONObject(i);
                // The LAYER string is compared exactly, case included, against each branch's tag.
                final String type = layer.getString("LAYER");
                if ("BACKGROUND".equals(type)) {
                    // A BorderState is added even without PARAMS; only with PARAMS is it marked
                    // restored, filled in and refreshed.
                    final BorderState border = new BorderState(context, this);
                    final JSONObject params = layer.getJSONObject("PARAMS");
                    if (params != null) {
                        border.restored = true;
                        border.showColor = params.getBoolean("SHOW_COLOR");
                        border.imageType = params.getString("IMAGE_TYPE");
                        border.path = params.getString("PATH");
                        border.color = params.getIntValue("COLOR");
                        border.customImage = params.getBoolean("CUSTOM_IMAGE");
                        border.scale = params.getFloatValue("SCALE");
                        border.blurRadius = params.getInteger("BLUR_RADIUS");
                        // loadInBackground is called directly, so the image loads on whatever
                        // thread runs deserialize, before the method goes on.
                        Drawable loadedDrawable = new ThumbnailLoader(border.context,
                                border.imageType, border.path, border.blurRadius, border.customImage).loadInBackground();
                        border.drawable = loadedDrawable;
                        // imageBounds is set only for bitmap and GIF drawables; a null load or any
                        // other drawable type leaves it untouched.
                        if (loadedDrawable != null) {
                            if (loadedDrawable instanceof BitmapDrawable) {
                                // A bitmap uses its own intrinsic pixel size.
                                border.imageBounds = new RectF(0, 0,
                                        border.drawable.getIntrinsicWidth(), border.drawable.getIntrinsicHeight());
                            } else if (loadedDrawable instanceof GifDrawable) {
                                // A GIF uses the saved WIDTH and HEIGHT scaled by SCALE: WIDTH
                                // 200, HEIGHT 100 and SCALE 1.5 give 0,0,300,150. Nothing is set
                                // if the GIF has no first frame.
                                float width = params.getFloatValue("WIDTH");
                                float height = params.getFloatValue("HEIGHT");
                                if (((GifDrawable) border.drawable).getFirstFrame() != null) {
                                    border.imageBounds = new RectF();
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(border.scale, border.scale);
                                    RectF rectF = new RectF(0, 0, width, height);
                                    matrix.mapRect(border.imageBounds, rectF);
                                }
                            }
                        }
                        // Called only after the drawable and imageBounds have been assigned.
                        border.refresh();
                    }
                    list.add(border);
                } else if ("COLLAGE".equals(type)) {
                    // Rebuilds a collage: cell geometry comes from Layout, then one CollageElement
                    // per cell comes from ShapeElement. The restored layer has dispatchResult off
                    // and needsRescale on.
                    final CollageLayer shape = new CollageLayer(context, this);
                    shape.dispatchResult = false;
                    shape.needsRescale = true;
                    {
                    final JSONObject params = layer.getJSONObject("PARAMS");
                    // PARAMS is optional; without it the size and border fields are not assigned
                    // here.
                    if (params != null) {
                        shape.layerWidth = params.getFloatValue("LayerWidth");
                        shape.layerHeight = params.getFloatValue("LayerHeight");
                        shape.innerBorderSize = params.getIntValue("InnerBorderWidth");
                        shape.outerBorderSize = params.getIntValue("OuterBorderWidth");
                        shape.filletBorderSize = params.getIntValue("FilletBorderWidth");
                    }
                    }
                    final JSONObject layout = layer.getJSONObject("Layout");
                    // The Layout keys decide the geometry kind: a Quadrangle key gives QUADRANGLE
                    // and, failing that, a PathShape key gives PATH. With neither key shapeData is
                    // not assigned here, and the check below decides.
                    if (layout != null) {
                        if (layout.containsKey("Quadrangle")) {
                            final int id = layout.getIntValue("Id");
                            final EditorLayout editorLayout = new EditorLayout<>(id, ShapeType.QUADRANGLE);
                            editorLayout.parse(layout);
                            shape.shapeData = editorLayout;
                        } else if (layout.containsKey("PathShape")) {
                            final int id = layout.getIntValue("Id");
                            final EditorLayout editorLayout = new EditorLayout<>(id, ShapeType.PATH);
                            editorLayout.parse(layout);
                            shape.shapeData = editorLayout;
                        }
                    } else {
                        throw new InflateException("deSerialize CollageLayer failed by no layout.");
                    }
                    final JSONArray elements = layer.getJSONArray("ShapeElement");
                    final EditorLayout shapeData = shape.shapeData;
                    // Both the geometry and the element array are required.
                    if (shapeData == null || elements == null) {
                        throw new InflateException("deSerialize CollageLayer failed!");
                    }
                    final List<Shape> shapes = shapeData.shapes;
                    // Elements are matched to shapes by position, so the counts must be equal; 3
                    // shapes with 2 elements throws.
                    if (shapes.size() == elements.size()) {
                        final List<ElementLayout> tmpList = new ArrayList<>();
                        for (int sub = 0, subSize = elements.size(); sub < subSize; sub++) {

                            final JSONObject element = elements.getJSONObject(sub);
                            final Shape shapeItem = shapes.get(sub);
                            final CollageElement collage = new CollageElement(shape, shapeItem);
                            collage.fromTemplate = true;
                            // The one Uri parsed from IMAGE is used by the layout, by every preset
                            // state and by the layer's uri list.
                            final Uri uri = Uri.parse(element.getString("IMAGE"));
                            collage.uri = uri;
                            final ElementLayout<CollageElement> editLayout = new ElementLayout<>(cropDataModel, uri);
                            // PRESETS must be present. Each preset becomes a CropResultState tied
                            // to this element and marked inShape, added in array order.
                            final JSONArray preArray = element.getJSONArray("PRESETS");
                            for (int j = 0, count = preArray.size(); j < count; j++) {
                                final JSONObject preset = preArray.getJSONObject(j);
                                CropResultState state = new CropResultState(cropDataModel,
                                        preset.getIntValue("ProcessType"));
                                state.target = collage;
                                state.inShape = true;
                                state.uri = uri;
                                // Target, inShape and uri are assigned before loadFromJson runs.
                                state.loadFromJson(preset);
                                editLayout.addState(state);
                            }
                            final JSONObject params = element.getJSONObject("Params");
                            // Params is optional, and a missing numeric key in it reads as 0.
                            if (params != null) {
                                collage.translateX = params.getFloatValue("TranslateX");
                                collage.translateY = params.getFloatValue("TranslateY");
                                collage.scaleX = params.getFloatValue("ScaleX");
                                collage.scaleY = params.getFloatValue("ScaleY");
                                collage.flipX = params.getFloatValue("FlipX");
                                collage.flipY = params.getFloatValue("FlipY");
                                collage.degree = params.getFloatValue("Degree");
                                collage.fillet = params.getFloatValue("Fillet");
                                collage.isRegular = params.getBoolean("isRegular");
                                final JSONArray originArray = params.getJSONArray("OriginMapViewBounds");
                                // A bounds array is used only when it holds exactly four values,
                                // in left, top, right, bottom order; otherwise originBounds is
                                // left as it is.
                                if (originArray != null && originArray.size() == 4) {
                                    final float l = originArray.getFloatValue(0);
                                    final float t = originArray.getFloatValue(1);
                                    final float r = originArray.getFloatValue(2);
                                    final float b = originArray.getFloatValue(3);
                                    collage.originBounds.set(l, t, r, b);
                                }
                                // Same four-value rule for fitBounds.
                                final JSONArray fitArray = params.getJSONArray("FitBounds");
                                if (fitArray != null && fitArray.size() == 4) {
                                    final float l = fitArray.getFloatValue(0);
                                    final float t = fitArray.getFloatValue(1);
                                    final float r = fitArray.getFloatValue(2);
                                    final float b = fitArray.getFloatValue(3);
                                    collage.fitBounds.set(l, t, r, b);
                                }
                            }
                            editLayout.target = collage;
                            tmpList.add(editLayout);
                            // imageUris and elements grow together, so index i in both refers to
                            // the same cell.
                            shape.imageUris.add(collage.uri);
                            shape.elements.add(collage);
                        }
                        // The layouts of all cells go to the group in a single setLayouts call.
                        increMap.setLayouts(tmpList);
                        list.add(shape);
                    } else {
                        throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
                    }
                } else if ("SingeImage".equals(type)) {
                    // Settings sit directly on the entry here, with no PARAMS object.
                    final SingleImageLayer shape = new SingleImageLayer(context, this);
                    shape.redrawEnabled = false;
                    shape.vignetteShow = layer.getBoolean("vignetteShow");
                    shape.vignetteProgress = layer.getInteger("vignetteProgress");
                    // The vignette level comes from the progress just read, so these two lines
                    // must stay in this order.
                    shape.setVignetteLevel(shape.vignetteProgress);
                    shape.maxHeight = layer.getInteger("maxHeight");
                    shape.focusProgress = layer.getIntValue("focusProgress");
                    shape.maxWidth = layer.getInteger("maxWidth");
                    shape.singleWidth = layer.getInteger("singleWidth");
                    shape.singleHeight = layer.getInteger("singleHeight");
                    final Uri uri = Uri.parse(layer.getString("IMAGE"));
                    shape.imageUri = uri;
                    final ElementLayout<SingleImageLayer> editLayout = new ElementLayout<>(cropDataModel, uri);
                    // PRESETS must be present here as well.
                    final JSONArray preArray = layer.getJSONArray("PRESETS");
                    for (int j = 0, count = preArray.size(); j < count; j++) {
                        final JSONObject preset = preArray.getJSONObject(j);
                        CropResultState state = new CropResultState(cropDataModel,
                                preset.getIntValue("ProcessType"));
                        // Each preset state receives the saved image size before loadFromJson
                        // runs.
                        state.width = shape.singleWidth;
                        state.height = shape.singleHeight;
                        state.target = shape;
                        state.uri = uri;
                        state.loadFromJson(preset);
                        editLayout.addState(state);
                    }
                    editLayout.target = shape;
                    // There is only one layout, so it is added alone rather than as a list.
                    increMap.addLayout(editLayout);
                    list.add(shape);
                } else if ("StickerLayer".equals(type)) {
                    // Stickers produce no crop layout. Each item instead gets a DualExposureItem
                    // request aimed back at it, and the list goes to the shared layout;
                    // interaction is off on the restored layer.
                    final StickerLayer shape = new StickerLayer(context, this);
                    shape.interactive = false;
                    final JSONArray elements = layer.getJSONArray("StickerElement");
                    final List<PipelineRequest> tmpList;
                    if (elements != null) {
                        tmpList = new ArrayList<>();
                        for (int sub = 0, subSize = elements.size(); sub < subSize; sub++) {
                            final JSONObject element = elements.getJSONObject(sub);
                            final StickerItem stickerItem = StickerItem.fromJson(shape, element);
                            shape.elements.add(stickerItem);
                            final DualExposureItem request = new DualExposureItem(shape.context, stickerItem.sticker);
                            request.target = stickerItem;
                            tmpList.add(request);
                        }
                    } else {
                        // Without StickerElement the shared layout still receives a call, with
                        // null.
                        tmpList = null;
                    }
                    if (oLayout == null) {
                        oLayout = new ElementLayout<>(CropDataModel.Extend, null);
                    }
                    oLayout.setLayouts(tmpList);
                    list.add(shape);
                } else if ("Text".equals(type)) {
                    // Text elements build their own tasks from their JSON and cropDataModel.
                    // Nothing from this branch is added to the returned group or to the shared
                    // layout.
                    final BaseLayerHandler shape = new TextLayer(context, this);
                    final JSONArray elements = layer.getJSONArray("TextElement");
                    if (elements != null) {
                        for (int sub = 0, subSize = elements.size(); sub < subSize; sub++) {
                            final TextElement item = new TextElement(shape);
                            item.buildTask(elements.getJSONObject(sub), cropDataModel);
                            shape.elements.add(item);
                        }
                    }
                    list.add(shape);
                } else if ("BrushNewLayer".equals(type)) {
                    final BrushLayerHandler shape = new BrushLayerHandler(context, this);
                    final JSONArray elements = layer.getJSONArray("BrushNewElement");

                    // Only the first entry of BrushNewElement is restored. An empty array fails on
                    // index 0, and that entry must carry Params.
                    if (elements != null) {
                        JSONObject element = elements.getJSONObject(0);
                        JSONObject params = element.getJSONObject("Params");
                        params.getIntValue("shapeType");
                        // brushLayerIndex is stored on the layer and then handed to the element it
                        // creates.
                        shape.brushLayerIndex = params.getIntValue("brushLayerIndex");
                        BrushElement brushElement = new BrushElement(shape, shape.brushLayerIndex);
                        brushElement.buildTask(element, cropDataModel);
                        shape.elements.add(brushElement);
                    }

                    list.add(shape);
                } else if ("DualExposureLayer".equals(type)) {
                    // Works like the sticker branch: each element gets a DualExposureItem request
                    // pointing back at it, collected for the shared layout. Preview is off on the
                    // restored layer.
                    final DualExposureLayer shape = new DualExposureLayer(context, this);
                    shape.previewEnabled = false;
                    final JSONArray elements = layer.getJSONArray("DualExposureElement");
                    final List<PipelineRequest> tmpList;
                    if (elements != null) {
                        tmpList = new ArrayList<>();
                        for (int sub = 0, subSize = elements.size(); sub < subSize; sub++) {
                            final JSONObject element = elements.getJSONObject(sub);
                            final DualExposureElement slElement = DualExposureElement.fromJson(shape, element);
                            shape.elements.add(slElement);
                            final DualExposureItem exposureItem = new DualExposureItem(shape.context, slElement.sticker);
                            exposureItem.target = slElement;
                            tmpList.add(exposureItem);
                        }
                    } else {
                        // As with stickers, a missing element array sends null to the shared
                        // layout.
                        tmpList = null;
                    }
                    if (oLayout == null) {
                        oLayout = new ElementLayout<>(CropDataModel.Extend, null);
                    }
                    oLayout.setLayouts(tmpList);
                    list.add(shape);
                } else if ("FreeEffectSplicingLayer".equals(type)) {
                    // Free-effect splicing: every FreeElement entry becomes an ImageElement whose
                    // own buildTask returns its layout. The FreeElement array is required.
                    final FreeStickerLayer shape = new FreeStickerLayer(context, this);
                    shape.canSplice = false;
                    final JSONArray fArray = layer.getJSONArray("FreeElement");
                    if (fArray != null) {
                        final List<ElementLayout> tmpList = new ArrayList<>();
                        for (int sub = 0, subSize = fArray.size(); sub < subSize; sub++) {
                            final JSONObject element = fArray.getJSONObject(sub);
                            FreeEffectData data = null;
                            if (element != null) {
                                // The effect data is parsed from the element first, and its index
                                // is then set from the same element.
                                data = EditorUtils.parseStickerData(element);
                                data.index = element.getIntValue("index");
                            }
                            final Uri uri = Uri.parse(element.getString("IMAGE"));
                            final ImageElement fElement = new ImageElement(shape, data);
                            fElement.imageUri = uri;
                            // buildTask reads the rest of the element and returns the layout that
                            // goes to the group below.
                            final ElementLayout<ImageElement> editLayout = fElement.buildTask(element, cropDataModel);
                            tmpList.add(editLayout);
                            shape.imageUris.add(uri);
                            // The element goes into both layers and elements, and its uri into
                            // imageUris, all in the same order.
                            shape.layers.add(fElement);
                            shape.elements.add(fElement);
                        }
                        increMap.setLayouts(tmpList);
                        list.add(shape);
                    } else {
                        throw new InflateException("deSerialize CollageLayer failed!");
                    }
                } else if ("FREE_BACKGROUND".equals(type)) {
                    // Free background: PARAMS decides the source image and blur radius, and one
                    // FreeEffectItem request is passed to the shared layout.
                    final FreeBackgroundLayer shape = new FreeBackgroundLayer(context, this);
                    final JSONObject params = layer.getJSONObject("PARAMS");
                    final List<PipelineRequest> tmpList;
                    if (params != null) {
                        shape.showColor = params.getBoolean("SHOW_COLOR");
                        shape.path = params.getString("PATH");
                        shape.color = params.getIntValue("COLOR");
                        shape.customImage = params.getBoolean("CUSTOM_IMAGE");
                        shape.scale = params.getFloatValue("SCALE");
                        shape.uri = params.getString("URI");
                        shape.radius = params.getInteger("RADIUS");
                        final String image;
                        // CUSTOM_IMAGE picks the source: PATH when true, URI when false.
                        if (shape.customImage)
                            image = shape.path;
                        else
                            image = shape.uri;
                        tmpList = new ArrayList<>();
                        // With no source the list stays empty but still reaches setLayouts, unlike
                        // the null sent when PARAMS is missing.
                        if (image != null) {
                            FreeEffectItem backgroundItem = new FreeEffectItem(shape.context, image, shape.radius, shape.customImage);
                            backgroundItem.consumer = shape;
                            tmpList.add(backgroundItem);
                        }
                    } else {
                        tmpList = null;
                    }
                    if (oLayout == null) {
                        oLayout = new ElementLayout<>(CropDataModel.Extend, null);
                    }
                    oLayout.setLayouts(tmpList);
                    list.add(shape);
                } else if ("PosterLayer".equals(type)) {
                    // Poster: Width and Height from the entry size every path shape. Layout
                    // supplies the shape paths and image items, then PosterElement supplies one
                    // ImageShape per shape.
                    final PosterLayer2 shape = new PosterLayer2(context, this);
                    shape.interactive = false;
                    final int width = layer.getIntValue("Width");
                    final int height = layer.getIntValue("Height");
                    final JSONObject tmpJson = layer.getJSONObject("Layout");
                    if (tmpJson != null) {
                        final int id = tmpJson.getIntValue("Id");
                        final String icon = tmpJson.getString("Icon");
                        // PathShape and Image are read without null checks, so both keys must be
                        // present for this branch.
                        final JSONArray pathShapes = tmpJson.getJSONArray("PathShape");
                        final PosterLayout posterLayout = new PosterLayout(id);
                        posterLayout.width = width;
                        posterLayout.height = height;
                        posterLayout.icon = icon;
                        // count holds the shape count as text, for example "4" for four path
                        // shapes.
                        posterLayout.count = String.valueOf(pathShapes.size());
                        for (int j = 0; j < pathShapes.size(); j++) {
                            final JSONObject tmpJson2 = pathShapes.getJSONObject(j);
                            int id2 = tmpJson2.getIntValue("Id");
                            String path2 = tmpJson2.getString("Path");
                            final ElementShape shapeItem = new ElementShape(id2, path2, width, height);
                            posterLayout.shapes.add(shapeItem);
                            // Each shape is appended to the list and also registered under its Id.
                            posterLayout.put(id2, shapeItem);
                        }
                        final JSONArray images = tmpJson.getJSONArray("Image");
                        for (int j = 0; j < images.size(); j++) {
                            final JSONObject tmpJson2 = images.getJSONObject(j);
                            final LayerItem layerItem = EditorUtils.parseBaseItem(tmpJson2);
                            ((List) posterLayout.images).add(layerItem);
                            posterLayout.put(layerItem.id, layerItem);
                        }
                        shape.data = posterLayout;
                    } else {
                        throw new InflateException("deSerialize PosterLayer failed by no layout.");
                    }
                    final JSONArray elements = layer.getJSONArray("PosterElement");
                    final PosterLayout posterLayout = shape.data;
                    if (posterLayout == null || elements == null) {
                        throw new InflateException("deSerialize PosterLayer failed!");
                    }
                    final List<ElementShape> shapes = posterLayout.shapes;
                    // As with collage, elements pair with shapes by position and the counts must
                    // match.
                    if (shapes.size() == elements.size()) {
                        final List<ElementLayout> tmpList = new ArrayList<>();
                        for (int sub = 0, subSize = elements.size(); sub < subSize; sub++) {

                            final JSONObject element = elements.getJSONObject(sub);
                            final ElementShape shapeItem = shapes.get(sub);
                            final ImageShape imageShape = new ImageShape(shape, shapeItem);
                            imageShape.pendingFit = true;
                            final Uri uri = Uri.parse(element.getString("IMAGE"));
                            imageShape.uri = uri;
                            final ElementLayout<ImageShape> editLayout = new ElementLayout<>(cropDataModel, uri);
                            final JSONArray preArray = element.getJSONArray("PRESETS");
                            for (int j = 0, count = preArray.size(); j < count; j++) {
                                final JSONObject preset = preArray.getJSONObject(j);
                                CropResultState state = new CropResultState(cropDataModel,
                                        preset.getIntValue("ProcessType"));
                                state.target = imageShape;
                                state.inShape = true;
                                state.uri = uri;
                                state.loadFromJson(preset);
                                editLayout.addState(state);
                            }
                            // Params and the four-value bounds arrays follow the same rules as in
                            // the collage branch.
                            final JSONObject params = element.getJSONObject("Params");
                            if (params != null) {
                                imageShape.translateX = params.getFloatValue("TranslateX");
                                imageShape.translateY = params.getFloatValue("TranslateY");
                                imageShape.scaleX = params.getFloatValue("ScaleX");
                                imageShape.scaleY = params.getFloatValue("ScaleY");
                                imageShape.flipX = params.getFloatValue("FlipX");
                                imageShape.flipY = params.getFloatValue("FlipY");
                                imageShape.degree = params.getFloatValue("Degree");
                                imageShape.fillet = params.getFloatValue("Fillet");
                                imageShape.isRegular = params.getBoolean("isRegular");
                                final JSONArray originArray = params.getJSONArray("OriginMapViewBounds");
                                if (originArray != null && originArray.size() == 4) {
                                    final float l = originArray.getFloatValue(0);
                                    final float t = originArray.getFloatValue(1);
                                    final float r = originArray.getFloatValue(2);
                                    final float b = originArray.getFloatValue(3);
                                    imageShape.originBounds.set(l, t, r, b);
                                }
                                final JSONArray fitArray = params.getJSONArray("FitBounds");
                                if (fitArray != null && fitArray.size() == 4) {
                                    final float l = fitArray.getFloatValue(0);
                                    final float t = fitArray.getFloatValue(1);
                                    final float r = fitArray.getFloatValue(2);
                                    final float b = fitArray.getFloatValue(3);
                                    imageShape.fitBounds.set(l, t, r, b);
                                }
                            }
                            editLayout.target = imageShape;
                            tmpList.add(editLayout);
                            shape.imageUris.add(imageShape.uri);
                            shape.elements.add(imageShape);
                        }
                        increMap.setLayouts(tmpList);
                        list.add(shape);
                    } else {
                        throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
                    }
                } else if ("POSTER_BACKGROUND".equals(type)) {
                    // Poster background: it is locked, sized to the original image and given
                    // optional cover texts, and one PosterItem request goes to the shared layout.
                    final PosterLayer shape = new PosterLayer(context, this);
                    final JSONObject params = layer.getJSONObject("PARAMS");
                    final List<PipelineRequest> tmpList;
                    if (params != null) {
                        shape.locked = true;
                        shape.path = params.getString("PATH");
                        shape.customImage = params.getBoolean("CUSTOM_IMAGE");
                        shape.scale = params.getFloatValue("SCALE");
                        shape.uri = params.getString("URI");
                        params.getIntValue("origin_height");
                        final int oWidth = params.getIntValue("ORIGIN_WIDTH");
                        final int oHeight = params.getIntValue("ORIGIN_HEIGHT");
                        // The display bounds start at the origin and take ORIGIN_WIDTH and
                        // ORIGIN_HEIGHT as their size.
                        shape.displayBounds.set(0, 0, oWidth, oHeight);

                        JSONArray postCoverText = params.getJSONArray("postCoverText");
                        // Cover texts are optional; when present they form a PosterLayout whose
                        // items are also registered by id.
                        if (postCoverText != null) {
                            int posterLayoutId = params.getIntValue("posterLayoutId");
                            PosterLayout posterTextLayout = new PosterLayout(posterLayoutId);
                            for (int j = 0; j < postCoverText.size(); j++) {
                                final JSONObject tmpJson = postCoverText.getJSONObject(j);
                                final LayerItem layerItem = EditorUtils.parseTextItem(tmpJson);
                                ((List) posterTextLayout.texts).add(layerItem);
                                posterTextLayout.put(layerItem.id, layerItem);
                            }
                            shape.posterLayout = posterTextLayout;
                        }

                        final String image;
                        // As in the free background, CUSTOM_IMAGE chooses between PATH and URI.
                        if (shape.customImage)
                            image = shape.path;
                        else
                            image = shape.uri;
                        tmpList = new ArrayList<>();
                        if (image != null) {
                            PosterItem posterItem = new PosterItem(shape.context, image);
                            posterItem.target = shape;
                            tmpList.add(posterItem);
                        }
                    } else {
                        tmpList = null;
                    }
                    if (oLayout == null) {
                        oLayout = new ElementLayout<>(CropDataModel.Extend, null);
                    }
                    oLayout.setLayouts(tmpList);
                    list.add(shape);
                } else if ("SplicingLayer".equals(type)) {
                    // Splicing: a BlendTool whose layout comes from Layout and whose elements come
                    // from SplicingElement, one per path shape.
                    final BlendTool shape = new BlendTool(context, this);
                    shape.interactive = false;
                    final int width = layer.getIntValue("Width");
                    final int height = layer.getIntValue("Height");
                    // getBooleanValue gives false for a missing key, so templates are off unless
                    // the entry says otherwise.
                    shape.useTemplates = layer.getBooleanValue("isUseTemplates");
                    final JSONObject tmpJson = layer.getJSONObject("Layout");
                    if (tmpJson != null) {
                        final int id = tmpJson.getIntValue("Id");
                        final String icon = tmpJson.getString("Icon");
                        final JSONArray pathShapes = tmpJson.getJSONArray("PathShape");
                        final SplicingLayout splicingLayout = new SplicingLayout(id);
                        splicingLayout.width = width;
                        // The saved width fills both width and layoutWidth.
                        splicingLayout.layoutWidth = width;
                        splicingLayout.height = height;
                        splicingLayout.icon = icon;
                        splicingLayout.useTemplates = shape.useTemplates;
                        // Unlike in the poster branch, PathShape and Image may be absent here, and
                        // then nothing is added to the layout for them.
                        if (pathShapes != null) {
                            int shapeSize = pathShapes.size();
                            for (int j = 0; j < shapeSize; j++) {
                                final JSONObject tmpJson2 = pathShapes.getJSONObject(j);
                                int id2 = tmpJson2.getIntValue("Id");
                                String path2 = tmpJson2.getString("Path");
                                final SplicingShape shapeItem = new SplicingShape(id2, path2, width, height);
                                splicingLayout.shapes.add(shapeItem);
                                splicingLayout.put(id2, shapeItem);
                            }
                        }
                        final JSONArray images = tmpJson.getJSONArray("Image");
                        if (images != null) {
                            for (int j = 0; j < images.size(); j++) {
                                final JSONObject tmpJson2 = images.getJSONObject(j);
                                final SplicingImage splicingImage = EditorUtils.parseTemplateData(tmpJson2);
                                ((List) splicingLayout.images).add(splicingImage);
                                splicingLayout.put(splicingImage.id, splicingImage);
                            }
                        }
                        shape.layout = splicingLayout;
                    } else {
                        throw new InflateException("deSerialize SplicingLayer failed by no layout.");
                    }
                    final JSONArray elements = layer.getJSONArray("SplicingElement");
                    final SplicingLayout splicingLayout = shape.layout;
                    if (splicingLayout == null || elements == null) {
                        throw new InflateException("deSerialize SplicingLayer failed!");
                    }
                    final List<SplicingShape> shapes = splicingLayout.shapes;
                    // Elements again pair with shapes by position, so the counts must match.
                    if (shapes.size() == elements.size()) {
                        final List<ElementLayout> tmpList = new ArrayList<>();
                        for (int sub = 0, subSize = elements.size(); sub < subSize; sub++) {

                            final JSONObject element = elements.getJSONObject(sub);
                            final SplicingShape shapeItem = shapes.get(sub);
                            final EditorLayer splicingElement = new EditorLayer(shape, shapeItem);
                            final List<CoverImage> coverImages = shape.layout.images;
                            // Without templates each element takes the cover image at its own
                            // index, so the images list must have at least as many entries as
                            // there are shapes.
                            if (coverImages != null && !shape.useTemplates) {
                                CoverImage coverImage = coverImages.get(sub);
                                splicingElement.applyLayout(coverImage);
                            }
                            // The element reads its own JSON and returns its crop layout.
                            ElementLayout editLayout = splicingElement.deserialize(element, cropDataModel);
                            tmpList.add(editLayout);
                            shape.imageUris.add(splicingElement.uri);
                            shape.elements.add(splicingElement);
                        }
                        increMap.setLayouts(tmpList);
                        list.add(shape);
                    } else {
                        throw new InflateException("deSerialize SplicingLayer failed:[Shape.size != element.Size]");
                    }
                } else if ("SPLICING_COVER".equals(type)) {
                    // Splicing cover: it is locked and sized to the original image. It gets a
                    // text-and-image layout and restored cover elements, and one text request goes
                    // to the shared layout.
                    final SplicingCoverLayer shape = new SplicingCoverLayer(context, this);
                    final JSONObject params = layer.getJSONObject("PARAMS");
                    final List<PipelineRequest> tmpList;
                    if (params != null) {
                        shape.locked = true;
                        shape.path = params.getString("PATH");
                        shape.customImage = params.getBoolean("CUSTOM_IMAGE");
                        shape.scale = params.getFloatValue("SCALE");
                        shape.uri = params.getString("URI");
                        params.getIntValue("origin_height");
                        final int oWidth = params.getIntValue("ORIGIN_WIDTH");
                        final int oHeight = params.getIntValue("ORIGIN_HEIGHT");
                        shape.displayBounds.set(0, 0, oWidth, oHeight);
                        // Missing flags and sizes read as false or 0 here.
                        shape.useTemplates = params.getBooleanValue("IsUseTemplates");
                        final int layWidth = params.getIntValue("layoutWidth");
                        shape.maxHeight = params.getIntValue("MaxHeight");

                        JSONArray splicingCoverText = params.getJSONArray("splicingCoverText");
                        int splicingLayoutId = params.getIntValue("splicingLayoutId");
                        // This layout is built even when no texts or images were saved; its width
                        // comes from layoutWidth.
                        SplicingLayout textSplicingLayout = new SplicingLayout(splicingLayoutId);
                        textSplicingLayout.width = layWidth;
                        textSplicingLayout.layoutWidth = layWidth;
                        if (splicingCoverText != null) {
                            for (int j = 0; j < splicingCoverText.size(); j++) {
                                final JSONObject tmpJson = splicingCoverText.getJSONObject(j);
                                final SplicingImage splicingImage = EditorUtils.parseTemplateTextItem(tmpJson);
                                ((List) textSplicingLayout.texts).add(splicingImage);
                                textSplicingLayout.put(splicingImage.id, splicingImage);
                            }
                        }

                        final JSONArray splicingCoverImage = params.getJSONArray("splicingCoverImage");
                        if (splicingCoverImage != null) {
                            for (int j = 0; j < splicingCoverImage.size(); j++) {
                                final JSONObject tmpJson = splicingCoverImage.getJSONObject(j);
                                final SplicingImage splicingImage = EditorUtils.parseTemplateData(tmpJson);
                                ((List) textSplicingLayout.images).add(splicingImage);
                                textSplicingLayout.put(splicingImage.id, splicingImage);
                            }
                        }
                        // Assigned before the cover elements are read, because the loop below
                        // takes their cover images from shape.layout.images.
                        shape.layout = textSplicingLayout;

                        final JSONArray splicingCoverElement = params.getJSONArray("splicingCoverElement");
                        if (splicingCoverElement != null) {
                            for (int j = 0; j < splicingCoverElement.size(); j++) {
                                final JSONObject tmpJson = splicingCoverElement.getJSONObject(j);
                                EditorLayer splicingCoverElement2 = new EditorLayer();
                                final List<CoverImage> coverImages = shape.layout.images;
                                // Same rule as the splicing branch: without templates, element j
                                // takes cover image j.
                                if (coverImages != null && !shape.useTemplates) {
                                    CoverImage coverImage = coverImages.get(j);
                                    splicingCoverElement2.applyLayout(coverImage);
                                }
                                splicingCoverElement2.deserialize(tmpJson, cropDataModel);
                                shape.coverElements.add(splicingCoverElement2);
                            }
                        }

                        final String image;
                        if (shape.customImage)
                            image = shape.path;
                        else
                            image = shape.uri;
                        tmpList = new ArrayList<>();
                        if (image != null) {
                            // The request comes from the layer's own newTextItem rather than being
                            // built here.
                            tmpList.add(shape.newTextItem(image));
                        }
                    } else {
                        tmpList = null;
                    }
                    if (oLayout == null) {
                        oLayout = new ElementLayout<>(CropDataModel.Extend, null);
                    }
                    oLayout.setLayouts(tmpList);
                    list.add(shape);
                } else if ("SPLICING_BACKGROUND".equals(type)) {
                    // Splicing background: it restores the colour or image settings and an
                    // optional bottom bitmap from assets. One SplicingBackgroundItem request goes
                    // to the shared layout.
                    final BackgroundLayer shape = new BackgroundLayer(context, this);
                    final JSONObject params = layer.getJSONObject("PARAMS");
                    final List<PipelineRequest> tmpList;
                    if (params != null) {
                        shape.adjustBottom = true;
                        // getBooleanValue makes missing flags read as false.
                        shape.showColor = params.getBooleanValue("SHOW_COLOR");
                        shape.path = params.getString("PATH");
                        shape.color = params.getIntValue("COLOR");
                        shape.customImage = params.getBooleanValue("CUSTOM_IMAGE");
                        shape.scale = params.getFloatValue("SCALE");
                        shape.uri = params.getString("URI");
                        shape.useTemplates = params.getBooleanValue("IsUseTemplates");
                        shape.imageSize = params.getIntValue("ImageSize");
                        shape.bottomHeight = params.getFloatValue("BottomHeight");
                        String bottomBitmapPath = params.getString("BackgroundPath");
                        shape.backgroundPath = bottomBitmapPath;
                        shape.backgroundPath = bottomBitmapPath;
                        // The bottom bitmap is loaded from assets only when BackgroundPath is
                        // non-empty, null included; otherwise bitmap is not assigned here.
                        if (!TextUtils.isEmpty(bottomBitmapPath)) {
                            shape.bitmap = EditorUtils.loadBitmapFromAssets(shape.assets, bottomBitmapPath);
                        }
                        // refresh runs before PaddingTop is read below, so during refresh
                        // paddingTop still holds its earlier value.
                        shape.refresh();
                        final String image;
                        if (shape.customImage)
                            image = shape.path;
                        else
                            image = shape.uri;
                        shape.paddingTop = params.getFloatValue("PaddingTop");
                        tmpList = new ArrayList<>();
                        if (image != null) {
                            SplicingBackgroundItem backgroundItem = new SplicingBackgroundItem(shape.context, image);
                            backgroundItem.consumer = shape;
                            tmpList.add(backgroundItem);
                        }
                    } else {
                        tmpList = null;
                    }
                    if (oLayout == null) {
                        oLayout = new ElementLayout<>(CropDataModel.Extend, null);
                    }
                    oLayout.setLayouts(tmpList);
                    list.add(shape);
                }
            }
            // Added once, after all layers, and only if at least one layer created it.
            if (oLayout != null) {
                increMap.addLayout(oLayout);
            }
        }
        // Returned even when Layers is missing or adds nothing.
        return increMap;
    }
}
