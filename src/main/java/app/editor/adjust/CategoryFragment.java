/*
 * Builds the horizontal row of editing tools shown under the photo editor and turns taps on it
 * into editor actions. onCreate reads the host's layout mode to choose which tools appear and how
 * wide each cell is. onViewCreated hands that list to CategoryAdapter, whose CategoryViewHolder
 * binds each cell and handles its click. A click dispatches on the item id: it either toggles a
 * panel through the AdjustProvider, or it creates a tool fragment, stores it in fields of the host
 * editor and shows it. The selectedPosition field, shared by fragment, holder and adapter, tracks
 * which panel tool is open, so that picking another tool first closes it.
 */
package app.editor.adjust;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.ActiveEditLayer;
import app.collage.layer.EditorUtils;
import app.collage.layer.SecondPanelSlideListener;
import app.editor.contract.AdjustProvider;
import app.editor.contract.EditorScreen;
import app.editor.contract.SeekListener;
import app.editor.poster.BrushLayerHandler;
import app.editor.poster.TextLayer;
import app.editor.shape.TextElement;
import app.editor.sticker.bitmap.BrushElement;
import app.startup.ActionDispatcher;
import app.sticker.shop.StickerShopCallbackUtil;
import app.sticker.shop.callback.ActionProvider;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity.EditorAdjustProvider;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public final class CategoryFragment extends Fragment {
    public RecyclerView categoryRecyclerView;
    /**
     * Tools in display order, built once in onCreate. The adapter holds this same list, so a list
     * index equals an adapter position and clicks can index it directly.
     */
    public List<CategoryItem> items;
    public CategoryAdapter adapter;
    /**
     * Cell width in pixels. onCreateViewHolder applies it only in Poster and Splicing modes; in
     * other modes it stays 0 and the layout's own width is kept.
     */
    public int itemWidth;
    /**
     * Host activity as an EditorScreen. It stays null when the host is not one, which leaves items
     * empty. View setup and binding read it without a null check, so the host must implement
     * EditorScreen.
     */
    public EditorScreen editor;
    /**
     * Obtained from the editor in onCreate. Every click branch casts it to EditorAdjustProvider,
     * so a provider of any other class makes the cast throw ClassCastException.
     */
    public AdjustProvider callback;

    // Position of the item whose panel is currently open, -1 if none
    public int selectedPosition = -1;

    /**
     * Resets the open-panel marker without calling any toggle on the provider.
     * notifyDataSetChanged only schedules a rebind for a later layout pass, so bindItem sees the
     * -1 written after it. Nothing happens before onViewCreated has created the adapter.
     */
    public void clearSelection() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            selectedPosition = -1;
        }
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        FragmentActivity activity = getActivity();
        // Only an EditorScreen host supplies the editor and the provider; otherwise both stay null
        // and no tools are added below.
        if (activity instanceof EditorScreen) {
            this.editor = (EditorScreen) activity;
            this.callback = editor.getAdjustProvider();
        }
        // The display width in pixels is read from the default display's metrics and is divided
        // evenly among the cells below.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        if (editor != null) {
            // The divisors match list sizes. Poster gets three tools, so thirds fill the row, and
            // Splicing above API 24 gets five, so fifths fit. On a 1080 px screen that gives 360
            // px cells in Poster and 216 px in Splicing. At API 24 and below, Splicing shows six
            // tools at a third of the width each, so the row scrolls.
            if (editor.getLayoutMode() == EditorScreen.LayoutMode.Poster) {
                itemWidth = screenWidth / 3;
            } else if (editor.getLayoutMode() == EditorScreen.LayoutMode.Splicing) {
                if (Build.VERSION.SDK_INT <= 24) {
                    itemWidth = screenWidth / 3;
                } else {
                    itemWidth = screenWidth / 5;
                }
            }
        }
        // Every candidate item is built here, but only those that match the mode are added. The
        // first constructor argument is the id that onClick and bindItem switch on. freeLayout and
        // freeBackground reuse the collage label and icon but get ids 24 and 25, so a click runs
        // the free-layout actions.
        items = new ArrayList<>();
        CategoryItem layouts = new CategoryItem(1,
                R.string.layout_text, R.drawable.editor_ic_layouts);
        CategoryItem ratio = new CategoryItem(2,
                R.string.ratio_text, R.drawable.editor_ic_aspect_ratio);
        CategoryItem Border = new CategoryItem(3, R.string.borders,
                R.drawable.editor_ic_border);
        CategoryItem Background = new CategoryItem(19,
                R.string.editor_background,
                R.drawable.editor_ic_background);
        CategoryItem stickers = new CategoryItem(5,
                R.string.fenvaro_stickers, R.mipmap.ic_sticker);
        CategoryItem crop = new CategoryItem(6, R.string.fenvaro_crop,
                R.mipmap.ic_clip);
        CategoryItem draw = new CategoryItem(7, R.string.imageDraw,
                R.mipmap.ic_brush);
        CategoryItem text = new CategoryItem(8, R.string.fenvaro_text,
                R.mipmap.ic_text);
        CategoryItem Adjust = new CategoryItem(9, R.string.fenvaro_adjust,
                R.mipmap.ic_tune);
        CategoryItem curve = new CategoryItem(16, R.string.curvesRGB,
                R.mipmap.ic_curve);
        CategoryItem filter = new CategoryItem(17, R.string.fenvaro_filters,
                R.mipmap.ic_filter);
        CategoryItem balance = new CategoryItem(18, R.string.editor_wb,
                R.mipmap.ic_wb);
        CategoryItem vignette = new CategoryItem(20, R.string.vignette,
                R.mipmap.ic_vignette);
        CategoryItem focus = new CategoryItem(21, R.string.blur_text,
                R.mipmap.ic_focus);
        CategoryItem beauty = new CategoryItem(22, R.string.beauty,
                R.mipmap.ic_beauty);
        CategoryItem exposure = new CategoryItem(23, R.string.editor_dual_exposure,
                R.mipmap.ic_double_exposure);
        CategoryItem freeLayout = new CategoryItem(24,
                R.string.layout_text, R.drawable.editor_ic_layouts);
        CategoryItem freeBackground = new CategoryItem(25,
                R.string.editor_background,
                R.drawable.editor_ic_background);
        CategoryItem posterTheme = new CategoryItem(32,
                R.string.editor_poster,
                R.drawable.editor_ic_poster_theme);
        CategoryItem liveTheme = new CategoryItem(33,
                R.string.intl_function_name_filmstrip,
                R.drawable.editor_ic_splicing_theme);
        // The resulting lists are as follows. Collage gets layouts, Border, Background, Adjust,
        // filter, ratio, stickers, draw and text. Free gets freeLayout, freeBackground, Adjust,
        // filter, stickers, draw and text. Single gets Adjust, filter, crop, stickers, draw, text
        // and then six photo tools. In Poster and Splicing the theme item sits at index 0, which
        // the click handler relies on when it stores selectedPosition 0 for ids 32 and 33.
        if (editor != null) {
            if (editor.getLayoutMode() == EditorScreen.LayoutMode.Collage) {
                items.add(layouts);
                items.add(Border);
                items.add(Background);
            } else {
                if (editor.getLayoutMode() == EditorScreen.LayoutMode.Free) {
                    items.add(freeLayout);
                    items.add(freeBackground);
                } else {
                    if (editor.getLayoutMode() == EditorScreen.LayoutMode.Poster) {
                        items.add(posterTheme);
                    } else {
                        if (editor.getLayoutMode() == EditorScreen.LayoutMode.Splicing) {
                            items.add(liveTheme);
                        }
                    }
                }
            }
            items.add(Adjust);
            items.add(filter);
            if (editor.getLayoutMode() == EditorScreen.LayoutMode.Single) {
                items.add(crop);
            }
            if (editor.getLayoutMode() == EditorScreen.LayoutMode.Collage) {
                items.add(ratio);
            }
            // Splicing above API 24 leaves out draw. Every other mode except Poster gets stickers,
            // draw and text, so Poster ends with only its theme, Adjust and filter.
            if (editor.getLayoutMode() == EditorScreen.LayoutMode.Splicing && Build.VERSION.SDK_INT > 24) {
                items.add(stickers);
                items.add(text);
            } else {
                if (editor.getLayoutMode() != EditorScreen.LayoutMode.Poster) {
                    items.add(stickers);
                    items.add(draw);
                    items.add(text);
                }
            }
            if (editor.getLayoutMode() == EditorScreen.LayoutMode.Single) {
                items.add(beauty);
                items.add(exposure);
                items.add(focus);
                items.add(vignette);
                items.add(curve);
                items.add(balance);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater localLayoutInflater, ViewGroup viewGroup,
                             Bundle saveInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return localLayoutInflater.inflate(R.layout.editor_fragment_category, viewGroup,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        categoryRecyclerView = (RecyclerView) view
                .findViewById(R.id.editor_categoryRecyclerView);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(
                getContext());
        categoryLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        // The white panel theme replaces the row background; otherwise the layout's background
        // stays.
        if (editor.getToolbarListener() == EditorScreen.PanelTheme.WHITE) {
            categoryRecyclerView.setBackgroundColor(getResources().getColor(R.color.editor_white));
        }
        // The adapter receives the same list reference, so the positions in items and in the
        // adapter stay aligned.
        adapter = new CategoryAdapter(getContext(), items);
        categoryRecyclerView.setAdapter(adapter);
    }

    /**
     * One tool entry. id selects the behaviour in onClick and the highlighting in bindItem, while
     * the resource ids supply the label and the icon. As an inner class, each instance holds a
     * reference to the fragment.
     */
    public final class CategoryItem {

        public final int id;
        public final int iconResId;
        public final int textResId;
        // Used when the icon resource cannot be set
        public final int fallbackResId;

        public CategoryItem(int id, int textResId, int iconResId) {
            this.id = id;
            this.iconResId = iconResId;
            this.textResId = textResId;
            this.fallbackResId = textResId;
        }

    }

    /**
     * Holds one cell's views and acts as its click listener. It reads the enclosing fragment's
     * editor, callback, items, adapter and selectedPosition directly.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView titleView;
        public ImageView iconView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.editor_categoryItemText);
            iconView = itemView.findViewById(R.id.editor_categoryItemIcon);
            itemView.setOnClickListener(this);
            // The white theme tints the icon and title once at creation, and bindItem re-applies a
            // tint for each state.
            if (editor.getToolbarListener() == EditorScreen.PanelTheme.WHITE) {
                iconView.setColorFilter(getResources().getColor(R.color.editor_white_mode_icon_color));
                titleView.setTextColor(getResources().getColor(R.color.editor_white_mode_color));
            }
        }

        /**
         * Called with the holder itself as the argument. It sets the label and icon and marks the
         * view selected when its adapter position equals selectedPosition. Then it picks the title
         * colour. Only a selected row whose id is 1, 2, 3, 24, 32 or 33 gets the default text
         * colour and, in the white theme, the theme tint. Every other row, including a selected id
         * 9 or 25 row, falls through to the category colour. For example, with Border open at
         * position 1, that row is highlighted.
         */
        public void bindItem(CategoryViewHolder holder, CategoryItem item) {
            holder.titleView.setText(item.textResId);
            try {
                holder.iconView.setImageResource(item.iconResId);
            } catch (Exception e) {
                holder.iconView.setBackgroundResource(item.fallbackResId);
            }
            // Selection is compared by adapter position, not by id, so it follows the row's place
            // in items.
            int position = holder.getAdapterPosition();
            holder.itemView.setSelected(holder.outerFragment().selectedPosition == position);
            CategoryFragment outer = holder.outerFragment();
            if (outer.selectedPosition == position) {
                switch (item.id) {
                    case 1:
                    case 2:
                    case 3:
                    case 24:
                    case 32:
                    case 33: {
                        holder.titleView.setTextColor(outer.getResources().getColor(R.color.editor_colorDefaultText));
                        if (holder.outerFragment().editor.getToolbarListener() == EditorScreen.PanelTheme.WHITE) {
                            holder.iconView.setColorFilter(holder.outerFragment().getResources().getColor(R.color.editor_theme_color));
                        }
                        // The return skips the default colouring below, which would otherwise
                        // overwrite the highlight.
                        return;
                    }
                }
            }
            holder.titleView.setTextColor(outer.getResources().getColor(R.color.editor_colorCategoryText));
            if (holder.outerFragment().editor.getToolbarListener() == EditorScreen.PanelTheme.WHITE) {
                holder.iconView.setColorFilter(holder.outerFragment().getResources().getColor(R.color.editor_white_mode_icon_color));
            }
        }

        /**
         * Runs the clicked tool's action and then updates which panel row is marked open. A
         * throttle and a busy flag can drop the click. The item id picks the action. After that,
         * panel ids 1, 2, 3, 24 and 25 open a selection when none exists, and any other tap closes
         * the previously open panel by calling its toggle again before it moves or clears the
         * selection.
         */
        @Override
        public void onClick(View v) {
            // This flag is set on every click, even one that the check below drops.
            if (callback != null) {
                ((EditorAdjustProvider) callback).editor.fixedLayoutMode = true;
            }
            // A click is dropped when EditorUtils.isIntervalElapsed(500) returns false or the
            // editor's isBusy3 flag is up. Dropping a click also lowers isBusy3, so a raised flag
            // swallows exactly one click.
            if (!EditorUtils.isIntervalElapsed(500)
                    || (callback != null && ((EditorAdjustProvider) callback).editor.isBusy3)) {
                if (callback != null) {
                    ((EditorAdjustProvider) callback).editor.isBusy3 = false;
                }
                return;
            }

            // -1 is RecyclerView.NO_POSITION, which appears when the row is not laid out or is
            // being removed. That case and a missing provider skip the action and only refresh the
            // row.
            int position = getAdapterPosition();
            if (position != -1 && this.outerFragment().callback != null) {
                CategoryItem item = outerFragment().items.get(position);
                int itemId = item.id;
                // Cases 1, 2, 3, 24, 32 and 33 only forward to the provider. Most of the others
                // create a tool fragment, copy the editor's saved state for that tool into its
                // arguments, and set it as currentFragment before showing it.
                switch (itemId) {
                    case 1: {
                        ((EditorAdjustProvider) callback).toggleLayout();
                        break;
                    }
                    case 2: {
                        ((EditorAdjustProvider) callback).toggleRatio();
                        break;
                    }
                    case 3: {
                        ((EditorAdjustProvider) callback).toggleBorder();
                        break;
                    }
                    case 4: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        ActionProvider callback = StickerShopCallbackUtil.createCallback();
                        if (callback != null) {
                            ActionDispatcher actionDispatcher = callback.getDispatcher();
                            if (actionDispatcher != null) {
                                actionDispatcher.dispatch(provider.editor, null, 1, 1);
                            }
                        }
                        break;
                    }
                    // Stickers: the editor's state goes to EditorUtils.launchPhotoEditor, and the
                    // sticker panel opens only when that call returns true.
                    case 5: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        String launchType = provider.editor.editorTag;
                        String packageName = provider.editor.currentTag;
                        String customTheme = provider.editor.exportName;
                        String subscribeTitle = provider.editor.downloadTipTitle;
                        String subscribeMessage = provider.editor.downloadTipContent;
                        ArrayList<Uri> uriList = provider.editor.imageUris;
                        String customLabel = provider.editor.jumpAppTipTitle;
                        int subscribePro = provider.editor.selectedIndex;
                        String proThemes = provider.editor.editMode.toString();
                        if (EditorUtils.launchPhotoEditor(provider.editor, launchType,
                                packageName, customTheme, subscribeTitle, subscribeMessage,
                                uriList, customLabel, subscribePro, proThemes,
                                provider.editor.intentAction,
                                provider.editor.isFinishing)) {
                            provider.editor.showStickerFragment(null);
                        }
                        break;
                    }
                    // Crop: a single CropFragment is kept in bannerController and reused across
                    // clicks, so its saved rect and ratio are refreshed from cropController before
                    // each showing.
                    case 6: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        if (provider.editor.bannerController == null) {
                            provider.editor.bannerController = new CropFragment();
                        }
                        if (provider.editor.cropController != null) {
                            // Start from the full rect when no crop was applied yet, else from the last crop
                            if (provider.editor.cropController.getLastCropRect().width() <= 1.0f) {
                                RectF cropRectF = provider.editor.cropController.getCropRectF();
                                // savedRect and scratchRect receive the same values, so both start
                                // at the chosen rect. Nothing is copied when the source rect or
                                // savedRect is null.
                                if (cropRectF != null && provider.editor.bannerController.savedRect != null) {
                                    provider.editor.bannerController.savedRect.set(cropRectF);
                                    provider.editor.bannerController.scratchRect.set(cropRectF);
                                }
                            } else {
                                RectF lastCropRect = provider.editor.cropController.getLastCropRect();
                                if (lastCropRect != null && provider.editor.bannerController.savedRect != null) {
                                    provider.editor.bannerController.savedRect.set(lastCropRect);
                                    provider.editor.bannerController.scratchRect.set(lastCropRect);
                                }
                            }
                        }
                        if (provider.editor.cropController != null) {
                            // The chained assignment gives both savedRatio and currentRatio the
                            // crop ratio.
                            provider.editor.bannerController.savedRatio = provider.editor.bannerController.currentRatio =
                                    provider.editor.cropController.getCropRatio();
                        }
                        provider.editor.showCategoryFragment(provider.editor.currentFragment =
                                provider.editor.bannerController);
                        // fragmentVisible is raised only when this step actually hides a visible
                        // preview.
                        if (provider.editor.previewView.getVisibility() == View.VISIBLE) {
                            provider.editor.fragmentVisible = true;
                            provider.editor.previewView.setVisibility(View.GONE);
                        }
                        provider.editor.setLayersHidden(true);
                        break;
                    }
                    // Brush: adds a new interactive brush layer that holds one BrushElement tagged
                    // with the current historyIndex and selects that layer. Then it increments
                    // historyIndex, so the next element gets the following value.
                    case 7: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        try {
                            BrushLayerHandler brushHandler = new BrushLayerHandler(provider.editor, provider.editor.editSession);
                            brushHandler.setInteractive(true);
                            brushHandler.setListener(provider.editor.layerTapListener);
                            brushHandler.visible = provider.editor.adjustPanel != null;
                            BrushElement brushElement = new BrushElement(brushHandler, provider.editor.historyIndex);
                            brushElement.editing = true;
                            brushElement.brushListener = provider.editor.brushElementListener;
                            brushHandler.addBrushElement(brushElement);
                            brushHandler.state = 0;
                            provider.editor.editorController.addLayer(brushHandler);
                            // size() is read after addLayer, so size() - 1 selects the last layer.
                            // With two layers already present, the new one is at index 2.
                            int newIndex = provider.editor.editorController.size();
                            provider.editor.editorController.selectLayer(newIndex - 1);
                            provider.editor.historyIndex++;
                            // isBusy2 is passed to BrushFragment as its isContainEraser argument.
                            boolean containEraser = provider.editor.isBusy2;
                            BrushFragment brushFragment = new BrushFragment();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isContainEraser", containEraser);
                            brushFragment.setArguments(bundle);
                            provider.editor.effectEditor = brushFragment;
                            // The same fragment becomes effectEditor, brushEditor and
                            // currentFragment.
                            provider.editor.brushEditor = provider.editor.effectEditor;
                            provider.editor.currentFragment = provider.editor.effectEditor;
                            provider.editor.showCategoryFragment(provider.editor.currentFragment);
                            if (provider.editor.previewView.getVisibility() == View.VISIBLE) {
                                provider.editor.previewView.setVisibility(View.GONE);
                            }
                        } catch (ConcurrentModificationException e) {
                        }
                        break;
                    }
                    // Text: runs only when launchPhotoEditor returns true. It hides the host panel
                    // and the ad container, prepares the input field and keyboard, and puts the
                    // hint string into a text element of the current TextLayer or of a new one.
                    case 8: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        String launchType = provider.editor.editorTag;
                        String packageName = provider.editor.currentTag;
                        String customTheme = provider.editor.exportName;
                        String subscribeTitle = provider.editor.downloadTipTitle;
                        String subscribeMessage = provider.editor.downloadTipContent;
                        ArrayList<Uri> uriList = provider.editor.imageUris;
                        String customLabel = provider.editor.jumpAppTipTitle;
                        int subscribePro = provider.editor.selectedIndex;
                        String proThemes = provider.editor.editMode.toString();
                        if (EditorUtils.launchPhotoEditor(provider.editor, launchType, packageName,
                                customTheme, subscribeTitle,
                                subscribeMessage, uriList, customLabel, subscribePro, proThemes,
                                provider.editor.intentAction,
                                provider.editor.isFinishing)) {
                            if (provider.editor.editorHost != null) {
                                provider.editor.editorHost.hidePanel(200, true);
                            }
                            provider.editor.isBusy = true;
                            provider.editor.adContainer
                                    .setVisibility(View.INVISIBLE);
                            ActiveEditLayer activeEditLayer = provider.editor.editorController.currentLayer;
                            if (activeEditLayer instanceof TextLayer) {
                                TextElement textLayout = ((TextLayer) activeEditLayer).getTextElement();
                                if (textLayout != null) {
                                    textLayout.setMode(16);
                                    textLayout.refreshLayout();
                                }
                            }
                            provider.editor.titleText.setVisibility(View.GONE);
                            provider.editor.closeButton.setVisibility(View.VISIBLE);
                            // The input gets a 999-character limit and is emptied and focused
                            // before the soft keyboard is requested, so typing starts in a blank
                            // field.
                            provider.editor.textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(999)});
                            provider.editor.textInput.setText("");
                            provider.editor.textInput.setFocusable(true);
                            provider.editor.textInput.setFocusableInTouchMode(true);
                            provider.editor.textInput.requestFocus();
                            provider.editor.inputMethodManager.showSoftInput(provider.editor.textInput, 0);
                            // The localised hint serves as the field's hint and also as the
                            // initial content of the text element below.
                            SpannableStringBuilder inputText = new SpannableStringBuilder(
                                    provider.editor.getResources().getString(R.string.fenvaro_type_something));
                            provider.editor.textInput.setHint(inputText);
                            ActiveEditLayer currentLayer = provider.editor.editorController.currentLayer;
                            if (currentLayer instanceof TextLayer) {
                                TextLayer textLayer = (TextLayer) currentLayer;
                                TextElement element = textLayer.getTextElement();
                                textLayer.setCallback(provider.editor.layerTapListener);
                                // An element in mode 8 is reused: it is cleared and refilled with
                                // the hint. Otherwise a new element is created, but it is attached
                                // to the layer, and the preview shown, only when the hint is
                                // non-empty.
                                if (element != null && element.mode == 8) {
                                    element.withAdjustPanel = provider.editor.adjustPanel != null;
                                    element.clear();
                                    if (!TextUtils.isEmpty(inputText)) {
                                        element.append(inputText);
                                    }
                                } else {
                                    element = new TextElement(textLayer);
                                    element.withAdjustPanel = provider.editor.adjustPanel != null;
                                    element.listener = provider.editor;
                                    if (!TextUtils.isEmpty(inputText)) {
                                        element.append(inputText);
                                        textLayer.visible = true;
                                        textLayer.addTextElement(element);
                                        provider.editor.previewView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // With no TextLayer current, a new layer is created and filled
                                // only for a non-empty hint, so an empty hint adds nothing.
                                if (!TextUtils.isEmpty(inputText)) {
                                    TextLayer textLayer = new TextLayer(provider.editor, provider.editor.editSession);
                                    textLayer.setCallback(provider.editor.layerTapListener);
                                    provider.editor.editorController.addLayer(textLayer);
                                    // The typed word goes to the current layer: the new one.
                                    provider.editor.editorController.selectLayer(provider.editor.editorController.size() - 1);
                                    TextElement element = new TextElement(textLayer);
                                    element.withAdjustPanel = provider.editor.adjustPanel != null;
                                    element.listener = provider.editor;
                                    element.append(inputText);
                                    textLayer.visible = true;
                                    textLayer.addTextElement(element);
                                    provider.editor.previewView.setVisibility(View.VISIBLE);
                                }
                            }
                            // Splicing mode centres the scroll view on the editor. With an editor
                            // height of 3000 and a scroll view 1200 high, scrollY becomes 1500 -
                            // 600 = 900.
                            if (provider.editor.editMode == EditorScreen.LayoutMode.Splicing) {
                                provider.editor.scrollView.setScrollY(provider.editor.editorView.getEditorHeight() / 2 - provider.editor.scrollView.getHeight() / 2);
                            }
                        }
                        break;
                    }
                    // Tune: Poster mode also keeps the fragment in currentFragment2. The preview
                    // is hidden, and fragmentVisible raised, only when adjustPanel exists and the
                    // preview is showing.
                    case 9: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        Fragment tuneFragment = new TuneFragment();
                        provider.editor.currentFragment = tuneFragment;
                        if (provider.editor.editMode == EditorScreen.LayoutMode.Poster) {
                            provider.editor.currentFragment2 = tuneFragment;
                        }
                        provider.editor.showCategoryFragment(tuneFragment);
                        if (provider.editor.adjustPanel != null) {
                            if (provider.editor.previewView != null && provider.editor.previewView.getVisibility() == View.VISIBLE) {
                                provider.editor.fragmentVisible = true;
                                provider.editor.previewView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    }
                    case 16: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        Fragment curveFragment = new CurveFragment();
                        provider.editor.currentFragment = curveFragment;
                        provider.editor.showCategoryFragment(curveFragment);
                        break;
                    }
                    // The filter fragment is also stored in eraserEditor, and in Poster mode in
                    // currentFragment2 as well.
                    case 17: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        Fragment filterFragment = new FxFilterFragment();
                        provider.editor.eraserEditor = filterFragment;
                        provider.editor.currentFragment = filterFragment;
                        if (provider.editor.editMode == EditorScreen.LayoutMode.Poster) {
                            provider.editor.currentFragment2 = filterFragment;
                        }
                        provider.editor.showCategoryFragment(filterFragment);
                        break;
                    }
                    case 18: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        Fragment curveFragment = new WhiteBalanceFragment();
                        provider.editor.currentFragment = curveFragment;
                        provider.editor.showCategoryFragment(curveFragment);
                        break;
                    }
                    // Background: any cropFragment is first removed in its own transaction.
                    // isKeepingAd records whether the preview was visible before it is hidden at
                    // the end of this case.
                    case 19: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        if (provider.editor.cropFragment != null) {
                            FragmentManager fragmentManager = provider.editor.fragmentManager;
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.remove(provider.editor.cropFragment);
                            transaction.commit();
                        }
                        provider.editor.isKeepingAd = provider.editor.previewView.getVisibility() == View.VISIBLE;
                        Fragment backgroundFragment = new BackgroundFragment();
                        // The fragment reopens on the active layer's last background choice, blur
                        // and colour through these argument keys. With no active layer it gets no
                        // arguments.
                        if (provider.editor.activeLayer != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("blurRadius", provider.editor.activeLayer.blurRadius);
                            bundle.putBoolean("isCustomImage", provider.editor.activeLayer.customImage);
                            bundle.putInt("selectPosition", provider.editor.activeLayer.selectPosition);
                            bundle.putBoolean("isShowColor", provider.editor.activeLayer.showColor);
                            bundle.putInt("pageSelectPosition", provider.editor.activeLayer.pageSelectPosition);
                            bundle.putInt("colorPosition", provider.editor.activeLayer.colorPosition);
                            bundle.putInt("selectColor", provider.editor.activeLayer.selectColor);
                            backgroundFragment.setArguments(bundle);
                        }
                        // This cast requires BackgroundFragment to implement SeekListener;
                        // otherwise it throws ClassCastException.
                        provider.editor.editorToolbar = (SeekListener) backgroundFragment;
                        provider.editor.currentFragment = backgroundFragment;
                        provider.editor.showCategoryFragment(backgroundFragment);
                        provider.editor.previewView.setVisibility(View.GONE);
                        break;
                    }
                    case 20: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        Fragment vignetteFragment = new VignetteFragment();
                        provider.editor.currentFragment = vignetteFragment;
                        // The vignette fragment starts from the progress saved in cropLoader, or
                        // gets no arguments when cropLoader is null.
                        if (provider.editor.cropLoader != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("vignetteProgress", provider.editor.cropLoader.vignetteProgress);
                            vignetteFragment.setArguments(bundle);
                        }
                        provider.editor.showCategoryFragment(vignetteFragment);
                        break;
                    }
                    case 21: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        // Focus: clears isPreviewVisible and raises hasEditedImages before
                        // opening, and registers the fragment in the editor's blurListener field.
                        provider.editor.isPreviewVisible = false;
                        provider.editor.hasEditedImages = true;
                        FocusFragment focusFragment = new FocusFragment();
                        provider.editor.currentFragment = focusFragment;
                        provider.editor.blurListener = focusFragment;
                        if (provider.editor.cropLoader != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("focusProgress", provider.editor.cropLoader.focusProgress);
                            focusFragment.setArguments(bundle);
                        }
                        provider.editor.showCategoryFragment(focusFragment);
                        break;
                    }
                    // Skin: unlike the other tools, this one makes the preview visible. Its
                    // fragment takes the shared blurListener field, the same field that case 21
                    // sets.
                    case 22: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        provider.editor.hasEditedImages = true;
                        provider.editor.previewView.setVisibility(View.VISIBLE);
                        SkinFragment skinFragment = new SkinFragment();
                        provider.editor.currentFragment = skinFragment;
                        if (provider.editor.cropLoader != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("skinSmoothPosition", provider.editor.cropLoader.skinSmoothPosition);
                            bundle.putInt("skinSmoothValue", provider.editor.cropLoader.focusProgress);
                            skinFragment.setArguments(bundle);
                        }
                        provider.editor.blurListener = skinFragment;
                        provider.editor.showCategoryFragment(skinFragment);
                        break;
                    }
                    case 23: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        // editSession is disabled before the bitmap check, so it stays disabled
                        // even when no source bitmap is loaded and nothing opens.
                        if (provider.editor.editSession != null) {
                            provider.editor.editSession.enabled = false;
                        }
                        // The fragment receives the loaded source bitmap directly as a field
                        // rather than through its arguments.
                        if (provider.editor.cropLoader != null &&
                                provider.editor.cropLoader.sourceBitmap != null) {
                            Fragment dualExposureFragment = new DualExposureFragment();
                            if (provider.editor.cropLoader != null) {
                                ((DualExposureFragment) dualExposureFragment).sourceBitmap =
                                        provider.editor.cropLoader.sourceBitmap;
                            }
                            provider.editor.currentFragment = dualExposureFragment;
                            provider.editor.showCategoryFragment(dualExposureFragment);
                        }
                        break;
                    }
                    case 24: {
                        ((EditorAdjustProvider) callback).toggleFreeLayout();
                        break;
                    }
                    // Free background: unlike the other tools, this fragment is added straight
                    // into editor_free_fragment_layout in its own transaction rather than through
                    // showCategoryFragment. It is also kept as editorToolbar and currentFragment2.
                    case 25: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        provider.editor.cropHelper = new FreeBackgroundFragment();
                        provider.editor.currentFragment = provider.editor.cropHelper;
                        // The arguments restore the last free background, colour, path, radius and
                        // layout position from textItem and the editor.
                        if (provider.editor.textItem != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("freeBgPosition", provider.editor.textItem.selectedIndex);
                            bundle.putInt("freeColorPosition", provider.editor.textItem.colorPosition);
                            bundle.putString("freePath", provider.editor.textItem.path);
                            bundle.putBoolean("isShowColor", provider.editor.textItem.showColor);
                            bundle.putBoolean("isCustomImage", provider.editor.textItem.customImage);
                            bundle.putInt("layoutSelectPosition", provider.editor.selectPosition);
                            bundle.putInt("freeRadius", provider.editor.textItem.radius);
                            provider.editor.cropHelper.setArguments(bundle);
                        }
                        provider.editor.editorToolbar = provider.editor.cropHelper;
                        provider.editor.editorView.setCanScale(false);
                        provider.editor.currentFragment2 = provider.editor.cropHelper;
                        provider.editor.contentContainer.setAlpha(0f);
                        provider.editor.contentContainer.setVisibility(View.VISIBLE);
                        FragmentManager fragmentManager = provider.editor.fragmentManager;
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(R.id.editor_free_fragment_layout, provider.editor.cropHelper);
                        transaction.commit();
                        provider.editor.animateToolbar(false);
                        // The animator runs from 0 to the top container's height in pixels, and
                        // that same number is its duration in milliseconds, so a 240 px container
                        // slides over 240 ms. SecondPanelSlideListener receives each animated
                        // value.
                        ValueAnimator animator = ValueAnimator.ofFloat(0.0F,
                                1.0F * provider.editor.topContainer.getHeight());
                        animator.setDuration(provider.editor.topContainer.getHeight());
                        animator.addUpdateListener(new SecondPanelSlideListener(provider.editor));
                        animator.start();
                        provider.editor.actionButton.setVisibility(View.GONE);
                        provider.editor.redoButton.setVisibility(View.GONE);
                        provider.editor.previewView.setVisibility(View.GONE);
                        break;
                    }
                    // Theme items pass true here; the selection logic below calls the same toggles
                    // with false.
                    case 32: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        provider.togglePosterTheme(true);
                        break;
                    }
                    case 33: {
                        EditorAdjustProvider provider = (EditorAdjustProvider) callback;
                        provider.toggleSplicingTheme(true);
                        break;
                    }
                }

                // Panel items toggle: open the first one, close the previous one when another is picked
                if (itemId == 2 || itemId == 3 || itemId == 1 || itemId == 24 || itemId == 25) {
                    if (outerFragment().selectedPosition == -1) {
                        outerFragment().selectedPosition = position;
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                        }
                        return;
                    }
                }
                // This covers every other id, including a panel id when a panel is already open.
                // If a row was open, its panel is closed by calling its toggle again and the old
                // row is cleared. The clicked row then becomes selected unless it is the same
                // tool, so a second tap on the open tool leaves nothing selected. With nothing
                // open, a non-panel tool leaves the selection at -1. For example, with Border open
                // at position 1, tapping Background at position 2 runs toggleBorder and sets
                // selectedPosition to 2.
                if (itemId != 33 && itemId != 32) {
                    int lastPosition = outerFragment().selectedPosition;
                    if (lastPosition != -1) {
                        CategoryItem lastItem = outerFragment().items.get(lastPosition);
                        if (item.id != lastItem.id) {
                            // Id 25 has no case here, so leaving the free background panel calls
                            // no toggle.
                            switch (lastItem.id) {
                                case 1: {
                                    ((EditorAdjustProvider) callback).toggleLayout();
                                    break;
                                }
                                case 2: {
                                    ((EditorAdjustProvider) callback).toggleRatio();
                                    break;
                                }
                                case 3: {
                                    ((EditorAdjustProvider) callback).toggleBorder();
                                    break;
                                }
                                case 24: {
                                    ((EditorAdjustProvider) callback).toggleFreeLayout();
                                    break;
                                }
                                case 32: {
                                    ((EditorAdjustProvider) callback).togglePosterTheme(false);
                                    break;
                                }
                                case 33: {
                                    ((EditorAdjustProvider) callback).toggleSplicingTheme(false);
                                    break;
                                }
                            }
                        }
                        // The selection is cleared before the old row is refreshed, so that row
                        // rebinds without the highlight.
                        outerFragment().selectedPosition = -1;
                        if (adapter != null) {
                            adapter.notifyItemChanged(lastPosition);
                        }

                        if (item.id != lastItem.id) {
                            outerFragment().selectedPosition = position;
                            if (adapter != null) {
                                adapter.notifyItemChanged(position);
                            }
                            return;
                        }
                    }
                    return;
                }
                // Ids 32 and 33: the theme item sits at index 0 in the Poster and Splicing lists,
                // so 0 marks it open.
                outerFragment().selectedPosition = 0;
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
                return;
            }
            // Reached only when the position is -1 or the provider is null.
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }

        /**
         * Named accessor for the enclosing fragment, used wherever fields are read through the
         * holder.
         */
        private CategoryFragment outerFragment() {
            return CategoryFragment.this;
        }
    }

    /**
     * A raw RecyclerView.Adapter, so holders are cast to CategoryViewHolder when they are bound.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {

        public final android.view.LayoutInflater inflater;
        public final List<CategoryItem> items;

        public CategoryAdapter(Context context, List<CategoryItem> items) {
            inflater = android.view.LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder hole = (CategoryViewHolder) holder;
            CategoryItem item = items.get(position);

            // Any exception thrown while binding, such as a missing resource, is logged. The row
            // keeps whatever was bound before the failure, and the list does not crash.
            try {
                hole.bindItem(hole, item);
            } catch (Exception e) {
                Log.e("CategoryMainFragment", "resources not found");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = inflater.inflate(R.layout.editor_category_item, parent, false);
            // Only Poster and Splicing cells get the computed width. Other modes keep the layout's
            // width, and itemWidth is 0 there.
            if (editor.getLayoutMode() == EditorScreen.LayoutMode.Poster || editor.getLayoutMode() == EditorScreen.LayoutMode.Splicing) {
                root.getLayoutParams().width = itemWidth;
            }
            return new CategoryViewHolder(root);
        }
    }

}
