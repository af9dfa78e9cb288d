package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.crop.ActiveEditLayer;
import app.crop.AspectRatio;
import app.crop.CropDataModel;
import app.crop.CropResultState;
import app.photos.core.edit.CropSize;
import app.crop.ElementGroup;
import app.photos.core.edit.LayerContainer;
import app.photos.core.edit.LayerManager;
import app.photos.core.edit.ProcessingTask;
import app.photos.core.edit.element.BitmapSource;
import app.photos.core.edit.element.ElementResolver;
import app.photos.core.edit.element.ElementStore;
import app.pipeline.PipelineRequest;
import app.pipeline.ProgressListener;
import app.photos.core.ui.anim.ToolAnimator;
import app.photos.editor.lib.main.EditorSession;
import app.collage.layer.FirstPanelSlideListener;
import app.editor.background.BackgroundGroup;
import app.editor.background.BackgroundItem;
import app.editor.background.BackgroundLoader;
import app.editor.background.BackgroundPickListener;
import app.photos.editor.lib.main.contract.EditorPanelHost;
import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;
import app.editor.contract.EraserHost;
import app.editor.contract.FilterSelectionListener;
import app.editor.contract.MosaicHost;
import app.editor.contract.SplicingHost;
import app.editor.contract.StickerProvider;
import app.editor.contract.ToolProvider;
import app.editor.contract.ToolbarHost;
import app.photos.editor.lib.main.data.TimeExpandDataSource;
import app.editor.db.EditorViewModel;
import app.editor.db.StickerDao;
import app.editor.db.StickerDaoImpl;
import app.photos.editor.lib.main.fragment.BannerController;
import app.editor.adjust.BorderFragment;
import app.editor.adjust.BrushFragment;
import app.editor.adjust.CategoryFragment;
import app.editor.adjust.CropFragment;
import app.editor.adjust.ExitDialog;
import app.editor.adjust.FreeBackgroundFragment;
import app.editor.adjust.LayoutFragment;
import app.editor.adjust.OperateFragment;
import app.editor.adjust.RatioFragment;
import app.editor.adjust.SaveFragment;
import app.editor.adjust.TextEditorFragment;
import app.photos.editor.lib.main.layer.BackgroundLayer;
import app.editor.poster.BlendTool;
import app.editor.poster.CollageLayer;
import app.photos.editor.lib.main.layer.FreeLayer;
import app.photos.editor.lib.main.layer.PosterFrameLayer;
import app.editor.poster.PosterLayer;
import app.editor.poster.SingleImageLayer;
import app.editor.poster.SplicingCoverLayer;
import app.editor.poster.StickerLayer;
import app.photos.editor.lib.main.layer.overlay.OverlayGroup;
import app.photos.editor.lib.main.layer.overlay.OverlayItem;
import app.photos.editor.lib.main.poster.PosterItem;
import app.photos.editor.lib.main.poster.PosterLayout;
import app.photos.editor.lib.main.splicing.SplicingBackgroundItem;
import app.photos.editor.lib.main.splicing.SplicingLayout;
import app.collage.sticker.callback.Clearable;
import app.collage.sticker.show.StickerFragment;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Editor screen that picks the active layer by layout mode and shows panels, stickers and posters
 * over it.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorScreen, BackgroundLoader.ResultListener, BackgroundPickListener, View.OnClickListener, View.OnLayoutChangeListener, ToolProvider, FilterSelectionListener, SingleImageLayer.EditorListener, TimeExpandDataSource {

    public EditorSession editSession;

    public LayerManager editorController;

    public FreeLayer cropPanel;

    public PosterLayer drawController;

    public Clearable bitmapHolder;

    public PosterFrameLayer posterEditor;

    public SplicingCoverLayer collageController;

    public BlendTool blendTool;

    public ImageButton actionButton;

    public ImageButton redoButton;

    public CollageLayer adjustPanel;

    public int statusBarHeight;

    public AppCompatImageView previewView;

    public SingleImageLayer singleLayer;

    public ProcessingService processingService;

    public CurveView curveView;

    public EditorPanelHost panelHost;

    public SaveFragment saveFragment;

    public ImageView previewIcon;

    public Handler handler;

    public ImageView downloadIcon;

    public EditText textInput;

    public ImageView menuIcon;

    public AppCompatImageView closeButton;

    public LinearLayout bottomBar;

    public ConstraintLayout bottomPanel;

    public AppCompatTextView fxTextView;

    public BrushFragment brushFragment;

    public InputMethodManager inputMethodManager;

    public EditorScrollView scrollView;

    public boolean hasPendingChanges;

    public boolean hasPendingEdit;

    public CategoryFragment categoryFragment;

    public CropFragment cropFragment;

    public BorderFragment borderFragment;

    public LayoutFragment layoutFragment;

    public FreeBackgroundFragment freeBackgroundFragment;

    public BannerController bannerController;

    public RatioFragment ratioFragment;

    public FrameLayout topContainer;

    public FrameLayout fragmentContainer;

    public TextEditorFragment textEditorFragment;

    public FrameLayout stickerContainer;

    public int selectedTool;

    public Fragment currentFragment2;

    public OperateFragment operateFragment;

    public BackgroundLayer activeLayer;

    public ArrayList<Uri> imageUris;

    public SharedPreferences preferences;

    public Toolbar toolbar;

    public FragmentManager fragmentManager;

    public OverlayItem overlayItem;

    public EditorView editorView;

    public OverlayGroup overlayGroup;

    public FrameLayout contentContainer2;

    public ShapeView shapeView;

    public EditorGestureFrameLayout gestureLayout;

    public FrameLayout adContainer;

    public FrameLayout adLayout;

    public AdView adView;

    public FrameLayout fragmentContainer2;

    public Fragment currentFragment = null;

    public EditorScreen.LayoutMode editMode = EditorScreen.LayoutMode.None;

    public EditorScreen.PanelTheme displayMode = EditorScreen.PanelTheme.DEFAULT;

    public boolean fragmentVisible = false;

    public boolean hasLoadingTasks = false;

    /**
     * Should match one of the sizes listed in applyPhotoSize so that a preset is chosen.
     */
    public int maxImageSize = 1920;

    public int scrollStep = 0;

    public int historyPosition = 0;

    public int selectedRatioIndex = 0;

    public boolean hasEditedImages = false;

    public boolean isBusy = false;

    public boolean isProcessing = false;

    /**
     * Opaque black as an ARGB int; accentColor below is opaque white.
     */
    public int backgroundColor = -16777216;

    public int accentColor = -1;

    public boolean isSaved = false;

    /** When set, leaving the editor asks for confirmation first. */
    public boolean isFinishing = false;

    public boolean isFirstPage = true;

    public EraserHost editorStateListener = new EraserHost() {};

    public PosterLayer.SelectionListener frameListener = new PosterLayer.SelectionListener() {};

    public SplicingCoverLayer.Listener collageListener = new SplicingCoverLayer.Listener() {};

    public SplicingHost splicingHost = new SplicingHost() {};

    public StickerProvider sliderListener = new StickerProvider() {
        // The index goes only to the single-image layer and is dropped when there is none;
        // fromUser is not used.
        public void onItemSelected(int index, boolean fromUser) {
            SingleImageLayer layer = PhotoEditorActivity.this.singleLayer;
            if (layer != null) {
                layer.setSelectedIndex(index);
            }
        }
    };

    @Override
    public void showStickers(List<BitmapSource> list) {
        int itemCount;
        // A null or empty list changes nothing, buttons included.
        if (list != null && list.size() > 0) {
            if (curveView != null) {
                ToolAnimator toolAnimator = curveView.animator;
                if (toolAnimator != null) {
                    toolAnimator.stop();
                }
            }
            BitmapSource[] items = new BitmapSource[(itemCount = list.size())];
            list.toArray(items);
            ProcessingService service = this.processingService;
            // Throws if the service is not set, and each enabled source must map to an existing
            // task, or the next check throws.
            Objects.requireNonNull(service);
            for (int i = 0; i < itemCount; ++i) {
                BitmapSource item = items[i];
                // Null and disabled sources are skipped, not stored.
                if (item != null && !item.disabled) {
                    ProcessingTask task = service.getTask(item.id);
                    Objects.requireNonNull(task);
                    ElementStore store = task.elementStore;
                    if (store != null) {
                        store.add(item);
                    }
                }
            }
            actionButton.setEnabled(true);
            // The redo button is disabled whenever the history position is not zero when new items
            // arrive.
            if (historyPosition != 0) {
                redoButton.setEnabled(false);
            }
            hasEditedImages = true;
            previewView.setVisibility(View.VISIBLE);
        }
    }

    public final void openStickerEditor(String uri, PosterLayout posterLayout) {
        PosterLayer poster = this.drawController;
        PipelineRequest item;
        // An existing poster layer is reused. Only a new one gets the selection listener and is
        // added to the layer manager, so each poster layer is added once.
        if (poster != null) {
            FrameLayout contentContainer = contentContainer2;
            if (contentContainer != null) {
                int width = contentContainer.getWidth();
                int height = contentContainer2.getHeight();
                // Bounds follow the container's current size; before layout that is 0 x 0.
                RectF rectF = poster.displayBounds;
                if (rectF != null) {
                    rectF.set(0.0F, 0.0F, (float) width, (float) height);
                }
            }
            // The layer is disabled before its uri and layout change.
            this.drawController.enabled = false;
            this.drawController.uri = uri;
            this.drawController.setLayout(posterLayout);
            PosterLayer posterLayer = this.drawController;
            item = new PosterItem(posterLayer.context, uri);
            item.consumer = posterLayer;
        } else {
            PosterLayer created = this.drawController = new PosterLayer(this, this.editSession);
            FrameLayout contentContainer = contentContainer2;
            if (contentContainer != null) {
                int width = contentContainer.getWidth();
                int height = contentContainer2.getHeight();
                RectF rectF = created.displayBounds;
                if (rectF != null) {
                    rectF.set(0.0F, 0.0F, (float) width, (float) height);
                }
            }
            this.drawController.enabled = false;
            this.drawController.uri = uri;
            this.drawController.setLayout(posterLayout);
            PosterLayer posterLayer = this.drawController;
            posterLayer.selectionListener = frameListener;
            item = new PosterItem(posterLayer.context, uri);
            item.consumer = posterLayer;
            this.editorController.add(posterLayer);
        }
        this.setStyle(item);
    }

    public final void openTextEditor(String str, SplicingLayout layout) {
        SplicingBackgroundItem splicingBackgroundItem;
        SplicingCoverLayer collageLayerController = this.collageController;
        // An existing splicing layer is reused; a new one gets the max height, the listener and a
        // place in the layer manager only once.
        if (collageLayerController != null) {
            FrameLayout frameLayout = this.contentContainer2;
            if (frameLayout != null) {
                int width = frameLayout.getWidth();
                int height = this.contentContainer2.getHeight();
                RectF rectF = collageLayerController.originBounds;
                if (rectF != null) {
                    rectF.set(0.0f, 0.0f, (float) width, (float) height);
                }
            }
            SplicingCoverLayer controller = this.collageController;
            controller.customImage = false;
            controller.uri = str;
            controller.setLayout(layout);
            splicingBackgroundItem = this.collageController.newTextItem(str);
        } else {
            SplicingCoverLayer collageLayerController2 = this.collageController = new SplicingCoverLayer(this, this.editSession);
            FrameLayout frameLayout2 = this.contentContainer2;
            if (frameLayout2 != null) {
                int width2 = frameLayout2.getWidth();
                int height2 = this.contentContainer2.getHeight();
                RectF rectF2 = collageLayerController2.originBounds;
                if (rectF2 != null) {
                    rectF2.set(0.0f, 0.0f, (float) width2, (float) height2);
                }
            }
            this.editorView.getMaxWidth();
            // The max height is taken only when the layer is created and is not refreshed on
            // reuse.
            this.collageController.maxHeight = this.editorView.getMaxHeight();
            this.collageController.customImage = false;
            this.collageController.uri = str;
            this.collageController.setLayout(layout);
            this.collageController.listener = this.collageListener;
            splicingBackgroundItem = this.collageController.newTextItem(str);
            this.editorController.add(this.collageController);
        }
        this.setStyle(splicingBackgroundItem);
    }

    @Override
    public EffectsSource getEffects() {
        EditorScreen.LayoutMode mode = this.editMode;
        if (mode == EditorScreen.LayoutMode.Single) {
            return this.singleLayer;
        }
        if (mode == EditorScreen.LayoutMode.Collage) {
            return this.adjustPanel;
        }
        if (mode == EditorScreen.LayoutMode.Free) {
            return this.cropPanel;
        }
        if (mode == EditorScreen.LayoutMode.Poster) {
            return this.posterEditor;
        }
        if (mode == EditorScreen.LayoutMode.Splicing) {
            return this.blendTool;
        }
        // None and any other mode have no effects source.
        return null;
    }

    public final void handleBackPress() {
        // With the flag set, the editor stays open and shows the exit dialog; otherwise it
        // finishes with RESULT_OK and tells the caller not to go home.
        if (this.isFinishing) {
            ExitDialog editExitDialog = new ExitDialog(this, "");
            editExitDialog.callback = new ExitDialog.ExitCallback() {};
            editExitDialog.show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("key_go_home", false);
        intent.putExtra("key_go_home_type", "onBackPressed");
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    public final void updateButtonVisibility() {
        boolean hasHistory = false;
        Iterator<Uri> iterator = this.imageUris.iterator();
        while (iterator.hasNext()) {
            ElementStore store = this.loadImage(iterator.next());
            // One entry per image is the starting state; only more than one counts as history.
            // Scanning stops at the first image that has it.
            if (store != null && store.size() > 1) {
                hasHistory = true;
                break;
            }
        }
        if (hasHistory) {
            this.redoButton.setVisibility(View.VISIBLE);
            this.actionButton.setVisibility(View.VISIBLE);
        } else {
            this.redoButton.setVisibility(View.GONE);
            this.actionButton.setVisibility(View.GONE);
        }
        if (this.hasEditedImages) {
            this.previewView.setVisibility(View.VISIBLE);
        } else {
            this.previewView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelected(int pos, AspectRatio ratio) {
        this.selectedRatioIndex = pos;
        if (this.editorView != null) {
            // The ratio argument is not used; the editor's own ratio is used, with 1:1 when it has
            // none. The index is stored even when there is no editor view.
            AspectRatio aspectRatio = this.editorView.getRatio();
            if (aspectRatio == null) {
                aspectRatio = AspectRatio.OneToOne;
            }

            Pair<Integer, Integer> pair = CropSize.Preset.P1920.convert(aspectRatio);

            if (this.activeLayer != null) {
                // The export scale is the larger of the two ratios, so both sides reach the preset
                // size. If the preset gives 1920 x 1080 and the editor is 960 x 720, scaleX is
                // 2.0, scaleY is 1.5 and exportScale is 2.0. A zero editor width or height gives
                // Infinity, since this is float division.
                float scaleX = ((Integer) pair.first).floatValue() * 1.0f / (float) this.editorView.getEditorWidth();
                float scaleY = ((Integer) pair.second).floatValue() * 1.0f / (float) this.editorView.getEditorHeight();
                this.activeLayer.exportScale = Math.max(scaleX, scaleY);
            }
        }
    }

    /** Scrolls the editor while a drag comes near the top or below the content. */
    public final void autoScrollOnDrag(MotionEvent motionEvent) {
        float rawY = motionEvent.getRawY();
        int scrollY = this.scrollView.getScrollY();
        // Scrolls up by scrollStep while the finger is within 300 px below the status bar and the
        // view is not already at the top. With scrollStep at its default of 0, neither branch
        // moves anything.
        if (rawY < this.statusBarHeight + 300 && scrollY > 0) {
            this.scrollView.setScrollY(scrollY - this.scrollStep);
        }
        if (rawY > ((float) this.contentContainer2.getBottom())) {
            this.scrollView.setScrollY(scrollY + this.scrollStep);
        }
    }

    @Override
    public EraserHost getEraserHost() {
        return this.editorStateListener;
    }

    public final boolean hasShapeLayer() {
        LayerContainer session = this.editSession;
        if (session != null) {
            for (ActiveEditLayer layer : session.layers) {
                // True as soon as any session layer reports type 8; false when there is no
                // session.
                if (layer.getType() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setStickers(List<CropResultState> stickerList) {
        if (stickerList != null && stickerList.size() > 0) {
            // Several results are sent as one group request; a single result is sent on its own.
            // Progress updates are ignored.
            if (stickerList.size() > 1) {
                ElementGroup<CropResultState> elementGroup = new ElementGroup<>(CropDataModel.Preview);
                elementGroup.progressListener = new ProgressListener() {
                    @Override
                    public void onProgress(PipelineRequest request, int percent) {
                    }
                };
                // A handler already on the group is kept.
                if (elementGroup.handler == null) {
                    elementGroup.handler = new PipelineRequest.CallbackHandler(elementGroup);
                }
                elementGroup.setItems(stickerList);
                processingService.submit(elementGroup);
            } else {
                // There is no null check on the service here, unlike in showPosters.
                processingService.submit(stickerList.get(0));
            }
            ImageView view = this.previewView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void applyImmersiveMode() {
        Window window = getWindow();
        // 1024 is FLAG_FULLSCREEN and 134217728 is FLAG_TRANSLUCENT_NAVIGATION; both are cleared
        // so the bars can take the colors set below.
        window.clearFlags(1024);
        window.clearFlags(134217728);
        View decorView = getWindow().getDecorView();
        // 256 is SYSTEM_UI_FLAG_LAYOUT_STABLE, added to whatever flags are already set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 256);
        // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the window needs before
        // setStatusBarColor and setNavigationBarColor have any effect.
        window.addFlags(Integer.MIN_VALUE);
        if (displayMode == EditorScreen.PanelTheme.DEFAULT) {
            window.setNavigationBarColor(ContextCompat.getColor(this, gallery.photo.albums.collage.R.color.editor_colorPrimary));
            window.setStatusBarColor(ContextCompat.getColor(this, gallery.photo.albums.collage.R.color.editor_colorPrimary));
            return;
        }
        // Replaces the whole system UI visibility rather than adding to it, so the layout-stable
        // flag set above is dropped here. 8208 is the light status bar flag plus the light
        // navigation bar flag.
        window.getDecorView().setSystemUiVisibility(8208);
        window.setNavigationBarColor(this.accentColor);
        window.setStatusBarColor(this.accentColor);
    }

    public final void removeFragment(Fragment f2) {
        // The category selection is cleared even when no fragment is given or there is no fragment
        // manager.
        if (f2 != null) {
            FragmentManager mgr = fragmentManager;
            if (mgr != null) {
                g.o.c.a transaction = new g.o.c.a(mgr);
                transaction.m(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                transaction.k(f2);
                transaction.f();
            }
        }
        CategoryFragment category = this.categoryFragment;
        if (category != null) {
            category.clearSelection();
        }
    }

    public void saveBackgroundList(List<BackgroundGroup> groupList) {
        SharedPreferences.Editor edit = this.preferences.edit();
        if (edit != null) {
            // The loaded flag is written before any database insert, and apply() writes it
            // asynchronously, so it is set even if an insert below throws.
            edit.putBoolean("prefs_background_loaded_key", true);
            edit.apply();
        }
        StickerDao dao = new ViewModelProvider(this).get(EditorViewModel.class).getStickerDao();
        // The DAO must be a StickerDaoImpl; any other implementation throws ClassCastException
        // here.
        StickerDaoImpl impl = (StickerDaoImpl) dao;
        impl.roomDatabase.b();
        g.w.k_2 db = impl.roomDatabase;
        db.a();
        db.g();
        // The insert and l() sit inside try, so h() runs after g() whether or not the insert
        // throws.
        try {
            impl.groupInsertAdapter.f(groupList);
            impl.roomDatabase.l();
        } finally {
            impl.roomDatabase.h();
        }

        // Each group's backgrounds go in through their own g()/h() bracket, apart from the group
        // insert above, so a failure in one group leaves earlier groups written.
        for (BackgroundGroup group : groupList) {
            List<BackgroundItem> backgrounds = group.backgrounds;
            StickerDaoImpl impl2 = (StickerDaoImpl) dao;
            impl2.roomDatabase.b();
            g.w.k_2 db2 = impl2.roomDatabase;
            db2.a();
            db2.g();
            try {
                impl2.backgroundInsertAdapter.f(backgrounds);
                impl2.roomDatabase.l();
            } finally {
                impl2.roomDatabase.h();
            }
        }
    }

    @Override
    public ToolbarHost getToolbar() {
        return this.toolbarHost;
    }

    public final void showCategoryFragment(Fragment fragment) {
        this.editorView.setCanScale(false);

        if (this.editMode == EditorScreen.LayoutMode.Single) {
            this.gestureLayout.setCanOperate(false);
            this.gestureLayout.reset();
        }
        currentFragment2 = fragment;

        // The transaction and the slide-in animation run only when both checks are false;
        // otherwise only scaling and gestures are turned off.
        if (!fragment.E0() && !currentFragment2.I0()) {
            this.fragmentContainer.setAlpha(0.0f);
            FragmentManager supportFragmentManager = this.fragmentManager;
            g.o.c.a transaction = new g.o.c.a(supportFragmentManager);
            transaction.b(gallery.photo.albums.collage.R.id.editor_category_content, fragment);
            transaction.h();
            animateToolbar(false);
            ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, this.topContainer.getHeight() * 1.0f);
            // Duration is 0.8 ms per pixel of the top container's height: 500 px gives 400 ms.
            ofFloat.setDuration((int) (this.topContainer.getHeight() * 0.8f));
            ofFloat.addUpdateListener(new CategoryAnimatorListener(this, fragment));
            ofFloat.start();
        }
    }

    public final void showStickerFragment(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("key-group-name", str);
        StickerFragment stickerFragment = new StickerFragment();
        stickerFragment.w1(bundle);
        String theme = this.displayMode.toString();
        int background = this.backgroundColor;
        int accent = this.accentColor;
        stickerFragment.themeName = theme;
        stickerFragment.backgroundColor = background;
        stickerFragment.accentColor = accent;
        // The same fragment is held as the current fragment and as the clearable that every
        // sticker layer below receives.
        this.currentFragment = stickerFragment;
        this.bitmapHolder = stickerFragment;
        int i = 0;
        this.editorView.setCanScale(false);
        if (this.editMode == EditorScreen.LayoutMode.Single) {
            this.gestureLayout.setCanOperate(false);
            this.gestureLayout.reset();
        }
        this.currentFragment2 = stickerFragment;
        this.stickerContainer.setAlpha(0.0f);
        this.stickerContainer.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager2 = this.fragmentManager;
        g.o.c.a transaction = new g.o.c.a(fragmentManager2);
        transaction.b(gallery.photo.albums.collage.R.id.editor_sticker_fragment_layout, stickerFragment);
        transaction.f();
        animateToolbar(false);

        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, this.topContainer.getHeight() * 1.0f);
        // Duration in ms equals the top container's height in pixels, so 500 px gives 500 ms.
        ofFloat.setDuration(this.topContainer.getHeight());
        ofFloat.addUpdateListener(new FirstPanelSlideListener(this));
        ofFloat.start();
        // History and preview buttons stay hidden while the sticker panel is open.
        this.redoButton.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.GONE);
        this.previewView.setVisibility(View.GONE);
        int count = this.editorController.size();
        while (i < count) {
            ActiveEditLayer item = this.editorController.get(i);
            if (item instanceof StickerLayer) {
                ((StickerLayer) item).setClearable(this.bitmapHolder);
            }
            ++i;
        }
    }

    @Override
    public void showPosters(List<BitmapSource> list) {
        int itemCount;
        // Unlike showStickers, this returns quietly when the processing service is not there yet.
        if (list == null || list.size() <= 0 || this.processingService == null) {
            return;
        }
        if (curveView != null) {
            ToolAnimator toolAnimator = curveView.animator;
            if (toolAnimator != null) {
                toolAnimator.stop();
            }
        }

        BitmapSource[] items = new BitmapSource[(itemCount = list.size())];
        list.toArray(items);
        ProcessingService processingService2 = this.processingService;
        Objects.requireNonNull(processingService2);
        for (int i = 0; i < itemCount; ++i) {
            BitmapSource source = items[i];
            if (source != null && !source.disabled) {
                ProcessingTask task = processingService2.getTask(source.id);
                Objects.requireNonNull(task);
                ElementStore store = task.elementStore;
                if (store != null) {
                    // Only the newest element of each store is handed back to its owning request's
                    // consumer. The source is recycled only when its task has a store.
                    BitmapSource last = store.last();
                    if (last != null) {
                        PipelineRequest pipelineRequest = last.owner;
                        if (pipelineRequest != null) {
                            pipelineRequest.consumer.consume(last);
                        }
                    }
                    source.recycle();
                }
            }
        }

        ElementResolver resolver = this.processingService.elementResolver;
        if (resolver != null) {
            Iterator<Uri> iterator = imageUris.iterator();
            while (iterator.hasNext()) {
                // An image counts as edited when it resolves to more than one entry. This method
                // only ever sets the flag to true, never back to false.
                if (resolver.resolve(iterator.next()).size() > 1) {
                    this.hasEditedImages = true;
                    break;
                }
            }
        }
        this.previewView.setVisibility(this.hasEditedImages ? View.VISIBLE : View.GONE);
    }

    public final void addFragmentIfAbsent(Fragment fragment) {
        if (fragment != null) {
            FragmentManager mgr = fragmentManager;
            // Nothing is done while a banner controller exists.
            if (mgr != null && bannerController == null) {
                g.o.c.a transaction = new g.o.c.a(mgr);
                transaction.k(fragment);
                transaction.f();
            }
        }
    }

    @Override
    public StickerProvider getStickerProvider() {
        return this.sliderListener;
    }

    public final void ensureBackgroundEditor() {
        EditorSession session = this.editSession;
        // The background layer is created at most once, and only when a session and a layer
        // manager both exist.
        if (session != null && this.editorController != null && this.activeLayer == null) {
            BackgroundLayer editLayer = new BackgroundLayer(this, session);
            this.activeLayer = editLayer;
            editLayer.showBorder = true;
            editLayer.locked = false;
            // The layer is prepared before it is added, and selection is then set to position 1 in
            // the layer manager.
            editLayer.index = -1;
            editLayer.prepare();
            this.editorController.add(this.activeLayer);
            this.editorController.setSelection(1);
        }
    }

    @Override
    public MosaicHost getMosaicHost() {
        return this.toolListener;
    }

    public final void applyPhotoSize(CropSize size, AspectRatio ratio) {
        // A size with no case here leaves size.preset as it was, and the sizes below are still
        // applied to that preset.
        switch (this.maxImageSize) {
            case 720:
                size.preset = CropSize.Preset.P720;
                break;
            case 1024:
                size.preset = CropSize.Preset.P1024;
                break;
            case 1080:
                size.preset = CropSize.Preset.P1080;
                break;
            case 1660:
                size.preset = CropSize.Preset.P1660;
                break;
            case 1920:
                size.preset = CropSize.Preset.P1920;
                break;
            case 2048:
                size.preset = CropSize.Preset.P2048;
                break;
            case 3200:
                size.preset = CropSize.Preset.P3200;
                break;
            case 4096:
                size.preset = CropSize.Preset.P4096;
                break;
        }
        // The preset is first set to a square of the maximum size and then overwritten by the pair
        // that convert returns for the ratio. With the default of 1920 it starts as 1920 x 1920.
        int x = this.maxImageSize;
        CropSize.Preset preset = size.preset;
        preset.setPhotoSize(x, x);

        Pair<Integer, Integer> pair = preset.convert(ratio);
        size.preset.setPhotoSize(pair.first, pair.second);
    }

    @Override
    public SplicingHost getSplicingHost() {
        return this.splicingHost;
    }

    public final void matchParentLayout(View it) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) it.getLayoutParams();
        // -1 is MATCH_PARENT. The view's layout params must be FrameLayout params, or the cast
        // throws.
        layoutParams.width = -1;
        layoutParams.height = -1;
        it.setLayoutParams(layoutParams);
    }

    @Override
    public EditorScreen.LayoutMode getLayoutMode() {
        return this.editMode;
    }

    /** Hides the history and preview buttons, or restores them from the current history. */
    public final void setToolsVisible(boolean isVisible) {
        if (isVisible) {
            this.redoButton.setVisibility(View.GONE);
            this.actionButton.setVisibility(View.GONE);
            this.previewView.setVisibility(View.GONE);
            return;
        }
        this.updateButtonVisibility();
    }

}
