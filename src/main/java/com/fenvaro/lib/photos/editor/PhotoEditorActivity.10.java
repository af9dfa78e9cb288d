package com.fenvaro.lib.photos.editor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdSplashManager;
import app.collage.layer.BannerAdCallback;
import app.collage.layer.BaseEditorLayer;
import app.collage.layer.CollageLayerView;
import app.collage.layer.EditorClickListener;
import app.collage.layer.EditorScrollListener;
import app.collage.layer.EditorTouchListener;
import app.collage.layer.EditorUtils;
import app.collage.layer.KeyboardLayoutListener;
import app.collage.layer.LayerHistoryAdapter;
import app.collage.layer.LayerSwipeCallback;
import app.collage.layer.TextInputActionListener;
import app.collage.layer.TextLengthWatcher;
import app.collage.layer.ToolbarMenuListener;
import app.editor.background.BackgroundLoader;
import app.editor.background.BackgroundPickListener;
import app.collage.layer.contract.EditorCallback;
import app.editor.contract.EditorScreen;
import app.editor.contract.TextProvider;
import app.editor.contract.ToolProvider;
import app.editor.poster.BackgroundLayer;
import app.editor.poster.DualExposureLayer;
import app.editor.poster.FreeBackgroundLayer;
import app.editor.poster.SingleImageLayer;
import app.editor.adjust.BrushFragment;
import app.editor.adjust.CategoryFragment;
import app.editor.adjust.CropFragment;
import app.editor.adjust.FreeBackgroundFragment;
import app.editor.adjust.LayoutFragment;
import app.editor.adjust.SplicingFragment;
import app.collage.layer.seekbar.IndicatorSeekListener;
import app.collage.layer.text.PosterText;
import app.crop.LayerList;
import app.crop.TouchCropView;
import app.crop.device.DeviceUtils;
import app.util.DbUtil;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import gallery.photo.albums.collage.R;
import java.util.ArrayList;

