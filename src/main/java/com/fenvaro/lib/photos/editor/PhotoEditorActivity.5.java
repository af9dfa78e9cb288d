package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonWriter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.startup.ActionDispatcher;
import app.crop.AspectRatio;
import app.lib.core.image.CropRequest;
import app.lib.core.image.ExportParams;
import app.lib.core.image.FilterItem;
import app.lib.core.image.RenderController;
import app.pipeline.PipelineRequest;
import app.lib.core.image.record.ImageRecord;
import app.collage.layer.BaseEditorLayer;
import app.collage.layer.CollageLayerView;
import app.collage.layer.CollageLayoutObserver;
import app.lib.photos.kit.editor.EditorState;
import app.collage.layer.FinalBitmapHolder;
import app.lib.photos.kit.editor.FreeLayoutObserver;
import app.lib.photos.kit.editor.PosterLayoutObserver;
import app.collage.layer.SplicingLayoutObserver;
import app.editor.background.BackgroundLoader;
import app.editor.background.BackgroundPickListener;
import app.editor.contract.CollageHost;
import app.editor.contract.EditHistory;
import app.editor.contract.EditorScreen;
import app.lib.photos.kit.editor.contract.FilterPipeline;
import app.editor.contract.FilterSelectionListener;
import app.lib.photos.kit.editor.contract.IntensityReceiver;
import app.editor.contract.OverlayHost;
import app.editor.contract.SaveListener;
import app.editor.contract.ToolProvider;
import app.editor.adjust.BorderFragment;
import app.editor.adjust.EditorLayoutFragment;
import app.editor.adjust.FreeBackgroundFragment;
import app.lib.photos.kit.editor.fragment.FxAdjustFragment;
import app.editor.adjust.LayoutFragment;
import app.lib.photos.kit.editor.fragment.OptionFragment;
import app.lib.photos.kit.editor.fragment.PanelFragment;
import app.editor.adjust.RatioFragment;
import app.editor.adjust.SaveFragment;
import app.lib.photos.kit.editor.fragment.ToolFragment;
import app.lib.photos.kit.editor.indicator.IndicatorSeekListener;
import app.lib.photos.kit.editor.indicator.SeekEvent;
import app.lib.photos.kit.editor.layer.AdjustLayer;
import app.editor.poster.BorderState;
import app.lib.photos.kit.editor.layer.FrameLayer;
import app.lib.photos.kit.editor.layer.MaskLayer;
import app.lib.photos.kit.editor.layer.OverlayLayer;
import app.editor.poster.SingleImageLayer;
import app.editor.shape.CollageElement;
import app.editor.shape.ImageShape;
import app.editor.shape.LayerElement;
import app.lib.photos.kit.editor.poster.PosterText;
import app.editor.layout.FreeLayoutLoader;
import app.lib.photos.kit.editor.viewmodel.FreeLayoutResult;
import app.editor.layout.LayoutViewModel;
import app.editor.layout.PosterLayoutLoader;
import app.lib.photos.kit.editor.viewmodel.PosterLayoutResult;
import app.editor.layout.SplicingLayoutLoader;
import app.lib.photos.kit.editor.viewmodel.SplicingLayoutResult;
import app.sticker.shop.StickerShopCallbackUtil;
import app.lib.photos.kit.shared.action.ActionProvider;
import app.lib.photos.kit.shared.menu.MenuItemInfo;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterFx;
import com.google.android.gms.ads.AdView;

