/*
 * Keeps the free layout's pictures as ImageElement entries in layers, with their URIs in
 * imageUris, and turns them into pipeline work: toRequest builds one preview request per picture
 * and buildItems one filtered request per picture. setBounds and updateBounds share a
 * pendingSplice latch, so only the first bounds change after construction can report that a splice
 * is due, and toRequest clears canSplice. onSingleTapUp drives the host editor's panels through
 * the TapHandler listener and moves the tapped picture to the end of both layers and elements.
 */
package app.editor.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.util.Pair;

import app.collage.layer.EditorUtils;
import app.crop.CropDataModel;
import app.crop.CropResultState;
import app.crop.ElementGroup;
import app.crop.ElementLayout;
import app.crop.TouchCropView;
import app.crop.source.BitmapSource;
import app.editor.adjust.CategoryFragment;
import app.editor.adjust.FreeBackgroundFragment;
import app.editor.adjust.FreeOperateFragment;
import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;
import app.collage.layer.free.FreeLayout;
import app.editor.shape.ImageElement;
import app.editor.shape.LayerElement;
import photo.editor.core.filters.representation.FilterConfig;
import app.pipeline.PipelineRequest;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imagefilters.ImageFilter;

import gallery.photo.albums.collage.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FreeStickerLayer extends BaseLayerHandler<ImageElement, List<ElementLayout>> implements EffectsSource {

    /**
     * serialize writes it before the pictures, so it must be non-null by then or serialize throws
     * NullPointerException.
     */
    public FreeLayout effect;
    /**
     * After a tap it is in the same order as layers, because onSingleTapUp rebuilds it from
     * layers.
     */
    public List<Uri> imageUris = new ArrayList<>();
    /**
     * Set by the first setBounds or updateBounds call and never cleared in this class, so every
     * later call returns false.
     */
    public boolean pendingSplice = false;
    /**
     * Cleared by toRequest; once it is false, no bounds change can report a splice.
     */
    public boolean canSplice = true;

    /**
     * Pictures used by requests, serialization and collage items; this is separate from the
     * inherited elements list, which the tap code also reorders.
     */
    public List<ImageElement> layers = new ArrayList<>();
    @Override
    public void dispatchTouch(MotionEvent motionEvent) {
    }

    public FreeStickerLayer(Context context, TouchCropView touchCropView) {
        super(context, touchCropView);
        disabled = true;
    }

    @Override
    public PipelineRequest toRequest() {
        // Cleared first, so any bounds change after the first request reports no splice.
        this.canSplice = false;
        // Builds one type 1 request per picture under the Preview model; an empty layers list
        // gives an empty group.
        ElementGroup styleEffectGroup = new ElementGroup<>(CropDataModel.Preview);
        for (ImageElement imageElement : this.layers) {
            CropResultState styleEffectRequest = new CropResultState(CropDataModel.Preview, 1);
            styleEffectRequest.uri = imageElement.imageUri;
            styleEffectRequest.element = imageElement;
            styleEffectGroup.add(styleEffectRequest);
        }
        return styleEffectGroup;
    }

    @Override
    public boolean setBounds(boolean z, float f, float f2, float f3, float f4, Matrix matrix, boolean z2) {
        // The base class always receives the bounds; only the return value is gated. Example: a
        // first call with canSplice true and two pictures returns true, and every later call
        // returns false.
        super.setBounds(z, f, f2, f3, f4, matrix, z2);
        if (this.pendingSplice) {
            return false;
        }
        this.pendingSplice = true;
        return this.canSplice && this.layers.size() > 0;
    }

    @Override
    public boolean updateBounds(RectF bounds, RectF croppedBounds, RectF matrix, boolean z) {
        // Uses the same latch as setBounds, so whichever of the two runs first is the only one
        // that can return true.
        super.updateBounds(bounds, croppedBounds, matrix, z);
        if (this.pendingSplice) {
            return false;
        }
        this.pendingSplice = true;
        return this.canSplice && this.layers.size() > 0;
    }

    @Override
    public List<Uri> getImageUris() {
        return this.imageUris;
    }

    @Override
    public List<CropResultState> buildItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterConfig>> list, boolean z) {
        ArrayList arrayList = new ArrayList();
        for (ImageElement imageElement : this.layers) {
            // Each picture gets a type 2 request whose filter list is replaced by the whole given
            // list, so every picture receives the same filters.
            CropResultState styleEffectRequest = new CropResultState(CropDataModel.Preview, 2);
            styleEffectRequest.uri = imageElement.imageUri;
            styleEffectRequest.filters.clear();
            styleEffectRequest.filters.addAll(list);
            styleEffectRequest.element = imageElement;
            arrayList.add(styleEffectRequest);
        }
        return arrayList;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return super.onDown(motionEvent);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        this.ignoreTap = true;
        boolean onSingleTapUp = super.onSingleTapUp(motionEvent);
        // Read after the base call, so it holds whatever selection the base handling left.
        LayerElement imageElement = this.selectedElement;
        if (this.listener != null) {
            // The listener must be a PhotoEditorActivity.TapHandler; any other type throws
            // ClassCastException.
            PhotoEditorActivity.TapHandler tapHandler = (PhotoEditorActivity.TapHandler) this.listener;
            tapHandler.activity.adjustController = null;
            // When isIntervalElapsed(200) is false, the tap only resets layer alphas, and only
            // when no curveFragment is open; the panel switching below is skipped.
            if (!EditorUtils.isIntervalElapsed(200)) {
                PhotoEditorActivity photoEditorActivity = tapHandler.activity;
                if (photoEditorActivity.cropPanel != null && photoEditorActivity.curveFragment == null) {
                    photoEditorActivity.cropPanel.resetLayerAlphas();
                }
            } else if (tapHandler.activity.editMode == EditorScreen.LayoutMode.Free) {

                FreeStickerLayer freeStickerLayer = tapHandler.activity.cropPanel;
                // A tap in selection mode leaves that mode and resets alphas without choosing a
                // picture.
                if (tapHandler.activity.isSelectionMode) {
                    tapHandler.activity.isSelectionMode = false;
                    if (freeStickerLayer != null) {
                        freeStickerLayer.resetLayerAlphas();
                    }
                } else {
                    // A tap that hits no picture leaves imageElement null, which passes through
                    // the cast, so maskTool becomes null.
                    tapHandler.activity.maskTool = (ImageElement) imageElement;
                    if (!(freeStickerLayer == null || freeStickerLayer.layers == null || freeStickerLayer.layers.size() <= 0)) {
                        int i = 0;
                        ImageElement imageElement2 = null;
                        // Identity search, with the match moved to the end. Example: layers [A, B,
                        // C] tapped on A become [B, C, A], and imageUris is rebuilt as the URIs of
                        // B, C, A.
                        for (int i2 = 0; i2 < freeStickerLayer.layers.size(); i2++) {
                            if (imageElement == freeStickerLayer.layers.get(i2)) {
                                imageElement2 = (ImageElement) freeStickerLayer.layers.get(i2);
                                i = i2;
                                break;
                            }
                        }
                        if (imageElement2 != null) {
                            freeStickerLayer.layers.remove(i);
                            freeStickerLayer.layers.add(imageElement2);
                        }
                        if (freeStickerLayer.imageUris != null) {
                            freeStickerLayer.imageUris.clear();
                            for (ImageElement imageElement3 : freeStickerLayer.layers) {
                                freeStickerLayer.imageUris.add(imageElement3.imageUri);
                            }
                        }
                    }
                    // Outside editing and mode switching, a hit opens the operate panel (creating
                    // it after cancelling the background panel, releasing fragments and clearing
                    // the category selection) and hides the preview; a miss passes any open panel
                    // to showFragment and drops the reference.
                    if (!tapHandler.activity.inEditMode && !tapHandler.activity.isSwitchingMode) {
                        if (onSingleTapUp) {
                            FreeOperateFragment freeOperateFragment = tapHandler.activity.curveFragment;
                            if (freeOperateFragment == null) {
                                FreeBackgroundFragment freeBackgroundFragment = tapHandler.activity.cropHelper;
                                if (freeBackgroundFragment != null) {
                                    freeBackgroundFragment.cancelled = true;
                                }
                                PhotoEditorActivity.releaseFragments(tapHandler.activity);
                                CategoryFragment categoryFragment = tapHandler.activity.bottomPanel2;
                                if (categoryFragment != null) {
                                    categoryFragment.clearSelection();
                                }
                                tapHandler.activity.curveFragment = new FreeOperateFragment();
                                PhotoEditorActivity photoEditorActivity2 = tapHandler.activity;
                                FreeOperateFragment freeOperateFragment2 = photoEditorActivity2.curveFragment;
                                photoEditorActivity2.showCategoryFragment(freeOperateFragment2);
                            } else {
                                // An operate panel already exists, so it is only recorded as
                                // currentFragment2 instead of being created again.
                                tapHandler.activity.currentFragment2 = freeOperateFragment;
                            }
                            tapHandler.activity.previewView.setVisibility(View.GONE);
                        } else {
                            FreeOperateFragment freeOperateFragment3 = tapHandler.activity.curveFragment;
                            if (freeOperateFragment3 != null) {
                                tapHandler.activity.showFragment(freeOperateFragment3);
                                tapHandler.activity.curveFragment = null;
                            }
                        }
                    } else if (!onSingleTapUp) {
                        FreeOperateFragment freeOperateFragment4 = tapHandler.activity.curveFragment;
                        if (freeOperateFragment4 != null) {
                            tapHandler.activity.showFragment(freeOperateFragment4);
                            tapHandler.activity.curveFragment = null;
                        }
                    }
                }
            } else {
                // Outside the Free layout mode, a tap only resets layer alphas, and only when
                // cropPanel exists and no curveFragment is open.
                PhotoEditorActivity photoEditorActivity3 = tapHandler.activity;
                FreeStickerLayer freeStickerLayer2 = photoEditorActivity3.cropPanel;
                if (freeStickerLayer2 != null && photoEditorActivity3.curveFragment == null) {
                    freeStickerLayer2.resetLayerAlphas();
                }
            }
        }
        // The same move-to-end is applied to the inherited elements list by identity, whatever the
        // listener did; a null or absent element leaves the list unchanged.
        if (!(imageElement == null || this.elements == null || this.elements.size() <= 0)) {
            int i3 = 0;
            LayerElement layerElement = null;
            for (int i4 = 0; i4 < this.elements.size(); i4++) {
                if (imageElement == this.elements.get(i4)) {
                    layerElement = (LayerElement) this.elements.get(i4);
                    i3 = i4;
                    break;
                }
            }
            if (layerElement != null) {
                this.elements.remove(i3);
                this.elements.add((ImageElement) layerElement);
            }
        }
        // Returns the base class's hit result unchanged.
        return onSingleTapUp;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        // Shape is {LAYER: FreeEffectSplicingLayer, then effect.serialize's output while the outer
        // object is still open, then FreeElement: [one entry per picture in layers order]}.
        jsonWriter.beginObject();
        jsonWriter.name("LAYER");
        jsonWriter.value("FreeEffectSplicingLayer");
        this.effect.serialize(jsonWriter);
        jsonWriter.name("FreeElement");
        jsonWriter.beginArray();
        for (ImageElement imageElement : this.layers) {
            imageElement.serialize(jsonWriter);
        }
        jsonWriter.endArray();
        jsonWriter.endObject();
    }

    @Override
    public void drawContent(Canvas canvas) {
    }

    @Override
    public List<BitmapSource> getCollageItems() {
        ArrayList arrayList = new ArrayList();
        // Pictures with a null bitmapRef are skipped, so the result can be shorter than layers.
        for (ImageElement imageElement : this.layers) {
            if (imageElement.bitmapRef != null) {
                arrayList.add(imageElement.bitmapRef);
            }
        }
        return arrayList;
    }

    /**
     * Each element is cast to ImageElement; those whose type is 8 get alpha 32 and are redrawn,
     * and the rest are untouched. A null elements list does nothing.
     */
    public void resetLayerAlphas() {
        if (this.elements != null) {
            for (Object element : this.elements) {
                LayerElement layerElement = (ImageElement) element;
                if (layerElement.type == 8) {
                    layerElement.setAlpha(32);
                    layerElement.invalidate();
                }
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public int getTitleRes() {
        return R.string.fenvaro_stickers;
    }

    /** True while a picture of the layer is selected. */
    public boolean isActive;

    /** Drops the selected picture: every element back to unselected. */
    public void clearSelection() {
        if (this.elements != null) {
            for (Object element : this.elements) {
                LayerElement layerElement = (LayerElement) element;
                // Only elements in state 8 move to state 32 and are redrawn; the others keep their
                // state.
                if (layerElement.state == 8) {
                    layerElement.setState(32);
                    layerElement.invalidate();
                }
            }
        }
        // The selection fields are cleared even when elements is null.
        this.selectedElement = null;
        this.isActive = false;
    }

    /** The swap hint is worth showing only when there is another picture to swap with. */
    public boolean canShowHint(com.fenvaro.lib.photos.editor.PhotoEditorActivity activity) {
        // Depends only on the picture count: two or more pictures give true.
        return this.layers.size() > 1;
    }

    /** Width over height of the canvas the free layout is laid out in (1 before it is laid out). */
    public float getLayoutRatio() {
        float width = this.baseRect.width();
        float height = this.baseRect.height();
        // Example: a 1080x1920 baseRect gives 0.5625, and a zero or negative side falls back to 1.
        return width > 0 && height > 0 ? width / height : 1f;
    }
}
