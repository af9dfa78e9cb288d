/*
 * Applies a splicing layout when a non-empty LayoutSource arrives. The SplicingLayout at index 0
 * is stored as the activity's current item and sets the editor view's aspect ratio. On the first
 * call only, a BlendTool is built with one EditorLayer per image, each paired by index with a
 * layout shape and, when covers apply, with a cover image. Every call then opens the text editor
 * on a bundled asset picked by image count and restyles any background layer from the layout. With
 * a fragment manager and category fragment present, it also shows a new SplicingFragment.
 */
package app.collage.layer;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.InflateException;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.poster.BackgroundLayer;
import app.editor.poster.BlendTool;
import app.editor.shape.EditorLayer;
import app.editor.data.LayoutSource;
import app.editor.adjust.CategoryFragment;
import app.editor.adjust.SplicingFragment;
import app.collage.layer.splicing.CoverImage;
import app.collage.layer.splicing.SplicingLayout;
import app.collage.layer.splicing.SplicingShape;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import androidx.fragment.app.FragmentTransaction;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SplicingLayoutObserver implements Observer {
    public final PhotoEditorActivity activity;

    public SplicingLayoutObserver(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        LayoutSource layoutSource = (LayoutSource) obj;
        if (layoutSource == null || layoutSource.size() <= 0) {
            return;
        }
        this.activity.filterHolder = layoutSource;
        SplicingLayout splicingLayout = (SplicingLayout) layoutSource.valueAt(0);
        this.activity.currentItem = splicingLayout;
        int width = splicingLayout.width;
        int height = splicingLayout.height;
        // The 1.0f factor makes the ratio fractional, so a 1080 by 1440 layout gives 0.75.
        float f = width * 1.0f;
        if (this.activity.editorView != null) {
            this.activity.editorView.setRadio(f / height);
        }
        // The tool and its elements are built only once. Later emissions reuse them unchanged and
        // redo only the ratio, editor, background and fragment.
        if (this.activity.blendTool == null) {
            this.activity.blendTool = new BlendTool(this.activity, this.activity.editSession);
            this.activity.blendTool.bindLayout(splicingLayout, false);
            BlendTool blendTool = this.activity.blendTool;
            ArrayList<Uri> arrayList = this.activity.imageUris;
            blendTool.imageUris.clear();
            blendTool.imageUris.addAll(arrayList);
            SplicingLayout splicingLayout2 = blendTool.layout;
            if (splicingLayout2 != null) {
                List list = splicingLayout2.shapes;
                List<CoverImage> list2 = splicingLayout2.covers;
                int size = blendTool.imageUris.size();
                // Shapes and images must match in count. Otherwise InflateException leaves
                // onChanged before the tool is wired or added.
                if (list.size() != size) {
                    throw new InflateException("deSerialize SplicingHelper failed:[Shape.size != element.Size]");
                }
                for (int index = 0; index < size; index++) {
                    SplicingShape splicingShape = (SplicingShape) list.get(index);
                    Objects.requireNonNull(splicingShape);
                    EditorLayer editorLayer = new EditorLayer(blendTool, splicingShape);
                    // Covers apply only when the layout has a non-empty cover list and the tool is
                    // not in template mode. Otherwise the element is marked as not using a cover.
                    if (list2 == null || blendTool.useTemplate || list2.size() <= 0) {
                        editorLayer.usesCover = false;
                    } else {
                        // Covers are read by the same index as shapes, so a non-empty cover list
                        // shorter than the image count throws IndexOutOfBoundsException.
                        CoverImage coverImage = list2.get(index);
                        editorLayer.setCover(coverImage);
                        float ratio = coverImage.ratio;
                        editorLayer.coverRatio = ratio;
                        SplicingLayout currentLayout = blendTool.layout;
                        editorLayer.padding = currentLayout.spacing;
                        editorLayer.bottomOffset = currentLayout.width;
                        // Only the element at the last cover index sets the tool's start ratio,
                        // and the end ratio comes from the layout. With three covers this happens
                        // at index 2.
                        if (index == list2.size() - 1) {
                            blendTool.startRatio = ratio;
                            blendTool.endRatio = blendTool.layout.endRatio;
                        }
                    }
                    editorLayer.uri = blendTool.imageUris.get(index);
                    editorLayer.inTemplate = blendTool.useTemplate;
                    editorLayer.index = index;
                    blendTool.elements.add(editorLayer);
                }
            }
            BlendTool blendTool2 = this.activity.blendTool;
            blendTool2.listener = this.activity.layoutListener;
            this.activity.layerManager.addLayer(blendTool2);
        }
        int size2 = this.activity.imageUris.size();
        StringBuilder sb = new StringBuilder();
        sb.append("file:///android_asset/editor_splicings/splicingCollage");
        sb.append(size2);
        sb.append("/highRes/splicing_");
        sb.append(size2);
        sb.append("_1.webp");
        this.activity.openTextEditor(sb.toString(), splicingLayout);
        BackgroundLayer backgroundLayer = this.activity.backgroundLayer;
        if (backgroundLayer != null) {
            backgroundLayer.useTemplates = splicingLayout.useTemplates;
            String colorString = splicingLayout.backgroundColor;
            backgroundLayer.customImage = false;
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse. That
            // would leave onChanged after the text editor was opened but before refresh and the
            // fragment.
            backgroundLayer.color = Color.parseColor(colorString);
            backgroundLayer.refresh();
        }
        if (this.activity.fragmentManager != null) {
            CategoryFragment categoryFragment = this.activity.categoryFragment;
            if (categoryFragment != null) {
                RecyclerView.Adapter adapter = categoryFragment.adapter;
                if (adapter != null) {
                    categoryFragment.selectedPosition = 0;
                    adapter.notifyItemRangeChanged(0, 1);
                }
                FragmentManager fragmentManager = this.activity.fragmentManager;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                this.activity.setFloatFragmentVisible(true);
                this.activity.currentFloatFragment = this.activity.splicingFragment = new SplicingFragment();
                this.activity.floatContainer.setBackgroundColor(0);
                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", this.activity.selectPosition);
                ArrayList<Uri> arrayList2 = this.activity.imageUris;
                if (arrayList2 != null) {
                    bundle.putInt("splicingImageSize", arrayList2.size());
                }
                // The first-load flag and the selected path are handed to the fragment.
                // isFirstPage is then cleared, so only the first shown fragment gets true.
                bundle.putBoolean("layoutInitLoad", this.activity.isFirstPage);
                bundle.putString("initSelectPath", this.activity.selectPath);
                this.activity.isFirstPage = false;
                this.activity.splicingFragment.setArguments(bundle);
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.replace(R.id.editor_categoryFloatFragment, this.activity.splicingFragment);
                transaction.commit();
            }
        }
        // selectPath is cleared on every non-empty emission, even when no fragment was shown, so
        // the path reaches at most one SplicingFragment.
        this.activity.selectPath = null;
    }
}
