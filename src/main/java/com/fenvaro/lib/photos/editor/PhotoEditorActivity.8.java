package com.fenvaro.lib.photos.editor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.layer.BaseEditorLayer;
import app.photo.editor.collage.ui.EditorConfig;
import app.editor.adapter.ColorAdapter;
import app.editor.adapter.FreeAdapter;
import app.editor.background.BackgroundLoader;
import app.editor.background.BackgroundPickListener;
import app.editor.background.ThumbnailLoader;
import app.photo.editor.collage.ui.effect.FreeEffectItem;
import app.editor.adjust.BrushFragment;
import app.editor.adjust.CropFragment;
import app.editor.adjust.FreeBackgroundFragment;
import app.editor.adjust.LayoutFragment;
import app.editor.adjust.TextEditorFragment;
import app.editor.adjust.TuneFragment;
import app.editor.contract.SeekListener;
import app.editor.poster.BlendTool;
import app.editor.poster.BorderState;
import app.editor.poster.CollageLayer;
import app.editor.poster.FreeBackgroundLayer;
import app.editor.poster.FreeStickerLayer;
import app.editor.poster.PosterLayer2;
import app.editor.poster.SingleImageLayer;
import app.editor.shape.CollageElement;
import app.editor.shape.EditorLayer;
import app.editor.shape.ImageElement;
import app.photo.editor.collage.ui.layer.element.PosterElement;
import app.photo.editor.collage.ui.layout.EditorLayout;
import app.editor.contract.EditorScreen;
import app.editor.contract.FilterSelectionListener;
import app.photo.editor.collage.ui.listener.LayerRequestListener;
import app.pipeline.ProgressListener;
import app.editor.contract.StickerProvider;
import app.photo.editor.collage.ui.listener.TextEditListener;
import app.editor.contract.ToolProvider;
import app.editor.contract.ToolbarListener;
import app.photo.editor.collage.ui.source.LayoutSource;
import app.photo.editor.collage.ui.sticker.StickerItem;
import app.photo.editor.collage.ui.text.TextStyle;
import app.editor.layout.LayoutViewModel;
import app.photo.imaging.filter.CropFilter;
import app.photo.imaging.filter.crop.CropConfig;
import app.crop.CropDataModel;
import app.crop.CropResultState;
import app.crop.ElementGroup;
import app.crop.LayerList;
import app.crop.LayerTouchListener;
import app.photo.imaging.pipeline.history.BitmapSource;
import app.photo.imaging.pipeline.history.ElementResolver;
import app.photo.imaging.pipeline.history.ElementStore;
import app.pipeline.PipelineRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor screen that receives the results of the pick, crop and save-settings screens it starts,
 * and passes each result to the matching editor layer or panel.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorScreen, BackgroundLoader.ResultListener,
        BackgroundPickListener, View.OnClickListener, View.OnLayoutChangeListener, ToolProvider, FilterSelectionListener,
        SingleImageLayer.EditorListener, SeekListener {
    public BaseEditorLayer editSession;
    public LayoutSource<TextStyle> textStyles;
    public EditorConfig editorConfig;
    public LayerList editorController;
    public FreeStickerLayer freeStickerLayer;
    public FreeBackgroundLayer textItem;
    public ImageElement selectedImageElement;
    public PosterLayer2 posterEditor;
    public BlendTool blendTool;
    public TextEditListener textEditListener;
    public ToolbarListener editorToolbar;
    public ImageButton actionButton;
    public CollageLayer adjustPanel;
    public SingleImageLayer cropLoader;
    public ProcessingService processingService;
    public Handler handler;
    public ImageView imageView;
    public IndicatorSeekBar fxSeekBar;
    public AppCompatTextView fxTextView;
    public FrameLayout contentContainer;
    public BrushFragment brushFragment;
    public AdView adView;
    public CropFragment cropFragment;
    public LayoutFragment layoutFragment;
    public FrameLayout topContainer;
    public StickerProvider stickerProvider;
    public FreeBackgroundFragment cropHelper;
    public FrameLayout adContainer;
    public TuneFragment tuneFragment;
    public Fragment currentFragment3;
    public TextEditorFragment textEditorFragment;
    public BorderState activeLayer;
    /**
     * Image list for the whole session. The replace branches below edit it in place, alongside
     * each panel's own imageUris list.
     */
    public ArrayList<Uri> imageUris;
    public String savePath;
    public int imageIndex;
    public SharedPreferences preferences;
    public String exportName;
    public ConstraintLayout rootLayout;
    public String currentTag;
    public Toolbar toolbar;
    public String downloadTipTitle;
    public CollageElement collageElement;
    public FragmentManager fragmentManager;
    public PosterElement activeSceneHost;
    public EditorView editorView;
    public EditorLayer editorItem;
    public RecyclerView recyclerView;
    public FrameLayout contentContainer2;
    public LayoutSource<EditorLayout> editorLayouts;
    public EditorGestureFrameLayout gestureLayout;
    public LayoutSource<StickerItem> stickers;
    public boolean isSetMore = false;
    public Fragment currentFragment = null;
    public String editorTag = "photoEditor";
    public boolean unLock = false;
    public boolean mSetClearImage = false;
    public boolean removeSelectionOnClickOutside = false;
    /**
     * Export defaults. A request-6 result with isChange set overwrites these, and a missing extra
     * falls back to the same 1920 and 100.
     */
    public int maxImageSize = 1920;
    public String outputFormat = "JPEG";
    public int outputQuality = 100;
    public boolean saveRequested = false;
    public boolean hasSavedState = false;
    public boolean layoutReady = false;
    public boolean released = false;
    /**
     * Forwards progress to cropLoader only while one is set; otherwise the change is dropped.
     * fromUser is not checked, so changes made in code are forwarded too.
     */
    public ProgressListener seekListener = new ProgressListener() {
        @Override
        public void onProgressChanged(int progress, boolean fromUser) {
            SingleImageLayer layer = PhotoEditorActivity.this.cropLoader;
            if (layer != null) {
                layer.setProgress(progress);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Every branch below reads extras, so a result without data is
        // ignored even when it succeeded.
        if (resultCode == -1 && data != null) {
            if (requestCode == 1) {
                ArrayList<Uri> executeSplicingEditor = data.getParcelableArrayListExtra("key-select-uris");
                if (executeSplicingEditor != null && !executeSplicingEditor.isEmpty()) {
                    // Only the first picked uri is used, and it replaces the session list entirely
                    // rather than being appended.
                    Uri uri = executeSplicingEditor.get(0);
                    this.imageUris = new ArrayList<>();
                    this.imageUris.add(uri);
                    this.handler.obtainMessage(1).sendToTarget();
                }
            } else if (requestCode == 2) {
                this.imageUris = data.getParcelableArrayListExtra("result_multi_pick");
                // A single picked image gets no collage layout; only two or more images trigger
                // the layout lookup for that count.
                if (this.imageUris != null && this.imageUris.size() > 1) {
                    new ViewModelProvider(this).get(LayoutViewModel.class).loadLayouts(this.imageUris.size())
                            .observe(this, new Observer() {
                                @Override
                                public void onChanged(Object o) {
                                    LayoutSource<EditorLayout> source = (LayoutSource) o;
                                    if (source != null && source.size() > 0) {
                                        EditorLayout editorLayout = (EditorLayout) source.valueAt(0);
                                        CollageLayer config = new CollageLayer(PhotoEditorActivity.this, PhotoEditorActivity.this.editSession);
                                        config.setShapeState(editorLayout);
                                        PhotoEditorActivity.this.editorController.add(config);
                                    }
                                }
                            });
                }
            } else if (requestCode == 3) {
                String cropState = data.getStringExtra("CropPreset");
                // A type-2 request aimed at cropLoader's image. cropLoader must already be set
                // when this result arrives, because it is dereferenced on the next lines.
                CropResultState state = new CropResultState(CropDataModel.Preview, 2);
                state.target = this.cropLoader;
                state.uri = this.cropLoader.imageUri;
                JSONObject jo = JSON.parseObject(cropState);
                CropConfig cropConfig = new CropConfig();
                // The preset comes back as a JSON string and is parsed into a CropConfig, which
                // becomes the only parameter of the crop request.
                cropConfig.parse(jo);
                state.setParams(Collections.singletonList(new Pair<>(CropFilter.class, cropConfig)));
                setStyle(state);
            } else if (requestCode == 4) {
                // A replaced image means the current state no longer matches what was saved.
                this.hasSavedState = false;
                List<Uri> executeSplicingEditor = data.getParcelableArrayListExtra("key-select-uris");
                if (executeSplicingEditor != null && executeSplicingEditor.size() > 0) {
                    Uri uri = executeSplicingEditor.get(0);
                    // The replacement needs the collage panel, its selected element and the
                    // processing service. If any is null it stops with a toast and nothing
                    // changes.
                    if (this.adjustPanel == null || this.collageElement == null || this.processingService == null) {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Picking an image already in the session is refused with the same-image
                    // message at the end of this branch.
                    if (!this.imageUris.contains(uri)) {
                        for (int i = 0; i < this.imageUris.size(); i++) {
                            if (this.collageElement.imageUri.getPath().equals(this.imageUris.get(i).getPath())) {
                                this.imageUris.set(i, uri);
                            }
                        }
                        CollageLayer config = this.adjustPanel;
                        ElementResolver resolver = this.processingService.resolver;
                        if (config.activeElement != null) {
                            config.unusedFlag = true;
                            int i2 = 0;
                            while (i2 < config.imageUris.size()) {
                                // Here the match uses full Uri equality, and only the first
                                // matching slot is replaced.
                                if (config.activeElement.imageUri.equals(config.imageUris.get(i2))) {
                                    config.imageUris.set(i2, uri);
                                    // Both stores are looked up by uri. beforeStore must be read
                                    // while activeElement still holds the old uri, which is only
                                    // overwritten further down.
                                    ElementStore beforeStore = resolver.get(config.activeElement.imageUri);
                                    ElementStore afterStore = resolver.get(uri);
                                    // Drops any edits left from an earlier use of the new image,
                                    // so only the old image's replayed edits apply to it.
                                    if (afterStore.history.size() > 0) {
                                        afterStore.history.clear();
                                    }
                                    CropDataModel dataModel = CropDataModel.Preview;
                                    // The type-1 request loads the new uri into the element.
                                    // Type-1 entries from the old history are skipped below, so
                                    // the old image is not loaded again over it.
                                    CropResultState cropResultState = new CropResultState(dataModel, 1);
                                    cropResultState.uri = uri;
                                    cropResultState.target = config.activeElement;
                                    // The load and the replay are sent only when this listener is
                                    // set. Without it the uri is still swapped in the lists, but
                                    // no request is sent for the new image.
                                    LayerRequestListener onTouchListener = config.setInnerBorderSize;
                                    if (onTouchListener != null) {
                                        setStyle(cropResultState);
                                    }
                                    ElementGroup average = new ElementGroup(dataModel);
                                    List<BitmapSource> filters = beforeStore.history;
                                    // Counts every old history entry, including those that are not
                                    // CropResultState and the type-1 ones that are not replayed.
                                    config.historySize = filters.size();
                                    if (filters.size() > 0) {
                                        // Replays the old image's edits on the new image, newest first
                                        for (int i3 = filters.size() - 1; i3 >= 0; i3--) {
                                            // Worked example: with three history entries, indices
                                            // 2, 1 and 0 are visited. If index 0 is type 1, the
                                            // group holds the requests from 2 and 1, in that
                                            // order.
                                            PipelineRequest request = filters.get(i3).request;
                                            if (request instanceof CropResultState) {
                                                CropResultState state = (CropResultState) request;
                                                int type = state.type;
                                                CropResultState newState = new CropResultState(CropDataModel.Preview, type);
                                                newState.uri = uri;
                                                newState.setParams(state.params);
                                                // Each copy is marked as restored from history and
                                                // aimed at the new uri. The params object is passed
                                                // on from the old request as it is.
                                                newState.restored = true;
                                                newState.target = config.activeElement;
                                                newState.fromHistory = true;
                                                if (type != 1) {
                                                    average.add(newState);
                                                }
                                            }
                                        }
                                        LayerRequestListener onTouchListener2 = config.setInnerBorderSize;
                                        if (onTouchListener2 != null) {
                                            setStyle(average);
                                        }
                                    }
                                    // The element takes the new uri only after its requests have
                                    // been queued; those requests carry the uri themselves.
                                    CollageElement layer = config.activeElement;
                                    layer.imageUri = uri;
                                    config.elements.set(i2, layer);
                                    break;
                                } else {
                                    i2++;
                                }
                            }
                            // Cleared whether or not a matching slot was found.
                            config.pendingElement = null;
                        }
                        return;
                    }
                    Toast.makeText(getApplication(), getResources().getString(gallery.photo.albums.collage.R.string.editor_not_select_same_image), Toast.LENGTH_SHORT).show();

                }
            } else if (requestCode == 10) {
                this.hasSavedState = false;
                List<Uri> executeSplicingEditor = data.getParcelableArrayListExtra("key-select-uris");
                if (executeSplicingEditor != null && executeSplicingEditor.size() > 0) {
                    Uri uri = executeSplicingEditor.get(0);
                    // Same replacement flow as request 4, but for the poster editor, and the load
                    // and replay are sent without a listener check.
                    if (this.posterEditor == null || this.activeSceneHost == null) {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!this.imageUris.contains(uri)) {
                        for (int i = 0; i < this.imageUris.size(); i++) {
                            if (this.activeSceneHost.imageUri.getPath().equals(this.imageUris.get(i).getPath())) {
                                this.imageUris.set(i, uri);
                            }
                        }
                        PosterLayer2 editor = this.posterEditor;
                        if (editor.selectedElement != null) {
                            int i2 = 0;
                            while (i2 < editor.imageUris.size()) {
                                if (editor.selectedElement.imageUri.equals(editor.imageUris.get(i2))) {
                                    editor.imageUris.set(i2, uri);
                                    // Old store first, while selectedElement still has its old
                                    // uri.
                                    ElementStore beforeStore = loadImage(editor.selectedElement.imageUri);
                                    ElementStore afterStore = loadImage(uri);
                                    if (afterStore.history.size() > 0) {
                                        afterStore.history.clear();
                                    }
                                    CropDataModel dataModel = CropDataModel.Preview;
                                    CropResultState cropResultState = new CropResultState(dataModel, 1);
                                    cropResultState.uri = uri;
                                    cropResultState.target = editor.selectedElement;
                                    setStyle(cropResultState);
                                    ElementGroup average = new ElementGroup(dataModel);
                                    List<BitmapSource> filters = beforeStore.history;
                                    filters.size();
                                    if (filters.size() > 0) {
                                        for (int i3 = filters.size() - 1; i3 >= 0; i3--) {
                                            PipelineRequest request = filters.get(i3).request;
                                            if (request instanceof CropResultState) {
                                                CropResultState state = (CropResultState) request;
                                                int type = state.type;
                                                CropResultState newState = new CropResultState(CropDataModel.Preview, type);
                                                newState.uri = uri;
                                                newState.setParams(state.params);
                                                newState.restored = true;
                                                newState.target = editor.selectedElement;
                                                newState.fromHistory = true;
                                                if (type != 1) {
                                                    average.add(newState);
                                                }
                                            }
                                        }
                                        setStyle(average);
                                    }
                                    PosterElement layer = editor.selectedElement;
                                    layer.imageUri = uri;
                                    editor.elements.set(i2, layer);
                                    break;
                                } else {
                                    i2++;
                                }
                            }
                            editor.pendingElement = null;
                        }
                        return;
                    }
                    Toast.makeText(getApplication(), getResources().getString(gallery.photo.albums.collage.R.string.editor_not_select_same_image), Toast.LENGTH_SHORT).show();

                }
            } else if (requestCode == 11) {
                this.hasSavedState = false;
                List<Uri> executeSplicingEditor = data.getParcelableArrayListExtra("key-select-uris");
                if (executeSplicingEditor != null && executeSplicingEditor.size() > 0) {
                    Uri uri = executeSplicingEditor.get(0);
                    // Same replacement flow for the blend tool. It sets the replacing flag before
                    // swapping, and nothing here resets it.
                    if (this.blendTool == null || this.editorItem == null) {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!this.imageUris.contains(uri)) {
                        for (int i = 0; i < this.imageUris.size(); i++) {
                            if (this.editorItem.imageUri.getPath().equals(this.imageUris.get(i).getPath())) {
                                this.imageUris.set(i, uri);
                            }
                        }
                        BlendTool editor = this.blendTool;
                        if (editor.selectedElement != null) {
                            editor.replacing = true;
                            int i2 = 0;
                            while (i2 < editor.imageUris.size()) {
                                if (editor.selectedElement.imageUri.equals(editor.imageUris.get(i2))) {
                                    editor.imageUris.set(i2, uri);
                                    // Old store first, while selectedElement still has its old
                                    // uri.
                                    ElementStore beforeStore = loadImage(editor.selectedElement.imageUri);
                                    ElementStore afterStore = loadImage(uri);
                                    if (afterStore.history.size() > 0) {
                                        afterStore.history.clear();
                                    }
                                    CropDataModel dataModel = CropDataModel.Preview;
                                    CropResultState cropResultState = new CropResultState(dataModel, 1);
                                    cropResultState.uri = uri;
                                    cropResultState.target = editor.selectedElement;
                                    setStyle(cropResultState);
                                    ElementGroup average = new ElementGroup(dataModel);
                                    List<BitmapSource> filters = beforeStore.history;
                                    filters.size();
                                    if (filters.size() > 0) {
                                        for (int i3 = filters.size() - 1; i3 >= 0; i3--) {
                                            PipelineRequest request = filters.get(i3).request;
                                            if (request instanceof CropResultState) {
                                                CropResultState state = (CropResultState) request;
                                                int type = state.type;
                                                CropResultState newState = new CropResultState(CropDataModel.Preview, type);
                                                newState.uri = uri;
                                                newState.setParams(state.params);
                                                newState.restored = true;
                                                newState.target = editor.selectedElement;
                                                newState.fromHistory = true;
                                                if (type != 1) {
                                                    average.add(newState);
                                                }
                                            }
                                        }
                                        setStyle(average);
                                    }
                                    EditorLayer layer = editor.selectedElement;
                                    layer.imageUri = uri;
                                    editor.elements.set(i2, layer);
                                    break;
                                } else {
                                    i2++;
                                }
                            }
                            editor.pendingElement = null;
                        }
                        return;
                    }
                    Toast.makeText(getApplication(), getResources().getString(gallery.photo.albums.collage.R.string.editor_not_select_same_image), Toast.LENGTH_SHORT).show();

                }
            } else if (requestCode == 5) {
                List<Uri> executeSplicingEditor = data.getParcelableArrayListExtra("key-select-uris");
                if (executeSplicingEditor != null && executeSplicingEditor.size() > 0) {
                    Uri uri = executeSplicingEditor.get(0);
                    if (this.editorView != null) {
                        ThumbnailLoader load2;
                        // Reuses the existing background layer if there is one. Otherwise it
                        // creates the layer at position 0, adds it to the controller and selects
                        // index 1.
                        if (this.activeLayer != null) {
                            this.activeLayer.colorMode = false;
                            this.activeLayer.position = this.activeLayer.position;
                            load2 = this.activeLayer.setImage(uri);
                        } else {
                            this.activeLayer = new BorderState(this, this.editSession);
                            this.activeLayer.colorMode = false;
                            this.activeLayer.position = 0;
                            load2 = this.activeLayer.setImage(uri);
                            this.editorController.add(this.activeLayer);
                            this.editorController.select(1);
                        }
                        // The seek bar is turned on for an image background; a cancelled pick
                        // turns it off again at the end of this method.
                        if (editorToolbar != null) {
                            editorToolbar.setSeekEnabled(true);
                        }
                        setStyle(load2);
                    }
                    // Records that the background is now an image rather than a colour. This runs
                    // even when editorView is null and no layer was updated.
                    if (this.preferences != null) {
                        SharedPreferences.Editor edit = this.preferences.edit();
                        if (edit != null) {
                            edit.putBoolean("is_background_color", false);
                            edit.apply();
                        }
                    }
                }
            } else if (requestCode == 6) {
                boolean isChange = data.getBooleanExtra("isChange", false);
                // Settings are taken only when the settings screen reports a change. Missing
                // string extras come back as null and replace the current path and format.
                if (isChange) {
                    this.savePath = data.getStringExtra("save_path");
                    this.outputFormat = data.getStringExtra("save_image_format");
                    this.outputQuality = data.getIntExtra("save_image_quality", 100);
                    this.maxImageSize = data.getIntExtra("save_image_size", 1920);
                }
            } else if (requestCode == 7) {
                List<Uri> executeSplicingEditor = data.getParcelableArrayListExtra("key-select-uris");
                if (executeSplicingEditor != null && executeSplicingEditor.size() > 0) {
                    Uri uri = executeSplicingEditor.get(0);
                    if (this.editorView != null) {
                        PipelineRequest load2;
                        // Reuses the free background layer or creates one, adding it and selecting
                        // index 1. In both cases the effect item is built from the layer's context
                        // and radius, with customImage set to true.
                        if (this.textItem != null) {
                            this.textItem.setShowColor(false);
                            this.textItem.customImage = true;
                            this.textItem.setPath(uri.toString());
                            FreeBackgroundLayer view = this.textItem;
                            FreeEffectItem item = new FreeEffectItem(view.context, uri, view.radius, view.customImage);
                            item.target = view;
                            load2 = item;
                        } else {
                            this.textItem = new FreeBackgroundLayer(this, this.editSession);
                            this.textItem.setShowColor(false);
                            this.textItem.customImage = true;
                            this.textItem.setPath(uri.toString());
                            FreeBackgroundLayer view = this.textItem;
                            FreeEffectItem item = new FreeEffectItem(view.context, uri, view.radius, view.customImage);
                            item.target = view;
                            load2 = item;
                            this.editorController.add(view);
                            this.editorController.select(1);
                        }
                        ToolbarListener onFilterSelectListener = this.editorToolbar;
                        if (onFilterSelectListener != null) {
                            onFilterSelectListener.setSeekEnabled(true);
                        }
                        // A picked image replaces any selected background color
                        FreeBackgroundFragment fragment = this.cropHelper;
                        if (fragment != null) {
                            // Clears the fragment's image-selection flag and resets both
                            // free-adapter selections to -1, so no preset item stays highlighted,
                            // then re-selects the stored colour.
                            fragment.imageSelected = false;
                            FreeAdapter adapter = fragment.freeAdapter;
                            if (adapter != null) {
                                adapter.selectedPosition = -1;
                                adapter.lastSelected = -1;
                                adapter.notifyDataSetChanged();
                            }
                            ColorAdapter adapter1 = fragment.colorAdapter;
                            if (adapter1 != null) {
                                adapter1.selectIndex(fragment.selectedColor);
                            }
                            fragment.updateSelection(fragment.imageSelected);
                        }
                        setStyle(load2);
                    }
                }
            } else if (requestCode == 8) {
                // Without a free sticker layer the result is ignored completely.
                if (this.freeStickerLayer != null) {
                    List<Uri> executeSplicingEditor = data.getParcelableArrayListExtra("key-select-uris");
                    if (executeSplicingEditor != null && executeSplicingEditor.size() > 0) {
                        Uri uri = executeSplicingEditor.get(0);
                        // The session list is updated only for a new uri when an element is
                        // selected, and only at the first path match. The panel replacement below
                        // runs even if the uri is already in use.
                        if (!this.imageUris.contains(uri) && this.selectedImageElement != null) {
                            for (int i = 0; i < this.imageUris.size(); i++) {
                                if (this.selectedImageElement.imageUri.getPath().equals(this.imageUris.get(i).getPath())) {
                                    this.imageUris.set(i, uri);
                                    break;
                                }
                            }
                        }
                        FreeStickerLayer panel = this.freeStickerLayer;
                        // The current element is assumed to be an ImageElement. Its cached source
                        // is dropped so the old bitmap is not reused after the swap.
                        ImageElement element = (ImageElement) panel.currentElement;
                        element.cachedSource = null;
                        Uri afterUri = element.imageUri;
                        for (int i2 = 0; i2 < panel.imageUris.size(); i2++) {
                            if (afterUri.equals(panel.imageUris.get(i2))) {
                                // Must run before imageUri is overwritten on the next line,
                                // otherwise the old image's history would be lost.
                                ElementStore beforeStore = loadImage(element.imageUri);
                                element.imageUri = uri;
                                element.replaced = true;
                                panel.imageUris.set(i2, uri);
                                panel.elements.set(i2, element);
                                ElementStore afterStore = loadImage(uri);
                                if (afterStore.history.size() > 0) {
                                    afterStore.history.clear();
                                }

                                CropDataModel dataModel = CropDataModel.Preview;
                                CropResultState cropResultState = new CropResultState(dataModel, 1);
                                cropResultState.uri = uri;
                                cropResultState.target = element;
                                setStyle(cropResultState);
                                ElementGroup average = new ElementGroup(dataModel);
                                List<BitmapSource> filters = beforeStore.history;
                                if (filters.size() > 0) {
                                    for (int i3 = filters.size() - 1; i3 >= 0; i3--) {
                                        PipelineRequest request = filters.get(i3).request;
                                        if (request instanceof CropResultState) {
                                            CropResultState state = (CropResultState) request;
                                            int type = state.type;
                                            CropResultState newState = new CropResultState(CropDataModel.Preview, type);
                                            newState.uri = uri;
                                            newState.setParams(state.params);
                                            newState.restored = true;
                                            // The replayed requests target panel.currentElement,
                                            // which is the same element whose uri was just
                                            // swapped.
                                            newState.target = (LayerTouchListener) panel.currentElement;
                                            newState.fromHistory = true;
                                            if (type != 1) {
                                                average.add(newState);
                                            }
                                        }
                                    }
                                    setStyle(average);
                                }
                                // Only the first matching slot is replaced. If no slot matches,
                                // the cached source has still been cleared and nothing else
                                // changes.
                                return;
                            }
                        }
                        return;
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled background pick (requests 5 and 7) returns no data. It turns the seek
            // bar off so it does not stay enabled for a background that was never set.
            if (data == null && (requestCode == 7 || requestCode == 5)) {
                if (editorToolbar != null) {
                    editorToolbar.setSeekEnabled(false);
                }
            }
        }
    }
}