/**
 * Single-activity photo editor that picks its editing mode from the launching intent (Poster,
 * Splicing, Single, Free or Collage) and builds the toolbar, history list, layers and theme for
 * that mode in onCreate. It also serves as the editor, text, tool and seek-bar callback for its
 * child components.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorScreen, BackgroundLoader.Listener, BackgroundPickListener, View.OnClickListener,
        View.OnLayoutChangeListener, ToolProvider, TextProvider, SingleImageLayer.EditorListener, IndicatorSeekListener {
    public BaseEditorLayer editSession;
    public LayerList editorController;
    public String stickerGroupName;
    public LayerHistoryAdapter editorController2;
    public FreeBackgroundLayer freeBackgroundLayer;
    public int screenWidth;
    public String imagePath;
    public ImageButton historyExpandButton;
    public BackgroundLayer backgroundLayer;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public int statusBarHeight;
    public AppCompatImageView previewView;
    public CurveView curveView;
    public CropControllerView cropController;
    public ImageView touchPointView;
    public Handler handler;
    public ImageView clearTextButton;
    public EditText textInput;
    public ImageView keyboardOkButton;
    public AppCompatImageView closeButton;
    public AppCompatTextView textSizeView;
    public LinearLayout bottomBar;
    public IndicatorSeekBar fxSeekBar;
    public ConstraintLayout bottomPanel;
    public AppCompatTextView fxTextView;
    public LinearLayout bottomToolsLayout;
    public InputMethodManager inputMethodManager;
    public EditorScrollView scrollView;
    public boolean containsEraser;
    public CategoryFragment categoryFragment;
    public boolean showStyle;
    public FrameLayout bannerAdLayout;
    public FrameLayout adContainer;
    public BrushFragment brushFragment;
    public AdView adView;
    public CropFragment cropFragment;
    public FreeBackgroundFragment freeBackgroundFragment;
    public FrameLayout topContainer;
    public EditorCallback editorCallback;
    public FrameLayout fragmentContainer;
    public PosterText posterText;
    public LayoutFragment layoutFragment;
    public FrameLayout overlayContainer;
    public FrameLayout contentContainer;
    public SplicingFragment splicingFragment;
    public FrameLayout categoryFloatLayout;
    public FrameLayout categoryPanelLayout;
    public ArrayList<Uri> imageUris;
    public String savePath;
    public String intentAction;
    public int freeImageSize;
    public SharedPreferences preferences;
    public String intentUri;
    public ConstraintLayout rootLayout;
    public String intentFrom;
    public Toolbar toolbar;
    public String downloadTipTitle;
    public AppCompatImageView toolbarTitleView;
    public String downloadTipContent;
    public FragmentManager fragmentManager;
    public String jumpAppTipTitle;
    public EditorView editorView;
    public RecyclerView recyclerView;
    public FrameLayout editorContainer;
    public FrameLayout saveContainer;
    public String selectPath;
    public EditorGestureFrameLayout gestureLayout;
    /**
     * Stays None when the intent has no image list, or when it has zero or more than nine images
     * and the editor type is neither "Poster" nor "Splicing".
     */
    public LayoutMode editMode = LayoutMode.None;
    public PanelTheme displayMode = PanelTheme.DEFAULT;
    public String editorTag = "photoEditor";
    public int jumpAppIcon = -1;
    public boolean removePromotion = false;
    public boolean isBusy = false;
    /**
     * This is only a starting value. onCreate replaces it from preferences with a per-mode default
     * of 1080 or 1920.
     */
    public int maxImageSize = 1920;
    public String outputFormat = "JPEG";
    public int outputQuality = 100;
    public int scrollStep = 0;
    public int selectPosition = 0;
    public boolean hasPendingChanges = false;
    /**
     * ARGB opaque black (0xFF000000). backgroundColor's -1 is opaque white (0xFFFFFFFF). Both are
     * overwritten by the theme colours whenever an intent is present.
     */
    public int foregroundColor = -16777216;
    public int backgroundColor = -1;
    public boolean loadAds = true;
    public boolean keepExif = false;
    public boolean privateDirectory = false;
    public int deviceLevel = 3;
    public boolean fixedLayoutMode = false;
    public boolean isFirstPage = true;
    public boolean showSetting = true;
    public int imageHeight = 0;
    public int imageWidth = 0;
    /**
     * Stays 1.0 unless Single mode, on a device level other than 0, reads EXIF dimensions that
     * exceed 1.5x the screen width.
     */
    public float processingScale = 1.0f;
    public DualExposureLayer.Listener defaultListener = new DualExposureLayer.Listener() {
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state must happen before super.onCreate, because that is
        // where the fragment manager restores fragments. Without it, a restored CategoryFragment
        // would sit next to the new one added below, tied to a layer view that was never rebuilt.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        applyImmersiveMode();
        setContentView(R.layout.editor_activity_photo);
        // The layer view and its layer list exist before the intent is read, so the mode-specific
        // layers added further down always have an editSession and editorController to attach to.
        CollageLayerView textureView = new CollageLayerView(this, this);
        this.editSession = textureView;
        this.editorController = textureView.layerList;
        Intent intent = getIntent();
        if (intent != null) {
            this.imageUris = intent.getParcelableArrayListExtra("extra-image-uris");
            this.savePath = intent.getStringExtra("key-save-path");
            String stringExtra = intent.getStringExtra("key_function_type");
            // Holds the raw extra for now. It is reset to "photoEditor" further down if the extra
            // is null or empty.
            this.editorTag = stringExtra;
            this.intentUri = intent.getStringExtra("key_intent_uri");
            this.intentFrom = intent.getStringExtra("key_intent_from");
            this.downloadTipTitle = intent.getStringExtra("key_download_tip_title");
            this.downloadTipContent = intent.getStringExtra("key_down_load_tip_content");
            this.jumpAppTipTitle = intent.getStringExtra("key_jump_app_tip_title");
            this.jumpAppIcon = intent.getIntExtra("key_jump_app_icon", -1);
            this.intentAction = intent.getStringExtra("key_intent_action");
            this.loadAds = intent.getBooleanExtra("key_load_ads", true);
            this.keepExif = intent.getBooleanExtra("key_keep_exif", false);
            this.privateDirectory = intent.getBooleanExtra("key_private_directory", false);
            this.selectPosition = intent.getIntExtra("key_select_position", 0);
            this.selectPath = intent.getStringExtra("key_select_path");
            this.showSetting = intent.getBooleanExtra("key_show_setting", true);
            this.isFirstPage = true;
            if (TextUtils.isEmpty(this.downloadTipContent)) {
                this.downloadTipContent = getResources().getString(R.string.editor_go_shop_tip);
            }
            this.removePromotion = intent.getBooleanExtra("key_remove_promotion", false);
            // When no URI list was passed, the intent's data URI becomes the only image. If there
            // is no data either, the list stays empty, and the mode checks below then leave
            // editMode at None unless the editor type names Poster or Splicing.
            if (this.imageUris == null) {
                this.imageUris = new ArrayList<>();
                Uri data = intent.getData();
                if (data != null) {
                    this.imageUris.add(data);
                }
            }
            if (TextUtils.isEmpty(stringExtra)) {
                this.editorTag = "photoEditor";
            }
            if (TextUtils.isEmpty(this.intentUri)) {
                this.intentUri = "collage.photocollage.editor.collagemaker";
            }
            this.containsEraser = intent.getBooleanExtra("key-contain-eraser", false);
            this.showStyle = intent.getBooleanExtra("key_is_show_style", false);
            // Any style other than exactly "WHITE", including a missing one, gets the default
            // colours.
            if ("WHITE".equals(intent.getStringExtra("key_editor_style"))) {
                this.displayMode = PanelTheme.WHITE;
                this.foregroundColor = getResources().getColor(R.color.editor_white_mode_color);
                this.backgroundColor = getResources().getColor(R.color.editor_white);
            } else {
                this.displayMode = PanelTheme.DEFAULT;
                this.foregroundColor = getResources().getColor(R.color.editor_colorBackground);
                this.backgroundColor = getResources().getColor(R.color.editor_colorPrimary);
            }
            ArrayList<Uri> arrayList = this.imageUris;
            if (arrayList != null) {
                // Poster and Splicing win regardless of image count. Otherwise one image means
                // Single, and two to nine images mean Free or Collage. For example, three images
                // with type "Free" give Free, and ten images with no type leave None.
                String stringExtra2 = intent.getStringExtra("key_editor_type");
                if ("Poster".equals(stringExtra2)) {
                    this.editMode = LayoutMode.Poster;
                } else if ("Splicing".equals(stringExtra2)) {
                    this.editMode = LayoutMode.Splicing;
                } else if (this.imageUris.size() == 1) {
                    this.editMode = LayoutMode.Single;
                } else if (this.imageUris.size() > 1 && this.imageUris.size() <= 9) {
                    if ("Free".equals(intent.getStringExtra("key_editor_type"))) {
                        this.editMode = LayoutMode.Free;
                    } else {
                        this.editMode = LayoutMode.Collage;
                    }
                }
            }
            this.stickerGroupName = intent.getStringExtra("key_sticker_group_name");
        }
        this.rootLayout = (ConstraintLayout) findViewById(R.id.editor_main_constrain);
        this.categoryFloatLayout = (FrameLayout) findViewById(R.id.editor_categoryFloatFragment);
        this.categoryPanelLayout = (FrameLayout) findViewById(R.id.editor_categoryPanel);
        Toolbar toolbar = (Toolbar) findViewById(R.id.editor_toolbar);
        this.toolbar = toolbar;
        AppCompatImageView appCompatImageView = (AppCompatImageView) findViewById(R.id.editor_toolbar_title);
        this.toolbarTitleView = appCompatImageView;
        appCompatImageView.setOnClickListener(this);
        this.toolbar.setOnClickListener(this);
        this.toolbar.setTitleTextAppearance(this, R.style.EditorTheme_Toolbar_Title);
        this.toolbar.inflateMenu(R.menu.editor_toolbar_menu);
        // Menu visibility depends on editMode, so this has to run after the intent has been
        // parsed.
        if (this.toolbar.getMenu() != null) {
            MenuItem findItem = this.toolbar.getMenu().findItem(R.id.editor_toolbar_detail);
            if (findItem != null) {
                if (this.editMode == LayoutMode.Single) {
                    findItem.setVisible(true);
                } else {
                    findItem.setVisible(false);
                }
            }
            MenuItem findItem2 = this.toolbar.getMenu().findItem(R.id.editor_toolbar_setting);
            if (findItem2 != null && !this.showSetting) {
                findItem2.setVisible(false);
            }
        }
        this.gestureLayout = (EditorGestureFrameLayout) findViewById(R.id.editor_gesture);
        this.editorContainer = (FrameLayout) findViewById(R.id.editor_container);
        this.saveContainer = (FrameLayout) findViewById(R.id.editor_save_content);
        this.editorView = (EditorView) findViewById(R.id.editor_editorView);
        this.curveView = (CurveView) findViewById(R.id.editor_curveView);
        this.cropController = (CropControllerView) findViewById(R.id.editor_cropView);
        this.touchPointView = (ImageView) findViewById(R.id.editor_touch_point);
        this.historyExpandButton = (ImageButton) findViewById(R.id.editor_historyExpandBtn);
        this.undoButton = (ImageButton) findViewById(R.id.editor_historyUndoBtn);
        // Undo and redo start disabled because the history is empty when the screen opens.
        this.undoButton.setEnabled(false);
        this.redoButton = (ImageButton) findViewById(R.id.editor_historyRedoBtn);
        this.redoButton.setEnabled(false);
        this.previewView = (AppCompatImageView) findViewById(R.id.editor_original_comparsion);
        this.topContainer = (FrameLayout) findViewById(R.id.editor_categoryFragment);
        this.fragmentContainer = (FrameLayout) findViewById(R.id.editor_category_content);
        this.overlayContainer = (FrameLayout) findViewById(R.id.editor_sticker_fragment_layout);
        this.contentContainer = (FrameLayout) findViewById(R.id.editor_free_fragment_layout);
        IndicatorSeekBar indicatorSeekBar = (IndicatorSeekBar) findViewById(R.id.editor_fx_seekBar);
        this.fxSeekBar = indicatorSeekBar;
        indicatorSeekBar.setOnSeekChangeListener(this);
        this.fxTextView = (AppCompatTextView) findViewById(R.id.editor_fx_text);
        this.bottomToolsLayout = (LinearLayout) findViewById(R.id.editor_fx_linear);
        this.clearTextButton = (ImageView) findViewById(R.id.iv_text_clear);
        this.keyboardOkButton = (ImageView) findViewById(R.id.iv_text_keyboard_ok);
        this.textSizeView = (AppCompatTextView) findViewById(R.id.tv_text_size);
        this.clearTextButton.setOnClickListener(this);
        this.keyboardOkButton.setOnClickListener(this);
        // The editor view needs the final editMode here. Moving this call above the intent parsing
        // would hand it None.
        this.editorView.setTypeOfEditor(this.editMode);
        this.editorContainer.addOnLayoutChangeListener(this);
        this.scrollView = (EditorScrollView) findViewById(R.id.editor_scrollView);
        // The original-versus-edited comparison view applies to a single image only, so it is
        // hidden once more than one image is loaded.
        if (this.imageUris.size() > 1) {
            this.previewView.setVisibility(View.GONE);
        }
        this.historyExpandButton.setOnClickListener(this);
        this.undoButton.setOnClickListener(this);
        this.redoButton.setOnClickListener(this);
        this.curveView.setController(this);
        EditorView editorView = this.editorView;
        // The layer view reports back to the editor view, and the editor view draws it, so both
        // directions are wired before the crop overlay is stacked on top.
        TouchCropView editor = this.editSession;
        editor.callback = editorView;
        editorView.setEditor(editor);
        this.editorView.setLayerOverEditor(this.cropController);
        this.recyclerView = (RecyclerView) findViewById(R.id.editor_historyList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(1, false);
        linearLayoutManager.E1(1);
        linearLayoutManager.F1(true);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        LayerHistoryAdapter layerHistoryAdapter = new LayerHistoryAdapter(this, this.editorController);
        this.editorController2 = layerHistoryAdapter;
        this.recyclerView.setAdapter(layerHistoryAdapter);
        this.fragmentManager = getSupportFragmentManager();
        // The true flag also delivers callbacks for child fragments nested inside this activity's
        // fragments.
        this.fragmentManager.registerFragmentLifecycleCallbacks(this.fragmentLifecycleCallbacks, true);
        BackStackRecord beginTransaction = new BackStackRecord(this.fragmentManager);
        CategoryFragment categoryFragment = new CategoryFragment();
        this.categoryFragment = categoryFragment;
        beginTransaction.l(R.id.editor_categoryFragment, categoryFragment);
        beginTransaction.f();
        this.bottomPanel = (ConstraintLayout) findViewById(R.id.editor_text_input);
        this.bottomPanel.setOnClickListener(this);
        this.bottomBar = (LinearLayout) findViewById(R.id.editor_text_tab);
        this.textInput = (EditText) findViewById(R.id.editor_text_input_edit);
        AppCompatImageView appCompatImageView2 = (AppCompatImageView) findViewById(R.id.iv_text_keyboard_cancel);
        this.closeButton = appCompatImageView2;
        appCompatImageView2.setOnClickListener(this);
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        this.inputMethodManager = (InputMethodManager) getApplication().getSystemService("input_method");
        this.bannerAdLayout = (FrameLayout) findViewById(R.id.editor_bannerAd);
        this.adContainer = (FrameLayout) findViewById(R.id.editor_bannerAdBottom);
        this.deviceLevel = DeviceUtils.getDeviceLevel(this);
        Log.e("PhotoEditorActivity", DbUtil.startMessage("deviceLevel =").append(this.deviceLevel).toString());
        // BIND_AUTO_CREATE starts ProcessingService if it is not already running. The binding
        // lasts until serviceConnection is unbound.
        bindService(new Intent(this, ProcessingService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        this.freeImageSize = getResources().getDimensionPixelSize(R.dimen.editor_defaultFreeImageSize);
        this.scrollStep = getResources().getDimensionPixelSize(R.dimen.editor_scroll_value);
        this.handler = new EditorHandler(this);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.preferences = defaultSharedPreferences;
        // Background assets are loaded on a worker thread only until the preference flag is set.
        // The loading flag keeps this loader from starting a second thread.
        if (!defaultSharedPreferences.getBoolean("prefs_background_loaded_key", false)) {
            BackgroundLoader backgroundLoader = new BackgroundLoader(this, this);
            if (!backgroundLoader.loading) {
                backgroundLoader.loading = true;
                new Thread(backgroundLoader).start();
            }
        }
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            // A saved preference path takes priority over the intent's save path. The intent value
            // is used only as the fallback.
            this.savePath = sharedPreferences.getString("save_path", this.savePath);
            // Splicing, and Single on device level 0, read save_image_size with a 1080 default.
            // Other Single devices use the separate save_single_image_size key with a 1920
            // default. All remaining modes use save_image_size with a 1920 default.
            if (this.editMode == LayoutMode.Splicing) {
                this.maxImageSize = this.preferences.getInt("save_image_size", 1080);
            } else if (this.editMode == LayoutMode.Single) {
                if (this.deviceLevel == 0) {
                    this.maxImageSize = this.preferences.getInt("save_image_size", 1080);
                } else {
                    this.maxImageSize = this.preferences.getInt("save_single_image_size", 1920);
                    // Single mode normally has exactly one URI. An empty list from an intent
                    // without data would make get(0) throw here.
                    Uri uri = this.imageUris.get(0);
                    WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    this.screenWidth = displayMetrics.widthPixels;
                    try {
                        // Any failure here is caught: a path that cannot be resolved, a file
                        // ExifInterface cannot open, or a missing dimension tag, since
                        // Integer.valueOf(null) throws. Any value assigned before the failure is
                        // kept, and the rest stay at 0 and 1.0.
                        this.imagePath = EditorUtils.getFilePathFromUri(this, uri);
                        ExifInterface exifInterface = new ExifInterface(this.imagePath);
                        this.imageHeight = Integer.valueOf(exifInterface.getAttribute("ImageLength")).intValue();
                        this.imageWidth = Integer.valueOf(exifInterface.getAttribute("ImageWidth")).intValue();
                        // Large images are processed at a reduced scale that depends on the device level
                        if (((float) Math.max(this.imageHeight, this.imageWidth)) > ((float) this.screenWidth) * 1.5f) {
                            // Example: screen width 1080 gives a 1620 px threshold. A 4000x3000
                            // photo exceeds it, so the scale becomes 2.0 on level 2, 1.5 on level
                            // 1, and 1.0 on any other level.
                            this.processingScale = this.editMode == LayoutMode.Single ? this.deviceLevel == 2 ? 2.0f : this.deviceLevel == 1 ? 1.5f : 1.0f : 1.0f;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                this.maxImageSize = this.preferences.getInt("save_image_size", 1920);
            }
            this.outputQuality = this.preferences.getInt("save_image_quality", 100);
            this.outputFormat = this.preferences.getString("save_image_format", "JPEG");
        }
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status bar height comes from the platform's own dimen resource. It falls back to 0
        // if that resource is absent.
        this.statusBarHeight = identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
        this.toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
        this.toolbar.setNavigationOnClickListener(new EditorClickListener(this));
        this.previewView.setOnTouchListener(new EditorTouchListener(this));
        int dimension = (int) getResources().getDimensionPixelOffset(R.dimen.editor_heightActionBar);
        EditorView editorView2 = this.editorView;
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics2);
        // Canvas height is the full display height minus the status bar and three action-bar
        // heights. For example, 2400 - 80 - 3*168 = 1816 px.
        editorView2.setScreenHeight(displayMetrics2.heightPixels - this.statusBarHeight - (dimension * 3));
        if (this.editMode == LayoutMode.Collage) {
            ensureBackgroundEditor();
            this.toolbar.setTitle(R.string.fenvaro_collage);
            this.gestureLayout.setCanOperate(false);
            this.scrollView.setCanScroll(false);
            matchParentLayout(this.gestureLayout);
            matchParentLayout(this.scrollView);
        } else if (this.editMode == LayoutMode.Free) {
            // Guarded by the null check, so at most one free-collage background layer is created.
            // It starts white (-1) and takes the first image URI as its path.
            if (this.editSession != null && this.editorController != null && this.freeBackgroundLayer == null) {
                this.freeBackgroundLayer = new FreeBackgroundLayer(this, this.editSession);
                this.freeBackgroundLayer.setShowColor(true);
                this.freeBackgroundLayer.setColor(-1);
                if (this.imageUris != null && this.imageUris.get(0) != null) {
                    this.freeBackgroundLayer.setPath(this.imageUris.get(0).toString());
                }
                this.editorController.addLayer(this.freeBackgroundLayer);
                // Layers for this mode have been added to the list, and the list switches to mode
                // 1 right after. Splicing follows the same add-then-switch order.
                this.editorController.setMode(1);
            }
            this.toolbar.setTitle(R.string.editor_free_collage);
            this.scrollView.setCanScroll(false);
            this.gestureLayout.setCanOperate(false);
            matchParentLayout(this.gestureLayout);
            matchParentLayout(this.scrollView);
        } else if (this.editMode == LayoutMode.Single) {
            this.toolbar.setTitle(R.string.fenvaro_whichEdit);
            this.toolbar.setClickable(false);
            this.toolbarTitleView.setVisibility(View.GONE);
            matchParentLayout(this.gestureLayout);
            matchParentLayout(this.scrollView);
            this.gestureLayout.setCanOperate(true);
            this.scrollView.setCanScroll(false);
        } else if (this.editMode == LayoutMode.Poster) {
            this.fixedLayoutMode = true;
            this.gestureLayout.setCanOperate(false);
            this.toolbar.setTitle(R.string.editor_poster);
            // A single-image poster has nothing to choose in the title dropdown, so the title view
            // is hidden and the toolbar stops taking clicks.
            if (this.imageUris != null && this.imageUris.size() == 1) {
                this.toolbarTitleView.setVisibility(View.GONE);
                this.toolbar.setClickable(false);
            }
            this.scrollView.setCanScroll(false);
            matchParentLayout(this.scrollView);
            matchParentLayout(this.gestureLayout);
        } else if (this.editMode == LayoutMode.Splicing) {
            this.fixedLayoutMode = true;
            this.gestureLayout.setCanOperate(false);
            if (this.editSession != null && this.editorController != null && this.backgroundLayer == null) {
                this.backgroundLayer = new BackgroundLayer(this, this.editSession);
                this.backgroundLayer.showColor = true;
                this.backgroundLayer.customImage = false;
                this.backgroundLayer.color = -1;
                this.backgroundLayer.notifyChanged();
                if (this.imageUris != null) {
                    // The background layer is told how many images are being spliced, such as 4
                    // for four URIs.
                    this.backgroundLayer.imageSize = this.imageUris.size();
                }
                this.editorController.addLayer(this.backgroundLayer);
                this.editorController.setMode(1);
            }
            this.toolbar.setTitle(R.string.intl_function_name_filmstrip);
            matchParentLayout(this.scrollView);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.editorView.getLayoutParams());
            // 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL (48 | 1). The -1 sizes are
            // MATCH_PARENT.
            layoutParams.gravity = 49;
            layoutParams.width = -1;
            layoutParams.height = -1;
            this.editorView.setLayoutParams(layoutParams);
        }
        // Swipe gestures on the history list are handled by LayerSwipeCallback.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new LayerSwipeCallback(this));
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
        // The banner is requested only when promotions are not turned off. Otherwise adView stays
        // null.
        if (!this.removePromotion) {
            this.adView = AdSplashManager.getInstance().showBanner(this, this.adContainer, null, new BannerAdCallback(this));
        }
        this.textInput.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        this.textInput.addTextChangedListener(new TextLengthWatcher(this));
        this.textInput.setOnEditorActionListener(new TextInputActionListener(this));
        this.scrollView.setOnScrollChangedListener(new EditorScrollListener(this));
        // Non-default themes recolour the toolbar, its icons, the panels and the text input with
        // the foreground and background colours chosen earlier. They also switch the comparison,
        // undo and redo images to white variants.
        if (PanelTheme.DEFAULT != this.displayMode) {
            applyImmersiveMode();
            int color = getResources().getColor(R.color.editor_black_five);
            this.toolbar.setTitleTextColor(this.foregroundColor);
            this.toolbarTitleView.setColorFilter(this.foregroundColor);
            this.rootLayout.setBackgroundColor(this.backgroundColor);
            this.toolbar.setBackgroundColor(this.backgroundColor);
            this.editorContainer.setBackgroundColor(color);
            this.categoryFloatLayout.setBackgroundColor(this.backgroundColor);
            this.categoryPanelLayout.setBackgroundColor(color);
            this.fragmentContainer.setBackgroundColor(this.backgroundColor);
            this.topContainer.setBackgroundColor(this.backgroundColor);
            this.textSizeView.setTextColor(this.foregroundColor);
            this.adContainer.setBackgroundColor(this.backgroundColor);
            this.curveView.setTypeStyle(this.displayMode);
            this.bottomBar.setBackgroundColor(this.backgroundColor);
            this.closeButton.setColorFilter(this.foregroundColor);
            this.keyboardOkButton.setColorFilter(this.foregroundColor);
            this.textInput.setHintTextColor(getResources().getColor(R.color.editor_black_ten));
            this.textInput.setTextColor(this.foregroundColor);
            Drawable navigationIcon = this.toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(this.foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }
            if (this.toolbar.getMenu() != null) {
                for (int i = 0; i < this.toolbar.getMenu().size(); i++) {
                    Menu menu = this.toolbar.getMenu();
                    if (menu != null && menu.getItem(i).getIcon() != null) {
                        menu.getItem(i).getIcon().setColorFilter(this.foregroundColor, PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
            this.previewView.setImageResource(R.mipmap.ic_contrast_white);
            this.redoButton.setImageResource(R.drawable.editor_btn_redo_white);
            this.undoButton.setImageResource(R.drawable.editor_btn_undo_white);
        } else {
            // The default theme clears any colour filter, so icons show their own colours.
            // Drawables loaded from the same resource can share state, which means a tint left
            // over from the white theme could otherwise carry across.
            Drawable navigationIcon = this.toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.clearColorFilter();
            }
            if (this.toolbar.getMenu() != null) {
                for (int i2 = 0; i2 < this.toolbar.getMenu().size(); i2++) {
                    Menu menu2 = this.toolbar.getMenu();
                    if (menu2 != null) {
                        menu2.getItem(i2).getIcon().clearColorFilter();
                    }
                }
            }
        }
    }
}