import g.b.c.h_2;
import gallery.photo.albums.collage.R;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class PhotoEditorActivity extends h_2 implements EditorScreen, BackgroundLoader.ResultListener,
        BackgroundPickListener, View.OnClickListener, View.OnLayoutChangeListener, ToolProvider, FilterSelectionListener,
        SingleImageLayer.EditorListener, IndicatorSeekListener
{
    public BaseEditorLayer editSession;
    public CollageLayerView editorConfig;
    public RenderController editorController;
    public String pendingCropRatio;
    public EditorState editorState;
    public MenuItemInfo currentMenuItem;
    public OverlayLayer overlayLayer;
    public FrameLayer frameLayer;
    public ImageButton historyExpandButton;
    public MaskLayer maskLayer;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public AdjustLayer adjustPanel;
    public AppCompatImageView previewButton;
    public SingleImageLayer cropLoader;
    public CurveView curveView;
    public OverlayHost editorFragment;
    public CropControllerView cropController;
    public SaveFragment layoutController2;
    public ImageView imageView;
    public EditText inputText;
    public AppCompatTextView titleText;
    public LinearLayout bottomBar;
    public ConstraintLayout bottomPanel;
    public InputMethodManager inputMethodManager;
    public boolean keyboardVisible;
    public RatioFragment filterFragment;
    public FrameLayout fragmentContainer;
    public BorderFragment adjustFragment2;
    public FrameLayout adContainer;
    public LayoutFragment cropFragment;
    public AdView adView;
    public ToolFragment toolFragment;
    public OptionFragment optionFragment;
    public PanelFragment panelFragment;
    public FrameLayout menuContainer;
    public IntensityReceiver intensityReceiver;
    public EditorLayoutFragment stickerFragment;
    public FrameLayout secondaryContainer;
    public PosterText cropTool;
    public FreeBackgroundFragment cropHelper;
    public FrameLayout toolContainer;
    public Fragment currentFragment2;
    public BorderState activeLayer;
    public ArrayList<Uri> imageUris;
    public String savePath;
    public SharedPreferences preferences;
    public String editorTitle;
    public ConstraintLayout rootLayout;
    public String outputFolder;
    public String fileNamePrefix;
    public AppCompatImageView closeButton;
    public String lastSavedPath;
    public CollageElement activeSceneHost;
    public FragmentManager fragmentManager;
    public String sourcePackage;
    public ImageShape filterHelper;
    public EditorView editorView;
    public RecyclerView menuList;
    public float scaleFactor;
    public FrameLayout overlayContainer;
    public ShapeView shapeView;
    public FrameLayout saveContainer;
    public EditorGestureFrameLayout gestureLayout;
    public LayerElement adjustController;
    public Fragment currentFragment = null;
    public EditorScreen.LayoutMode editMode = EditorScreen.LayoutMode.None;
    public boolean isPanelReady = false;
    public boolean isPreviewHidden = false;
    public boolean isMenuShown = false;
    public int maxImageSize = 1920;
    public String outputFormat = "JPEG";
    public int outputQuality = 100;
    public boolean isSelectionMode = false;
    public float currentScale = 0.0F;
    public boolean isSaveStarted = false;
    public boolean isCompareEnabled = false;
    public boolean hasChanges = false;
    public boolean isAdLoaded = false;
    public boolean isExiting = false;
    public int bottomInset = 0;
    public boolean isFirstImage = false;
    public boolean isSharing = false;
    public boolean isDraftSaved = false;
    public int columnCount = 3;
    public SaveTaskListener gestureHandler = new SaveTaskListener();

    /**
     * Nothing happens when imageUris is null. Poster and Splicing load a layout for any image
     * count. Otherwise one image opens the single-image editor, and several images open Collage or
     * Free. An empty list in the other modes opens nothing.
     */
    public static void openSelectedImages(PhotoEditorActivity activity) {
        ArrayList<Uri> uris = activity.imageUris;
        if (uris != null) {
            EditorScreen.LayoutMode editMode = activity.editMode;
            if (editMode == EditorScreen.LayoutMode.Poster) {
                LayoutViewModel viewModel = new g.q.e0(activity).a(LayoutViewModel.class);
                int size = activity.imageUris.size();
                g.q.t liveData = new g.q.t<>();
                PosterLayoutLoader loader = new PosterLayoutLoader(viewModel, size);
                // The layout loader runs on the given scheduler and the result is delivered
                // through the executor. PosterLayoutResult posts it into liveData, which the
                // observer watches with the activity as owner.
                h.a.d single = new h.a.m.e.a.b<>(loader).e(h.a.o.a.b_4);
                Executor executor = g.c.a.a.a.d;
                single.a(new h.a.m.g.c_2(executor)).b(new PosterLayoutResult(viewModel, liveData));
                liveData.f(activity, new PosterLayoutObserver(activity));
            } else if (editMode == EditorScreen.LayoutMode.Splicing) {
                LayoutViewModel viewModel = new g.q.e0(activity).a(LayoutViewModel.class);
                int size = activity.imageUris.size();
                g.q.t liveData = new g.q.t<>();
                SplicingLayoutLoader loader = new SplicingLayoutLoader(viewModel, size);
                h.a.d single = new h.a.m.e.a.b<>(loader).e(h.a.o.a.b_4);
                Executor executor = g.c.a.a.a.d;
                single.a(new h.a.m.g.c_2(executor)).b(new SplicingLayoutResult(viewModel, liveData));
                liveData.f(activity, new SplicingLayoutObserver(activity));
            } else if (uris.size() == 1) {
                Uri imageUrl = activity.imageUris.get(0);
                SingleImageLayer layer = new SingleImageLayer(activity, activity.editSession);
                activity.cropLoader = layer;
                // With columnCount <= 0 the editor view's limits are ignored.
                if (activity.columnCount <= 0) {
                    // default limit of 3000px
                    layer.maxWidth = 3000;
                    layer.maxHeight = 3000;
                } else {
                    int maxWidth = activity.editorView.getMaxWidth();
                    int maxHeight = activity.editorView.getMaxHeight();
                    layer.maxWidth = maxWidth;
                    layer.maxHeight = maxHeight;
                }
                SingleImageLayer cropLoader = activity.cropLoader;
                cropLoader.curveView = activity.curveView;
                cropLoader.uri = imageUrl;
                cropLoader.editorListener = activity;
                // The layer is registered with the controller before it becomes the crop listener.
                // A pending crop ratio is applied only after that.
                activity.editorController.add(cropLoader);
                CropControllerView cropController = activity.cropController;
                if (null != cropController) {
                    cropController.setOnCropParamsChangeListener(activity.cropLoader);
                }
                String pendingCropRatio = activity.pendingCropRatio;
                // The pending ratio is not cleared here.
                if (null != pendingCropRatio) {
                    activity.showStickerFragment(pendingCropRatio);
                }
            } else if (activity.imageUris.size() > 1) {
                EditorScreen.LayoutMode mode = activity.editMode;
                if (mode == EditorScreen.LayoutMode.Collage) {
                    new g.q.e0(activity).a(LayoutViewModel.class)
                            .loadLayout(activity.imageUris.size()).f(activity, new CollageLayoutObserver(activity));
                } else if (mode == EditorScreen.LayoutMode.Free) {
                    LayoutViewModel viewModel = new g.q.e0(activity).a(LayoutViewModel.class);
                    int size = activity.imageUris.size();
                    g.q.t liveData = new g.q.t<>();
                    FreeLayoutLoader loader = new FreeLayoutLoader(viewModel, size);
                    h.a.d single = new h.a.m.e.a.b<>(loader).e(h.a.o.a.b_4);
                    Executor executor = g.c.a.a.a.d;
                    single.a(new h.a.m.g.c_2(executor)).b(new FreeLayoutResult(viewModel, liveData));
                    liveData.f(activity, new FreeLayoutObserver(activity));
                }
            }
        }
    }

    public static void startSave(PhotoEditorActivity activity) {
        // The flag is set and the save container shown before the fragment is attached. The size
        // calculation runs even when no FragmentManager is available.
        activity.isSaveStarted = true;
        activity.saveContainer.setVisibility(View.VISIBLE);
        SaveFragment saveFragment = new SaveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("save_type", 0);
        saveFragment.w1(bundle);
        activity.layoutController2 = saveFragment;
        activity.editorFragment = saveFragment;
        FragmentManager fragmentManager = activity.fragmentManager;
        // Without a FragmentManager the SaveFragment is still kept in both fields, but it is never
        // attached.
        if (fragmentManager != null) {
            g.o.c.a transaction = new g.o.c.a(fragmentManager);
            transaction.b(R.id.editor_save_content, activity.layoutController2);
            transaction.f();
        }
        ExportParams size = new ExportParams(activity.savePath);
        // Non-Single modes start from a 1:1 size. The branches below may replace it according to
        // the mode and the editor's ratio.
        if (activity.editMode != EditorScreen.LayoutMode.Single) {
            activity.applyPhotoSize(size, AspectRatio.OneToOne);
        }
        EditorView editorView = activity.editorView;
        if (editorView != null && editorView.getRatio() == null && activity.activeLayer != null
                && activity.adjustPanel != null) {
            // fit the layer scale to the 1920 preset
            g.i.i.b sizes = ExportParams.Preset.P1920.convert(AspectRatio.OneToOne);
            // Only reached when no aspect ratio is set on the editor. The larger of preset width /
            // editor width and preset height / editor height is used, so the layer covers the
            // preset in both directions.
            float ratio = Math.max(((Integer) sizes.a_4).intValue() * 1.0F / activity.editorView.getEditorWidth(),
                    ((Integer) sizes.b).intValue() * 1.0F / activity.editorView.getEditorHeight());
            activity.activeLayer.scale = ratio;
        }
        try {
            size.quality = activity.outputQuality;
            // Any other format string leaves size.format as ExportParams set it.
            switch (activity.outputFormat) {
                case "JPEG":
                    size.format = Bitmap.CompressFormat.JPEG;
                    break;
                case "PNG":
                    size.format = Bitmap.CompressFormat.PNG;
                    break;
                case "WEBP":
                    size.format = Bitmap.CompressFormat.WEBP;
                    break;
            }
            // Only Single mode passes the source image and the first-image flag to the export.
            if (activity.editMode == EditorScreen.LayoutMode.Single) {
                ArrayList<Uri> uris = activity.imageUris;
                if (uris != null && uris.get(0) != null) {
                    size.sourceUri = activity.imageUris.get(0);
                    size.firstImage = activity.isFirstImage;
                }
            }
            if (activity.editorView != null) {
                AspectRatio ratio = activity.editorView.getRatio();
                EditorScreen.LayoutMode editMode = activity.editMode;
                if (editMode == EditorScreen.LayoutMode.Free) {
                    activity.applyPhotoSize(size, AspectRatio.TwoToThree);
                } else if (editMode != EditorScreen.LayoutMode.Poster && editMode != EditorScreen.LayoutMode.Splicing) {
                    if (editMode == EditorScreen.LayoutMode.Single) {
                        float ratio01 = activity.editorView.getEditorWidth() * 1.0F / activity.editorView.getEditorHeight();
                        int w = activity.maxImageSize;
                        // && binds tighter than ||. The long side is capped at 2048 when a draft
                        // was saved and the limit exceeds 2048, or whenever columnCount <= 0,
                        // whatever maxImageSize is.
                        if (activity.isDraftSaved && w > 2048 || activity.columnCount <= 0) {
                            w = 2048;
                        }
                        int h;
                        // W becomes the long side and the other side follows the editor aspect.
                        // Ratio 1.5 with w 2048 gives 2048x1365; ratio 0.75 gives h 2048 and w
                        // 1536.
                        if (ratio01 >= 1.0F) {
                            h = (int) (w / ratio01);
                        } else {
                            h = w;
                            w = (int) (w * ratio01);
                        }
                        SingleImageLayer cropLoader = activity.cropLoader;
                        if (cropLoader != null) {
                            cropLoader.outputWidth = w;
                            cropLoader.outputHeight = h;
                        }
                        size.sizeSpec.setPhotoSize(w, h);
                    } else {
                        activity.applyPhotoSize(size, ratio == null ? AspectRatio.OneToOne : ratio);
                    }
                } else {
                    // For Poster and Splicing, maxImageSize is the short side, not the long one.
                    // Ratio 2.0 with 1920 gives 3840x1920, and ratio 0.5 gives 1920x3840.
                    float ratio01 = activity.editorView.getEditorWidth() * 1.0F / activity.editorView.getEditorHeight();
                    if (ratio01 >= 1.0F) {
                        int maxImageSize = activity.maxImageSize;
                        size.sizeSpec.setPhotoSize((int) (maxImageSize * ratio01), maxImageSize);
                    } else {
                        if (activity.editMode == EditorScreen.LayoutMode.Splicing) {
                            float maxArea = activity.editorView.getMaxWidth() * activity.editorView.getMaxHeight();
                            int maxImageSize = activity.maxImageSize;
                            // Area check for tall splices, where height = maxImageSize / ratio01.
                            // For example, 1920 with ratio01 0.5 gives 1920 * 3840 = 7372800 px,
                            // compared with getMaxWidth() * getMaxHeight().
                            if (maxImageSize * maxImageSize / ratio01 > maxArea) {
                                // Ratio01 is below 1 here, so the output height is maxImageSize /
                                // ratio01. When that area exceeds the editor's max area, the limit
                                // drops to 1080 if it was above 1080 and 1080 * 1080 = 1166400 /
                                // ratio01 fits. Otherwise it drops to 720, and 720 is not checked
                                // against the area. The reduced value is stored on the activity,
                                // so later saves keep it.
                                activity.maxImageSize = maxImageSize > 1080 && !(1166400 / ratio01 > maxArea) ? 1080 : 720;
                                Toast.makeText(activity,
                                        activity.getResources().getString(R.string.editor_over_max_size_tip),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        int maxImageSize = activity.maxImageSize;
                        size.sizeSpec.setPhotoSize(maxImageSize, (int) (maxImageSize / ratio01));
                    }
                }
            }
            // The editor state is serialized to JSON and handed to CropRequest as text. Only a
            // CollageLayerView session can be written this way.
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            BaseEditorLayer editSession = activity.editSession;
            if (editSession != null) {
                ((CollageLayerView) editSession).serialize(jsonWriter);
            }
            jsonWriter.close();
            String text = stringWriter.toString();
            stringWriter.close();
            Log.d("PhotoEditorActivity", "Save : " + text);
            // Each save builds a fresh CollageLayerView and replaces the previous editorConfig.
            activity.editorConfig = new CollageLayerView(activity.getApplication(), activity);
            FinalBitmapHolder result = new FinalBitmapHolder(size);
            int maxWidth = activity.editorView.getMaxWidth();
            int maxHeight = activity.editorView.getMaxHeight();
            result.maxWidth = maxWidth;
            result.maxHeight = maxHeight;
            CollageLayerView layerView = (CollageLayerView) (result.layerView = activity.editorConfig);
            PipelineRequest request = new CropRequest(text, layerView, result, size);
            // The same listener receives both the result and the status updates.
            request.setListener(activity.gestureHandler);
            request.statusCallback = activity.gestureHandler;
            activity.setStyle(request);
        } catch (IOException e) {
            // the save is dropped when the editor state cannot be written
        }
    }

    public static void toggleHistoryButtons(PhotoEditorActivity activity, Fragment fragment) {
        // Undo and redo stay hidden while a tool fragment is open.
        if (fragment != null) {
            activity.redoButton.setVisibility(View.GONE);
            activity.undoButton.setVisibility(View.GONE);
        } else {
            activity.showHistoryButtons();
        }
    }

    public static void applyBottomMargin(PhotoEditorActivity activity) {
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.a) activity.bottomBar.getLayoutParams();
        layoutParams.bottomMargin = activity.bottomInset;
        activity.bottomBar.setLayoutParams(layoutParams);
        // The bottom panel is revealed only when it is gone and there is a positive inset; an
        // inset of 0 leaves it hidden.
        if (activity.bottomPanel.getVisibility() == View.GONE && activity.bottomInset > 0) {
            activity.bottomPanel.setAlpha(1.0F);
            activity.bottomPanel.setVisibility(View.VISIBLE);
        }
    }

    public static void releaseFragments(PhotoEditorActivity activity) {
        // Each fragment field is passed on before the fields are nulled below, so the calls must
        // stay ahead of the clearing.
        activity.addFragmentIfAbsent(activity.currentFragment2);
        activity.addFragmentIfAbsent(activity.adjustFragment2);
        activity.addFragmentIfAbsent(activity.cropFragment);
        activity.addFragmentIfAbsent(activity.filterFragment);
        activity.addFragmentIfAbsent(activity.stickerFragment);
        activity.addFragmentIfAbsent(activity.cropHelper);
        activity.currentFragment2 = null;
        activity.adjustFragment2 = null;
        activity.cropFragment = null;
        activity.filterFragment = null;
        activity.stickerFragment = null;
        activity.cropHelper = null;
    }

    @Override
    public FilterSelectionListener getTextPanel() {
        return editorView;
    }

    @Override
    public CollageHost getCollagePanel() {
        return this.menuProvider;
    }

    @Override
    public void closeToolFragment(Fragment fragment) {
        editorView.setCanScale(true);
        if (editMode == EditorScreen.LayoutMode.Single) {
            // The gesture lock is recomputed only in Single mode; other modes keep their current
            // state.
            if (shouldLockGesture()) {
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        }
        if (isCompareEnabled) {
            previewButton.setVisibility(View.VISIBLE);
        }
        currentFragment2 = null;
        preferences = null;
        currentFragment = null;
        currentMenuItem = null;
        // The menu is enabled at once, but isMenuShown is false until the slide-in finishes.
        setMenuEnabled(true);
        isMenuShown = false;
        // slide the tool panel out, then remove the fragment and slide the menu back in
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, toolContainer.getHeight() * 1.0F);
        animator.setDuration(400L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                toolContainer.setTranslationY(value);
                // The removal runs only when the animated value equals the full height.
                // ValueAnimator delivers the exact end value on its last frame, so the fragment is
                // removed once, at the end of the slide. With a zero-height container it is
                // removed on the first frame.
                if (value == toolContainer.getHeight() * 1.0F) {
                    g.o.c.a transaction = new g.o.c.a(fragmentManager);
                    transaction.k(fragment);
                    transaction.f();
                    ValueAnimator menuAnimator = ValueAnimator.ofFloat(menuContainer.getHeight() * 1.0F, 0.0F);
                    // The duration in ms equals the menu height in px, so a 200 px menu slides
                    // back in 200 ms.
                    menuAnimator.setDuration(menuContainer.getHeight());
                    menuAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator menuAnimation) {
                            float menuValue = (Float) menuAnimation.getAnimatedValue();
                            menuContainer.setTranslationY(menuValue);
                            if (menuValue == 0.0F) {
                                // IsMenuShown becomes true only when the menu is fully back in
                                // place, not while it is still sliding.
                                isMenuShown = true;
                            }
                        }
                    });
                    menuAnimator.start();
                }
            }
        });
        animator.start();
        // The history buttons come back right away and do not wait for the animation.
        showHistoryButtons();
    }

    @Override
    public SaveListener getStickerPanel() {
        return this.featureProvider;
    }

    @Override
    public void onIntensityChanged(SeekEvent event) {
        IntensityReceiver receiver = this.intensityReceiver;
        if (receiver != null) {
            int progress = event.progress;
            // The receiver must be an FxAdjustFragment, and its callback an AdjustCallback.
            FxAdjustFragment fragment = (FxAdjustFragment) receiver;
            // Progress is taken as 0..100 and mapped to 0..1, so 35 becomes 0.35. The value is
            // stored even when the fragment is locked.
            fragment.intensity = progress / 100.0F;
            if (!fragment.isLocked) {
                // Filter application is serialized on the fragment instance.
                synchronized (fragment) {
                    EditorScreen screen = fragment.editorScreen;
                    if (screen != null && fragment.selectedIndex != -1 && fragment.currentFilter != null) {
                        FilterPipeline pipeline = screen.getFilterPipeline();
                        if (pipeline != null) {
                            // Zero intensity restores the original items instead of applying the
                            // filter at strength 0.
                            if (fragment.intensity == 0.0F) {
                                List<ImageRecord> records = pipeline.getOriginalItems();
                                fragment.editorScreen.restoreItems(records);
                                CollageHost callback = fragment.callback;
                                if (callback != null) {
                                    if (!isDestroyed()) {
                                        previewButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                ImageFilter.Builder builder = fragment.createFilterBuilder(fragment.currentFilter.getFilterId());
                                ((ImageFilterFx.Builder) builder).intensity = fragment.intensity;
                                List<FilterItem> items = pipeline.createItems(Collections.singletonList(
                                        new g.i.i.b<>(ImageFilterFx.class, builder.build())), false);
                                // One item is applied singly and several as a batch. An empty list
                                // changes nothing.
                                if (items.size() == 1) {
                                    fragment.editorScreen.applyItem(items.get(0));
                                } else if (items.size() > 1) {
                                    fragment.editorScreen.applyItems(items);
                                }
                            }
                        }
                    }
                }
            }
            CollageHost callback = fragment.callback;
            // The callback is notified even when the fragment is locked. SkipNotify suppresses
            // only one event, because it is cleared below after every call.
            if (callback != null && !fragment.skipNotify) {
                boolean selected = fragment.selectedIndex != -1;
                boolean applied = fragment.isApplied;
                ((AdjustCallback) callback).onStateChanged(selected, true, applied);
            }
            fragment.skipNotify = false;
        }
    }

    @Override
    public EditHistory getHistory() {
        return this.fragmentProvider;
    }

    @Override
    public void reset() {
        // This is a no-op when no provider or dispatcher is available.
        ActionProvider provider = StickerShopCallbackUtil.createCallback();
        if (provider != null) {
            ActionDispatcher dispatcher = provider.getDispatcher();
            if (dispatcher != null) {
                dispatcher.dispatch(this, null, 5, 1);
            }
        }
    }
}
