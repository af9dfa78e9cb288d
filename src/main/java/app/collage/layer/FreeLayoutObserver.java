/*
 * Rebuilds the free-form collage when a non-empty LayoutSource arrives. The FreeLayout at index 0
 * drives a new FreeStickerLayer, which replaces any earlier one in the layer manager. Each
 * activity image URI is paired by index with the layout's effect data to make an ImageElement. A
 * FreeBackgroundLayer is created on the first call and reused on later ones. Its image path is the
 * activity's selected path on the first page, or otherwise a bundled asset. The loader item it
 * returns is passed to the activity's setStyle.
 */
package app.collage.layer;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.editor.poster.FreeBackgroundLayer;
import app.editor.poster.FreeStickerLayer;
import app.editor.shape.ImageElement;
import app.editor.data.LayoutSource;
import app.collage.layer.free.FreeEffectData;
import app.collage.layer.free.FreeEffectItem;
import app.collage.layer.free.FreeLayout;
import app.crop.CropDataModel;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import java.util.ArrayList;
import java.util.List;

public class FreeLayoutObserver implements Observer {
    public final PhotoEditorActivity activity;

    public FreeLayoutObserver(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        LayoutSource layoutSource = (LayoutSource) obj;
        if (layoutSource == null || layoutSource.size() <= 0) {
            return;
        }
        FreeLayout freeLayout = (FreeLayout) layoutSource.valueAt(0);
        this.activity.pageList = layoutSource;
        // The old panel is removed first, so repeated emissions leave only one free sticker layer
        // in the manager.
        if (this.activity.cropPanel != null) {
            this.activity.layerManager.remove(this.activity.cropPanel);
        }
        this.activity.cropPanel = new FreeStickerLayer(this.activity.getApplicationContext(), this.activity.editSession);
        this.activity.cropPanel.setListener(this.activity.layerListener);
        FreeStickerLayer freeStickerLayer = this.activity.cropPanel;
        ArrayList<Uri> arrayList = this.activity.imageUris;
        freeStickerLayer.imageUris.clear();
        freeStickerLayer.imageUris.addAll(arrayList);
        this.activity.cropPanel.effect = freeLayout;
        List<Uri> uris = freeStickerLayer.imageUris;
        // Elements are built only when there are images and their count equals the effect count.
        // On a mismatch the layer is still added but holds no elements, and nothing is thrown.
        if (uris != null && uris.size() > 0 && freeLayout != null) {
            List<FreeEffectData> effectList = freeLayout.effects;
            if (effectList != null && freeStickerLayer.imageUris.size() == effectList.size()) {
                for (int i = 0; i < freeStickerLayer.imageUris.size(); i++) {
                    FreeEffectData freeEffectData = effectList.get(i);
                    // Writing the loop index into the effect data ties each effect to its image
                    // position, so the third image gets index 2.
                    freeEffectData.index = i;
                    Uri uri = freeStickerLayer.imageUris.get(i);
                    ImageElement imageElement = new ImageElement(freeStickerLayer, freeEffectData);
                    imageElement.imageUri = uri;
                    imageElement.index = freeEffectData.index;
                    imageElement.selected = false;
                    imageElement.dirty = false;
                    freeStickerLayer.addLayer(imageElement);
                    imageElement.setState(16);
                    freeStickerLayer.layers.add(imageElement);
                    if (freeStickerLayer.pendingSplice) {
                        CropDataModel cropDataModel = CropDataModel.Preview;
                        new ArrayList<>();
                    }
                }
            }
        }
        this.activity.layerManager.addLayer(this.activity.cropPanel);
        PhotoEditorActivity photoEditorActivity = this.activity;
        String str = "file:///android_asset/editor_frees/freeCollage1/highRes/free_1.png";
        // selectPath is used once. Clearing isFirstPage makes later emissions fall back to the
        // bundled asset path.
        if (photoEditorActivity.isFirstPage && !TextUtils.isEmpty(photoEditorActivity.selectPath)) {
            photoEditorActivity.isFirstPage = false;
            str = photoEditorActivity.selectPath;
        }
        FreeEffectItem freeEffectItem;
        // The first call creates the background and adds it to the manager. Later calls only point
        // the existing background at the new path.
        if (photoEditorActivity.textItem == null) {
            photoEditorActivity.textItem = new FreeBackgroundLayer(photoEditorActivity, photoEditorActivity.editSession);
            photoEditorActivity.textItem.setShowColor(false);
            photoEditorActivity.textItem.customImage = false;
            photoEditorActivity.textItem.uri = str;
            photoEditorActivity.textItem.pathMode = 1;
            FreeBackgroundLayer freeBackgroundLayer = photoEditorActivity.textItem;
            // createLoaderForPath is given the uri just assigned, so the loader item matches the
            // chosen path.
            freeEffectItem = freeBackgroundLayer.createLoaderForPath(freeBackgroundLayer.uri);
            photoEditorActivity.layerManager.addLayer(photoEditorActivity.textItem);
            // The list draws bottom first: the background goes just under the pictures' layer.
            photoEditorActivity.layerManager.move(photoEditorActivity.layerManager.size() - 1, photoEditorActivity.layerManager.items.indexOf(photoEditorActivity.cropPanel));
            photoEditorActivity.layerManager.setLayerMode(1);
        } else {
            photoEditorActivity.textItem.setShowColor(false);
            FreeBackgroundLayer freeBackgroundLayer2 = photoEditorActivity.textItem;
            freeBackgroundLayer2.customImage = false;
            freeBackgroundLayer2.uri = str;
            freeBackgroundLayer2.pathMode = 1;
            freeEffectItem = freeBackgroundLayer2.createLoaderForPath(freeBackgroundLayer2.uri);
        }
        // Both branches assign freeEffectItem from the background's loader, so setStyle receives
        // the item for the current path.
        photoEditorActivity.setStyle(freeEffectItem);
    }
}
