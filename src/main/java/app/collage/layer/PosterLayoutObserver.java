/*
 * Applies a poster layout when a non-empty LayoutSource arrives. The PosterLayout at index 0 sets
 * the editor view's aspect ratio. On the first call only, a PosterLayer2 is built from that
 * layout: each activity image URI is paired by index with a layout shape as an ImageShape, and the
 * layer is added to the layer manager. Every call then opens the sticker editor on a bundled asset
 * picked by image count. If a fragment manager and category fragment exist, it also resets the
 * category selection and swaps in a new PosterCoverFragment.
 */
package app.collage.layer;

import android.net.Uri;
import android.os.Bundle;
import android.view.InflateException;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.poster.PosterLayer2;
import app.editor.shape.ImageShape;
import app.editor.data.LayoutSource;
import app.editor.adjust.CategoryFragment;
import app.editor.adjust.PosterCoverFragment;
import app.collage.layer.poster.ElementShape;
import app.collage.layer.poster.PosterLayout;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import androidx.fragment.app.FragmentTransaction;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PosterLayoutObserver implements Observer {
    public final PhotoEditorActivity activity;

    public PosterLayoutObserver(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        LayoutSource layoutSource = (LayoutSource) obj;
        if (layoutSource == null || layoutSource.size() <= 0) {
            return;
        }
        this.activity.colorListeners = layoutSource;
        PosterLayout posterLayout = (PosterLayout) layoutSource.valueAt(0);
        int width = posterLayout.width;
        int height = posterLayout.height;
        // Multiplying by 1.0f makes the division floating point, so 1080 by 1920 gives 0.5625
        // instead of 0.
        float f = width * 1.0f;
        if (this.activity.editorView != null) {
            this.activity.editorView.setRadio(f / height);
        }
        // The layer is built once. Later emissions keep the existing layer and its elements, and
        // only redo the ratio, the sticker editor and the fragment.
        if (this.activity.posterLayoutLayer == null) {
            this.activity.posterLayoutLayer = this.activity.posterEditor = new PosterLayer2(this.activity, this.activity.editSession);
            this.activity.posterLayoutLayer.setLayout(posterLayout);
            PosterLayer2 layoutLayer = this.activity.posterLayoutLayer;
            ArrayList<Uri> arrayList = this.activity.imageUris;
            layoutLayer.imageUris.clear();
            layoutLayer.imageUris.addAll(arrayList);
            PosterLayout posterLayout2 = layoutLayer.layout;
            if (posterLayout2 != null) {
                List list = posterLayout2.shapes;
                int size = layoutLayer.imageUris.size();
                // Shapes and images must match in count. Otherwise InflateException leaves
                // onChanged before the listener is set or the layer is added.
                if (list.size() != size) {
                    throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
                }
                int index = 0;
                while (index < size) {
                    ElementShape elementShape = (ElementShape) list.get(index);
                    // A null shape fails here with NullPointerException rather than inside the
                    // ImageShape constructor.
                    Objects.requireNonNull(elementShape);
                    ImageShape posterElement = new ImageShape(layoutLayer, elementShape);
                    posterElement.uri = layoutLayer.imageUris.get(index);
                    layoutLayer.elements.add(posterElement);
                    index++;
                }
            }
            PosterLayer2 layoutLayer2 = this.activity.posterLayoutLayer;
            layoutLayer2.listener = this.activity.posterListener;
            this.activity.layerManager.addLayer(layoutLayer2);
        }
        int size2 = this.activity.imageUris.size();
        StringBuilder sb = new StringBuilder();
        sb.append("file:///android_asset/editor_posters/posterCollage");
        sb.append(size2);
        sb.append("/highRes/poster_");
        sb.append(size2);
        sb.append("_1.webp");
        this.activity.openStickerEditor(sb.toString(), posterLayout);
        if (this.activity.fragmentManager != null) {
            CategoryFragment categoryFragment = this.activity.categoryFragment;
            if (categoryFragment == null) {
                // Without a category fragment the method ends here, so no cover fragment is shown
                // and isFirstPage stays set.
                return;
            }
            RecyclerView.Adapter adapter = categoryFragment.adapter;
            if (adapter != null) {
                categoryFragment.selectedPosition = 0;
                // Only the first adapter item is marked selected and refreshed.
                adapter.notifyItemRangeChanged(0, 1);
            }
            FragmentManager fragmentManager = this.activity.fragmentManager;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            this.activity.setFloatFragmentVisible(true);
            this.activity.currentFloatFragment = this.activity.blurFragment = new PosterCoverFragment();
            // A color of 0 is fully transparent in Android's ARGB ints.
            this.activity.floatContainer.setBackgroundColor(0);
            Bundle bundle = new Bundle();
            bundle.putInt("layoutSelectPosition", this.activity.selectPosition);
            ArrayList<Uri> arrayList2 = this.activity.imageUris;
            if (arrayList2 != null) {
                bundle.putInt("posterImageSize", arrayList2.size());
            }
            // The first-load flag is handed to the fragment and then cleared, so only the first
            // emission that reaches here passes true.
            bundle.putBoolean("layoutInitLoad", this.activity.isFirstPage);
            this.activity.isFirstPage = false;
            this.activity.blurFragment.setArguments(bundle);
            transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
            transaction.replace(R.id.editor_categoryFloatFragment, this.activity.blurFragment);
            transaction.commit();
        }
    }
}
