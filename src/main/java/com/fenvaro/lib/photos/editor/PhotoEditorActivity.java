/*
 * Runs the photo editor screen for one picture or a set of pictures. The launch intent picks a
 * layout mode: single image, grid collage, free collage, poster or splicing strip. Every mode
 * builds its layers on one shared layer view and its layer list. Each edit is a pipeline request
 * that setStyle sends to a bound processing service, which keeps a history store for each picture;
 * the undo, redo and compare buttons read these stores. The image layers are built only after the
 * service connects and the handler runs its first message. Tool panels are fragments slid in and
 * out of a few containers, and public fields hold the open panel, the picked element and the flags
 * that panels, layers and the nested classes read back. Picker and settings results come back
 * through onActivityResult by request code, and a save writes the layer view as JSON and renders
 * it again at the export size.
 */
package com.fenvaro.lib.photos.editor;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentTransaction;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import androidx.room.RoomDatabase;
import androidx.lifecycle.MutableLiveData;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.JsonWriter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;
import app.splash.ad.AdSplashManager;
import app.collage.layer.BannerAdCallback;
import app.collage.layer.BaseEditorLayer;
import app.collage.layer.CollageLayerView;
import app.collage.layer.CollageLayoutObserver;
import app.collage.layer.EditorClickListener;
import app.collage.layer.EditorScrollListener;
import app.collage.layer.EditorTouchListener;
import app.collage.layer.EditorUtils;
import app.collage.layer.FinalBitmapHolder;
import app.collage.layer.FirstPanelSlideListener;
import app.collage.layer.KeyboardLayoutListener;
import app.collage.layer.LayerHistoryAdapter;
import app.collage.layer.LayerSwipeCallback;
import app.collage.layer.SplicingLayoutObserver;
import app.collage.layer.TextInputActionListener;
import app.collage.layer.TextLengthWatcher;
import app.collage.layer.ToolbarMenuListener;
import app.collage.sticker.callback.Clearable;
import app.collage.sticker.show.StickerFragment;
import app.config.CropConfig;
import app.crop.ActiveEditLayer;
import app.crop.AspectRatio;
import app.crop.CropDataModel;
import app.crop.CropResultState;
import app.crop.ElementGroup;
import app.crop.LayerList;
import app.crop.LayerTouchListener;
import app.crop.RenderContext;
import app.photos.core.layer.history.HistoryEntry;
import app.photos.lib.ui.common.callback.LayerCallback;
import app.crop.TouchCropView;
import app.crop.device.DeviceUtils;
import app.crop.source.BitmapSource;
import app.crop.source.ElementResolver;
import app.crop.source.ElementStore;
import app.download.entity.ClickRecordEntity;
import app.editor.adapter.ColorAdapter;
import app.editor.adapter.FreeAdapter;
import app.editor.adjust.BorderFragment;
import app.editor.adjust.BrushFragment;
import app.editor.adjust.CategoryFragment;
import app.editor.adjust.CropFragment;
import app.editor.adjust.DetailPopup;
import app.editor.adjust.DualExposureFragment;
import app.editor.adjust.EditorLayoutFragment;
import app.editor.adjust.ExitDialog;
import app.editor.adjust.FreeBackgroundFragment;
import app.editor.adjust.FreeOperateFragment;
import app.editor.adjust.FxFilterFragment;
import app.editor.adjust.LayoutFragment;
import app.editor.adjust.OperateFragment;
import app.editor.adjust.OperateFragment2;
import app.editor.adjust.OperateFragment3;
import app.editor.adjust.PosterCoverFragment;
import app.editor.adjust.RatioFragment;
import app.editor.adjust.SaveFragment;
import app.editor.adjust.SplicingFragment;
import app.editor.adjust.TextEditorFragment;
import app.editor.adjust.TuneFragment;
import app.editor.adjust.TypeSwitchDialog;
import app.editor.background.BackgroundGroup;
import app.editor.background.BackgroundItem;
import app.editor.background.BackgroundLoader;
import app.editor.background.ThumbnailLoader;
import app.editor.brush.TextState;
import app.collage.layer.shape.EditorLayout;
import app.editor.background.BackgroundPickListener;
import app.editor.contract.AdjustProvider;
import app.editor.contract.EditorBase;
import app.editor.contract.SeekListener;
import app.editor.contract.ToolProvider;
import app.editor.indicator.IndicatorSeekListener;
import android.text.InputFilter;
import app.editor.contract.BlurListener;
import app.editor.contract.BorderProvider;
import app.editor.contract.CheckedSelection;
import app.editor.contract.CollageHost;
import app.editor.contract.ColorPicker;
import app.editor.contract.CropController;
import app.editor.contract.CropListener;
import app.editor.contract.EditHistory;
import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;
import app.editor.contract.EraserHost;
import app.editor.contract.ExportHost;
import app.editor.contract.FilterProvider;
import app.editor.contract.FilterSelectionListener;
import app.editor.contract.FrameProvider;
import app.editor.contract.MenuHost;
import app.editor.contract.MosaicHost;
import app.editor.contract.OverlayHost;
import app.editor.contract.PreviewHost;
import app.editor.contract.ProgressHost;
import app.editor.contract.SaveListener;
import app.editor.contract.SelectionListener;
import app.editor.contract.ShareHandler;
import app.editor.contract.SplicingHost;
import app.editor.contract.StickerProvider;
import app.editor.contract.ToolbarHost;
import app.editor.contract.ToolbarListener;
import app.editor.curve.CurveMarker;
import app.editor.db.EditorViewModel;
import app.editor.db.StickerDao;
import app.editor.db.StickerDaoImpl;
import app.editor.exposure.ExposureElement;
import app.collage.layer.free.FreeLayout;
import app.editor.indicator.SeekEvent;
import app.editor.layout.FreeLayoutLoader;
import app.editor.layout.LayoutViewModel;
import app.editor.layout.PosterLayoutLoader;
import app.editor.layout.SplicingLayoutLoader;
import app.editor.poster.BackgroundLayer;
import app.editor.poster.BaseLayerHandler;
import app.editor.poster.BlendTool;
import app.editor.poster.BorderState;
import app.editor.poster.BrushLayerHandler;
import app.editor.poster.CollageLayer;
import app.editor.poster.DualExposureLayer;
import app.editor.poster.FreeBackgroundLayer;
import app.editor.poster.FreeCropLayer;
import app.editor.poster.FreeStickerLayer;
import app.editor.poster.LayerTapListener;
import app.editor.poster.PosterLayer;
import app.editor.poster.PosterLayer2;
import app.editor.poster.SingleImageLayer;
import app.editor.poster.SplicingCoverLayer;
import app.editor.poster.StickerLayer;
import app.editor.poster.TextLayer;
import app.editor.shape.StickerItem;
import app.editor.shape.CollageElement;
import app.editor.shape.DualExposureElement;
import app.editor.shape.EditorLayer;
import app.editor.shape.ImageElement;
import app.editor.shape.ImageShape;
import app.editor.shape.LayerElement;
import app.editor.shape.RectShape2;
import app.editor.shape.ScalableElement;
import app.editor.shape.TextElement;
import app.editor.shape.ZoomAnimatorListener;
import app.editor.shape.ZoomUpdateListener;
import app.editor.data.LayoutSource;
import app.collage.layer.splicing.SplicingLayout;
import app.editor.sticker.bitmap.BrushElement;
import app.collage.layer.poster.PosterLayout;
import app.collage.layer.poster.PosterText;
import app.lib.core.image.CropRequest;
import app.lib.core.image.ExportParams;
import app.collage.layer.FreeLayoutObserver;
import app.collage.layer.PosterLayoutObserver;
import app.editor.poster.FrameLayerHandler;
import app.editor.layout.EditorLayoutObserver;
import app.sticker.shop.callback.ActionProvider;
import app.effect.CropEffect;
import com.fenvaro.lib.photos.editor.widget.ToolAnimator;
import app.collage.layer.poster.PosterItem;
import app.editor.model.SplicingBackgroundItem;
import app.pipeline.PipelineRequest;
import app.pipeline.ProgressListener;
import app.startup.ActionDispatcher;
import app.sticker.shop.StickerShopCallbackUtil;
import app.util.DbUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterFx;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;
import app.collage.layer.free.FreeEffectItem;
import app.editor.brush.DualExposureItem;
import app.editor.motion.ShapeAnimatorListener;
import app.editor.contract.BorderRequestListener;
import app.editor.contract.LevelChangeListener;
import app.editor.contract.ProgressChangeListener;
import app.editor.contract.OperateCallback;
import app.editor.contract.PreviewCallback;
import app.editor.contract.UndoCountListener;
import gallery.photo.albums.collage.R;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.Executor;
import lib.ads.base.app.exit.ExitInterceptor;
import app.editor.adjust.BackgroundFragment;
import app.editor.contract.FreeElementListener;
import app.editor.contract.ImageElementListener;
import app.blend.BlendFilter;
import app.photos.core.filter.model.PathItem;

/**
 * Implements the editor contracts directly and also hands most of them out as nested helper
 * objects: getters such as getHistory, getExportHost, getProgressHost and getStickerProvider
 * return fields built from the inner classes near the end of the file, and each of those objects
 * reaches back into this activity's public fields to find the layer or panel it works on.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorScreen, BackgroundLoader.ResultListener,
        BackgroundPickListener, View.OnClickListener, View.OnLayoutChangeListener, ToolProvider, FilterSelectionListener,
        SingleImageLayer.EditorListener, IndicatorSeekListener {

    /**
     * Message that builds the mode's image layers (EditorHandler case 1). It is sent when the
     * service connects and when a single picture is picked again with request code 1.
     */
    private static final int MSG_INIT_EDITOR = 1;
    /**
     * Message that clears isBusy3. The splicing and poster theme toggles post it 500 ms ahead
     * while isBusy3 is set, so a later toggle call goes through.
     */
    private static final int MSG_STRONG_TOUCH_DELAY_TASK = 5;

    /**
     * Device level from DeviceUtils.getDeviceLevel in onCreate. At zero or below, a single picture
     * is capped at 3000 px when loaded and at 2048 px when saved. In Single mode a level of 0
     * reads the general save size preference, and levels 1 and 2 raise processingScale for large
     * pictures.
     */
    public int columnCount;
    public LayoutSource<SplicingLayout> filterHolder;
    /**
     * Splicing layout last applied by applySplicingLayout.
     */
    public SplicingLayout currentItem;
    /**
     * Splicing mode's background layer. onCreate makes it as a plain color layer that knows the
     * picture count, and splicingBackground names the same object.
     */
    public BackgroundLayer backgroundLayer;
    public String backgroundPath;
    /**
     * Free mode's background layer. onCreate creates it showing a color and the first picture's
     * path, and adds it to the layer list in mode 1.
     */
    public FreeBackgroundLayer freeBackgroundLayer;
    public ImageShape imageShape;
    public TextLayer textLayer;
    /**
     * The open sticker panel, kept as a Clearable. showStickerFragment stores it and gives it to
     * every sticker layer. The fragment lifecycle callback drops it when that panel is destroyed.
     */
    public Clearable bitmapHolder;
    public int fontIndex;
    /**
     * Poster text layer. openStickerEditor creates it once and reuses it afterwards, and its text
     * taps open the text input through frameListener.
     */
    public PosterLayer posterLayer;
    public StickerLayer stickerLayer;
    public String shareText;
    public SplicingCoverLayer splicingCoverLayer;
    /**
     * Brush panel whose tools and step buttons BrushCallback enables and disables. This field and
     * effectEditor are both cleared when any BrushFragment is destroyed.
     */
    public BrushFragment brushEditor;
    /**
     * The undo button (editor_historyUndoBtn). It starts disabled; showing a new history entry
     * enables it, and undo disables it once the oldest entry is reached.
     */
    public ImageButton actionButton;
    public FreeStickerLayer freeStickerLayer;
    public EditHistory editHistory;
    public ImageButton downloadButton;
    public FilterProvider filterProvider;
    public ImageButton adjustButton;
    /**
     * Grid collage layer. It is the effects source in Collage mode, the target of the border panel
     * (getCropListener) and the layer whose cell a replacement with request code 4 changes.
     */
    public CollageLayer adjustPanel;
    public int layoutType;
    /**
     * Compare-with-original button. Many steps show or hide it as the edit history changes, and
     * setLoading hides it for the length of a load.
     */
    public AppCompatImageView previewView;
    /**
     * Single-image layer, made in connectProcessingService when one picture is opened. The blur,
     * focus, skin and vignette tools write into it, and the crop view reports its parameters to
     * it.
     */
    public SingleImageLayer cropLoader;
    /**
     * Bound in onCreate. It is null until onServiceConnected runs and again after
     * onServiceDisconnected, so callers check it before they send requests or read history stores.
     */
    public ProcessingService processingService;
    public CurveView curveView;
    public PreviewHost previewHost;
    /**
     * Crop view drawn over the editor view. connectProcessingService registers the single-image
     * layer as its crop-params listener.
     */
    public CropControllerView cropController;
    public ImageView toolIcon;
    public Handler handler;
    public ImageView compareView;
    public EditText textInput;
    public ImageView downloadIcon;
    public AppCompatImageView confirmButton;
    public AppCompatTextView titleText;
    public LinearLayout bottomToolsLayout;
    public IndicatorSeekBar seekBar;
    public ConstraintLayout textEditLayout;
    public ImageElement imageElement;
    public AppCompatTextView fxTextView;
    /**
     * Text style panel. The keyboard buttons and back press recreate it when text input closes.
     * When any TextEditorFragment is destroyed, the one held here is removed and the field is
     * cleared.
     */
    public TextEditorFragment adjustFragment;
    public LinearLayout toolsLayout;
    public InputMethodManager inputMethodManager;
    public EditorScrollView scrollView;
    public boolean textEditing;
    /**
     * Category strip that onCreate places in editor_categoryFragment. removeFragment clears its
     * selection each time a panel closes.
     */
    public CategoryFragment categoryFragment;
    public boolean isSelectionMode = false;
    /**
     * Ratio panel opened and closed by toggleRatio.
     */
    public RatioFragment filterFragment;
    public FrameLayout fragmentContainer;
    /**
     * Border panel opened and closed by toggleBorder.
     */
    public BorderFragment adjustFragment2;
    public FrameLayout bannerContainer;
    /**
     * Layout panel opened and closed by toggleLayout. Picking a collage element or pressing back
     * also closes it.
     */
    public LayoutFragment cropFragment;
    public AdView adView;
    /**
     * Crop panel. While this field is set, addFragmentIfAbsent removes nothing.
     */
    public CropFragment bannerController;
    public TuneFragment tuneFragment;
    public BrushFragment effectEditor;
    public FrameLayout adContainer;
    public StickerProvider stickerProvider;
    /**
     * Free layout panel opened and closed by toggleFreeLayout.
     */
    public EditorLayoutFragment stickerFragment;
    public FrameLayout saveContainer;
    public PosterText posterText;
    public FreeOperateFragment freeOperateFragment;
    public FrameLayout overlayContainer;
    public FrameLayout contentContainer;
    /**
     * Operate panel that hideOperateFragment clears when this panel closes.
     */
    public OperateFragment3 operateFragment;
    public int imageIndex;
    /**
     * Poster cover panel opened by togglePosterTheme and closed by a back press.
     */
    public PosterCoverFragment blurFragment;
    /**
     * Tool panel sliding in the category content area. showFragment and closeToolFragment clear
     * it, and onBackPressed closes it unless it is the category strip itself.
     */
    public Fragment currentFragment2;
    /**
     * Free background panel. A background picture picked with request code 7 resets its color and
     * list selections.
     */
    public FreeBackgroundFragment cropHelper;
    /**
     * Splicing layouts panel opened by toggleSplicingTheme.
     */
    public SplicingFragment editorHost;
    public FrameLayout categoryFloatLayout;
    public SaveFragment saveFragment;
    public FrameLayout bottomContainer;
    /**
     * Splicing layer. It is the effects source in Splicing mode, and a replacement with request
     * code 11 swaps its pictures.
     */
    public BlendTool blendTool;
    /**
     * Pictures being edited. They come from the intent's extra list or, when that is missing, from
     * its data uri. The history buttons, the type switch and every replacement walk this list.
     */
    public ArrayList<Uri> imageUris;
    public String imageType;
    public String fontName;

    public int editorMode = 0;
    /**
     * Default shared preferences. They hold the save settings, whether the background groups are
     * loaded, and whether the background is a color.
     */
    public SharedPreferences preferences;
    public String categoryName;
    public ConstraintLayout rootLayout;
    public String typeName;
    public Toolbar toolbar;
    public String subTypeName;
    public AppCompatImageView closeButton;
    /**
     * Save folder. It starts from the intent, is replaced by the save_path preference, and is
     * replaced again by the settings screen result (request code 6).
     */
    public String savePath;
    public TextElement textElement;
    public FragmentManager fragmentManager;
    public String saveName;
    public CollageElement collageElement;
    public EditorView editorView;
    /**
     * Read by removeCurrentFragments. While it is set, any open panel other than the text and
     * sticker panels is closed.
     */
    public ImageShape activeItem;
    public RecyclerView recyclerView;
    public float scaleFactor;
    public FrameLayout editorContainer;
    public LayoutSource<EditorLayout> collageLayoutSource;
    public ShapeView shapeView;
    public FrameLayout layoutContainer;
    public LayoutSource<FreeLayout> categoryCallbacks2;
    public String stickerPath;
    /**
     * Gesture frame around the editor. Only Single mode lets it operate, and a layer of type 8 in
     * the session keeps it locked.
     */
    public EditorGestureFrameLayout gestureLayout;
    public LayoutSource<PosterLayout> posterLayoutSource;
    public LayerElement layerElement;
    public boolean isEdited = false;
    public Fragment currentFragment = null;
    public EditorScreen.LayoutMode layoutMode = EditorScreen.LayoutMode.None;
    public EditorScreen.Style style = EditorScreen.Style.DEFAULT;
    public String editorType = "photoEditor";
    public int selectedItemIndex = -1;
    public boolean isSaving = false;
    public boolean isEditorReady = false;
    /**
     * Time of the last finger lift or resume. The keep-screen-on check (message 3) measures idle
     * time from it.
     */
    public long lastTouchTime = -1L;
    public boolean isSaved = false;
    public boolean isImageLoaded = false;
    public boolean isCropMode = false;
    public boolean isTextMode = false;
    /**
     * Longer export edge in pixels. onCreate chooses it from the preferences, saveImage lowers it
     * for tall splicing strips, and applyPhotoSize maps it to a preset.
     */
    public int maxImageSize = 1920;
    /**
     * Save format name. JPEG, PNG and WEBP map to a compress format; any other name leaves the
     * export format as ExportParams set it.
     */
    public String outputFormat = "JPEG";
    public int outputQuality = 100;
    public boolean isShareMode = false;
    public boolean isZoomed = false;
    /**
     * Zoom of the collage cell last picked through toolListener.
     */
    public float currentZoom = 0.0F;
    public int zoomOffset = 0;
    public boolean isCollageMode = false;
    public boolean isPosterMode = false;
    /**
     * Position of the last chosen poster or splicing layout. Layout panels open on this position.
     */
    public int selectPosition = 0;
    public boolean isFreeMode = false;
    public int borderColorIndex = 0;
    /**
     * Ratio chosen in the ratio panel, handed back to that panel when it reopens.
     */
    public int selectedRatioIndex = 0;
    public int backgroundIndex = 0;
    public int filterIndex = 0;
    public boolean showAds = true;
    public boolean isFilterApplied = false;
    public boolean isAdjustApplied = false;
    public boolean isStickerAdded = false;
    public boolean textAdded = false;
    public long lastClickTime = 0L;
    public boolean isSplicingMode = false;
    public int defaultPage = 1;
    public boolean isBackPressed = false;
    public boolean isFinishingEditor = false;
    /**
     * While set, a service connection does not post MSG_INIT_EDITOR. The replacement results
     * (request codes 4, 10 and 11) clear it.
     */
    public boolean hasSavedState = false;
    public boolean isBackgroundChanged = false;
    public boolean isFirstLoad = true;
    public boolean isLayoutChanged = false;
    public boolean isDrawing = false;
    public boolean isBusy3 = false;
    public int backgroundColor = -16777216;
    public int textColor = -1;
    public int textStyleIndex = 0;
    public boolean isPreviewVisible = true;
    public boolean isFullScreen = false;
    public int rotateDegree = 0;
    public boolean isFlipHorizontal = false;
    public boolean isFlipVertical = false;
    public boolean isEraserMode = false;
    public int spanCount = 3;
    public boolean isMirror = false;
    /**
     * True until the first poster cover panel opens. Only that first panel gets layoutInitLoad set
     * to true.
     */
    public boolean isFirstPage = true;
    public boolean enableAnimation = true;
    public boolean isSwitchingType = false;
    public int imageWidth = 0;
    public int imageHeight = 0;
    public float imageScale = 1.0F;

    /**
     * Receives the processing service binding made in onCreate.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's own ServiceBinder, and the service object is taken from
            // it.
            processingService = ((ProcessingService.ServiceBinder) service).getService();
            // The first connection builds the editor by posting a handler message, so
            // connectProcessingService runs as a separate main-thread message after this callback
            // returns.
            if (!hasSavedState) {
                handler.obtainMessage(MSG_INIT_EDITOR).sendToTarget();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // While the service is gone, setStyle drops requests and loadImage returns null.
            processingService = null;
        }
    };

    // Forgets the references kept for a fragment once the fragment manager reports it gone.
    public FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        /**
         * The focus and skin panels hear the single image's blur shape and level while they are
         * open.
         */
        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            if (f instanceof BlurListener) {
                blurListener = (BlurListener) f;
            }
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            // Each reference is dropped when its panel is destroyed. The toggles then see the
            // panel as closed and open a fresh one the next time.
            if (blurListener == f) {
                blurListener = null;
            }
            // Destroying any text panel also removes the text panel still held in adjustFragment.
            if (f instanceof TextEditorFragment) {
                if (adjustFragment != null) {
                    addFragmentIfAbsent(adjustFragment);
                    adjustFragment = null;
                }
            } else if (f instanceof RatioFragment) {
                filterFragment = null;
            } else if (f instanceof BorderFragment) {
                adjustFragment2 = null;
            } else if (f instanceof CropFragment) {
                bannerController = null;
            } else if (f instanceof BrushFragment) {
                effectEditor = null;
                brushEditor = null;
            } else if (f instanceof LayoutFragment) {
                cropFragment = null;
            }

            if (currentFragment2 == f) {
                currentFragment2 = null;
            }
            if (currentFragment == f) {
                currentFragment = null;
            }

            if (bitmapHolder == f) {
                bitmapHolder = null;
            }
        }
    };

    // Each call opens the matching panel in the category float area, or closes it when it is open.
    public AdjustProvider categoryCallbacks = new EditorAdjustProvider();
    /**
     * Poster picture layer. It is the effects source in Poster mode, the target of a replacement
     * with request code 10, and the layer the texture, blur and color tools change.
     */
    public PosterLayer2 posterEditor;
    /**
     * Poster layout layer that splicingHost resizes when a layout is picked. While it is null, a
     * layout pick does nothing.
     */
    public PosterLayer2 posterLayoutLayer;
    /**
     * Same object as collageController, set when openTextEditor first creates the layer.
     * applySplicingLayout does nothing while it is null or busy.
     */
    public SplicingCoverLayer splicingLayer;
    public BackgroundLayer splicingBackground;
    public BlurListener blurListener;
    public ImageButton redoButton;
    /**
     * Height of the platform's status_bar_height dimen, or 0 when that dimen is absent. It offsets
     * drag previews, the magnifier and the upper auto-scroll zone.
     */
    public int statusBarHeight;
    public ImageView previewView2;
    public ImageView shareIcon;
    public ConstraintLayout bottomPanel;
    public FrameLayout bannerAdLayout;
    public FrameLayout adLayout;
    public FreeBackgroundFragment freeBackgroundFragment;
    /**
     * Operate panel of the picked grid cell. Taps outside the editor, back presses and releases
     * close it and reset the collage selection.
     */
    public OperateFragment adjustEditor;
    public LayoutFragment layoutFragment;
    public FrameLayout secondaryContainer;
    public PosterCoverFragment posterCoverFragment;
    public int currentIndex;
    public SplicingFragment splicingFragment;
    public EditorLayoutFragment editorLayoutFragment;
    public TextEditorFragment textEditorFragment;
    public int editType;
    /**
     * The other app's package, copied from intentUri and handed to the type switch dialog.
     */
    public String currentTag;
    public String lastTag;
    /**
     * Grid cell last picked through toolListener. Its bounds and bitmap start the drag preview on
     * a long press.
     */
    public CollageElement activeSceneHost;
    /**
     * Poster picture last picked. A replacement with request code 10 swaps the picture at its
     * path.
     */
    public ImageShape filterHelper;
    /**
     * Splicing cell last picked. A replacement with request code 11 swaps the picture at its path.
     */
    public EditorLayer editorItem;
    public FrameLayout topContainer;
    public LayoutSource<EditorLayout> blurListeners;
    /**
     * Layout source given to the splicing panel through splicingHost.getLayoutSource.
     */
    public LayoutSource<FreeLayout> colorListeners;
    /**
     * Layer element of type 8 last tapped in shape mode 1 or 2. LayerTapHandler sets it and clears
     * it, and EditorLayerCallback clears it on each grid pick.
     */
    public LayerElement adjustController;
    /**
     * While set, drags mark no swap targets and swap nothing on release, and release taps close no
     * panels. onStart clears it.
     */
    public boolean hasPendingAction = false;
    /**
     * Layout mode picked in onCreate. It stays None when the pictures fit no mode, for example ten
     * pictures with no editor type.
     */
    public EditorScreen.LayoutMode editMode = EditorScreen.LayoutMode.None;
    public String editorTag = "photoEditor";
    public int lastSelectedIndex = -1;
    public boolean isAdShown = false;
    public boolean isDragging = false;
    /**
     * Vertical offset taken off the touch y while a grid or poster picture is dragged. The long
     * press in EditorLayerCallback sets it.
     */
    public float zoomLevel = 0.0F;
    public boolean resultPending = false;
    /**
     * While this or isSwitchingMode is set, a picked grid or poster element opens no operate
     * panel.
     */
    public boolean inEditMode = false;
    public boolean fragmentAnimated = false;
    public boolean isSwitchingMode = false;
    public int clickCount = 0;
    public boolean isFirstLayout = false;
    /**
     * Set when a tap arrives while the text panel has been animated in. The next type-8 selection
     * then skips its bounce, and the flag clears.
     */
    public boolean skipNextSelectionAnimation = false;

    public DualExposureLayer.Listener defaultListener = new DualExposureLayer.Listener() {
    };

    /**
     * Brush element callbacks. BrushCallback updates the brush panel's buttons and moves the
     * magnifier.
     */
    public BrushElement.BrushListener brushElementListener = new BrushCallback();

    public LayerTapListener layerTapListener = new LayerTapHandler();
    public BorderProvider borderProvider = new BorderProvider() {
    };
    public EraserHost eraserHost = new EditorEraserHost();
    public ToolbarHost toolbarHost = new ToolbarCallback();
    public SplicingHost splicingHost = new SplicingHost() {
        // Removes the splicing panel with the float exit animation. Nothing happens when no
        // splicing panel is open.
        @Override
        public void doToggle(boolean isExit) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            SplicingFragment fragment = splicingFragment;
            if (fragment != null) {
                transaction.setCustomAnimations(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                transaction.remove(fragment);
                splicingFragment = null;
                transaction.commit();
            }
        }

        // A poster layout pick resizes the editor and the layout layer, then loads the layout's
        // picture through openStickerEditor.
        @Override
        public void onLayoutItemSelected(PosterLayout layout, String tag, int selectPosition) {
            if (posterLayoutLayer != null) {
                PhotoEditorActivity.this.selectPosition = selectPosition;
                int width = layout.width;
                int height = layout.height;
                if (editorView != null) {
                    // setRadio takes width over height. For example, a 1080x1920 layout gives
                    // 0.5625.
                    editorView.setRadio((float) width * 1.0f / (float) height);
                }
                posterLayoutLayer.setLayout(layout);
                // The layout's tag is passed to openStickerEditor as the poster layer's uri.
                openStickerEditor(tag, layout);
            }
        }

        // The splicing panel reads its layouts from colorListeners.
        @Override
        public LayoutSource<?> getLayoutSource() {
            return colorListeners;
        }

        @Override
        public Activity getEditorActivity() {
            return PhotoEditorActivity.this;
        }
    };
    public PosterLayer.SelectionListener frameListener = new PosterLayer.SelectionListener() {

        /**
         * A tapped editable poster text opens the text input with its text, limited to its length.
         */
        @Override
        public void openTextInput(PosterText item) {
            posterText = item;
            int maxLength = item.maxCharacterNum;
            String text = item.text == null ? "" : item.text;
            // Shows the counter as length/limit, for example 5/20 for a five-letter text with a
            // twenty-letter limit.
            textSizeView.setText(text.length() + "/" + maxLength);
            // A limit of 0 or less clears the filters, so the input has no length cap.
            if (maxLength > 0) {
                textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            } else {
                textInput.setFilters(new InputFilter[0]);
            }
            // The text input panel takes the banner's place while it is open.
            bottomPanel.setAlpha(1.0f);
            bottomPanel.setVisibility(View.VISIBLE);
            textSizeView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.GONE);
            textInput.setText(text);
            // Puts the cursor after the last character before the keyboard opens.
            textInput.setSelection(textInput.getText().length());
            textInput.requestFocus();
            inputMethodManager.showSoftInput(textInput, 0);
        }

        /**
         * A tap outside the poster texts closes the poster operate panel if it is open.
         */
        @Override
        public OperateFragment2 checkPosterCoverFragment() {
            OperateFragment2 fragment = cutoutFragment;
            if (fragment != null) {
                showFragment(fragment);
                cutoutFragment = null;
            }
            return fragment;
        }
    };
    /**
     * Save listener returned by getStickerPanel.
     */
    public SaveListener featureProvider = new EditorCallback();
    /**
     * Grid collage selection callbacks. getShapePanel and EditorCallback cast this object back to
     * EditorLayerCallback.
     */
    public ToolbarListener toolListener = new EditorLayerCallback();
    public CollageLayerView editorConfig;
    /**
     * Layer list of editSession, made in onCreate. Every mode's layers are added to it, and its
     * currentLayer decides which element the text, brush and exposure tools change.
     */
    public LayerList layerManager;
    public ElementGroup elementGroup;
    /**
     * Layer whose selection imageElementListener clears when it drops a pick.
     */
    public CollageLayer collageLayer;
    public FreeStickerLayer freeLayer;
    /**
     * Offset added to screen positions when a collage or free drag preview is built.
     */
    public int topOffset;
    /**
     * Shown while the active collage or free layer says it can show its hint; hidden otherwise.
     */
    public AppCompatImageView hintView;
    public ImageView previewImage;
    public ConstraintLayout bottomLayout;
    public BackgroundFragment backgroundFragment;
    public boolean saved;
    public CategoryFragment mainMenuFragment;
    public BorderFragment borderFragment;
    public RatioFragment ratioFragment;
    public Fragment frameFragment;
    public Fragment doodleFragment;
    /**
     * Operate panel that imageElementListener opens for a picked collage element.
     */
    public OperateFragment imageElementMenu;
    public FreeOperateFragment freeElementMenu;
    public String styleName;
    public CollageElement selectedCollageElement;
    public ImageElement selectedFreeElement;
    public float selectedScale;
    public LayerElement selectedElement;
    /**
     * While set, long presses start no drag preview.
     */
    public boolean isAnimating = false;
    public boolean layoutReady = false;
    public boolean paused = false;
    public boolean isLongPressed = false;
    public float shapeViewY = 0.0F;
    public boolean menuLocked = false;
    public boolean menuHidden = false;
    /**
     * Selection callbacks of collage elements. They open or close the element's operate panel and
     * start drags.
     */
    public ImageElementListener imageElementListener = new ImageElementListener() {
        // Closes the element menu and clears the layer's selection. Nothing changes when no menu
        // is open.
        public void onSelectionCleared() {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            OperateFragment menu = activity.imageElementMenu;
            if (menu != null) {
                activity.hideFragment(menu);
                CollageLayer layer = PhotoEditorActivity.this.collageLayer;
                if (layer != null) {
                    layer.clearSelection();
                }
                PhotoEditorActivity.this.imageElementMenu = null;
            }
        }

        public void onElementSelected(CollageElement element, boolean selected) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            // A pick closes an open layout panel first and marks the menu as not hidden.
            if (activity.cropFragment != null) {
                activity.setMenuState(false);
                activity.removeFragment(activity.cropFragment);
                activity.cropFragment = null;
            }
            activity.selectedCollageElement = element;
            // A picked element gets the editor_color_bolder border and is redrawn with it.
            element.borderColor = activity.getResources().getColor(gallery.photo.albums.collage.R.color.editor_color_bolder);
            element.refresh();
            activity.selectedScale = element.scale;
            // With the menu free, the pick decides whether the operate panel opens. With the menu
            // locked, the pick is cleared at once.
            if (!activity.menuLocked) {
                CategoryFragment mainMenu = activity.mainMenuFragment;
                if (mainMenu != null) {
                    mainMenu.clearSelection();
                }
                if (selected) {
                    Fragment current = activity.currentFragment;
                    // An open filter or tune panel gives way to the operate panel.
                    if (current instanceof FxFilterFragment || current instanceof TuneFragment) {
                        activity.removeFragment(current);
                        activity.currentFragment = null;
                    }
                    OperateFragment menu = activity.imageElementMenu;
                    if (menu == null) {
                        activity.imageElementMenu = new OperateFragment();
                        // The operate panel is told how many pictures the layout holds.
                        if (activity.imageUris != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("layoutSize", activity.imageUris.size());
                            activity.imageElementMenu.setArguments(bundle);
                        }
                        activity.menuHidden = false;
                        activity.showFragment(activity.imageElementMenu);
                    } else {
                        // A menu that is already open only becomes current again.
                        activity.currentFragment = menu;
                    }
                    CollageLayer layer = activity.collageLayer;
                    if (layer != null && layer.isActive && layer.canShowHint(activity)) {
                        activity.hintView.setVisibility(View.VISIBLE);
                    } else {
                        activity.hintView.setVisibility(View.GONE);
                    }
                } else {
                    OperateFragment menu = activity.imageElementMenu;
                    if (menu != null) {
                        activity.hideFragment(menu);
                        CollageLayer layer = activity.collageLayer;
                        if (layer != null) {
                            layer.clearSelection();
                        }
                        activity.imageElementMenu = null;
                    }
                }
            } else {
                // Locked menu: a release closes any open menu, and a pick is cleared right away,
                // so no element stays selected.
                if (!selected) {
                    OperateFragment menu = activity.imageElementMenu;
                    if (menu != null) {
                        activity.hideFragment(menu);
                        CollageLayer layer = activity.collageLayer;
                        if (layer != null) {
                            layer.clearSelection();
                        }
                        activity.imageElementMenu = null;
                    }
                }
                if (selected) {
                    CollageLayer layer = activity.collageLayer;
                    if (layer != null) {
                        layer.clearSelection();
                    }
                }
            }
        }

        public void onElementLongPressed(MotionEvent event) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            activity.isLongPressed = true;
            CollageElement element = activity.selectedCollageElement;
            // A drag starts only when an element is picked, no drag preview exists yet and no
            // animation is running.
            if (element != null && activity.shapeView == null && !activity.isAnimating) {
                RectF bounds = element.bounds;
                if (activity.editorView != null) {
                    float distanceToBottom = bounds.bottom - event.getY();
                    // When more than half the element's height lies below the press, half the
                    // height is taken off. For example, a 400 px element pressed 300 px above its
                    // bottom gives top + topOffset + 100.
                    if (distanceToBottom > bounds.height() / 2.0F) {
                        activity.shapeViewY = activity.editorView.getTop() + activity.topOffset + distanceToBottom
                                - bounds.height() / 2.0F;
                    } else {
                        activity.shapeViewY = activity.editorView.getTop() + activity.topOffset + distanceToBottom;
                    }
                    // Convert the element's center from view coordinates to screen coordinates
                    float screenTop = rawY - event.getY() + bounds.top;
                    float centerY = bounds.height() / 2.0F + screenTop;
                    float screenLeft = rawX - event.getX() + bounds.left;
                    float centerX = bounds.width() / 2.0F + screenLeft;
                    // ShapeView receives the element's bounds, its centre in screen coordinates
                    // and the top offset, then attaches and starts following the finger.
                    activity.shapeView = new ShapeView(activity, bounds, centerX, centerY, activity.topOffset, 1.0F);
                    activity.shapeView.setBitmap(activity.selectedCollageElement.bitmap);
                    activity.shapeView.attach();
                    activity.shapeView.startDrag();
                }
            }
        }
    };
    public FreeElementListener freeElementListener = new FreeElementListener() {
        // Closes the free element menu, gives scrolling back and clears the free layer's
        // selection.
        public void onSelectionCleared() {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            if (activity.freeElementMenu != null) {
                // Scrolling was turned off for an expanded element, so clearing the menu turns it
                // back on.
                activity.scrollView.setCanScroll(true);
                activity.hideFragment(activity.freeElementMenu);
                FreeStickerLayer layer = activity.freeLayer;
                if (layer != null) {
                    layer.clearSelection();
                }
                activity.freeElementMenu = null;
            }
        }

        public void onElementSelected(ImageElement element, boolean selected) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            // A pick here forgets any layer element picked elsewhere and closes an open tune
            // panel.
            activity.selectedElement = null;
            if (activity.tuneFragment != null) {
                activity.setMenuState(false);
                activity.removeFragment(activity.tuneFragment);
                activity.tuneFragment = null;
            }
            activity.selectedFreeElement = element;
            element.borderColor = activity.getResources().getColor(gallery.photo.albums.collage.R.color.editor_color_bolder);
            element.refresh();
            activity.selectedScale = element.scale;
            if (!activity.menuLocked) {
                CategoryFragment mainMenu = activity.mainMenuFragment;
                if (mainMenu != null) {
                    mainMenu.clearSelection();
                }
                if (selected) {
                    Fragment current = activity.currentFragment;
                    // Besides filter and tune panels, an open free operate panel or background
                    // panel also gives way.
                    if (current instanceof FxFilterFragment || current instanceof TuneFragment
                            || current instanceof FreeOperateFragment || current instanceof BackgroundFragment) {
                        activity.removeFragment(current);
                        activity.currentFragment = null;
                    }
                    if (activity.freeElementMenu == null) {
                        activity.freeElementMenu = new FreeOperateFragment();
                        if (activity.imageUris != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("layoutSize", activity.imageUris.size());
                            // The panel also learns the picture count and blendTool's useTemplates
                            // flag.
                            bundle.putBoolean("isUseTemplates", activity.blendTool.useTemplates);
                            activity.freeElementMenu.setArguments(bundle);
                        }
                        activity.menuHidden = false;
                        // An expanded element locks scrolling while its menu is open.
                        if (element.expanded) {
                            activity.scrollView.setCanScroll(false);
                        }
                        activity.showFragment(activity.freeElementMenu);
                    } else {
                        activity.currentFragment = activity.freeElementMenu;
                    }
                    FreeStickerLayer layer = activity.freeLayer;
                    if (layer != null && layer.isActive && layer.canShowHint(activity)) {
                        activity.hintView.setVisibility(View.VISIBLE);
                    } else {
                        activity.hintView.setVisibility(View.GONE);
                    }
                } else {
                    if (activity.freeElementMenu != null) {
                        activity.scrollView.setCanScroll(true);
                        activity.hideFragment(activity.freeElementMenu);
                        FreeStickerLayer layer = activity.freeLayer;
                        if (layer != null) {
                            layer.clearSelection();
                        }
                        activity.freeElementMenu = null;
                    }
                }
            } else {
                // Locked menu: scrolling comes back, and the pick is released as in the collage
                // listener.
                activity.scrollView.setCanScroll(true);
                if (!selected) {
                    FreeOperateFragment menu = activity.freeElementMenu;
                    if (menu != null) {
                        activity.hideFragment(menu);
                        FreeStickerLayer layer = activity.freeLayer;
                        if (layer != null) {
                            layer.clearSelection();
                        }
                        activity.freeElementMenu = null;
                    }
                }
                if (selected) {
                    FreeStickerLayer layer = activity.freeLayer;
                    if (layer != null) {
                        layer.clearSelection();
                    }
                }
            }
        }

        public void onElementLongPressed(MotionEvent event) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            activity.isLongPressed = true;
            // Scrolling stops for the drag; the preview's onDragFinished turns it back on.
            activity.scrollView.setCanScroll(false);
            ImageElement element = activity.selectedFreeElement;
            if (element != null && activity.shapeView == null && !activity.isAnimating) {
                RectF bounds = element.bounds;
                if (activity.editorView != null) {
                    // For example, bounds 200..400 by 250..350 become 250..350 by 275..325 when
                    // the element is not expanded.
                    if (!element.expanded) {
                        // Shrink the dragged preview to half size around its center
                        RectF scaled = new RectF();
                        Matrix matrix = new Matrix();
                        matrix.setScale(0.5F, 0.5F, bounds.centerX(), bounds.centerY());
                        matrix.mapRect(scaled, bounds);
                        bounds = scaled;
                    }
                    // Unlike the collage preview, this preview is placed at the raw touch point.
                    activity.shapeView = new ShapeView(activity, bounds, rawX, rawY, activity.topOffset, 1.0F);
                    activity.shapeView.setBitmap(activity.selectedFreeElement.image.bitmap);
                    activity.shapeView.setShapeViewListener(new ShapeView.ShapeViewListener() {
                        // The preview is detached only when it is still shown.
                        public void onDragFinished() {
                            PhotoEditorActivity.this.scrollView.setCanScroll(true);
                            LinearLayout view = PhotoEditorActivity.this.shapeView;
                            if (view != null && view.isShown()) {
                                PhotoEditorActivity.this.shapeView.detach();
                            }
                        }
                    });
                    activity.shapeView.attach();
                    activity.shapeView.startDrag();
                }
            }
        }

        public void onRatioChanged(float width, float height, List<ImageElement> elements) {
            EditorView view = PhotoEditorActivity.this.editorView;
            if (view != null) {
                // For example, a 2:3 ratio sets 0.667.
                view.setRadio(width * 1.0F / height);
            }
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            PosterLayer poster = activity.posterLayer;
            if (poster != null) {
                FreeStickerLayer layer = activity.freeLayer;
                if (layer != null) {
                    // The poster layer takes the free layer's ratio as well.
                    poster.layoutRatio = layer.getLayoutRatio();
                }
            }
        }
    };
    /**
     * Text style setters returned by getHistory.
     */
    public PhotoEditorBackgroundListener textStyleListener = new PhotoEditorBackgroundListener();
    public static final int DEFAULT_TAB;
    /**
     * Layer view made first in onCreate. Every layer is built against it, notifyCallback redraws
     * it, and confirms set its changed flag.
     */
    public BaseEditorLayer editSession;
    public LayoutSource<SplicingLayout> splicingLayoutSource;
    public SplicingLayout currentSplicingLayout;
    /**
     * Receives the single image's undo count after each blur change.
     */
    public UndoCountListener undoCountListener;
    public CropControllerView cropControllerView;
    /**
     * Fx intensity bar in the bottom bar. This activity listens to it through onSeeking and
     * onIndicatorTouchStop.
     */
    public IndicatorSeekBar fxSeekBar;
    public PosterCoverFragment coverFragment;
    /**
     * Bottom bar holding the fx bar. onResume and applyKeyboardOffset lift it by changing its
     * bottom margin.
     */
    public LinearLayout bottomBar;

    /**
     * In Splicing mode, while this is set, the keyboard confirm sends the text to the text layer
     * instead of the splicing cover. Both keyboard buttons clear it.
     */
    public boolean isBusy = false;
    public BrushFragment brushFragment;
    public LayoutFragment collageLayoutFragment;
    /**
     * Last visible window height seen by onResume, used to lift the bottom bar when the frame
     * shrinks.
     */
    public int currentTool;
    /**
     * Border and background state layer. It is created on first need by ensureBackgroundEditor,
     * onBackgroundChosen, the border request or a picked background picture.
     */
    public BorderState activeLayer;
    public AppCompatImageView saveButton;
    public String outputPath;
    public LayoutSource<FreeLayout> pageList;
    public LayoutSource<EditorLayout> editorLayoutSource;
    public LayerElement currentElement;
    public EditorScreen.PanelTheme displayMode = EditorScreen.PanelTheme.DEFAULT;
    /**
     * The other app's icon id from the intent, or -1 when the intent has none.
     */
    public int selectedIndex = -1;
    public boolean isLocked = false;
    /**
     * Set when the keep-screen-on check stops keeping the screen on.
     */
    public boolean hasPendingChanges = false;
    /**
     * While set, closing the crop panel shows the compare button again.
     */
    public boolean fragmentVisible = false;
    /**
     * Remembers that setLoading hid the compare button, so only a button hidden that way comes
     * back afterwards.
     */
    public boolean isPreviewHidden = false;
    /**
     * Index given to new brush elements and stored as their layer's brush index.
     */
    public int historyIndex = 0;
    /**
     * Toolbar height saved the first time the toolbar collapses. animateToolbar slides between
     * this height and zero.
     */
    public int lastPosition = 0;
    public long startTime = 0L;
    /**
     * Read by setStyle and by the border request. While set, a request may show the compare
     * button, and the border request leaves the button as it is.
     */
    public boolean isKeepingAd = false;
    public boolean gestureEnabled = true;
    /**
     * Passed to the export params of a single picture.
     */
    public boolean isFirstImage = false;
    /**
     * While set, single-picture saves above 2048 px are capped at 2048.
     */
    public boolean isDraftSaved = false;
    public boolean seekBarTouched = false;
    /**
     * Brush drawing host returned by getFrameProvider.
     */
    public FrameHost brushListener = new BrushCallback();
    public EditorCallback editorCallback = new EditorCallback() {};
    public BorderRequestListener borderListener = new BorderRequestListener() {
        // Reuses the border layer's request. The first request creates the layer in mode 4, adds
        // it, sets the list state to 1 and then sends the request.
        @Override
        public void onBorderRequested() {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            if (activity.editorView != null) {
                BorderState layer = activity.activeLayer;
                PipelineRequest request;
                if (layer != null) {
                    request = layer.createRequest();
                } else {
                    activity.activeLayer = new BorderState(activity, activity.editSession);
                    request = PhotoEditorActivity.this.activeLayer.createRequest();
                    PhotoEditorActivity activity1 = PhotoEditorActivity.this;
                    BorderState created = activity1.activeLayer;
                    created.mode = 4;
                    activity1.layerManager.addLayer(created);
                    PhotoEditorActivity.this.layerManager.setState(1);
                }
                PhotoEditorActivity.this.setStyle(request);
            }
            PhotoEditorActivity activity1 = PhotoEditorActivity.this;
            if (!activity1.isKeepingAd) {
                activity1.previewView.setVisibility(View.GONE);
                PhotoEditorActivity.this.isKeepingAd = false;
            }
        }
    };
    /**
     * The blur slider's level goes straight into the single image's focusProgress; nothing is
     * redrawn here.
     */
    public LevelChangeListener blurLevelListener = new LevelChangeListener() {
        @Override
        public void onLevelChanged(int level, boolean fromUser) {
            SingleImageLayer layer = PhotoEditorActivity.this.cropLoader;
            if (layer != null) {
                layer.focusProgress = level;
            }
        }
    };
    /**
     * Focus and skin host. getExportHost casts it back to EditorExportHost.
     */
    public EditorCallback blurControlListener = new EditorExportHost();
    /**
     * Fx panel host returned by getCollagePanel and getCollageHost.
     */
    public HostCallback seekBarStateListener = new HostCallback();
    /**
     * Double exposure host returned by getProgressHost.
     */
    public DualExposureCallback blendListener = new DualExposureCallback();
    public DualExposureLayer.Listener dualExposureListener = new DualExposureLayer.Listener() {};
    public LayoutCallback toolCallback = new LayoutCallback();
    public OperateCallback operateCallback = new OperateCallback() {};
    public PreviewCallback previewCallback = new PreviewCallback() {};
    public ImageSaveCallback imageSaveCallback = new ImageSaveCallback();
    /**
     * When set, building a single image opens the sticker panel with this value as its group name.
     */
    public String pendingCropRatio;
    public FrameLayerHandler frameLayer;
    public ImageButton historyExpandButton;
    public ActiveEditLayer maskLayer;
    public AppCompatImageView previewButton;
    /**
     * The save panel seen as an OverlayHost. ImageSaveCallback casts it back to SaveFragment to
     * show progress and the result.
     */
    public OverlayHost editorFragment;
    /**
     * Save panel. A back press while it is set only removes this panel.
     */
    public SaveFragment layoutController2;
    public ImageView imageView;
    public EditText inputText;
    public boolean keyboardVisible;
    public Fragment panelFragment;
    /**
     * Container that slides back up after a tool panel closes. isMenuShown turns true when it
     * arrives.
     */
    public FrameLayout menuContainer;
    public PosterText cropTool;
    /**
     * Container that closeToolFragment slides down before the fragment is removed.
     */
    public FrameLayout toolContainer;
    public String editorTitle;
    public String outputFolder;
    public String fileNamePrefix;
    public String lastSavedPath;
    public String sourcePackage;
    public RecyclerView menuList;
    /**
     * True once the top container has slid back after showFragment. The text panel opens and
     * closes only while it is set.
     */
    public boolean isPanelReady = false;
    public boolean isMenuShown = false;
    public float currentScale = 0.0F;
    public boolean isSaveStarted = false;
    public boolean isCompareEnabled = false;
    public boolean hasChanges = false;
    public boolean isAdLoaded = false;
    public boolean isExiting = false;
    /**
     * Bottom margin that applyKeyboardOffset gives the bottom bar. Above zero it also shows a
     * hidden text panel.
     */
    public int keyboardOffset = 0;
    public boolean isSharing = false;

    /**
     * Listener and consumer of the save request; it receives progress and the saved uri.
     */
    public ImageSaveCallback gestureHandler = new ImageSaveCallback();

    /**
     * Free collage layer. It is the effects source in Free mode, and the free panel resets its
     * alphas on back.
     */
    public FreeStickerLayer cropPanel;

    /**
     * Splicing cover layer with the text cells, made by openTextEditor. Drags over it mark swap
     * targets, and keyboard text goes into its cells.
     */
    public SplicingCoverLayer collageController;


    public ImageView previewIcon;

    public ImageView menuIcon;

    /**
     * Read from key_is_show_style in the intent.
     */
    public boolean hasPendingEdit;

    public FrameLayout stickerContainer;

    public int selectedTool;



    /**
     * Content frame. Its size sets the poster and cover layer bounds, its bottom marks the lower
     * auto-scroll zone, and its clipping follows setPreviewVisible.
     */
    public FrameLayout contentContainer2;

    public FrameLayout fragmentContainer2;

    public boolean hasLoadingTasks = false;

    /**
     * Pixels scrolled for each drag event near the edges, read from editor_scroll_value.
     */
    public int scrollStep = 0;

    /**
     * Steps undone and not yet redone. Undo raises it, redo lowers it, and redo is enabled while
     * it is above zero.
     */
    public int historyPosition = 0;

    /**
     * Edits not yet saved. While it is set, a back press asks before leaving; a finished save
     * clears it.
     */
    public boolean hasEditedImages = false;

    public boolean isProcessing = false;

    public int accentColor = -1;

    /** Handed on to the type switch and the other app's tool launch. */
    public boolean isFinishing = false;

    /**
     * EraserHost returned by getEraserHost.
     */
    public EraserHost editorStateListener = new EditorEraserHost();

    /**
     * Listener given to the splicing cover layer when openTextEditor first creates it.
     */
    public SplicingCoverLayer.Listener collageListener = new TextTapHandler();

    /**
     * Skin slider. The index goes into skinSmoothPosition; nothing is redrawn here.
     */
    public StickerProvider sliderListener = new StickerProvider() {
        public void onItemSelected(int index, boolean fromUser) {
            SingleImageLayer layer = PhotoEditorActivity.this.cropLoader;
            if (layer != null) {
                layer.skinSmoothPosition = index;
            }
        }
    };
    public boolean pendingRefresh;
    /**
     * Category strip that closing panels clear. Keyboard cancel shows it again.
     */
    public CategoryFragment bottomPanel2;
    public CurveMarker curveMarker;
    public ImageView brushPreview;
    /**
     * Text element whose saved style the text panel opens with.
     */
    public TextElement pendingLayer;
    public TypeSwitchDialog typeSwitchDialog;
    public String pendingPath;
    public ScalableElement scalableElement;
    /**
     * While set, a finger lift sets keep-screen-on again and restarts the idle check.
     */
    public boolean isBusy2 = false;
    public MenuHost editStateCallback = new EditorMenuHost();

    public PreviewHost emptyListener = new PreviewHostImpl();
    /**
     * Free collage background layer that takes a picked picture (request code 7) or a texture.
     */
    public FreeBackgroundLayer textItem;
    /**
     * Free element whose path a replacement with request code 8 matches in imageUris.
     */
    public ImageElement selectedImageElement;
    /**
     * Background panel's seek control. It is enabled once a background picture is picked and
     * disabled when that pick is cancelled.
     */
    public SeekListener editorToolbar;
    public Fragment currentFragment3;
    public String exportName;
    public String downloadTipTitle;
    public LayoutSource<EditorLayout> editorLayouts;
    public LayoutSource<StickerItem> stickers;
    public boolean isSetMore = false;
    public boolean unLock = false;
    public boolean mSetClearImage = false;
    public boolean removeSelectionOnClickOutside = false;
    public boolean saveRequested = false;
    public boolean released = false;
    /**
     * Vignette slider: the progress goes straight into the single image's vignette.
     */
    public ProgressChangeListener seekListener = new ProgressChangeListener() {
        @Override
        public void onProgressChanged(int progress, boolean fromUser) {
            SingleImageLayer layer = PhotoEditorActivity.this.cropLoader;
            if (layer != null) {
                layer.setVignette(progress);
            }
        }
    };

    /**
     * Operate panel of the picked poster picture. Drags lock it, and taps on no picture close it.
     */
    public OperateFragment2 cutoutFragment;

    /**
     * Operate panel of the picked splicing cell. Drags lock it, and taps on no cell close it.
     */
    public OperateFragment3 blurFragment2;

    /**
     * Free element panel. A back press closes it and resets the free layer's alphas.
     */
    public FreeOperateFragment curveFragment;

    public LinearLayout toolLayout;

    public int selectedWorkspaceIndex;

    /**
     * Set when the layers must reload on the next onStart, which then redraws the single image and
     * the collage bitmaps.
     */
    public boolean isUnsaved = false;

    /**
     * True while the text input edits a text element's own text. Closing the input then reopens
     * the text panel with that element's state.
     */
    public boolean isEditingTextLayer = false;

    public AppCompatImageView closeButton2;

    public FrameLayout topContainer2;

    public String jumpAppTipTitle;

    public String intentAction;

    public boolean isSaveEnabled = true;

    public String downloadTipContent;

    public boolean fixedLayoutMode = false;
    public String stickerGroupName;
    /**
     * Adapter of the layer history list, fed by layerManager. The ItemTouchHelper on that list
     * sends swipes to LayerSwipeCallback.
     */
    public LayerHistoryAdapter editorController2;
    public int screenWidth;
    public String imagePath;
    public ImageView touchPointView;
    public ImageView clearTextButton;
    public ImageView keyboardOkButton;
    public AppCompatTextView textSizeView;
    public boolean containsEraser;
    public FrameLayout categoryPanelLayout;
    public int freeImageSize;
    /**
     * The other app's package. A fixed default is used when the intent has none.
     */
    public String intentUri;
    public String intentFrom;
    public AppCompatImageView toolbarTitleView;
    public String selectPath;
    public int jumpAppIcon = -1;
    /**
     * When set, no banner is loaded.
     */
    public boolean removePromotion = false;
    public int foregroundColor = -16777216;
    public boolean loadAds = true;
    public boolean keepExif = false;
    public boolean privateDirectory = false;
    public boolean showSetting = true;
    /**
     * Scale given to the service with every request. onCreate raises it to 1.5 or 2 for large
     * single pictures on level 1 or 2 devices.
     */
    public float processingScale = 1.0f;
    public BaseEditorLayer editorLayer;
    public ImageElement maskTool;
    /**
     * Detail popup, dismissed in onDestroy when it is showing.
     */
    public DetailPopup popupMenu;
    public boolean keyboardShown;
    public FrameLayout topFrame;
    public FrameLayout panelFrame;
    public FrameLayout overlayFrame;
    public LayerElement selectedLayer;
    /**
     * When set, onPause reloads the single image's source and shows the hidden layers.
     */
    public boolean needsSave = false;
    /**
     * Whether the last drag event found a swap target; it is reset at every finger lift.
     */
    public boolean hasSelection = false;
    public boolean isLoaded = false;
    /**
     * The system screen-off timeout in ms, read in onResume. The keep-screen-on check takes it off
     * its three minutes.
     */
    public int elapsedOffset = 0;

    public ColorPicker defaultHooks = new EditorColorPicker();

    public SelectionListener selectionListener = new SelectionListener() {
    };
    public boolean hasPendingImageLoad;
    public LayoutSource<PosterLayout> filterListeners;
    // State that the layers, panels and listeners read and write on the activity.
    public int lastVisibleHeight;
    public float rotateAngle;
    public boolean replaceMode;
    public int textTapCount;
    public boolean tapHandled;
    public long lastTapTime;
    public boolean collageDismissed;
    public boolean freeTextTapped;
    public boolean frameLocked;
    public BrushLayerHandler doodleLayer;
    public TextElement editingText;
    public boolean hasDualExposure;
    public boolean sketchMode;
    public boolean keepPanelVisible;
    public int brushLayerMode;
    public int freeLayoutIndex;
    public Fragment eraserEditor;
    public TapHandler layerListener = new TapHandler();
    /**
     * Layer count when the sticker panel opened. onDismiss removes the sticker layers added above
     * this count.
     */
    public int stickerLayerMark;
    // The double-exposure panel's view of the editor: the single image's render context, the crop
    // view (mirror, strength) and the tool row it hides while a second photo is placed.
    public RenderContext renderContext;
    public CropControllerView adjustView;
    public LinearLayout toolbarLayout;
    public LayerCallback layerCallback;
    /** Layer steps (a placed double exposure) in the order they were made. */
    public final List<HistoryEntry> layerHistory = new ArrayList<>();
    // Second names of references assigned once, where the first name is assigned.
    public LayerList editorController;
    public FrameLayout floatContainer;
    public AppCompatTextView textCountView;
    public ConstraintLayout textInputLayout;
    public FrameLayout bottomMenu;
    public PosterLayer drawController;
    // The panel in the float container (poster cover or splicing layouts), as the layout
    // observers set it.
    public Fragment currentFloatFragment;
    /**
     * Poster and splicing selection callbacks; layoutListener names the same object.
     */
    public EditorCallback posterListener = new EditorCallback();
    public EditorCallback layoutListener = posterListener;
    public PanelHandler panelHandler = new PanelHandler();
    public PanelCallback panelCallback = new PanelCallback();
    /**
     * True only until the first request passes through setStyle, so that first request never shows
     * the compare button.
     */
    public boolean showFinalPreview = true;

    static {
        DEFAULT_TAB = 0;
    }

    /**
     * Builds the mode's image layers once the service is up; it runs from EditorHandler message 1.
     * Poster and splicing are decided by mode before the picture count is checked. After that, one
     * picture gives a single-image layer, and two or more give a grid or free collage. Nothing
     * happens without a picture list.
     */
    public static void connectProcessingService(PhotoEditorActivity activity) {
        ArrayList<Uri> uris = activity.imageUris;
        if (uris != null) {
            EditorScreen.LayoutMode editMode = activity.editMode;
            if (editMode == EditorScreen.LayoutMode.Poster) {
                // Poster layouts load on an io thread and come back on the main executor into
                // liveData, which is observed for as long as the activity lives.
                LayoutViewModel viewModel = new ViewModelProvider(activity).get(LayoutViewModel.class);
                int size = activity.imageUris.size();
                MutableLiveData liveData = new MutableLiveData<>();
                PosterLayoutLoader loader = new PosterLayoutLoader(viewModel, size);
                // The layout loader runs on the given scheduler and the result is delivered
                // through the executor. The layout package's PosterLayoutObserver posts it into liveData, which the
                // observer watches with the activity as owner.
                Observable single = Observable.create(loader).subscribeOn(Schedulers.io());
                Executor executor = ContextCompat.getMainExecutor(activity);
                single.observeOn(Schedulers.from(executor)).subscribe(new app.editor.layout.PosterLayoutObserver(viewModel, liveData));
                liveData.observe(activity, new PosterLayoutObserver(activity));
            } else if (editMode == EditorScreen.LayoutMode.Splicing) {
                // Splicing layouts follow the same load path with their own loader and observers.
                LayoutViewModel viewModel = new ViewModelProvider(activity).get(LayoutViewModel.class);
                int size = activity.imageUris.size();
                MutableLiveData liveData = new MutableLiveData<>();
                SplicingLayoutLoader loader = new SplicingLayoutLoader(viewModel, size);
                Observable single = Observable.create(loader).subscribeOn(Schedulers.io());
                Executor executor = ContextCompat.getMainExecutor(activity);
                single.observeOn(Schedulers.from(executor)).subscribe(new EditorLayoutObserver(viewModel, liveData));
                liveData.observe(activity, new SplicingLayoutObserver(activity));
            } else if (uris.size() == 1) {
                Uri imageUrl = activity.imageUris.get(0);
                SingleImageLayer layer = new SingleImageLayer(activity, activity.editSession);
                activity.cropLoader = layer;
                activity.renderContext = layer.renderContext;
                // On higher levels the editor view's own maximum size caps the layer instead of
                // the fixed limit.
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
                // The layer gets the curve view, the picture and this activity as its listener
                // before it joins the layer list.
                cropLoader.curveView = activity.curveView;
                cropLoader.imageUri = imageUrl;
                cropLoader.listener = activity;
                activity.layerManager.add(cropLoader);
                CropControllerView cropController = activity.cropController;
                if (null != cropController) {
                    // Crop view changes go straight to the single-image layer.
                    cropController.setOnCropParamsChangeListener(activity.cropLoader);
                }
                String pendingCropRatio = activity.pendingCropRatio;
                // A waiting group name opens the sticker panel now that the layer exists.
                if (null != pendingCropRatio) {
                    activity.showStickerFragment(pendingCropRatio);
                }
            } else if (activity.imageUris.size() > 1) {
                EditorScreen.LayoutMode mode = activity.editMode;
                // Grid layouts load through the view model and are observed while the activity
                // lives.
                if (mode == EditorScreen.LayoutMode.Collage) {
                    new ViewModelProvider(activity).get(LayoutViewModel.class)
                            .loadLayout(activity.imageUris.size()).observe(activity, new CollageLayoutObserver(activity));
                } else if (mode == EditorScreen.LayoutMode.Free) {
                    LayoutViewModel viewModel = new ViewModelProvider(activity).get(LayoutViewModel.class);
                    int size = activity.imageUris.size();
                    MutableLiveData liveData = new MutableLiveData<>();
                    FreeLayoutLoader loader = new FreeLayoutLoader(viewModel, size);
                    Observable single = Observable.create(loader).subscribeOn(Schedulers.io());
                    Executor executor = ContextCompat.getMainExecutor(activity);
                    single.observeOn(Schedulers.from(executor)).subscribe(new app.editor.layout.FreeLayoutObserver(viewModel, liveData));
                    liveData.observe(activity, new FreeLayoutObserver(activity));
                }
            }
        }
    }

    /**
     * Starts a save. It shows the save panel, picks the export size for the mode and writes the
     * edit session as JSON. It then sends a CropRequest that renders that JSON again in a new
     * layer view. Progress and the saved uri come back through gestureHandler.
     */
    public static void saveImage(PhotoEditorActivity activity) {
        // Keeps setStyle from showing the compare button for the save request; setStyle clears the
        // flag again.
        activity.isSaveStarted = true;
        activity.saveContainer.setVisibility(View.VISIBLE);
        SaveFragment saveFragment = new SaveFragment();
        Bundle bundle = new Bundle();
        // Save type 0. The save callback shows a play button only for type 1.
        bundle.putInt("save_type", 0);
        saveFragment.setArguments(bundle);
        activity.layoutController2 = saveFragment;
        activity.editorFragment = saveFragment;
        FragmentManager fragmentManager = activity.fragmentManager;
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.editor_save_content, activity.layoutController2);
            transaction.commit();
        }
        ExportParams size = new ExportParams(activity.savePath);
        // Every mode but Single starts from the preset for maxImageSize at 1:1, and a later branch
        // may size it again.
        if (activity.editMode != EditorScreen.LayoutMode.Single) {
            activity.applyPhotoSize(size, AspectRatio.OneToOne);
        }
        EditorView editorView = activity.editorView;
        // For example, if the preset gives 1920x1920 and the editor is 960x800, the scales are 2.0
        // and 2.4, so the border layer scale is 2.4.
        if (editorView != null && editorView.getRatio() == null && activity.activeLayer != null
                && activity.adjustPanel != null) {
            // fit the layer scale to the 1920 preset
            Pair<Integer, Integer> sizes = ExportParams.Preset.P1920.convert(AspectRatio.OneToOne);
            float ratio = Math.max(((Integer) sizes.first).intValue() * 1.0F / activity.editorView.getEditorWidth(),
                    ((Integer) sizes.second).intValue() * 1.0F / activity.editorView.getEditorHeight());
            activity.activeLayer.scale = ratio;
        }
        try {
            size.quality = activity.outputQuality;
            // Any other name leaves the format unset.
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
            // A single picture's export also carries its source uri and isFirstImage.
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
                // Free mode uses the 2:3 preset; a grid collage uses the editor's ratio or 1:1.
                // Single, poster and splicing are sized from the editor's own width over height.
                if (editMode == EditorScreen.LayoutMode.Free) {
                    activity.applyPhotoSize(size, AspectRatio.TwoToThree);
                } else if (editMode != EditorScreen.LayoutMode.Poster && editMode != EditorScreen.LayoutMode.Splicing) {
                    if (editMode == EditorScreen.LayoutMode.Single) {
                        // For example, maxImageSize 1920 with aspect 1.5 gives 1920x1280, and with
                        // aspect 0.75 gives 1440x1920.
                        float ratio01 = activity.editorView.getEditorWidth() * 1.0F / activity.editorView.getEditorHeight();
                        int w = activity.maxImageSize;
                        // && binds tighter than ||. On devices of level 0 or below, w becomes 2048
                        // whatever maxImageSize is, even when it was smaller. Otherwise the cap
                        // applies only when a draft was saved and the size is above 2048.
                        if (activity.isDraftSaved && w > 2048 || activity.columnCount <= 0) {
                            w = 2048;
                        }
                        int h;
                        if (ratio01 >= 1.0F) {
                            h = (int) (w / ratio01);
                        } else {
                            h = w;
                            w = (int) (w * ratio01);
                        }
                        SingleImageLayer cropLoader = activity.cropLoader;
                        if (cropLoader != null) {
                            // The single layer's own limits follow the export size.
                            cropLoader.maxWidth = w;
                            cropLoader.maxHeight = h;
                        }
                        size.surface.setPhotoSize(w, h);
                    } else {
                        activity.applyPhotoSize(size, ratio == null ? AspectRatio.OneToOne : ratio);
                    }
                } else {
                    // Wide pictures keep maxImageSize as the height: 1080 at aspect 1.5 gives
                    // 1620x1080. Tall ones keep it as the width: 1080 at aspect 0.5 gives
                    // 1080x2160.
                    float ratio01 = activity.editorView.getEditorWidth() * 1.0F / activity.editorView.getEditorHeight();
                    if (ratio01 >= 1.0F) {
                        int maxImageSize = activity.maxImageSize;
                        size.surface.setPhotoSize((int) (maxImageSize * ratio01), maxImageSize);
                    } else {
                        // A tall strip whose pixel count would pass the editor's maximum area
                        // drops to 1080. It drops to 720 when 1080 would also pass, or when the
                        // size was already 1080 or less, and a toast says so. For example, 1920 at
                        // aspect 0.5 with a 4,000,000 px area: 7,372,800 is over, 1,166,400 / 0.5
                        // = 2,332,800 fits, so the size becomes 1080. The lowered size stays for
                        // later saves.
                        if (activity.editMode == EditorScreen.LayoutMode.Splicing) {
                            float maxArea = activity.editorView.getMaxWidth() * activity.editorView.getMaxHeight();
                            int maxImageSize = activity.maxImageSize;
                            if (maxImageSize * maxImageSize / ratio01 > maxArea) {
                                activity.maxImageSize = maxImageSize > 1080 && !(1166400 / ratio01 > maxArea) ? 1080 : 720;
                                Toast.makeText(activity,
                                        activity.getResources().getString(R.string.editor_over_max_size_tip),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        int maxImageSize = activity.maxImageSize;
                        size.surface.setPhotoSize(maxImageSize, (int) (maxImageSize / ratio01));
                    }
                }
            }
            // The session is written as JSON and logged, and the JSON is then replayed into a new
            // layer view.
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
            // A separate layer view renders the export, so the one on screen is not redrawn by the
            // save.
            activity.editorConfig = new CollageLayerView(activity.getApplication(), activity);
            FinalBitmapHolder result = new FinalBitmapHolder(size);
            int maxWidth = activity.editorView.getMaxWidth();
            int maxHeight = activity.editorView.getMaxHeight();
            // The holder's target size is the editor view's maximum size.
            result.targetWidth = maxWidth;
            result.targetHeight = maxHeight;
            CollageLayerView layerView = (CollageLayerView) (result.editorView = activity.editorConfig);
            PipelineRequest request = new CropRequest(text, layerView, result, size);
            // gestureHandler, an ImageSaveCallback, is both the progress listener and the consumer
            // of the saved uri.
            request.setListener(activity.gestureHandler);
            request.consumer = activity.gestureHandler;
            activity.setStyle(request);
        } catch (IOException e) {
            // the save is dropped when the editor state cannot be written
        }
    }

    /**
     * Hides undo and redo while a panel is passed in. With null, showHistoryButtons recomputes
     * them from the history.
     */
    public static void updateButtonVisibility(PhotoEditorActivity activity, Fragment fragment) {
        if (fragment != null) {
            activity.redoButton.setVisibility(View.GONE);
            activity.actionButton.setVisibility(View.GONE);
        } else {
            activity.showHistoryButtons();
        }
    }

    /**
     * Lifts the bottom bar by keyboardOffset. When the offset is above zero, it also shows the
     * text panel if that panel is hidden.
     */
    public static void applyKeyboardOffset(PhotoEditorActivity activity) {
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.bottomBar.getLayoutParams();
        layoutParams.bottomMargin = activity.keyboardOffset;
        activity.bottomBar.setLayoutParams(layoutParams);
        if (activity.bottomPanel.getVisibility() == View.GONE && activity.keyboardOffset > 0) {
            activity.bottomPanel.setAlpha(1.0F);
            activity.bottomPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the float panels and the open tool panel and drops their references.
     * addFragmentIfAbsent skips the removals while a crop panel is held, but the references are
     * cleared anyway.
     */
    public static void releaseFragments(PhotoEditorActivity activity) {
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
        return this.seekBarStateListener;
    }

    /**
     * Closes a tool panel in the bottom container. Scaling and gestures come back, the tool
     * container slides down over 400 ms, and the fragment is removed at full height. The menu
     * container then slides up at 1 ms per pixel.
     */
    @Override
    public void closeToolFragment(Fragment fragment) {
        editorView.setCanScale(true);
        // Single mode gets the gesture frame back unless a layer of type 8 is present.
        if (editMode == EditorScreen.LayoutMode.Single) {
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
        currentFragment = null;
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
                // The equality holds on the animator's last frame, where the animated value equals
                // the end value.
                if (value == toolContainer.getHeight() * 1.0F) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                    ValueAnimator menuAnimator = ValueAnimator.ofFloat(menuContainer.getHeight() * 1.0F, 0.0F);
                    // The duration equals the height in ms; for example, 240 px takes 240 ms.
                    menuAnimator.setDuration(menuContainer.getHeight());
                    menuAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator menuAnimation) {
                            float menuValue = (Float) menuAnimation.getAnimatedValue();
                            menuContainer.setTranslationY(menuValue);
                            if (menuValue == 0.0F) {
                                isMenuShown = true;
                            }
                        }
                    });
                    menuAnimator.start();
                }
            }
        });
        animator.start();
        showHistoryButtons();
    }

    @Override
    public SaveListener getStickerPanel() {
        return this.featureProvider;
    }

    @Override
    public void onSeeking(SeekEvent event) {
        // The fx panel (CategoryFragment keeps it as eraserEditor) takes the intensity and
        // re-applies its selected fx at once.
        Fragment receiver = this.eraserEditor;
        if (receiver instanceof FxFilterFragment) {
            int progress = event.progress;
            FxFilterFragment fragment = (FxFilterFragment) receiver;
            // Progress is taken as 0..100 and mapped to 0..1, so 35 becomes 0.35.
            fragment.intensity = progress / 100.0F;
            if (fragment.selectedFilter != null) {
                fragment.selectFilter(fragment.selectedFilter);
            }
            CollageHost callback = fragment.editorCallback;
            if (callback != null) {
                // With no fx picked, the bar is disabled and the no-selection toast shows.
                boolean selected = fragment.selectedIndex != -1;
                boolean applied = fragment.selectedFilter != null;
                ((HostCallback) callback).updateIntensityPanel(selected, true, applied);
            }
        }
    }

    @Override
    public EditHistory getHistory() {
        return this.textStyleListener;
    }

    /**
     * Hands this activity to the sticker shop dispatcher when both the callback and its dispatcher
     * exist.
     */
    @Override
    public void reset() {
        ActionProvider provider = StickerShopCallbackUtil.createCallback();
        if (provider != null) {
            ActionDispatcher dispatcher = provider.getDispatcher();
            if (dispatcher != null) {
                dispatcher.dispatch(this, null, 5, 1);
            }
        }
    }

    /**
     * Adds each enabled source to its picture's history store, then enables undo and marks the
     * pictures as edited. A null or empty list does nothing.
     */
    @Override
    public void showStickers(List<BitmapSource> list) {
        int itemCount;
        if (list != null && list.size() > 0) {
            if (curveView != null) {
                ToolAnimator toolAnimator = curveView.animator;
                if (toolAnimator != null) {
                    // The curve view's running animation stops first.
                    toolAnimator.stop();
                }
            }
            BitmapSource[] items = new BitmapSource[(itemCount = list.size())];
            list.toArray(items);
            ProcessingService service = this.processingService;
            // Throws if the service is not set.
            Objects.requireNonNull(service);
            for (int i = 0; i < itemCount; ++i) {
                BitmapSource item = items[i];
                if (item != null && !item.disabled) {
                    ElementStore store = service.elementResolver.resolve(item.uri);
                    if (store != null) {
                        store.add(item);
                    }
                }
            }
            actionButton.setEnabled(true);
            // Adding a step while undone steps remain turns redo off.
            if (historyPosition != 0) {
                redoButton.setEnabled(false);
            }
            hasEditedImages = true;
            previewView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Points the poster text layer at a layout and its uri, and sends the load request that the
     * layer consumes. The first call creates the layer, wires frameListener, adds it to the layer
     * list and keeps it as drawController.
     */
    public final void openStickerEditor(String uri, PosterLayout posterLayout) {
        PosterLayer poster = this.posterLayer;
        PipelineRequest item;
        if (poster != null) {
            FrameLayout contentContainer = contentContainer2;
            if (contentContainer != null) {
                int width = contentContainer.getWidth();
                int height = contentContainer2.getHeight();
                RectF rectF = poster.displayBounds;
                // When the content frame exists, the layer's display bounds match its size.
                if (rectF != null) {
                    rectF.set(0.0F, 0.0F, (float) width, (float) height);
                }
            }
            this.posterLayer.enabled = false;
            this.posterLayer.uri = uri;
            this.posterLayer.setLayout(posterLayout);
            PosterLayer posterLayer = this.posterLayer;
            item = new PosterItem(posterLayer.context, uri);
            item.consumer = posterLayer;
        } else {
            PosterLayer created = this.posterLayer = new PosterLayer(this, this.editSession);
            this.drawController = created;
            FrameLayout contentContainer = contentContainer2;
            if (contentContainer != null) {
                int width = contentContainer.getWidth();
                int height = contentContainer2.getHeight();
                RectF rectF = created.displayBounds;
                if (rectF != null) {
                    rectF.set(0.0F, 0.0F, (float) width, (float) height);
                }
            }
            this.posterLayer.enabled = false;
            this.posterLayer.uri = uri;
            this.posterLayer.setLayout(posterLayout);
            PosterLayer posterLayer = this.posterLayer;
            posterLayer.listener = frameListener;
            item = new PosterItem(posterLayer.context, uri);
            item.consumer = posterLayer;
            this.layerManager.add(posterLayer);
        }
        this.setStyle(item);
    }

    /**
     * Points the splicing cover layer at a layout and its uri, and sends the text item request
     * that newTextItem builds. The first call creates the layer, sets its maximum height and
     * listener, and adds it to the list.
     */
    public final void openTextEditor(String str, SplicingLayout layout) {
        SplicingBackgroundItem splicingBackgroundItem;
        SplicingCoverLayer collageLayerController = this.collageController;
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
            this.splicingLayer = collageLayerController2;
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
            this.collageController.maxHeight = this.editorView.getMaxHeight();
            this.collageController.customImage = false;
            this.collageController.uri = str;
            this.collageController.setLayout(layout);
            this.collageController.listener = this.collageListener;
            splicingBackgroundItem = this.collageController.newTextItem(str);
            this.layerManager.add(this.collageController);
        }
        this.setStyle(splicingBackgroundItem);
    }

    /**
     * Undo and redo act on the pictures of the layer returned here for the current mode. None
     * gives null, and the history buttons then do nothing.
     */
    @Override
    public EffectsSource getEffects() {
        EditorScreen.LayoutMode mode = this.editMode;
        if (mode == EditorScreen.LayoutMode.Single) {
            return this.cropLoader;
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
        return null;
    }

    /**
     * With unsaved edits, an exit dialog asks first. Otherwise the activity finishes with
     * RESULT_OK and key_go_home set to false.
     */
    public final void handleBackPress() {
        if (this.hasEditedImages) {
            ExitDialog editExitDialog = new ExitDialog(this, "");
            editExitDialog.callback = new ExitDialogListener();
            editExitDialog.show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("key_go_home", false);
        intent.putExtra("key_go_home_type", "onBackPressed");
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * Shows undo and redo when any picture's history store holds more than one entry, for example
     * the original plus one filter. The compare button follows hasEditedImages.
     */
    public final void showHistoryButtons() {
        boolean hasHistory = false;
        Iterator<Uri> iterator = this.imageUris.iterator();
        while (iterator.hasNext()) {
            // loadImage gives null before the service connects, which counts as no history.
            ElementStore store = this.loadImage(iterator.next());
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

    /**
     * Stores the ratio choice and rescales the border layer's export to the 1920 preset of the
     * editor's ratio, 1:1 when the ratio is free. The larger of the two axis scales is used, so
     * the export covers both axes.
     */
    @Override
    public void onSelected(int pos, AspectRatio ratio) {
        this.selectedRatioIndex = pos;
        if (this.editorView != null) {
            AspectRatio aspectRatio = this.editorView.getRatio();
            if (aspectRatio == null) {
                aspectRatio = AspectRatio.OneToOne;
            }

            Pair<Integer, Integer> pair = ExportParams.Preset.P1920.convert(aspectRatio);

            if (this.activeLayer != null) {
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
        // The upper zone is the status bar plus 300 px, for example anything under 372 px with a
        // 72 px status bar. It only scrolls while the view is not already at the top.
        if (rawY < this.statusBarHeight + 300 && scrollY > 0) {
            this.scrollView.setScrollY(scrollY - this.scrollStep);
        }
        // Below the content frame's bottom, the view scrolls down by the same step.
        if (rawY > ((float) this.contentContainer2.getBottom())) {
            this.scrollView.setScrollY(scrollY + this.scrollStep);
        }
    }

    @Override
    public EraserHost getEraserHost() {
        return this.editorStateListener;
    }

    /**
     * True when any session layer reports type 8; Single mode then keeps the gesture frame from
     * operating.
     */
    public final boolean shouldLockGesture() {
        BaseEditorLayer session = this.editSession;
        if (session != null) {
            for (ActiveEditLayer layer : session.layers) {
                if (layer.getLayerType() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the results to the service: several as one preview group, a single one on its own. The
     * compare button shows afterwards; a null or empty list does nothing.
     */
    @Override
    public void setStickers(List<CropResultState> stickerList) {
        if (stickerList != null && stickerList.size() > 0) {
            if (stickerList.size() > 1) {
                ElementGroup<CropResultState> elementGroup = new ElementGroup<>(CropDataModel.Preview);
                elementGroup.listener = new ProgressListener() {
                    @Override
                    public void onProgress(PipelineRequest request, int percent) {
                    }
                };
                // A callback handler is created only when the group has none.
                if (elementGroup.handler == null) {
                    elementGroup.handler = new PipelineRequest.CallbackHandler(elementGroup);
                }
                elementGroup.setItems(stickerList);
                processingService.process(elementGroup);
            } else {
                processingService.process(stickerList.get(0));
            }
            ImageView view = this.previewView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets window and system UI flags for the bars, then colors both bars. The default theme uses
     * editor_colorPrimary.
     */
    public final void applyImmersiveMode() {
        Window window = getWindow();
        window.clearFlags(1024);
        window.clearFlags(134217728);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 256);
        window.addFlags(Integer.MIN_VALUE);
        if (displayMode == EditorScreen.PanelTheme.DEFAULT) {
            window.setNavigationBarColor(ContextCompat.getColor(this, gallery.photo.albums.collage.R.color.editor_colorPrimary));
            window.setStatusBarColor(ContextCompat.getColor(this, gallery.photo.albums.collage.R.color.editor_colorPrimary));
            return;
        }
        // Other themes replace the decor's system UI flags outright and color both bars with
        // accentColor.
        window.getDecorView().setSystemUiVisibility(8208);
        window.setNavigationBarColor(this.accentColor);
        window.setStatusBarColor(this.accentColor);
    }

    /**
     * Removes a panel with the float exit animation and clears the category strip's selection. The
     * strip is cleared even when no panel is passed.
     */
    public final void removeFragment(Fragment f2) {
        if (f2 != null) {
            FragmentManager mgr = fragmentManager;
            if (mgr != null) {
                FragmentTransaction transaction = mgr.beginTransaction();
                transaction.setCustomAnimations(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                transaction.remove(f2);
                transaction.commit();
            }
        }
        CategoryFragment category = this.categoryFragment;
        if (category != null) {
            category.clearSelection();
        }
    }

    /**
     * Saves the loaded background groups. It must run off the main thread, because
     * assertNotMainThread throws there. The loaded flag is written before the inserts, so onCreate
     * does not start the loader again even if an insert fails.
     */
    public void saveBackgroundList(List<BackgroundGroup> groupList) {
        SharedPreferences.Editor edit = this.preferences.edit();
        if (edit != null) {
            edit.putBoolean("prefs_background_loaded_key", true);
            edit.apply();
        }
        StickerDao dao = new ViewModelProvider(this).get(EditorViewModel.class).getStickerDao();
        StickerDaoImpl impl = (StickerDaoImpl) dao;
        // Room requires the insert to run off the main thread and outside a suspending
        // transaction.
        impl.roomDatabase.assertNotMainThread();
        RoomDatabase db = impl.roomDatabase;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        // The insert and setTransactionSuccessful() sit inside try, so endTransaction() runs
        // whether or not the insert throws.
        try {
            impl.groupInsertAdapter.insert(groupList);
            impl.roomDatabase.setTransactionSuccessful();
        } finally {
            impl.roomDatabase.endTransaction();
        }

        // Each group's backgrounds go in through their own begin/end transaction bracket, apart from the group
        // insert above, so a failure in one group leaves earlier groups written.
        for (BackgroundGroup group : groupList) {
            List<BackgroundItem> backgrounds = group.backgrounds;
            StickerDaoImpl impl2 = (StickerDaoImpl) dao;
            impl2.roomDatabase.assertNotMainThread();
            RoomDatabase db2 = impl2.roomDatabase;
            db2.assertNotSuspendingTransaction();
            db2.beginTransaction();
            try {
                impl2.backgroundInsertAdapter.insert(backgrounds);
                impl2.roomDatabase.setTransactionSuccessful();
            } finally {
                impl2.roomDatabase.endTransaction();
            }
        }
    }

    @Override
    public ToolbarHost getToolbar() {
        return this.toolbarHost;
    }

    /**
     * Slides a tool panel into the category content area. Scaling and gestures stop, the panel is
     * added with the content transparent, and the toolbar collapses. CategoryAnimatorListener then
     * runs over the top container's height.
     */
    public final void showCategoryFragment(Fragment fragment) {
        this.editorView.setCanScale(false);

        if (this.editMode == EditorScreen.LayoutMode.Single) {
            this.gestureLayout.setCanOperate(false);
            this.gestureLayout.reset();
        }
        currentFragment2 = fragment;

        // A panel that is already added or being removed is not added again.
        if (!fragment.isAdded() && !currentFragment2.isRemoving()) {
            this.fragmentContainer.setAlpha(0.0f);
            FragmentManager supportFragmentManager = this.fragmentManager;
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(gallery.photo.albums.collage.R.id.editor_category_content, fragment);
            // commitAllowingStateLoss lets the panel open even after the activity's state was
            // saved.
            transaction.commitAllowingStateLoss();
            animateToolbar(false);
            ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, this.topContainer.getHeight() * 1.0f);
            // The duration is 0.8 ms per pixel of the top container; for example, 300 px takes 240
            // ms.
            ofFloat.setDuration((int) (this.topContainer.getHeight() * 0.8f));
            ofFloat.addUpdateListener(new CategoryAnimatorListener(this, fragment));
            ofFloat.start();
        }
    }

    /**
     * Opens the sticker panel on a sticker group, themed like the editor. It records the layer
     * count so a cancel can remove the stickers added after it, and hides the history and compare
     * buttons.
     */
    public final void showStickerFragment(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("key-group-name", str);
        StickerFragment stickerFragment = new StickerFragment();
        stickerFragment.setArguments(bundle);
        stickerLayerMark = layerManager == null ? 0 : layerManager.items.size();
        String theme = this.displayMode.toString();
        int background = this.backgroundColor;
        int accent = this.accentColor;
        stickerFragment.themeName = theme;
        stickerFragment.backgroundColor = background;
        stickerFragment.tintColor = accent;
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
        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        transaction.add(gallery.photo.albums.collage.R.id.editor_sticker_fragment_layout, stickerFragment);
        transaction.commit();
        animateToolbar(false);

        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, this.topContainer.getHeight() * 1.0f);
        // The duration equals the top container's height in ms.
        ofFloat.setDuration(this.topContainer.getHeight());
        ofFloat.addUpdateListener(new FirstPanelSlideListener(this));
        ofFloat.start();
        this.redoButton.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.GONE);
        this.previewView.setVisibility(View.GONE);
        int count = this.layerManager.size();
        // Sticker layers that already exist also get the panel as their Clearable.
        while (i < count) {
            ActiveEditLayer item = this.layerManager.get(i);
            if (item instanceof StickerLayer) {
                ((StickerLayer) item).setClearable(this.bitmapHolder);
            }
            ++i;
        }
    }

    /**
     * Hands each enabled source's newest store entry back to its request's consumer and recycles
     * the source. It then marks the pictures as edited when any store holds more than one entry.
     */
    @Override
    public void showPosters(List<BitmapSource> list) {
        int itemCount;
        // Nothing runs before the service connects or for a null or empty list.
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
                ElementStore store = processingService2.elementResolver.resolve(source.uri);
                if (store != null) {
                    // Only the newest element of each store is handed back to its owning request's
                    // consumer.
                    BitmapSource last = store.current();
                    if (last != null) {
                        PipelineRequest pipelineRequest = last.request;
                        if (pipelineRequest != null) {
                            pipelineRequest.getConsumer().onResult(last);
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
                if (resolver.resolve(iterator.next()).size() > 1) {
                    this.hasEditedImages = true;
                    break;
                }
            }
        }
        this.previewView.setVisibility(this.hasEditedImages ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the fragment, allowing state loss, unless a crop panel is held in bannerController.
     * A null fragment is ignored.
     */
    public final void addFragmentIfAbsent(Fragment fragment) {
        if (fragment != null) {
            FragmentManager mgr = fragmentManager;
            if (mgr != null && bannerController == null) {
                FragmentTransaction transaction = mgr.beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public StickerProvider getStickerProvider() {
        return this.panelCallback;
    }

    /**
     * Creates the border layer once: border shown, unlocked, index -1, prepared, added to the list
     * with selection 1. Later calls do nothing.
     */
    public final void ensureBackgroundEditor() {
        BaseEditorLayer session = this.editSession;
        if (session != null && this.layerManager != null && this.activeLayer == null) {
            BorderState editLayer = new BorderState(this, session);
            this.activeLayer = editLayer;
            editLayer.showBorder = true;
            editLayer.locked = false;
            editLayer.index = -1;
            editLayer.prepare();
            this.layerManager.add(this.activeLayer);
            this.layerManager.setSelection(1);
        }
    }

    @Override
    public MosaicHost getShapePanel() {
        return (EditorLayerCallback) this.toolListener;
    }

    /**
     * Sets the export surface to the preset for maxImageSize, then to that preset's size for the
     * given ratio.
     */
    public final void applyPhotoSize(ExportParams size, AspectRatio ratio) {
        // A size with no case here leaves size.surface as it was, and the sizes below are still
        // applied to that preset.
        switch (this.maxImageSize) {
            case 720:
                size.surface = ExportParams.Preset.P720;
                break;
            case 1024:
                size.surface = ExportParams.Preset.P1024;
                break;
            case 1080:
                size.surface = ExportParams.Preset.P1080;
                break;
            case 1660:
                size.surface = ExportParams.Preset.P1660;
                break;
            case 1920:
                size.surface = ExportParams.Preset.P1920;
                break;
            case 2048:
                size.surface = ExportParams.Preset.P2048;
                break;
            case 3200:
                size.surface = ExportParams.Preset.P3200;
                break;
            case 4096:
                size.surface = ExportParams.Preset.P4096;
                break;
        }
        int x = this.maxImageSize;
        ExportParams.Preset preset = (ExportParams.Preset) size.surface;
        // The preset is first set square at maxImageSize, then replaced by the pair that convert
        // returns for the ratio.
        preset.setPhotoSize(x, x);

        Pair<Integer, Integer> pair = preset.convert(ratio);
        preset.setPhotoSize(pair.first, pair.second);
    }

    @Override
    public SplicingHost getFilterPanel() {
        return this.splicingHost;
    }

    /**
     * Makes a view fill its parent. The view must carry FrameLayout params, or the cast throws.
     */
    public final void matchParentLayout(View it) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) it.getLayoutParams();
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
        this.showHistoryButtons();
    }

    @Override
    public PreviewHost getPreview() {
        return emptyListener;
    }

    /**
     * Opens the text panel for a text element. A splicing panel is hidden first, and nothing more
     * happens while a panel is animated in or the top container has not settled.
     */
    public final void openAdjustPanel(TextElement textElement) {
        if (editorHost != null) {
            editorHost.hidePanel(200, true);
        }
        if (fragmentAnimated || !isPanelReady) return;
        pendingLayer = textElement;
        // removeCurrentFragments(true) closes whatever panel is open before the text panel slides
        // in.
        removeCurrentFragments(true);
        adjustFragment = new TextEditorFragment();
        fragmentAnimated = true;
        currentFragment = adjustFragment;
        showCategoryFragment(adjustFragment);
        // The panel starts from the element's saved text state.
        adjustFragment.restoreTextState(pendingLayer.getTextState());
    }

    /**
     * Turning the preview on switches clipping off, so content can draw past the frame's padding
     * and bounds.
     */
    @Override
    public void setPreviewVisible(boolean visible) {
        contentContainer2.setClipToPadding(!visible);
        contentContainer2.setClipChildren(!visible);
    }

    /**
     * Hides or shows sticker, poster and brush layers only; other layers are left alone. Showing
     * also redraws each layer.
     */
    public final void setLayersHidden(boolean hidden) {
        ListIterator<ActiveEditLayer> it = layerManager.items.listIterator();
        while (it.hasNext()) {
            ActiveEditLayer currentItem = it.next();
            if (currentItem instanceof StickerLayer || currentItem instanceof PosterLayer
                    || currentItem instanceof BrushLayerHandler) {
                currentItem.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
                Log.e("PhotoEditorActivity", "temporarilyUnSelectLayers 11 =" + currentItem);
                if (!hidden) {
                    currentItem.refresh();
                }
            }
        }
    }

    /**
     * Sees every touch before the views do. A finger lift records lastTouchTime. With isBusy2 set,
     * it also keeps the screen on again and restarts the idle check a second later.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                lastTouchTime = System.currentTimeMillis();
                if (isBusy2 && handler != null) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(3, 1000);
                    isBusy2 = false;
                }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Keeps the background panel's group and page choice on the background layer, where the
     * category panel reads it back when it opens the panel again.
     */
    @Override
    public void resizeCanvas(int selectPosition, int pageSelectPosition) {
        if (activeLayer != null) {
            activeLayer.selectPosition = selectPosition;
            activeLayer.pageSelectPosition = pageSelectPosition;
        }
    }

    /**
     * The border panel works on the collage layer, whose border sizes it opens with.
     */
    @Override
    public CropListener getCropListener() {
        return adjustPanel;
    }

    /**
     * The sticker panel hands itself back when it is done; it is closed like any tool panel.
     */
    /**
     * Confirm in the sticker panel: the stickers placed stay.
     */
    @Override
    public void showEmptyState() {
        if (editSession != null) {
            editSession.changed = true;
        }
    }

    /**
     * Cancel in the sticker panel: the sticker layers placed while it was open are taken out.
     */
    @Override
    public void onDismiss() {
        LayerList list = layerManager;
        if (list == null) {
            return;
        }
        // Only a run of sticker layers at the end is removed; a layer of another kind stops the
        // loop. For example, mark 3 with layers [a, b, c, S, S] leaves [a, b, c].
        while (list.items.size() > stickerLayerMark && list.items.get(list.items.size() - 1) instanceof StickerLayer) {
            list.items.remove(list.items.size() - 1);
        }
        if (editSession != null) {
            editSession.notifyCallback();
        }
    }

    /**
     * Locks (false) or frees (true) the category menu: while it is locked a picked element is
     * not kept selected.
     */
    public void setMenuEnabled(boolean enabled) {
        menuLocked = !enabled;
    }

    /**
     * Records whether the category menu is hidden behind a panel.
     */
    public void setMenuState(boolean hidden) {
        menuHidden = hidden;
    }

    /**
     * Records a layer step (the double exposure placed on the picture).
     */
    public void addToHistory(HistoryEntry entry) {
        layerHistory.add(entry);
        hasEditedImages = true;
    }

    /**
     * Applies a request and keeps its result in the image's history, as every preview does.
     */
    public void addToHistory(CropResultState request) {
        setStyle(request);
    }

    /**
     * Closes a tool panel; the same routine as showFragment.
     */
    public void hideFragment(Fragment fragment) {
        showFragment(fragment);
    }

    /**
     * Shows or hides the float container of the poster-cover and splicing panels.
     */
    public void setFloatFragmentVisible(boolean visible) {
        categoryFloatLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the splicing-layout panel out of the float container.
     */
    public void closeSplicingFragment(SplicingFragment fragment) {
        if (fragment != null && fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
            transaction.remove(fragment);
            transaction.commit();
        }
        if (editorHost == fragment) {
            editorHost = null;
        }
        if (currentFloatFragment == fragment) {
            currentFloatFragment = null;
        }
    }

    /**
     * Closes the operate panel of a picture.
     */
    public void hideOperateFragment(OperateFragment3 fragment) {
        showFragment(fragment);
        if (operateFragment == fragment) {
            operateFragment = null;
        }
        if (blurFragment2 == fragment) {
            blurFragment2 = null;
        }
    }

    /**
     * Brings the category strip back after a tool panel, with no category selected.
     */
    public void restoreFragment(CategoryFragment fragment) {
        if (fragment != null) {
            fragment.clearSelection();
        }
        topContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void attachFragment(Fragment fragment) {
        showFragment(fragment);
    }

    /**
     * Closes a tool panel. Scaling comes back; Single mode gets gestures back unless a type-8
     * layer exists, while other modes cancel theirs. The content slides down, taking as many ms as
     * the top container is tall. The fragment is then removed and the top container slides back
     * in.
     */
    @Override
    public void showFragment(Fragment fragment) {
        editorView.setCanScale(true);
        if (editMode == EditorScreen.LayoutMode.Single) {
            if (shouldLockGesture()) {
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        } else {
            gestureLayout.setCanOperate(false);
            gestureLayout.cancelGesture();
        }
        // Closing the crop panel brings back the compare button it hid.
        if (fragment instanceof CropFragment && fragmentVisible) {
            fragmentVisible = false;
            previewView.setVisibility(View.VISIBLE);
        }
        // Until the top container is back, openAdjustPanel and outside taps leave the text panel
        // alone.
        isPanelReady = false;
        currentFragment2 = null;
        animateToolbar(true);
        // Slide the panel out, drop the fragment, then slide the top container back in.
        float lastPosition = fragmentContainer.getHeight() * 1.0f;
        ValueAnimator cx = ValueAnimator.ofFloat(0, lastPosition);
        cx.setDuration(topContainer.getHeight());
        cx.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                fragmentContainer.setTranslationY(value);
                if (value == fragmentContainer.getHeight() * 1.0f) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                    float ly = topContainer.getHeight() * 1.0f;
                    ValueAnimator animator = ValueAnimator.ofFloat(ly, 0);
                    animator.setDuration(topContainer.getHeight());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            topContainer.setTranslationY(value);
                            if (value == 0) {
                                isPanelReady = true;
                            }
                        }
                    });
                    animator.start();
                }
            }
        });
        cx.start();
        showHistoryButtons();
        // The crop and double exposure panels hid the layers, so the layers come back. The double
        // exposure panel also turns the session back on.
        if (fragment instanceof CropFragment || fragment instanceof DualExposureFragment) {
            setLayersHidden(false);
            if (fragment instanceof DualExposureFragment && editSession != null) {
                editSession.enabled = true;
            }
        }
    }

    /**
     * Adds a picked sticker as a new layer of its own and sends a load request when the layer
     * needs one. In Splicing mode the sticker sits a third of the editor width in from the left
     * and down from the visible top; for example, a 900 px editor scrolled 1200 px puts it at 300,
     * 1500. Other modes keep it centred.
     */
    @Override
    public void onStickerSelected(ClickRecordEntity model) {
        ExposureElement sticker = new ExposureElement(model);
        StickerLayer stickerLayer = new StickerLayer(this, editSession);
        if (editMode == EditorScreen.LayoutMode.Splicing) {
            final int realWidth = editorView.getEditorWidth() / 3;
            float posX = realWidth;
            float posY = realWidth + scrollView.getScrollY();
            stickerLayer.centered = false;
            stickerLayer.posX = posX;
            stickerLayer.posY = posY;
        }
        boolean hasAdjustLayer = adjustPanel != null;
        stickerLayer.elements2.add(sticker);
        StickerItem stickerHander = new StickerItem(stickerLayer, sticker);
        if (!stickerLayer.centered) {
            stickerHander.positioned = true;
            stickerHander.posX = stickerLayer.posX;
            stickerHander.posY = stickerLayer.posY;
        }
        stickerHander.centered = stickerLayer.centered;
        // withParent is true when a grid collage layer exists.
        stickerHander.withParent = hasAdjustLayer;
        stickerLayer.addElement(stickerHander);
        PipelineRequest loader = null;
        if (stickerLayer.needsRequest) {
            loader = new app.collage.layer.exposure.DualExposureItem(stickerLayer.context, sticker);
            loader.consumer = stickerHander;
        }
        layerManager.add(stickerLayer);
        stickerLayer.setClearable(bitmapHolder);
        stickerLayer.setListener(layerListener);
        hasEditedImages = true;
        if (loader != null) {
            setStyle(loader);
        }

        previewView.setVisibility(View.GONE);
        // A running gesture on the frame is cancelled, and the frame stops operating.
        if (gestureLayout.gestureActive) {
            gestureLayout.cancelGesture();
            gestureLayout.setCanOperate(false);
        }
    }

    /**
     * Closes the grid operate panel, then the open panel. The open panel always closes when
     * toothers is true; otherwise it closes only when activeItem is set and it is not the text or
     * sticker panel. Closing it drops all the float panel references.
     */
    public final void removeCurrentFragments(boolean toothers) {
        if (adjustEditor != null) {
            showFragment(adjustEditor);
            if (adjustPanel != null) {
                adjustPanel.resetSelection();
            }
            adjustEditor = null;
        }
        if (toothers && currentFragment != null) {
            addFragmentIfAbsent(currentFragment);
            currentFragment = null;
            filterFragment = null;
            borderFragment = null;
            adjustFragment2 = null;
            cropFragment = null;
            if (bottomPanel2 != null) {
                bottomPanel2.clearSelection();
            }
        } else if (activeItem != null && currentFragment != null) {
            if (!(currentFragment instanceof TextEditorFragment) && !(currentFragment instanceof StickerFragment)) {
                addFragmentIfAbsent(currentFragment);
                currentFragment = null;
                filterFragment = null;
                borderFragment = null;
                adjustFragment2 = null;
                cropFragment = null;
                if (bottomPanel2 != null) {
                    bottomPanel2.clearSelection();
                }
            }
        }
    }

    /**
     * Runs two 400 ms animators on the toolbar: one for translation, one for height. hide true
     * grows the toolbar from 0 to lastPosition while sliding it from -lastPosition to 0. false
     * does the reverse: with 168 px it slides from 0 to -168 and shrinks from 168 px to 0.
     */
    public final void animateToolbar(boolean hide) {
        // The height is captured before the first collapse, while the toolbar is still full size.
        if (!hide && lastPosition == 0) {
            lastPosition = toolbar.getHeight();
        }
        float starty = hide ? (-1f) * lastPosition : 0;
        float endy = !hide ? (-1f) * lastPosition : 0;
        ValueAnimator animator = ValueAnimator.ofFloat(starty, endy);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                toolbar.setTranslationY(value);
            }
        });
        int startHeight = hide ? 0 : lastPosition;
        int endHeight = hide ? lastPosition : 0;
        ValueAnimator animator2 = ValueAnimator.ofInt(startHeight, endHeight);
        animator2.setDuration(400);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = value;
                toolbar.setLayoutParams(layoutParams);
            }
        });

        animator.start();
        animator2.start();
    }

    /**
     * When the finger leaves the fx bar, the fx panel gets the final intensity, mapped from 0..100
     * to 0..1, and applies its filter again. The cast throws if eraserEditor holds another kind of
     * panel.
     */
    @Override
    public void onIndicatorTouchStop(IndicatorSeekBar seekBar) {
        Fragment effectEditor = this.eraserEditor;
        if (effectEditor != null) {
            int intensity = seekBar.getProgress();
            FxFilterFragment brushFragment = (FxFilterFragment) effectEditor;
            brushFragment.intensity = intensity / 100f;
            if (brushFragment.selectedFilter != null) {
                brushFragment.selectFilter(brushFragment.selectedFilter);
            }
        }
    }

    /**
     * Redraws the editor's layers (EditorHandler message 6).
     */
    public static void refreshPreview(PhotoEditorActivity activity) {
        if (activity.editSession != null) {
            activity.editSession.notifyCallback();
        }
    }

    public StickerProvider getBorderPanel() {
        return panelCallback;
    }

    @Override
    public FrameProvider getFrameProvider() {
        return brushListener;
    }

    @Override
    public ProgressHost getProgressHost() {
        return blendListener;
    }

    @Override
    public MenuHost getDoodlePanel() {
        return editStateCallback;
    }

    @Override
    public CheckedSelection getSelection() {
        return curveView;
    }

    /**
     * Loads a background item into the border layer. The first time, it creates the layer and adds
     * it with selected index 1.
     */
    @Override
    public void onBackgroundChosen(BackgroundItem item) {
        if (editSession != null) {
            BorderState layer;
            PipelineRequest loader;
            if (activeLayer != null) {
                layer = activeLayer;
                layer.disabled = false;
                loader = layer.createLoader(item);
            } else {
                layer = new BorderState(this, editSession);
                activeLayer = layer;
                layer.disabled = false;
                loader = layer.createLoader(item);
                layerManager.add(activeLayer);
                layerManager.setSelectedIndex(1);
            }
            setStyle(loader);
        }
    }

    /**
     * Called after a save. It clears every picture's history items, runs the sticker shop
     * callback, returns the saved uri with key_go_home set to true, and finishes. A null uri
     * finishes without setting a result.
     */
    @Override
    public void setImageUri(Uri saveUri) {
        ProcessingService service = processingService;
        if (service != null) {
            ElementResolver resolver = service.elementResolver;
            for (Uri imageUri : imageUris) {
                List<BitmapSource> sources = resolver.resolve(imageUri).items;
                if (sources != null) {
                    sources.clear();
                }
            }
        }
        if (saveUri != null) {
            ActionProvider callback = StickerShopCallbackUtil.createCallback();
            if (callback != null) {
                callback.perform();
            }
            Intent intent = new Intent();
            intent.putExtra("key_go_home", true);
            intent.putExtra("key_go_home_type", "saveBack");
            intent.setData(saveUri);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public ShareHandler getShareHandler() {
        return panelHandler;
    }

    @Override
    public void setOffset(int x, int y) {
        if (activeLayer != null) {
            activeLayer.offsetX = x;
            activeLayer.offsetY = y;
        }
    }

    /**
     * History store of a picture, or null before the service connects.
     */
    @Override
    public ElementStore loadImage(Uri source) {
        ProcessingService service = processingService;
        if (service != null) {
            return service.elementResolver.resolve(source);
        }
        return null;
    }

    @Override
    public BorderProvider getMosaicPanel() {
        return toolCallback;
    }

    /**
     * Blurs the background at the given percent. With no picture yet, the first picture is loaded.
     * With a path already set, that photo path is reloaded as a thumbnail at the new slot.
     */
    @Override
    public void setBlurProgress(int percent) {
        if (activeLayer != null) {
            String prePath = activeLayer.currentPath;
            activeLayer.disabled = false;
            activeLayer.slot = percent;
            activeLayer.dirty = true;
            PipelineRequest loader;
            if (TextUtils.isEmpty(prePath)) {
                Uri orignalPath = imageUris.get(0);
                loader = activeLayer.createRequest(orignalPath);
            } else {
                BorderState layer = activeLayer;
                layer.currentPath = prePath;
                layer.offsetX = -1;
                layer.sourcePath = prePath;
                layer.dirty = true;
                layer.sourceType = "photo";
                loader = new ThumbnailLoader(layer.context, "photo", prePath, layer.slot, true);
                loader.consumer = layer;
            }
            setStyle(loader);
        }
    }

    /**
     * While loading, white balance mode is on, a running gesture is cancelled and a visible
     * compare button is hidden. When loading ends, only a button hidden here comes back.
     */
    @Override
    public void setLoading(boolean loading) {
        if (editorView != null) editorView.setWBalanceMode(loading);
        if (loading) {
            if (gestureLayout.gestureActive) {
                gestureLayout.cancelGesture();
                gestureLayout.setCanOperate(false);
            }
        }
        if (loading && previewView.getVisibility() == View.VISIBLE) {
            previewView.setVisibility(View.GONE);
            isPreviewHidden = true;
        } else if (!loading && isPreviewHidden) {
            previewView.setVisibility(View.VISIBLE);
            isPreviewHidden = false;
        }
    }

    /**
     * Handles picker and settings results by request code. 1 picks a new single picture; 2 adds a
     * grid of several. 3 applies a crop preset. 4, 10, 11 and 8 replace the picture in a grid
     * cell, poster, splicing cell or free element. 5 and 7 set a background picture, and 6 returns
     * the save settings. A background pick cancelled with no data turns the background slider off.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The picture list becomes only the picked picture, and the editor is built again
            // through message 1.
            if (requestCode == 1) {
                ArrayList<Uri> executeSplicingEditor = data.getParcelableArrayListExtra("key-select-uris");
                if (executeSplicingEditor != null && !executeSplicingEditor.isEmpty()) {
                    Uri uri = executeSplicingEditor.get(0);
                    this.imageUris = new ArrayList<>();
                    this.imageUris.add(uri);
                    this.handler.obtainMessage(1).sendToTarget();
                }
            } else if (requestCode == 2) {
                this.imageUris = data.getParcelableArrayListExtra("result_multi_pick");
                if (this.imageUris != null && this.imageUris.size() > 1) {
                    // Only the first layout found is used for the new collage layer.
                    new ViewModelProvider(this).get(LayoutViewModel.class).loadLayout(this.imageUris.size())
                            .observe(this, new Observer() {
                                @Override
                                public void onChanged(Object o) {
                                    LayoutSource<EditorLayout> source = (LayoutSource) o;
                                    if (source != null && source.size() > 0) {
                                        EditorLayout editorLayout = (EditorLayout) source.valueAt(0);
                                        CollageLayer config = new CollageLayer(PhotoEditorActivity.this, PhotoEditorActivity.this.editSession);
                                        config.setShapeState(editorLayout);
                                        PhotoEditorActivity.this.layerManager.add(config);
                                    }
                                }
                            });
                }
            } else if (requestCode == 3) {
                // The crop screen returns its preset as JSON. It becomes a CropConfig and is sent
                // as a type-2 preview request for the single image.
                String cropState = data.getStringExtra("CropPreset");
                CropResultState state = new CropResultState(CropDataModel.Preview, 2);
                state.consumer = this.cropLoader;
                state.uri = this.cropLoader.imageUri;
                JSONObject jo = JSON.parseObject(cropState);
                CropConfig cropConfig = new CropConfig();
                cropConfig.deserialize(jo);
                state.setParams(Collections.singletonList(new Pair<>(CropEffect.class, cropConfig)));
                setStyle(state);
            } else if (requestCode == 4) {
                this.hasSavedState = false;
                List<Uri> executeSplicingEditor = data.getParcelableArrayListExtra("key-select-uris");
                if (executeSplicingEditor != null && executeSplicingEditor.size() > 0) {
                    Uri uri = executeSplicingEditor.get(0);
                    // Without the grid layer, the picked cell or the service, the replacement is
                    // refused with a toast.
                    if (this.adjustPanel == null || this.collageElement == null || this.processingService == null) {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A picture already in the collage is refused with
                    // editor_not_select_same_image.
                    if (!this.imageUris.contains(uri)) {
                        for (int i = 0; i < this.imageUris.size(); i++) {
                            // Every list entry whose path matches the picked cell's picture takes
                            // the new uri.
                            if (this.collageElement.uri.getPath().equals(this.imageUris.get(i).getPath())) {
                                this.imageUris.set(i, uri);
                            }
                        }
                        CollageLayer config = this.adjustPanel;
                        ElementResolver resolver = this.processingService.elementResolver;
                        if (config.activeElement != null) {
                            config.unusedFlag = true;
                            int i2 = 0;
                            while (i2 < config.imageUris.size()) {
                                if (config.activeElement.uri.equals(config.imageUris.get(i2))) {
                                    config.imageUris.set(i2, uri);
                                    // beforeStore holds the old picture's edits, and the new
                                    // picture's store starts empty.
                                    ElementStore beforeStore = resolver.resolve(config.activeElement.uri);
                                    ElementStore afterStore = resolver.resolve(uri);
                                    if (afterStore.history.size() > 0) {
                                        afterStore.history.clear();
                                    }
                                    CropDataModel dataModel = CropDataModel.Preview;
                                    // A type-1 request loads the new picture into the cell. For
                                    // the grid it is sent only when the layer has a toolbar
                                    // listener.
                                    CropResultState cropResultState = new CropResultState(dataModel, 1);
                                    cropResultState.uri = uri;
                                    cropResultState.consumer = (LayerTouchListener) config.activeElement;
                                    Object onTouchListener = config.toolbarListener;
                                    if (onTouchListener != null) {
                                        setStyle(cropResultState);
                                    }
                                    ElementGroup average = new ElementGroup(dataModel);
                                    List<BitmapSource> filters = beforeStore.history;
                                    // historySize records how many entries the old picture had.
                                    config.historySize = filters.size();
                                    if (filters.size() > 0) {
                                        // Replays the old image's edits on the new image, newest first
                                        for (int i3 = filters.size() - 1; i3 >= 0; i3--) {
                                            PipelineRequest request = filters.get(i3).request;
                                            if (request instanceof CropResultState) {
                                                CropResultState state = (CropResultState) request;
                                                int type = state.type;
                                                CropResultState newState = new CropResultState(CropDataModel.Preview, type);
                                                newState.uri = uri;
                                                newState.setParams(state.params);
                                                newState.restored = true;
                                                newState.consumer = (LayerTouchListener) config.activeElement;
                                                newState.fromHistory = true;
                                                // Entries of type 1, the kind sent above to load a
                                                // picture, are left out of the replay.
                                                if (type != 1) {
                                                    average.add(newState);
                                                }
                                            }
                                        }
                                        Object onTouchListener2 = config.toolbarListener;
                                        if (onTouchListener2 != null) {
                                            setStyle(average);
                                        }
                                    }
                                    // The element keeps its object and takes the new uri in the
                                    // same slot.
                                    CollageElement layer = config.activeElement;
                                    layer.uri = uri;
                                    config.elements.set(i2, layer);
                                    break;
                                } else {
                                    i2++;
                                }
                            }
                            // pendingElement is cleared whether or not a slot matched.
                            config.pendingElement = null;
                        }
                        // Returns here, before the duplicate toast further down.
                        return;
                    }
                    Toast.makeText(getApplication(), getResources().getString(gallery.photo.albums.collage.R.string.editor_not_select_same_image), Toast.LENGTH_SHORT).show();

                }
            } else if (requestCode == 10) {
                this.hasSavedState = false;
                List<Uri> executeSplicingEditor = data.getParcelableArrayListExtra("key-select-uris");
                if (executeSplicingEditor != null && executeSplicingEditor.size() > 0) {
                    Uri uri = executeSplicingEditor.get(0);
                    // Poster replacement works like the grid replacement, on posterEditor's
                    // selected picture, and sends its load request without the listener check.
                    if (this.posterEditor == null || this.filterHelper == null) {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!this.imageUris.contains(uri)) {
                        for (int i = 0; i < this.imageUris.size(); i++) {
                            if (this.filterHelper.uri.getPath().equals(this.imageUris.get(i).getPath())) {
                                this.imageUris.set(i, uri);
                            }
                        }
                        PosterLayer2 editor = this.posterEditor;
                        if (editor.selectedElement != null) {
                            int i2 = 0;
                            while (i2 < editor.imageUris.size()) {
                                if (editor.selectedElement.uri.equals(editor.imageUris.get(i2))) {
                                    editor.imageUris.set(i2, uri);
                                    ElementStore beforeStore = loadImage(editor.selectedElement.uri);
                                    ElementStore afterStore = loadImage(uri);
                                    if (afterStore.history.size() > 0) {
                                        afterStore.history.clear();
                                    }
                                    CropDataModel dataModel = CropDataModel.Preview;
                                    CropResultState cropResultState = new CropResultState(dataModel, 1);
                                    cropResultState.uri = uri;
                                    cropResultState.consumer = (LayerTouchListener) editor.selectedElement;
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
                                                newState.consumer = (LayerTouchListener) editor.selectedElement;
                                                newState.fromHistory = true;
                                                if (type != 1) {
                                                    average.add(newState);
                                                }
                                            }
                                        }
                                        setStyle(average);
                                    }
                                    ImageShape layer = editor.selectedElement;
                                    layer.uri = uri;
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
                    // Splicing replacement does the same on blendTool's selected cell, and marks
                    // the tool as replacing first.
                    if (this.blendTool == null || this.editorItem == null) {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!this.imageUris.contains(uri)) {
                        for (int i = 0; i < this.imageUris.size(); i++) {
                            if (this.editorItem.uri.getPath().equals(this.imageUris.get(i).getPath())) {
                                this.imageUris.set(i, uri);
                            }
                        }
                        BlendTool editor = this.blendTool;
                        if (editor.selectedElement != null) {
                            editor.replacing = true;
                            int i2 = 0;
                            while (i2 < editor.imageUris.size()) {
                                if (editor.selectedElement.uri.equals(editor.imageUris.get(i2))) {
                                    editor.imageUris.set(i2, uri);
                                    ElementStore beforeStore = loadImage(editor.selectedElement.uri);
                                    ElementStore afterStore = loadImage(uri);
                                    if (afterStore.history.size() > 0) {
                                        afterStore.history.clear();
                                    }
                                    CropDataModel dataModel = CropDataModel.Preview;
                                    CropResultState cropResultState = new CropResultState(dataModel, 1);
                                    cropResultState.uri = uri;
                                    cropResultState.consumer = (LayerTouchListener) editor.selectedElement;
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
                                                newState.consumer = (LayerTouchListener) editor.selectedElement;
                                                newState.fromHistory = true;
                                                if (type != 1) {
                                                    average.add(newState);
                                                }
                                            }
                                        }
                                        setStyle(average);
                                    }
                                    EditorLayer layer = editor.selectedElement;
                                    layer.uri = uri;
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
                    // A picked picture becomes the border layer's background. Color mode goes off,
                    // a layer is created at position 0 when none exists, and the background-color
                    // preference is set to false.
                    if (this.editorView != null) {
                        ThumbnailLoader load2;
                        if (this.activeLayer != null) {
                            this.activeLayer.colorMode = false;
                            this.activeLayer.position = this.activeLayer.position;
                            load2 = this.activeLayer.setImage(uri);
                        } else {
                            this.activeLayer = new BorderState(this, this.editSession);
                            this.activeLayer.colorMode = false;
                            this.activeLayer.position = 0;
                            load2 = this.activeLayer.setImage(uri);
                            this.layerManager.add(this.activeLayer);
                            this.layerManager.select(1);
                        }
                        if (editorToolbar != null) {
                            editorToolbar.setSeekEnabled(true);
                        }
                        setStyle(load2);
                    }
                    if (this.preferences != null) {
                        SharedPreferences.Editor edit = this.preferences.edit();
                        if (edit != null) {
                            edit.putBoolean("is_background_color", false);
                            edit.apply();
                        }
                    }
                }
            } else if (requestCode == 6) {
                // Only a result with isChange set brings new save settings; missing values fall
                // back to quality 100 and 1920 px.
                boolean isChange = data.getBooleanExtra("isChange", false);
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
                        // A picked picture becomes the free background. The layer is created and
                        // selected with 1 when none exists, and the slider is enabled.
                        if (this.textItem != null) {
                            this.textItem.setShowColor(false);
                            this.textItem.customImage = true;
                            this.textItem.setPath(uri.toString());
                            FreeBackgroundLayer view = this.textItem;
                            FreeEffectItem item = new FreeEffectItem(view.context, uri, view.radius, view.customImage);
                            item.consumer = view;
                            load2 = item;
                        } else {
                            this.textItem = new FreeBackgroundLayer(this, this.editSession);
                            this.textItem.setShowColor(false);
                            this.textItem.customImage = true;
                            this.textItem.setPath(uri.toString());
                            FreeBackgroundLayer view = this.textItem;
                            FreeEffectItem item = new FreeEffectItem(view.context, uri, view.radius, view.customImage);
                            item.consumer = view;
                            load2 = item;
                            this.layerManager.add(view);
                            this.layerManager.select(1);
                        }
                        SeekListener onFilterSelectListener = this.editorToolbar;
                        if (onFilterSelectListener != null) {
                            onFilterSelectListener.setSeekEnabled(true);
                        }
                        // A picked image replaces any selected background color
                        FreeBackgroundFragment fragment = this.cropHelper;
                        if (fragment != null) {
                            fragment.showColor = false;
                            FreeAdapter adapter = fragment.backgroundAdapter;
                            if (adapter != null) {
                                adapter.selectedPosition = -1;
                                adapter.lastSelected = -1;
                                adapter.notifyDataSetChanged();
                            }
                            ColorAdapter adapter1 = fragment.colorAdapter;
                            if (adapter1 != null) {
                                adapter1.selectIndex(fragment.colorPosition);
                            }
                            fragment.updateSelection(fragment.showColor);
                        }
                        setStyle(load2);
                    }
                }
            } else if (requestCode == 8) {
                if (this.freeStickerLayer != null) {
                    List<Uri> executeSplicingEditor = data.getParcelableArrayListExtra("key-select-uris");
                    if (executeSplicingEditor != null && executeSplicingEditor.size() > 0) {
                        Uri uri = executeSplicingEditor.get(0);
                        // Only the first entry whose path matches is replaced, and only when the
                        // picked picture is new to the list.
                        if (!this.imageUris.contains(uri) && this.selectedImageElement != null) {
                            for (int i = 0; i < this.imageUris.size(); i++) {
                                if (this.selectedImageElement.imageUri.getPath().equals(this.imageUris.get(i).getPath())) {
                                    this.imageUris.set(i, uri);
                                    break;
                                }
                            }
                        }
                        FreeStickerLayer panel = this.freeStickerLayer;
                        ImageElement element = (ImageElement) panel.selectedElement;
                        // The cached source is dropped so the element loads the new picture.
                        element.cachedSource = null;
                        Uri afterUri = element.imageUri;
                        // The element's slot is found by its old uri in the layer's list. An uri
                        // with no match returns without sending anything.
                        for (int i2 = 0; i2 < panel.imageUris.size(); i2++) {
                            if (afterUri.equals(panel.imageUris.get(i2))) {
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
                                cropResultState.consumer = element;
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
                                            newState.consumer = (LayerTouchListener) panel.selectedElement;
                                            newState.fromHistory = true;
                                            if (type != 1) {
                                                average.add(newState);
                                            }
                                        }
                                    }
                                    setStyle(average);
                                }
                                return;
                            }
                        }
                        return;
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A background pick (request code 5 or 7) cancelled with no data turns the background
            // slider off.
            if (data == null && (requestCode == 7 || requestCode == 5)) {
                if (editorToolbar != null) {
                    editorToolbar.setSeekEnabled(false);
                }
            }
        }
    }

    /**
     * Closes one thing per press, in this order: the save panel, the text input, the free, poster
     * and splicing operate panels, a tool panel other than the category strip, then the float
     * panels. Only when none is open does it close the grid operate panel or start leaving the
     * editor.
     */
    @Override
    public void onBackPressed() {
        if (layoutController2 != null) {
            FragmentManager fm = fragmentManager;
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(layoutController2);
            transaction.commit();
            layoutController2 = null;
        } else if (bottomPanel.getVisibility() == View.VISIBLE) {
            // Text input closing: the banner comes back and the keyboard hides. Either the text
            // panel returns with its state, or the current text layer's element is reattached and
            // the tools show again.
            if (adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
            }
            bottomPanel.setAlpha(0);
            bottomPanel.setVisibility(View.GONE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
            if (isEditingTextLayer) {
                TextState t = null;
                if (adjustFragment != null && isEditingTextLayer) {
                    t = adjustFragment.collectTextState();
                }
                if (adjustFragment == null) {
                    adjustFragment = new TextEditorFragment();
                    showCategoryFragment(adjustFragment);
                }
                if (t != null) {
                    adjustFragment.restoreTextState(t);
                }
                fragmentAnimated = true;
                isEditingTextLayer = false;
            } else {
                if (layerManager != null) {
                    ActiveEditLayer activeLayer = layerManager.currentLayer;
                    if (activeLayer instanceof TextLayer) {
                        TextLayer l = (TextLayer) activeLayer;
                        l.onAttach(l.getActiveElement());
                        l.refresh();
                    }
                }
                setToolsVisible(false);
            }
            isBusy = false;
            isBusy3 = false;
        } else if (curveFragment != null) {
            showFragment(curveFragment);
            if (cropPanel != null) cropPanel.resetLayerAlphas();
            activeSceneHost = null;
            curveFragment = null;
        } else if (cutoutFragment != null) {
            showFragment(cutoutFragment);
            if (posterEditor != null) {
                posterEditor.clearSelection();
            }
            cutoutFragment = null;
            filterHelper = null;
        } else if (blurFragment2 != null) {
            showFragment(blurFragment2);
            if (blendTool != null) {
                blendTool.clearSelection();
            }
            blurFragment2 = null;
            editorItem = null;
            scrollView.setCanScroll(true);
        } else if (currentFragment2 != null && !(currentFragment2 instanceof CategoryFragment)) {
            fragmentAnimated = false;
            if (currentFragment2 instanceof StickerFragment) {
                attachFragment(currentFragment2);
            } else if (currentFragment2 instanceof TuneFragment) {
                ((TuneFragment) currentFragment2).closePanel();
            } else {
                showFragment(currentFragment2);
                if (adjustPanel != null && adjustEditor != null) {
                    adjustPanel.resetSelection();
                    adjustEditor = null;
                }
            }
        } else if (cropFragment == null && adjustFragment2 == null
                && filterFragment == null && stickerFragment == null
                && blurFragment == null && editorHost == null) {
            if (adjustEditor != null) {
                showFragment(adjustEditor);
                if (adjustPanel != null) adjustPanel.resetSelection();
                adjustEditor = null;
            } else if (!ExitInterceptor.getInstance().intercept(this::handleBackPress)) {
                handleBackPress();
            }
        } else {
            if (cropFragment != null) {
                removeFragment(cropFragment);
                cropFragment = null;
            }
            if (adjustFragment2 != null) {
                removeFragment(adjustFragment2);
                adjustFragment2 = null;
            }
            if (filterFragment != null) {
                removeFragment(filterFragment);
                filterFragment = null;
            }
            if (stickerFragment != null) {
                removeFragment(stickerFragment);
                stickerFragment = null;
            }
            if (blurFragment != null) {
                setToolsVisible(false);
                removeFragment(blurFragment);
                blurFragment = null;
            }
            if (editorHost != null) {
                setToolsVisible(false);
                removeFragment(editorHost);
                editorHost = null;
            }
        }
    }

    /**
     * Handles the history buttons, the text input buttons and the title. The title opens the type
     * switch dialog, and a switch empties every picture's history.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The expand button toggles the history list; selected means the list is collapsed.
        if (id == R.id.editor_historyExpandBtn) {
            if (historyExpandButton.isSelected()) {
                historyExpandButton.setSelected(false);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                historyExpandButton.setSelected(true);
                recyclerView.setVisibility(View.GONE);
            }
        } else if (id == R.id.editor_historyUndoBtn) {
            //撤销
            EffectsSource source = getEffects();
            // Undo steps every picture of the mode's effects source back once; pros and result2
            // end up holding the last picture's values.
            if (source == null) return;
            if (processingService != null) {
                int pros = 0, result2 = 0;

                List<Uri> uris = source.getImageUris();

                ElementResolver controller =
                        processingService.elementResolver;
                if (controller != null) {
                    for (Uri uri : uris) {
                        ElementStore data =
                                controller.resolve(uri);
                        data.undo();
                        pros = data.size();
                        result2 = data.position;
                    }
                    // historyPosition rises by one but stays below the store size; a store of 4
                    // lets it reach 3.
                    if (historyPosition < pros - 1) {
                        historyPosition += 1;
                    }
                    if (historyPosition > pros) {
                        historyPosition = pros;
                    }
                    redoButton.setEnabled(true);
                    // Undo is disabled once the store position reaches its oldest entry.
                    if (result2 >= pros - 1) {
                        // For example, a store of 4 entries disables undo at position 3.
                        actionButton.setEnabled(false);
                    }
                }
            }


        } else if (id == R.id.editor_historyRedoBtn) {
            //还原
            EffectsSource source = getEffects();
            // Redo moves each store's position one step toward 0, clamped at 0. It hands the
            // current entry back to its request's consumer to redraw it.
            if (source == null || processingService == null) return;
            List<Uri> uris = source.getImageUris();
            ElementResolver dataContainer =
                    processingService.elementResolver;

            if (dataContainer != null) {


                for (Uri uri : uris) {
                    ElementStore data =
                            dataContainer.resolve(uri);
                    data.position -= 1;
                    if (data.position < 0) {
                        data.position = 0;
                    }

                    BitmapSource layer = data.current();
                    if (layer != null) {
                        PipelineRequest request = layer.request;
                        if (request != null) {

                            LayerTouchListener op = request.getConsumer();
                            if (op != null) {
                                op.onResult(layer);
                            }
                        }
                    }

                }
                historyPosition -= 1;
                if (historyPosition < 0) {
                    historyPosition = 0;
                }
                // Example: historyPosition 1 becomes 0, which disables redoButton; from 3 it
                // becomes 2 and stays enabled.
                redoButton.setEnabled(historyPosition != 0);
                actionButton.setEnabled(true);
            }
        } else if (id == R.id.iv_text_clear) {
            textInput.setText("");
        } else if (id == R.id.iv_text_keyboard_ok) {
            // Keyboard confirm: the typed text goes to the poster text, to the splicing cover
            // text, or else to the current text layer. The input is cleared in the first two
            // cases.
            adContainer.setVisibility(View.VISIBLE);
            bottomPanel.setAlpha(0);
            bottomPanel.setVisibility(View.GONE);

            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            Editable editable = textInput.getText();
            if (editMode == EditorScreen.LayoutMode.Poster) {
                if (posterLayer != null) {
                    posterLayer.updateText(editable.toString());

                }
                textInput.setText("");
            } else if (editMode == EditorScreen.LayoutMode.Splicing && !isBusy && !isEditingTextLayer) {
                if (collageController != null) {
                    collageController.updateText(editable.toString());
                }
                textInput.setText("");
            } else {
                // Text on a text layer counts as an edit and brings the text panel back.
                hasEditedImages = true;
                previewView.setVisibility(View.VISIBLE);
                TextState t = adjustFragment != null && isEditingTextLayer
                        ? adjustFragment.collectTextState() : null;
                currentFragment = adjustFragment;
                fragmentAnimated = true;

                if (adjustFragment == null) {
                    adjustFragment = new TextEditorFragment();
                    showCategoryFragment(adjustFragment);
                }

                // Blank text is replaced by a placeholder string resource.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    String str = getResources().getString(R.string.fenvaro_type_something);
                    editable = new SpannableStringBuilder(str);
                }
                ActiveEditLayer layer = layerManager.currentLayer;
                if (layer instanceof TextLayer) {
                    TextLayer l = (TextLayer) layer;
                    TextElement element = l.getActiveElement();
                    // From now on, the layer's taps go to layerTapListener.
                    l.setTapListener(layerTapListener);
                    // Only elements in mode 8 take the typed text; other active elements keep
                    // their content.
                    if (element != null && element.mode == 8) {
                        // inCollage follows whether a grid collage layer exists.
                        element.inCollage = adjustPanel != null;
                        element.clear();
                        if (!TextUtils.isEmpty(editable)) {
                            element.append(editable);
                        }
                    }
                }
                if (t != null) {
                    adjustFragment.restoreTextState(t);
                }
                fragmentAnimated = true;
                isEditingTextLayer = false;
            }
            isBusy = false;

        } else if (id == R.id.iv_text_keyboard_cancel) {
            // Keyboard cancel applies nothing typed. The text panel returns with its state, or the
            // category strip reopens and the text layer's element is reattached.
            isBusy = false;
            adContainer.setVisibility(View.VISIBLE);

            bottomPanel.setAlpha(0);
            bottomPanel.setVisibility(View.GONE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

            }
            if (isEditingTextLayer) {
                TextState t = null;
                if (adjustFragment != null && isEditingTextLayer) {
                    t = adjustFragment.collectTextState();
                }
                if (adjustFragment == null) {
                    adjustFragment = new TextEditorFragment();
                    showCategoryFragment(adjustFragment);
                }
                if (t != null) {
                    adjustFragment.restoreTextState(t);
                }
                fragmentAnimated = true;
                isEditingTextLayer = false;
            } else {

                if (bottomPanel2 != null) {
                    showCategoryFragment(bottomPanel2);
                }
                currentFragment2 = null;
                if (layerManager != null) {
                    ActiveEditLayer layer = layerManager.currentLayer;
                    if (layer instanceof TextLayer) {
                        TextLayer l = (TextLayer) layer;
                        TextElement element = l != null ? l.getActiveElement() : null;
                        if (element != null) {
                            l.onAttach(element);
                            l.refresh();
                        }
                    }
                }
            }
        } else if (id == R.id.editor_toolbar_title || id == R.id.editor_toolbar) {
            // Opens the type switch dialog with the pictures, the mode, the theme and the other
            // app's names, then turns the title arrow 180 degrees.
            fixedLayoutMode = true;
            TypeSwitchDialog x = new TypeSwitchDialog(this, imageUris, editMode,
                    closeButton2, displayMode, editorTag, currentTag, exportName,
                    downloadTipTitle, downloadTipContent, jumpAppTipTitle, selectedIndex,
                    intentAction, isFinishing);
            x.show();
            x.listener = new TypeSwitchDialog.TypeSwitchListener() {
                @Override
                public void onTypeSwitch() {
                    actionButton.setVisibility(View.GONE);
                    redoButton.setVisibility(View.GONE);
                    previewView.setVisibility(View.GONE);
                    // A type switch empties every picture's history items.
                    if (processingService != null) {
                        ElementResolver controller =
                                processingService.elementResolver;
                        for (Uri uri : imageUris) {
                            ElementStore data =
                                    controller.resolve(uri);
                            List<BitmapSource> resultList = data.items;
                            if (resultList != null) {
                                resultList.clear();
                            }
                        }
                    }

                }
            };
            closeButton2.setRotation(180);
        }
    }

    /**
     * Builds the screen. It reads the launch intent into fields and a layout mode, finds the
     * views, binds the processing service and loads the save settings. It then sets up the chosen
     * mode's frame and background layers; the image layers come once the service connects.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved fragment state is removed before super.onCreate, so the fragment manager
            // restores no panels.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        applyImmersiveMode();
        setContentView(R.layout.editor_activity_photo);
        // The layer view and its layer list exist before the intent is read, so the mode-specific
        // layers added further down always have an editSession and layerManager to attach to.
        CollageLayerView textureView = new CollageLayerView(this, this);
        this.editSession = textureView;
        this.layerManager = textureView.layers;
        this.editorController = this.layerManager;
        Intent intent = getIntent();
        if (intent != null) {
            // Pictures come from extra-image-uris, else from the intent's data uri; otherwise the
            // list stays empty.
            this.imageUris = intent.getParcelableArrayListExtra("extra-image-uris");
            this.savePath = intent.getStringExtra("key-save-path");
            String stringExtra = intent.getStringExtra("key_function_type");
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
            // A missing shop tip falls back to editor_go_shop_tip.
            if (TextUtils.isEmpty(this.downloadTipContent)) {
                this.downloadTipContent = getResources().getString(R.string.editor_go_shop_tip);
            }
            this.removePromotion = intent.getBooleanExtra("key_remove_promotion", false);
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
            // The tools left to the other app (EditorUtils.launchPhotoEditor) read its package and icon under these names.
            this.currentTag = this.intentUri;
            this.selectedIndex = this.jumpAppIcon;
            this.containsEraser = intent.getBooleanExtra("key-contain-eraser", false);
            this.hasPendingEdit = intent.getBooleanExtra("key_is_show_style", false);
            // The WHITE style switches to the white theme colors; any other value keeps the
            // default colors.
            if ("WHITE".equals(intent.getStringExtra("key_editor_style"))) {
                this.displayMode = EditorScreen.PanelTheme.WHITE;
                this.foregroundColor = getResources().getColor(R.color.editor_white_mode_color);
                this.backgroundColor = getResources().getColor(R.color.editor_white);
            } else {
                this.displayMode = EditorScreen.PanelTheme.DEFAULT;
                this.foregroundColor = getResources().getColor(R.color.editor_colorBackground);
                this.backgroundColor = getResources().getColor(R.color.editor_colorPrimary);
            }
            ArrayList<Uri> arrayList = this.imageUris;
            if (arrayList != null) {
                String stringExtra2 = intent.getStringExtra("key_editor_type");
                // Poster and Splicing come from the editor type. Otherwise one picture is Single,
                // and 2 to 9 pictures are Free or Collage; 10 pictures leave the mode at None.
                if ("Poster".equals(stringExtra2)) {
                    this.editMode = EditorScreen.LayoutMode.Poster;
                } else if ("Splicing".equals(stringExtra2)) {
                    this.editMode = EditorScreen.LayoutMode.Splicing;
                } else if (this.imageUris.size() == 1) {
                    this.editMode = EditorScreen.LayoutMode.Single;
                } else if (this.imageUris.size() > 1 && this.imageUris.size() <= 9) {
                    if ("Free".equals(intent.getStringExtra("key_editor_type"))) {
                        this.editMode = EditorScreen.LayoutMode.Free;
                    } else {
                        this.editMode = EditorScreen.LayoutMode.Collage;
                    }
                }
            }
            this.stickerGroupName = intent.getStringExtra("key_sticker_group_name");
        }
        this.rootLayout = (ConstraintLayout) findViewById(R.id.editor_main_constrain);
        this.categoryFloatLayout = (FrameLayout) findViewById(R.id.editor_categoryFloatFragment);
        this.floatContainer = this.categoryFloatLayout;
        this.categoryPanelLayout = (FrameLayout) findViewById(R.id.editor_categoryPanel);
        Toolbar toolbar = (Toolbar) findViewById(R.id.editor_toolbar);
        this.toolbar = toolbar;
        AppCompatImageView appCompatImageView = (AppCompatImageView) findViewById(R.id.editor_toolbar_title);
        this.toolbarTitleView = appCompatImageView;
        // The type switch turns the title's arrow under this name.
        this.closeButton2 = appCompatImageView;
        appCompatImageView.setOnClickListener(this);
        this.toolbar.setOnClickListener(this);
        this.toolbar.setTitleTextAppearance(this, R.style.EditorTheme_Toolbar_Title);
        this.toolbar.inflateMenu(R.menu.editor_toolbar_menu);
        // The detail menu item shows only for a single picture, and the settings item hides when
        // showSetting is false.
        if (this.toolbar.getMenu() != null) {
            MenuItem findItem = this.toolbar.getMenu().findItem(R.id.editor_toolbar_detail);
            if (findItem != null) {
                if (this.editMode == EditorScreen.LayoutMode.Single) {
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
        this.adjustView = this.cropController;
        this.touchPointView = (ImageView) findViewById(R.id.editor_touch_point);
        // The brush magnifier that follows the finger.
        this.previewView2 = this.touchPointView;
        this.brushPreview = this.touchPointView;
        this.historyExpandButton = (ImageButton) findViewById(R.id.editor_historyExpandBtn);
        this.actionButton = (ImageButton) findViewById(R.id.editor_historyUndoBtn);
        // Undo and redo start disabled until history exists.
        this.actionButton.setEnabled(false);
        this.redoButton = (ImageButton) findViewById(R.id.editor_historyRedoBtn);
        this.redoButton.setEnabled(false);
        this.previewView = (AppCompatImageView) findViewById(R.id.editor_original_comparsion);
        this.topContainer = (FrameLayout) findViewById(R.id.editor_categoryFragment);
        this.fragmentContainer = (FrameLayout) findViewById(R.id.editor_category_content);
        this.overlayContainer = (FrameLayout) findViewById(R.id.editor_sticker_fragment_layout);
        // showStickerFragment shows the sticker panel's frame under this name.
        this.stickerContainer = this.overlayContainer;
        this.contentContainer = (FrameLayout) findViewById(R.id.editor_free_fragment_layout);
        IndicatorSeekBar indicatorSeekBar = (IndicatorSeekBar) findViewById(R.id.editor_fx_seekBar);
        this.fxSeekBar = indicatorSeekBar;
        indicatorSeekBar.setOnSeekChangeListener(this);
        this.fxTextView = (AppCompatTextView) findViewById(R.id.editor_fx_text);
        this.bottomToolsLayout = (LinearLayout) findViewById(R.id.editor_fx_linear);
        this.toolbarLayout = this.bottomToolsLayout;
        this.clearTextButton = (ImageView) findViewById(R.id.iv_text_clear);
        this.keyboardOkButton = (ImageView) findViewById(R.id.iv_text_keyboard_ok);
        this.textSizeView = (AppCompatTextView) findViewById(R.id.tv_text_size);
        this.textCountView = this.textSizeView;
        // The text tool hides the poster text's count under this name.
        this.titleText = this.textSizeView;
        this.clearTextButton.setOnClickListener(this);
        this.keyboardOkButton.setOnClickListener(this);
        // The editor view learns the mode before any layer is added.
        this.editorView.setTypeOfEditor(this.editMode);
        this.editorContainer.addOnLayoutChangeListener(this);
        this.scrollView = (EditorScrollView) findViewById(R.id.editor_scrollView);
        // Multi-picture modes start with the compare button hidden.
        if (this.imageUris.size() > 1) {
            this.previewView.setVisibility(View.GONE);
        }
        this.historyExpandButton.setOnClickListener(this);
        this.actionButton.setOnClickListener(this);
        this.redoButton.setOnClickListener(this);
        this.curveView.setController(this);
        EditorView editorView = this.editorView;
        // The session's callback is the editor view, and the crop view draws over the editor.
        TouchCropView editor = this.editSession;
        editor.callback = editorView;
        editorView.setEditor(editor);
        this.editorView.setLayerOverEditor(this.cropController);
        this.recyclerView = (RecyclerView) findViewById(R.id.editor_historyList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Reverse layout puts the adapter's first item at the bottom of the history list.
        linearLayoutManager.setReverseLayout(true);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        LayerHistoryAdapter layerHistoryAdapter = new LayerHistoryAdapter(this, this.layerManager);
        this.editorController2 = layerHistoryAdapter;
        this.recyclerView.setAdapter(layerHistoryAdapter);
        this.fragmentManager = getSupportFragmentManager();
        // Registered recursively, so panels nested inside other fragments also clear their
        // references.
        this.fragmentManager.registerFragmentLifecycleCallbacks(this.fragmentLifecycleCallbacks, true);
        FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
        CategoryFragment categoryFragment = new CategoryFragment();
        this.categoryFragment = categoryFragment;
        beginTransaction.replace(R.id.editor_categoryFragment, categoryFragment);
        beginTransaction.commit();
        this.bottomPanel = (ConstraintLayout) findViewById(R.id.editor_text_input);
        this.textInputLayout = this.bottomPanel;
        this.bottomPanel.setOnClickListener(this);
        this.bottomBar = (LinearLayout) findViewById(R.id.editor_text_tab);
        this.textInput = (EditText) findViewById(R.id.editor_text_input_edit);
        AppCompatImageView appCompatImageView2 = (AppCompatImageView) findViewById(R.id.iv_text_keyboard_cancel);
        this.closeButton = appCompatImageView2;
        appCompatImageView2.setOnClickListener(this);
        this.inputMethodManager = (InputMethodManager) getApplication().getSystemService("input_method");
        this.bannerAdLayout = (FrameLayout) findViewById(R.id.editor_bannerAd);
        this.adContainer = (FrameLayout) findViewById(R.id.editor_bannerAdBottom);
        this.bottomMenu = this.adContainer;
        this.columnCount = DeviceUtils.getDeviceLevel(this);
        Log.e("PhotoEditorActivity", DbUtil.startMessage("columnCount =").append(this.columnCount).toString());
        // Binding starts the service connection that later builds the editor.
        bindService(new Intent(this, ProcessingService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        this.freeImageSize = getResources().getDimensionPixelSize(R.dimen.editor_defaultFreeImageSize);
        this.scrollStep = getResources().getDimensionPixelSize(R.dimen.editor_scroll_value);
        this.handler = new EditorHandler(this);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.preferences = defaultSharedPreferences;
        // Background groups are loaded once, on a new thread; saveBackgroundList stores the flag.
        if (!defaultSharedPreferences.getBoolean("prefs_background_loaded_key", false)) {
            BackgroundLoader backgroundLoader = new BackgroundLoader(this, this);
            if (!backgroundLoader.loading) {
                backgroundLoader.loading = true;
                new Thread(backgroundLoader).start();
            }
        }
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            this.savePath = sharedPreferences.getString("save_path", this.savePath);
            // Splicing and level-0 single saves default to 1080 px. Other single saves read their
            // own key, defaulting to 1920, and other modes default to 1920.
            if (this.editMode == EditorScreen.LayoutMode.Splicing) {
                this.maxImageSize = this.preferences.getInt("save_image_size", 1080);
            } else if (this.editMode == EditorScreen.LayoutMode.Single) {
                if (this.columnCount == 0) {
                    this.maxImageSize = this.preferences.getInt("save_image_size", 1080);
                } else {
                    this.maxImageSize = this.preferences.getInt("save_single_image_size", 1920);
                    Uri uri = this.imageUris.get(0);
                    WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    this.screenWidth = displayMetrics.widthPixels;
                    // The picture's EXIF size decides the processing scale. Any failure, such as
                    // no path or no EXIF size, keeps the scale at 1.
                    try {
                        this.imagePath = EditorUtils.getFilePathFromUri(this, uri);
                        ExifInterface exifInterface = new ExifInterface(this.imagePath);
                        this.imageHeight = Integer.valueOf(exifInterface.getAttribute("ImageLength")).intValue();
                        this.imageWidth = Integer.valueOf(exifInterface.getAttribute("ImageWidth")).intValue();
                        // Large images are processed at a reduced scale that depends on the device level
                        if (((float) Math.max(this.imageHeight, this.imageWidth)) > ((float) this.screenWidth) * 1.5f) {
                            // For example, a 1080 px wide screen sets the threshold at 1620 px, so
                            // a 4000x3000 picture qualifies.
                            this.processingScale = this.editMode == EditorScreen.LayoutMode.Single ? this.columnCount == 2 ? 2.0f : this.columnCount == 1 ? 1.5f : 1.0f : 1.0f;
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
        this.statusBarHeight = identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
        this.toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
        this.toolbar.setNavigationOnClickListener(new EditorClickListener(this));
        this.previewView.setOnTouchListener(new EditorTouchListener(this));
        int dimension = (int) getResources().getDimensionPixelOffset(R.dimen.editor_heightActionBar);
        EditorView editorView2 = this.editorView;
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics2);
        // The editor's usable height is the real screen height minus the status bar and three
        // action bar heights.
        editorView2.setScreenHeight(displayMetrics2.heightPixels - this.statusBarHeight - (dimension * 3));
        // Each mode fixes its frame. Grid and free collages get a border or background layer and a
        // fixed ratio, with scrolling and gestures off. Single lets the gesture frame operate.
        // Poster and splicing fix the layout, and splicing adds a color background layer and a
        // full-size editor at the top.
        if (this.editMode == EditorScreen.LayoutMode.Collage) {
            ensureBackgroundEditor();
            this.toolbar.setTitle(R.string.fenvaro_collage);
            // The grid frame is 1:1, the shape a grid is saved in until a ratio is picked.
            this.editorView.setRadio(AspectRatio.OneToOne.ratio());
            this.gestureLayout.setCanOperate(false);
            this.scrollView.setCanScroll(false);
            matchParentLayout(this.gestureLayout);
            matchParentLayout(this.scrollView);
        } else if (this.editMode == EditorScreen.LayoutMode.Free) {
            if (this.editSession != null && this.layerManager != null && this.freeBackgroundLayer == null) {
                this.freeBackgroundLayer = new FreeBackgroundLayer(this, this.editSession);
                this.freeBackgroundLayer.setShowColor(true);
                this.freeBackgroundLayer.setColor(-1);
                if (this.imageUris != null && this.imageUris.get(0) != null) {
                    this.freeBackgroundLayer.setPath(this.imageUris.get(0).toString());
                }
                this.layerManager.addLayer(this.freeBackgroundLayer);
                this.layerManager.setMode(1);
            }
            this.toolbar.setTitle(R.string.editor_free_collage);
            // The free frame is 2:3, the shape a free collage is saved in.
            this.editorView.setRadio(AspectRatio.TwoToThree.ratio());
            this.scrollView.setCanScroll(false);
            this.gestureLayout.setCanOperate(false);
            matchParentLayout(this.gestureLayout);
            matchParentLayout(this.scrollView);
        } else if (this.editMode == EditorScreen.LayoutMode.Single) {
            this.toolbar.setTitle(R.string.fenvaro_whichEdit);
            // The title arrow is hidden, and the toolbar no longer takes clicks.
            this.toolbar.setClickable(false);
            this.toolbarTitleView.setVisibility(View.GONE);
            matchParentLayout(this.gestureLayout);
            matchParentLayout(this.scrollView);
            this.gestureLayout.setCanOperate(true);
            this.scrollView.setCanScroll(false);
        } else if (this.editMode == EditorScreen.LayoutMode.Poster) {
            this.fixedLayoutMode = true;
            this.gestureLayout.setCanOperate(false);
            this.toolbar.setTitle(R.string.editor_poster);
            // A one-picture poster hides the type switch the same way.
            if (this.imageUris != null && this.imageUris.size() == 1) {
                this.toolbarTitleView.setVisibility(View.GONE);
                this.toolbar.setClickable(false);
            }
            this.scrollView.setCanScroll(false);
            matchParentLayout(this.scrollView);
            matchParentLayout(this.gestureLayout);
        } else if (this.editMode == EditorScreen.LayoutMode.Splicing) {
            this.fixedLayoutMode = true;
            this.gestureLayout.setCanOperate(false);
            if (this.editSession != null && this.layerManager != null && this.backgroundLayer == null) {
                this.backgroundLayer = new BackgroundLayer(this, this.editSession);
                this.splicingBackground = this.backgroundLayer;
                this.backgroundLayer.showColor = true;
                this.backgroundLayer.customImage = false;
                this.backgroundLayer.color = -1;
                this.backgroundLayer.notifyChanged();
                if (this.imageUris != null) {
                    this.backgroundLayer.imageSize = this.imageUris.size();
                }
                this.layerManager.addLayer(this.backgroundLayer);
                this.layerManager.setMode(1);
            }
            this.toolbar.setTitle(R.string.intl_function_name_filmstrip);
            matchParentLayout(this.scrollView);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.editorView.getLayoutParams());
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.editorView.setLayoutParams(layoutParams);
        }
        // Swipes on the layer history list go to LayerSwipeCallback.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new LayerSwipeCallback(this));
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
        // The banner is requested unless promotion is removed.
        if (!this.removePromotion) {
            this.adView = AdSplashManager.getInstance().showBanner(this, this.adContainer, null, new BannerAdCallback(this));
        }
        // The keyboard layout listener, the text counter and the editor action hook are attached
        // to the text input.
        this.textInput.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        this.textInput.addTextChangedListener(new TextLengthWatcher(this));
        this.textInput.setOnEditorActionListener(new TextInputActionListener(this));
        this.scrollView.setOnScrollChangedListener(new EditorScrollListener(this));
        // Non-default themes recolor the bars, panels, text input and toolbar icons; the default
        // theme clears the icon tints.
        if (EditorScreen.PanelTheme.DEFAULT != this.displayMode) {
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
            this.actionButton.setImageResource(R.drawable.editor_btn_undo_white);
        } else {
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

    // Releases handlers, ads, fragments and listeners held by the activity.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scrollView.scrollHandler != null) {
            scrollView.scrollHandler.removeCallbacksAndMessages(null);
            scrollView.scrollHandler = null;
        }

        // Unbinding ends the service connection made in onCreate.
        unbindService(serviceConnection);

        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        // Panels still held are removed through addFragmentIfAbsent, and their references are
        // dropped.
        if (adjustFragment != null) {
            addFragmentIfAbsent(adjustFragment);
            adjustFragment = null;
        }
        if (effectEditor != null) {
            addFragmentIfAbsent(effectEditor);
            effectEditor = null;
        }
        if (bannerController != null) {
            addFragmentIfAbsent(bannerController);
            bannerController = null;
        }
        if (cutoutFragment != null) {
            addFragmentIfAbsent(cutoutFragment);
            cutoutFragment = null;
        }
        PopupWindow window = popupMenu;
        if (window != null && window.isShowing()) {
            popupMenu.dismiss();
        }
        if (editorFragment != null) {
            editorFragment = null;
        }

        if (fragmentManager != null) {
            // Unregistered so the fragment callbacks stop reaching into this activity.
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
        }
        if (cropLoader != null) {
            // The single layer's pending reset messages are dropped along with its handler.
            if (cropLoader.resetHandler != null) {
                cropLoader.resetHandler.removeCallbacksAndMessages(null);
                cropLoader.resetHandler = null;
            }
            cropLoader = null;
        }
        if (brushEditor != null) {
            brushEditor = null;
        }
        if (bitmapHolder != null) {
            bitmapHolder = null;
        }
        if (brushListener != null) {
            brushListener = null;
        }
        if (seekBarStateListener != null) {
            seekBarStateListener = null;
        }
        if (editorLayer != null) {
            if (editorLayer.config != null) {
                editorLayer.config = null;
            }
            editorLayer = null;
        }
        if (adjustFragment2 != null) {
            addFragmentIfAbsent(adjustFragment2);
            adjustFragment2 = null;
        }
        if (gestureHandler != null) {
            gestureHandler = null;
        }
        if (blurControlListener != null) {
            blurControlListener = null;
        }
        if (layerListener != null) {
            layerListener = null;
        }
        if (cropPanel != null) {
            cropPanel = null;
        }
    }

    // Keeps the editor view centred and the curve view at the bottom when the container shifts upwards.
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (view.getId() == R.id.editor_container && top < 0) {
            contentContainer2.setTop(oldTop);
            contentContainer2.setBottom(oldBottom);
            // For example, an old frame of 0..1600 with an editor 1000 px tall puts the editor at
            // 300..1300.
            int i = ((oldBottom - oldTop) / 2) - (editorView.getHeight() / 2);
            int height = editorView.getHeight() + i;
            editorView.setTop(i);
            editorView.setBottom(height);

            // The curve view sits 10 px above the content frame's bottom: a 1600 px frame and a
            // 200 px curve view put it at 1390..1590.
            int i2 = (contentContainer2.getHeight() - curveView.getHeight()) - 10;
            int height2 = curveView.getHeight() + i2;
            curveView.setTop(i2);
            curveView.setBottom(height2);
        }
    }

    /**
     * Leaving the screen reloads a pending single source, shows the hidden layers and closes the
     * keyboard.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (needsSave) {
            if (cropLoader != null) {
                needsSave = false;
                cropLoader.onSourceLoaded();
            }
            setLayersHidden(false);
        }
        if (inputMethodManager != null && textInput != null) {
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen-off timeout is read on each resume; a failed read counts as 0.
        if (!isAdShown) {
            isAdShown = true;
            int timeout = 0;
            try {
                timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Exception unused) {
            }
            isAdShown = false;
            elapsedOffset = timeout;
            // With a short system screen timeout, keep the screen on and start the periodic check.
            if (timeout < 180000L && handler != null) {
                // For example, a 60,000 ms system timeout starts the check; a 30-minute timeout
                // does not.
                lastTouchTime = System.currentTimeMillis();
                getWindow().addFlags(128);
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 1000L);
            }
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            int i = currentTool;

            if (i == 0) {
                currentTool = height;
            } else if (i != height) {
                // Lift the bottom bar by the amount the visible frame has shrunk.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomBar.getLayoutParams();
                currentTool = height;
                // For example, a frame that was 2000 px and is now 1200 px gives an 800 px margin.
                // The first resume only records the height.
                layoutParams.bottomMargin = i - currentTool;
                bottomBar.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * After isUnsaved was set, reloads the single source, refreshes the collage bitmaps, shows the
     * hidden layers and clears the pending-action flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isUnsaved) {
            if (cropLoader != null) {
                needsSave = false;
                cropLoader.onSourceLoaded();
            }
            if (adjustPanel != null) {
                adjustPanel.refreshBitmaps();
            }
            setLayersHidden(false);
            isUnsaved = false;
            hasPendingAction = false;
        }
    }

    /**
     * Handles touches the views leave to the activity. In Single mode it locks or frees the
     * gesture frame. During a picture drag it marks the element under the finger as the swap
     * target and swaps on release. On other releases it closes panels and clears selections for
     * taps outside the editor or on no element.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fixedLayoutMode = true;
        // Single mode frees gestures only while the focus and white balance tools are off.
        if (editSession != null && editMode == EditorScreen.LayoutMode.Single && cropLoader != null && !cropLoader.focusEnabled && !cropLoader.needBubbleEffect)
        {
            if (shouldLockGesture()) {
                gestureLayout.cancelOperation();
                gestureLayout.setCanOperate(false);
            }else {
                gestureLayout.setCanOperate(true);
            }
        }

        // A splicing drag may scroll unless the cover layer blocks scrolling.
        if (collageController != null && isDragging) {
            if (collageController.scrollBlocked) {
                scrollView.setCanScroll(false);
            } else {
                scrollView.setCanScroll(true);
            }
        }
        // While dragging an image, mark the element under the finger as the swap target.
        if (shapeView != null && isDragging && !hasPendingAction) {
            if (editMode == EditorScreen.LayoutMode.Collage) {
                if (adjustEditor != null) {
                    adjustEditor.locked = isDragging;
                }
                if (adjustPanel != null && editorView != null) {
                    float top = zoomLevel;
                    // The grid's y is shifted up by zoomLevel to match the layer's coordinates.
                    float x = event.getX();
                    float y = event.getY() - top;
                    adjustPanel.swapPending = false;
                    for (CollageElement element : adjustPanel.elements) {
                        // The element under the finger gets state 8. If it is the dragged element
                        // it is not highlighted; otherwise it becomes the swap target. Every other
                        // element except the dragged one goes to state 32.
                        if (element.contains(x, y)) {
                            element.state = 8;
                            if (element == adjustPanel.activeElement) {
                                element.setHlight(false);
                            } else {
                                adjustPanel.swapPending = true;
                                element.setHlight(true);
                                if (adjustPanel.previousElement != element) {
                                    adjustPanel.previousElement = element;
                                }
                            }
                        } else if (element != adjustPanel.activeElement) {
                            element.state = 32;
                            element.setHlight(false);
                        }
                    }
                    hasSelection = adjustPanel.swapPending;
                }
            } else if (editMode == EditorScreen.LayoutMode.Poster) {
                if (posterEditor != null && editorView != null) {
                    if (cutoutFragment != null) {
                        cutoutFragment.isDown = isDragging;
                    }
                    float top = zoomLevel;
                    float x = event.getX();
                    float y = event.getY() - top;
                    posterEditor.swapMode = false;
                    for (ImageShape shape : posterEditor.elements) {
                        if (shape.containsPoint(x, y)) {
                            shape.state = 8;
                            if (shape == posterEditor.selectedElement) {
                                shape.setSwapColor(false);
                            } else {
                                posterEditor.swapMode = true;
                                shape.setSwapColor(true);
                                if (posterEditor.pendingElement != shape) {
                                    posterEditor.pendingElement = shape;
                                }
                            }
                        } else if (shape != posterEditor.selectedElement) {
                            shape.state = 32;
                            shape.setSwapColor(false);
                        }
                    }
                    hasSelection = posterEditor.swapMode;
                }
            } else if (editMode == EditorScreen.LayoutMode.Splicing) {
                if (collageController != null && editorView != null) {
                    if (blurFragment2 != null) {
                        blurFragment2.locked = isDragging;
                    }
                    // Splicing adds the scroll offset instead, because its layers scroll with the
                    // view.
                    float bottom = scrollView.getScrollY();
                    float y2 = event.getY() + bottom;
                    float x2 = event.getX();
                    collageController.swapPending = false;
                    for (EditorLayer someLayer : collageController.layers) {
                        if (someLayer.containsPoint(x2, y2)) {
                            someLayer.state = 8;
                            if (someLayer ==  collageController.activeLayer) {
                                someLayer.setSelected(false);
                            } else {
                                collageController.swapPending = true;
                                someLayer.setSelected(true);
                                if ( collageController.previousLayer != someLayer) {
                                     collageController.previousLayer = someLayer;
                                }
                            }
                        } else if (someLayer !=  collageController.activeLayer) {
                            someLayer.state = 32;
                            someLayer.setSelected(false);
                        }
                    }
                    hasSelection =  collageController.swapPending;
                    autoScrollOnDrag(event);
                }
            }
            // The preview follows the finger and learns whether it is over a target.
            shapeView.handleDrag(event, hasSelection);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release ends the drag: every element's state and highlight reset, and the dragged
            // element stays at 8. swapElements swaps when a target was marked, and the compare
            // button shows after a swap.
            if (isDragging && !hasPendingAction) {
                if (editMode == EditorScreen.LayoutMode.Collage) {
                    if (adjustEditor != null) {
                        adjustEditor.locked = false;
                    }
                    if (adjustPanel != null && processingService != null) {
                        for (CollageElement someElement : adjustPanel.elements) {
                            if (someElement == adjustPanel.activeElement) {
                                adjustPanel.activeElement.state = 8;
                                adjustPanel.activeElement.setHlight(false);
                                adjustPanel.activeElement.refresh();
                            } else {
                                someElement.state = 32;
                                someElement.setHlight(false);
                            }
                        }
                        if (adjustPanel.swapElements(processingService.elementResolver)) {
                            previewView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (editMode == EditorScreen.LayoutMode.Poster) {
                    if (cutoutFragment != null) {
                        cutoutFragment.isDown = false;
                    }
                    if (posterEditor != null) {
                        for (ImageShape shape : posterEditor.elements) {
                            if (shape == posterEditor.selectedElement) {
                                posterEditor.selectedElement.state = 8;
                                posterEditor.selectedElement.setSwapColor(false);
                                posterEditor.selectedElement.refresh();
                            } else {
                                shape.state = 32;
                                shape.setSwapColor(false);
                            }
                        }
                        if (posterEditor.swapElements(this)) {
                            previewView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (editMode == EditorScreen.LayoutMode.Splicing) {
                    if (blurFragment2 != null) {
                        blurFragment2.locked = false;
                    }
                    if (collageController != null) {
                        for (EditorLayer someLayer : collageController.layers) {
                            if (someLayer ==  collageController.activeLayer) {
                                someLayer.state = 8;
                                someLayer.setSelected(false);
                                collageController.activeLayer.refresh();
                            } else {
                                someLayer.state = 32;
                                someLayer.setSelected(false);
                            }
                        }
                        if (collageController.swapElements(this)) {
                            previewView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // shapeView goes back to null so the next long press can start a new drag.
                isDragging = false;
                shapeView = null;

            } else if (bannerAdLayout != null && editorView != null) {
                // A tap outside the editor area clears the current selection.
                float y = event.getRawY();
                int bannerHeight = bannerAdLayout.getHeight();
                int screenHeight = getWindow().getDecorView().getHeight();
                // Outside means below the editor and above the panel, or above the editor, with
                // the banner height added to the editor's edges. For example, with an editor at
                // 200..1400, a 150 px banner, a 2200 px screen and a 500 px panel, 1600 counts and
                // 1800 does not.
                if ((y > (editorView.getBottom() + bannerHeight)
                        && y < (screenHeight - fragmentContainer.getHeight()))
                        || y < editorView.getTop() + bannerHeight) {

                    if (editMode == EditorScreen.LayoutMode.Poster) {
                        if (cutoutFragment != null) {
                            showFragment(cutoutFragment);
                            cutoutFragment = null;
                        }
                        if (posterEditor != null) {
                            posterEditor.resetSelection();
                        }
                    } else {
                        if (adjustEditor != null) {
                            showFragment(adjustEditor);
                            adjustEditor = null;
                        }
                        if (adjustPanel != null) {
                            adjustPanel.resetSelection();
                        }
                        // Selected stickers, texts and brush strokes are set to state 16.
                        ListIterator<ActiveEditLayer> iterator = layerManager.items.listIterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            ActiveEditLayer listener = iterator.next();
                            if ((listener instanceof StickerLayer) || (listener instanceof TextLayer) || (listener instanceof BrushLayerHandler)) {
                                ScalableElement elementBase = ((BaseLayerHandler) listener).selectedElement;
                                if (elementBase != null) {
                                    selectedLayer = null;
                                    elementBase.setState(16);
                                }
                            }
                        }
                        // The text panel closes too, once the top container has settled.
                        if (adjustFragment != null && isPanelReady) {
                            showFragment(adjustFragment);
                            adjustFragment = null;
                            isPanelReady = false;
                            activeItem = null;
                            if (editMode == EditorScreen.LayoutMode.Splicing) {
                                scrollView.setCanScroll(true);
                            }
                        }
                    }
                }
            }
            // Close the collage panel when an element is pressed but none is flagged.
            if (adjustEditor != null && adjustPanel != null && !isDragging && !hasPendingAction && !hasSelection) {
                boolean someFlags = false;
                List<CollageElement> someCenterElements = adjustPanel.elements;
                if (someCenterElements != null) {
                    Iterator<CollageElement> it = someCenterElements.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            if (it.next().state == 8) {
                                someFlags = true;
                                break;
                            }
                        } else {
                            someFlags = false;
                            break;
                        }
                    }
                }
                // This runs only when some element holds state 8; the panel then closes unless an
                // element is flagged.
                if (someFlags) {
                    someFlags = false;
                    List<CollageElement> someCenterElements2 = adjustPanel.elements;
                    if (someCenterElements2 != null) {
                        Iterator<CollageElement> it2 = someCenterElements2.iterator();
                        while (true) {
                            if (it2.hasNext()) {
                                if (it2.next().flagged) {
                                    someFlags = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (!someFlags) {
                        List<CollageElement> someCenterElements3 = adjustPanel.elements;
                        if (someCenterElements3 != null) {
                            Iterator<CollageElement> it3 = someCenterElements3.iterator();
                            while (it3.hasNext()) {
                                it3.next().flagged = false;
                            }
                        }
                        showFragment(adjustEditor);
                        adjustEditor = null;
                    }
                }
            }
            // Same for the poster panel.
            if (cutoutFragment != null && posterEditor != null && !isDragging && !hasPendingAction && !hasSelection) {
                boolean someFlags = false;
                List<ImageShape> shapeList = posterEditor.elements;
                if (shapeList != null) {
                    Iterator<ImageShape> it = shapeList.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            if (it.next().state == 8) {
                                someFlags = true;
                                break;
                            }
                        } else {
                            someFlags = false;
                            break;
                        }
                    }
                }
                if (someFlags) {
                    someFlags = false;
                    List<ImageShape> shapeList2 = posterEditor.elements;
                    if (shapeList2 != null) {
                        Iterator<ImageShape> it2 = shapeList2.iterator();
                        while (true) {
                            if (it2.hasNext()) {
                                if (it2.next().dirty) {
                                    someFlags = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (!someFlags) {
                        List<ImageShape> shapeList3 = posterEditor.elements;
                        if (shapeList3 != null) {
                            Iterator<ImageShape> it3 = shapeList3.iterator();
                            while (it3.hasNext()) {
                                it3.next().dirty = false;
                            }
                        }
                        showFragment(cutoutFragment);
                        cutoutFragment = null;
                    }
                }
            }
            // Same for the splicing panel, which also resets every layer.
            if (blurFragment2 != null &&  collageController != null && !isDragging && !hasPendingAction && !hasSelection) {
                boolean someFlags = false;
                List<EditorLayer> someLayerList = collageController.layers;
                if (someLayerList != null) {
                    Iterator<EditorLayer> it = someLayerList.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            if (it.next().state == 8) {
                                someFlags = true;
                                break;
                            }
                        } else {
                            someFlags = false;
                            break;
                        }
                    }
                }
                if (someFlags) {
                    someFlags = false;
                    List<EditorLayer> someLayerList2 = collageController.layers;
                    if (someLayerList2 != null) {
                        Iterator<EditorLayer> it2 = someLayerList2.iterator();
                        while (true) {
                            if (it2.hasNext()) {
                                if (it2.next().selected) {
                                    someFlags = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (!someFlags) {
                        List<EditorLayer> someLayerList3 =  collageController.layers;
                        if (someLayerList3 != null) {
                            Iterator<EditorLayer> it3 = someLayerList3.iterator();
                            while (it3.hasNext()) {
                                EditorLayer someLayer = it3.next();
                                someLayer.state = 32;
                                someLayer.selected = false;
                                someLayer.setSelected( false);
                            }
                            if ( collageController.activeLayer != null) {
                                 collageController.activeLayer = null;
                            }
                        }
                        scrollView.setCanScroll(true);
                        showFragment(blurFragment2);
                        blurFragment2 = null;
                    }
                }
            }
            // hasSelection is reset for the next drag.
            hasSelection = false;
            // A free element in state 8 puts the free layer in state 8 too, while the free panel
            // and the mask tool exist.
            if (curveFragment != null && maskTool != null && cropPanel != null) {
                boolean isDirty = false;
                List<ImageElement> elements = cropPanel.elements;
                if (elements != null) {
                    Iterator<ImageElement> it = elements.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            if (it.next().getState() == 8) {
                                isDirty = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                if (isDirty) {
                    cropPanel.state = 8;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public FilterProvider getFilterProvider() {
        return cropLoader;
    }

    /**
     * Every edit goes through here: the processing scale is applied and the request is sent;
     * without the service the request is dropped. Afterwards the compare button may show, never
     * for the first request or a save, and only while isKeepingAd is set.
     */
    @Override
    public void setStyle(PipelineRequest request) {
        ProcessingService service = processingService;
        if (service != null) {
            service.scale = processingScale;
            service.process(request);
        }
        if (!showFinalPreview) {
            ImageView view = previewView;
            if (view != null && !isSaveStarted && isKeepingAd) {
                view.setVisibility(View.VISIBLE);
            }
        }
        showFinalPreview = false;
        isSaveStarted = false;
    }

    public CollageHost getCollageHost() {
        return seekBarStateListener;
    }

    @Override
    public ColorPicker getColorPicker() {
        return defaultHooks;
    }

    /**
     * Moves the border layer's offset. The first call only creates the layer.
     */
    @Override
    public void adjustOffset(int x, int y) {
        if (editSession != null) {
            if (activeLayer == null)
                ensureBackgroundEditor();
            else {
                activeLayer.isOffsetSet = true;
                activeLayer.isReset = false;
                activeLayer.offsetX = x;
                activeLayer.updateOffset();
                activeLayer.offsetY = y;
            }
        }
    }

    @Override
    public CropController getCropController() {
        return cropController;
    }

    @Override
    public EditorScreen.PanelTheme getToolbarListener() {
        return displayMode;
    }

    @Override
    public ExportHost getExportHost() {
        return (EditorExportHost) blurControlListener;
    }

    @Override
    public AdjustProvider getAdjustProvider() {
        return categoryCallbacks;
    }

    public void onApply() {
    }

    @Override
    public void onIndicatorTouchStart(IndicatorSeekBar seekBar) {
    }

    public void onCancel() {
    }

    /**
     * Receives the save request's progress and the saved uri, and drives the save panel.
     */
    public class ImageSaveCallback implements ProgressListener, LayerTouchListener {

        @Override
        public void onResult(Object result) {
            // The result is the saved picture's content uri.
            Uri uri = (Uri) result;
            // The edits are saved: Back leaves without asking until the next edit.
            hasEditedImages = false;
            if (editorFragment != null && !isDestroyed()) {
                SaveFragment saveFragment = (SaveFragment) PhotoEditorActivity.this.editorFragment;
                if (saveFragment.progressText != null && saveFragment.getActivity() != null) {
                    saveFragment.progressText.setVisibility(View.GONE);
                    saveFragment.homeButton.setVisibility(View.VISIBLE);
                    saveFragment.progressBar.setVisibility(View.GONE);
                    saveFragment.maskView.setVisibility(View.GONE);
                    saveFragment.videoUri = uri;
                    if (saveFragment.getActivity() != null) {
                        saveFragment.saveFailed = false;
                        int previewSize = EditorUtils.dpToPixels(saveFragment.getActivity(), 300.0F);
                        String path = null;
                        // The file path is read from the uri's _data column; a missing row or
                        // column leaves it null.
                        Cursor cursor = saveFragment.getActivity().getContentResolver().query(uri, (String[]) null, (String) null, (String[]) null, (String) null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                try {
                                    path = cursor.getString(cursor.getColumnIndex("_data"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            cursor.close();
                        }

                        File file = TextUtils.isEmpty(path) ? null : new File(path);
                        // Above API 29 the file must exist and its bounds must decode; older
                        // versions only need a non-empty file.
                        if (Build.VERSION.SDK_INT > 29) {
                            if (file != null && file.exists()) {
                                boolean decodable = false;
                                if (!TextUtils.isEmpty(path)) {
                                    // Only read the bounds to check that the file is a readable image
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(path, options);
                                    // outWidth stays -1 when the file cannot be read as a picture.
                                    if (options.outWidth != -1) {
                                        decodable = true;
                                    }
                                }

                                if (decodable) {
                                    saveFragment.loadPreview(previewSize);
                                } else {
                                    saveFragment.showSaveFailed(previewSize, file);
                                }
                            } else {
                                saveFragment.showSaveFailed(previewSize, file);
                            }
                        } else if (file != null && file.exists() && file.length() > 0L) {
                            saveFragment.loadPreview(previewSize);
                        } else {
                            saveFragment.showSaveFailed(previewSize, file);
                        }
                    }

                    saveFragment.savedImage.setVisibility(View.VISIBLE);
                    // A play button shows only for save type 1.
                    if (saveFragment.saveType == 1) {
                        saveFragment.playButton.setVisibility(View.VISIBLE);
                    }

                    // The saved image is the shared element for the zoom transition.
                    saveFragment.transitionOptions = ActivityOptions.makeSceneTransitionAnimation(saveFragment.getActivity(), saveFragment.savedImage, "zoomImage");
                }
            }

        }

        @Override
        public void onFailed() {
            Toast.makeText(PhotoEditorActivity.this.getApplication(), "Saved Image failed.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(PipelineRequest request, int progress) {
            if (editorFragment != null && !isDestroyed()) {
                SaveFragment saveFragment = (SaveFragment) PhotoEditorActivity.this.editorFragment;
                if (saveFragment.progressText != null) {
                    saveFragment.progressText.setVisibility(View.VISIBLE);
                    // The panel shows its saving text, an ellipsis and the percent, and moves its
                    // progress bar.
                    String text = saveFragment.savingText + "...  " + progress + "%";
                    saveFragment.progressText.setText(text);
                    saveFragment.progressBar.setProgress(progress);
                }
            }

        }
    }

    /**
     * Main-looper handler that holds the activity through a weak reference, so queued messages do
     * not keep a finished activity alive. Every message is ignored once the activity is gone.
     */
    public static class EditorHandler extends Handler {
        public final WeakReference<PhotoEditorActivity> activityRef;

        public EditorHandler(PhotoEditorActivity activity) {
            super(Looper.getMainLooper());

            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhotoEditorActivity activity = activityRef.get();

            if (activity != null) {
                switch (msg.what) {
                    // Message 1 builds the editor; a failure is logged, not thrown.
                    case 1:
                        try {
                            PhotoEditorActivity.connectProcessingService(activity);
                        } catch (Exception e) {
                            Log.e("PhotoEditorActivity", "handleMessage service conn e=" + e.getMessage());
                        }
                        break;
                    // Message 2 adds a crop shape at imageIndex to the current free crop layer,
                    // creating and adding that layer first when the current layer is not one.
                    case 2:
                        Uri uri = (Uri) msg.obj;
                        ActiveEditLayer active = activity.layerManager.currentLayer;
                        if (active instanceof FreeCropLayer) {
                            int i = activity.imageIndex;
                            BaseLayerHandler poster = (FreeCropLayer) active;
                            LayerElement syncShape = new RectShape2(i, i, poster);
                            poster.addElement(syncShape);
                            syncShape.adjustEnabled = activity.adjustPanel != null;
                            poster.setListener(activity.layerListener);
                        } else {
                            BaseLayerHandler poster = new FreeCropLayer(activity, activity.editSession);
                            poster.setListener(activity.layerListener);
                            activity.layerManager.addLayer(poster);
                            int i = activity.imageIndex;
                            LayerElement syncShape = new RectShape2(i, i, poster);
                            poster.addElement(syncShape);
                            syncShape.adjustEnabled = activity.adjustPanel != null;
                        }
                        break;
                    case 3:
                        // Stop keeping the screen on after three minutes without interaction
                        if (System.currentTimeMillis() - activity.lastTouchTime >= 180000L - activity.elapsedOffset) {
                            // For example, with a 60,000 ms system timeout the flag clears 120,000
                            // ms after the last touch. Until then the check runs every 2 s.
                            activity.hasPendingChanges = true;
                            activity.getWindow().clearFlags(128);
                        } else {
                            removeMessages(3);
                            sendEmptyMessageDelayed(3, 2000L);
                        }
                        break;
                    // Message 4 hides the brush magnifier, message 5 clears isBusy3, and message 6
                    // redraws the layers.
                    case 4:
                        activity.previewView2.setVisibility(View.GONE);
                        break;
                    case 5:
                        activity.isBusy3 = false;
                        break;
                    case 6:
                        PhotoEditorActivity.refreshPreview(activity);
                        break;
                }
            }
        }
    }

    /**
     * Each toggle removes its panel from the float area with the exit animation, or creates it
     * with its arguments and replaces the float area's content with it.
     */
    public class EditorAdjustProvider implements AdjustProvider {
        public final PhotoEditorActivity editor = PhotoEditorActivity.this;

        /**
         * The layout panel opens on the current layout position.
         */
        @Override
        public void toggleLayout() {
            FragmentManager fm = fragmentManager;
            FragmentTransaction ft = fm.beginTransaction();
            if (cropFragment != null) {
                ft.setCustomAnimations(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.remove(cropFragment);
                cropFragment = null;
            } else {
                cropFragment = new LayoutFragment();
                currentFragment = cropFragment;

                Bundle args = new Bundle();
                args.putInt("layoutSelectPosition", selectPosition);
                cropFragment.setArguments(args);

                ft.setCustomAnimations(gallery.photo.albums.collage.R.anim.editor_anim_category_float_enter, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.replace(gallery.photo.albums.collage.R.id.editor_categoryFloatFragment, cropFragment);
            }
            ft.commit();

            updateButtonVisibility(PhotoEditorActivity.this, currentFragment);
        }

        @Override
        public void toggleRatio() {
            FragmentManager fm = fragmentManager;
            FragmentTransaction ft = fm.beginTransaction();

            if (filterFragment != null) {
                ft.setCustomAnimations(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.remove(filterFragment);
                filterFragment = null;
            } else {
                filterFragment = new RatioFragment();

                Bundle args = new Bundle();
                args.putInt("radioSelectPosition", selectedRatioIndex);
                filterFragment.setArguments(args);

                currentFragment = filterFragment;

                ft.setCustomAnimations(gallery.photo.albums.collage.R.anim.editor_anim_category_float_enter, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.replace(gallery.photo.albums.collage.R.id.editor_categoryFloatFragment, filterFragment);
            }
            ft.commit();

            updateButtonVisibility(PhotoEditorActivity.this, currentFragment);
        }

        @Override
        public void toggleBorder() {
            FragmentManager fm = fragmentManager;
            FragmentTransaction ft = fm.beginTransaction();
            if (adjustFragment2 != null) {
                ft.setCustomAnimations(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.remove(adjustFragment2);
                adjustFragment2 = null;
            } else {
                adjustFragment2 = new BorderFragment();
                currentFragment = adjustFragment2;
                if (adjustPanel != null) {
                    Bundle args = new Bundle();
                    args.putInt("outerBorderWidth", adjustPanel.outerBorderSize);
                    args.putInt("innerBorderWidth", adjustPanel.innerBorderSize);
                    args.putInt("filletBorderWidth", adjustPanel.filletBorderSize);
                    args.putBoolean("isRegular", adjustPanel.closedShape);
                    adjustFragment2.setArguments(args);
                }

                ft.setCustomAnimations(gallery.photo.albums.collage.R.anim.editor_anim_category_float_enter, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.replace(gallery.photo.albums.collage.R.id.editor_categoryFloatFragment, adjustFragment2);
            }
            ft.commit();

            updateButtonVisibility(PhotoEditorActivity.this, currentFragment);
        }

        @Override
        public void toggleFreeLayout() {
            FragmentManager fm = fragmentManager;
            FragmentTransaction ft = fm.beginTransaction();
            if (stickerFragment != null) {
                ft.setCustomAnimations(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.remove(stickerFragment);
                stickerFragment = null;
            } else {
                stickerFragment = new EditorLayoutFragment();
                currentFragment = stickerFragment;
                Bundle args = new Bundle();
                args.putInt("layoutSelectPosition", selectPosition);
                stickerFragment.setArguments(args);

                ft.setCustomAnimations(gallery.photo.albums.collage.R.anim.editor_anim_category_float_enter, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.replace(gallery.photo.albums.collage.R.id.editor_categoryFloatFragment, stickerFragment);
            }
            ft.commit();
        }

        @Override
        public void toggleSplicingTheme(boolean needAdd) {
            // While busy, retry shortly instead of switching panels now.
            if (isBusy3 && handler != null) {
                // Message 5 clears isBusy3 after 500 ms, and a later call then goes through.
                handler.removeMessages(MSG_STRONG_TOUCH_DELAY_TASK);
                handler.sendEmptyMessageDelayed(MSG_STRONG_TOUCH_DELAY_TASK, 500);
                return;
            }
            FragmentManager fm = fragmentManager;
            FragmentTransaction ft = fm.beginTransaction();
            // With the panel open, needAdd slides it in and hides the tools; otherwise the tools
            // return and the panel slides away. The first call creates the panel on a clear float
            // background.
            if (editorHost != null) {
                if (needAdd) {
                    editorHost.showPanel(200);
                    setToolsVisible(true);
                } else {
                    setToolsVisible(false);
                    editorHost.hidePanel(200, true);
                }
            } else {
                setToolsVisible(true);
                editorHost = new SplicingFragment();
                currentFragment = editorHost;
                categoryFloatLayout.setBackgroundColor(0);
                Bundle args = new Bundle();
                args.putInt("layoutSelectPosition", selectPosition);
                if (imageUris != null) {
                    args.putInt("splicingImageSize", imageUris.size());
                }
                editorHost.setArguments(args);
                ft.setCustomAnimations(gallery.photo.albums.collage.R.anim.editor_anim_category_float_enter, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.replace(gallery.photo.albums.collage.R.id.editor_categoryFloatFragment, editorHost);
            }
            ft.commit();
        }

        @Override
        public void togglePosterTheme(boolean needAdd) {
            // While busy, retry shortly instead of switching panels now.
            if (isBusy3 && handler != null) {
                handler.removeMessages(MSG_STRONG_TOUCH_DELAY_TASK);
                handler.sendEmptyMessageDelayed(MSG_STRONG_TOUCH_DELAY_TASK, 500);
                return;
            }
            FragmentManager fm = fragmentManager;
            FragmentTransaction ft = fm.beginTransaction();
            // The poster cover panel follows the same rules as the splicing panel.
            if (blurFragment != null) {
                if (needAdd) {
                    blurFragment.togglePanel(200);
                    setToolsVisible(true);
                } else {
                    setToolsVisible(false);
                    blurFragment.slidePanel(200, true);
                }
            } else {
                setToolsVisible(true);
                blurFragment = new PosterCoverFragment();
                currentFragment = blurFragment;
                categoryFloatLayout.setBackgroundColor(0);
                Bundle args = new Bundle();
                args.putInt("layoutSelectPosition", selectPosition);
                if (imageUris != null) {
                    args.putInt("posterImageSize", imageUris.size());
                }
                // Only the first poster panel is told to run its initial layout load.
                args.putBoolean("layoutInitLoad", isFirstPage);
                isFirstPage = false;
                blurFragment.setArguments(args);
                ft.setCustomAnimations(gallery.photo.albums.collage.R.anim.editor_anim_category_float_enter, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.replace(gallery.photo.albums.collage.R.id.editor_categoryFloatFragment, blurFragment);
            }
            ft.commit();
        }
    }

    /**
     * Handles taps on layer elements. It tracks the last tapped type-8 element in
     * adjustController, switches splicing scrolling while elements move, and bounces a newly
     * picked element.
     */
    public class LayerTapHandler implements LayerTapListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        public void onLayerTouch(MotionEvent e, ScalableElement layer, boolean isSelected) {
            // && binds tighter than ||. Any text element clears adjustController, and in Single
            // mode so does the current element when it is not type 8.
            if (layer != null && editMode == EditorScreen.LayoutMode.Single && layer == adjustController
                    && ((LayerElement) layer).type != 8 || layer instanceof TextElement) {
                adjustController = null;
            }

            if (fragmentAnimated && adjustFragment != null) {
                skipNextSelectionAnimation = true;
            }
            if (layer instanceof LayerElement && editMode == EditorScreen.LayoutMode.Splicing) {
                LayerElement layer2 = (LayerElement) layer;
                // In Splicing, a moving, scaling, swapping or picked type-8 element stops
                // scrolling. Anything else allows scrolling, and a finger lift always does.
                if ((layer2.isMoving || layer2.isScaling || isSelected || layer2.isSwapping) && layer2.type == 8) {
                    scrollView.setCanScroll(false);
                } else if (layer2.isMoving || layer2.isScaling || layer2.type != 8 || isSelected) {
                    scrollView.setCanScroll(true);
                } else {
                    scrollView.setCanScroll(true);
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.setCanScroll(true);
                }
                autoScrollOnDrag(e);
            }

            if (layer != null) {
                LayerElement layer2 = (LayerElement) layer;
                if (layer2.type == 8) {
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        if (layer2.shapeMode == 1 || layer2.shapeMode == 2) {
                            if (layer2 != adjustController && !layer2.isSwapping && !layer2.isMoving && !layer2.isScaling) {
                                adjustController = layer2;
                                // Short bounce to mark the newly selected layer
                                if (!skipNextSelectionAnimation) {
                                    // The size value runs 10, 11, 10 over 300 ms with an
                                    // overshoot.
                                    if (!layer2.animationDisabled) {
                                        layer2.bounceAnimator = ValueAnimator.ofInt(10, 11, 10);
                                        layer2.bounceAnimator.setDuration(300);
                                        layer2.bounceAnimator.setInterpolator(new OvershootInterpolator());
                                        layer2.bounceAnimator.addUpdateListener(new ZoomUpdateListener(layer2));
                                        layer2.bounceAnimator.addListener(new ZoomAnimatorListener(layer2));
                                        layer2.bounceAnimator.start();
                                    }
                                }
                                skipNextSelectionAnimation = false;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Grid collage selection callbacks. A fresh pick opens the operate panel for the cell, and
     * shows the compare button when the layer reports changes against the pipeline. A release
     * closes the panel.
     */
    public class EditorLayerCallback extends ActivityHost implements ToolbarListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        public void onElementSelected(CollageElement sceneHost, boolean fresh) {
            adjustController = null;
            // A swap picked in the operate panel happens on the next cell picked.
            if (fresh && adjustPanel != null && processingService != null && adjustPanel.swapElements(processingService.elementResolver)) {
                // The picked cell becomes the replacement target and gets the editor_color_bolder
                // border.
                previewView.setVisibility(View.VISIBLE);
            }
            activeSceneHost = sceneHost;
            // The replace result (request code 4) reads the picked cell from this field.
            collageElement = sceneHost;
            sceneHost.borderColor = getResources().getColor(gallery.photo.albums.collage.R.color.editor_color_bolder);
            sceneHost.refresh();
            currentZoom = sceneHost.zoom;
            // With inEditMode or isSwitchingMode set, no panel opens. A release still closes the
            // panel, and in switching mode a pick is cleared at once.
            if (!inEditMode && !isSwitchingMode) {
                if (fresh) {
                    CategoryFragment panel = bottomPanel2;
                    if (panel != null) {
                        panel.clearSelection();
                    }
                    // Float panels and the open tool panel close before the operate panel slides
                    // in.
                    releaseFragments(PhotoEditorActivity.this);
                    OperateFragment operateFragment = adjustEditor;
                    if (operateFragment == null) {
                        adjustEditor = new OperateFragment();
                        showCategoryFragment(adjustEditor);
                    } else {
                        currentFragment = operateFragment;
                    }
                    CollageLayer layer = adjustPanel;
                    previewView.setVisibility(View.GONE);
                    if (layer != null && layer.enabled) {
                        if (processingService != null) {
                            if (layer.isModified(processingService.pipeline)) {
                                previewView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    if (adjustEditor != null) {
                        hideFragment(adjustEditor);
                        if (adjustPanel != null) {
                            adjustPanel.clearSelection();
                        }
                        adjustEditor = null;
                    }
                }
            } else {
                if (!fresh) {
                    if (adjustEditor != null) {
                        hideFragment(adjustEditor);
                        if (adjustPanel != null) {
                            adjustPanel.clearSelection();
                        }
                        adjustEditor = null;
                    }
                }
                if (isSwitchingMode) {
                    if (fresh) {
                        if (adjustPanel != null) {
                            adjustPanel.clearSelection();

                        }
                    }
                }
            }
        }

        /**
         * Starts a grid drag. It sets zoomLevel so later touch y maps to the layer, and builds the
         * preview at the cell's centre in screen coordinates.
         */
        @Override
        public void onElementLongPressed(MotionEvent event) {
            float moveX = event.getRawX();
            float moveY = event.getRawY();
            isDragging = true;
            if (activeSceneHost != null) {
                if (shapeView == null) {
                    if (!hasPendingAction) {
                        RectF bounds = activeSceneHost.shapeBounds;
                        if (editorView != null) {
                            float tempY = bounds.bottom - event.getY();
                            // For example, a 400 px cell pressed 300 px above its bottom gives top
                            // + status bar + 100.
                            if (tempY > bounds.height() / 2) {
                                zoomLevel = editorView.getTop() + statusBarHeight + tempY - bounds.height() / 2;
                            } else {
                                zoomLevel = editorView.getTop() + statusBarHeight + tempY;
                            }
                            // Screen position of the element's center
                            float moveY2 = moveY - event.getY() + bounds.top + bounds.height() / 2;
                            float moveX2 = moveX - event.getX() + bounds.left + bounds.width() / 2;
                            shapeView = new ShapeView(PhotoEditorActivity.this, bounds, moveX2, moveY2, statusBarHeight, 1.0f);
                            shapeView.setBitmap(activeSceneHost.bitmap);
                            shapeView.attachToWindow();
                            shapeView.show();
                        }
                    }
                }
            }
        }

    }

    /**
     * Texture, blur and color picks for a poster background, or texture picks for a free collage
     * background.
     */
    public class ToolbarCallback implements ToolbarHost {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        @Override
        public void onTextureSelected(String path, int id) {
            PosterLayer2 editor = posterEditor;
            PipelineRequest style;
            if (editor != null) {
                editor.setProgressMode(false);
                editor.isBlurred = false;
                editor.texturePath = path;
                editor.textureId = id;
                style = new FreeEffectItem(editor.context, path, editor.blurRadius, false);
                style.consumer = editor.backgroundTarget;
            } else if (textItem != null) {
                // A free collage's background panel: the picked picture goes to its background
                // layer, the uri a save loads it from and the path the panel reopens on.
                textItem.setPath(path);
                textItem.setShowColor(false);
                textItem.customImage = false;
                textItem.uri = path;
                textItem.selectedIndex = id;
                style = textItem.createLoaderForPath(path);
            } else {
                style = null;
            }
            // The style is applied only when a poster editor or a free background exists.
            if (style != null) {
                setStyle(style);
            }
        }

        /**
         * Blurs the poster background at the given progress, from the first picture until a path
         * exists.
         */
        @Override
        public void onBlurChanged(int progress) {
            PosterLayer2 editor = posterEditor;
            if (editor != null) {
                String filePath = editor.imagePath;
                editor.setProgressMode(false);
                editor.isBlurred = true;
                editor.blurRadius = progress;
                FreeEffectItem style;
                if (TextUtils.isEmpty(filePath)) {
                    style = posterEditor.createBlurItem(imageUris.get(0));
                } else {
                    style = posterEditor.createBlurItemFromPath(posterEditor.imagePath);
                }
                setStyle(style);
            }
        }

        /**
         * Color mode applies the progress; the effect id is stored after it is applied.
         */
        @Override
        public void onColorSelected(int progress, int effectId) {
            PosterLayer2 editor = posterEditor;
            if (editor != null) {
                editor.setProgressMode(true);
                editor.isBlurred = false;
                editor.progress = progress;
                editor.applyProgress();
                editor.effectId = effectId;
            }
        }
    }

    /**
     * Brush drawing host for the current brush layer. It restyles the picked stroke or starts a
     * new one, ends drawing, and scales or places the magnifier.
     */
    public class FrameHost implements FrameProvider {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        public void updateBrush(int color, int mode, int brushStrokeWidth) {
            // Strokes are drawn opaque; the brush kind (mode) is the element's drawing mode.
            int alpha = 255;
            ActiveEditLayer e = PhotoEditorActivity.this.layerManager.currentLayer;
            if (e instanceof BrushLayerHandler) {
                BrushLayerHandler element = (BrushLayerHandler) e;
                BrushElement brushElement = (BrushElement) element.selectedElement;
                if (brushElement != null) {
                    // The picked stroke is set to state 16 before its style changes.
                    brushElement.setState(16);
                }
                for (BrushElement e2 : element.elements) {
                    Objects.requireNonNull(e2);
                }
                if (brushElement != null) {
                    brushElement.size = brushStrokeWidth;
                    brushElement.mode = mode;
                    brushElement.setColor(color);
                    brushElement.setVisible(false);
                    brushElement.dirty = true;
                    brushElement.setOpacity(alpha);
                } else {
                    // A new stroke takes historyIndex, which is also stored as the layer's brush
                    // index.
                    int index = element.brushLayerIndex = PhotoEditorActivity.this.historyIndex;
                    BrushElement created = new BrushElement(element, index);
                    created.size = brushStrokeWidth;
                    created.mode = mode;
                    created.setColor(color);
                    created.setVisible(false);
                    created.dirty = true;
                    created.setOpacity(alpha);
                    element.addBrushElement(created);
                }
            }
            // A visible magnifier is hidden 100 ms later through message 4.
            if (PhotoEditorActivity.this.previewView2.getVisibility() == View.VISIBLE) {
                Handler handler = PhotoEditorActivity.this.handler;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(4, 100L);
                }
            }
        }

        /**
         * Works as updateBrush does, for a textured stroke: imagePath is both its text and its
         * texture path, and the stroke is not marked dirty.
         */
        public void updateText(String imagePath, int color, int mode, int brushStrokeWidth) {
            int alpha = 255;
            ActiveEditLayer e = PhotoEditorActivity.this.layerManager.currentLayer;
            if (e instanceof BrushLayerHandler) {
                BrushLayerHandler element = (BrushLayerHandler) e;
                BrushElement brushElement = (BrushElement) element.selectedElement;
                if (brushElement != null) {
                    brushElement.setState(16);
                }
                for (BrushElement e2 : element.elements) {
                    Objects.requireNonNull(e2);
                }
                if (brushElement != null) {
                    brushElement.size = brushStrokeWidth;
                    brushElement.mode = mode;
                    brushElement.text = imagePath;
                    brushElement.setColor(color);
                    brushElement.setVisible(false);
                    brushElement.setOpacity(alpha);
                    brushElement.texturePath = imagePath;
                } else {
                    int index = element.brushLayerIndex = PhotoEditorActivity.this.historyIndex;
                    BrushElement created = new BrushElement(element, index);
                    created.size = brushStrokeWidth;
                    created.mode = mode;
                    created.text = imagePath;
                    created.setColor(color);
                    created.setVisible(false);
                    created.setOpacity(alpha);
                    created.texturePath = imagePath;
                    element.addBrushElement(created);
                }
            }
        }

        /**
         * Ends drawing. The layer becomes non-interactive, and every stroke is settled: reset when
         * its first offset is still 0, then made unselectable.
         */
        public void finish() {
            ActiveEditLayer e = PhotoEditorActivity.this.layerManager.currentLayer;
            if (e instanceof BrushLayerHandler) {
                BrushLayerHandler element = (BrushLayerHandler) e;
                element.state = 8;
                element.setInteractive(false);
                element.selectedElement = null;
                PhotoEditorActivity activity = PhotoEditorActivity.this;
                if (activity.collageLayer != null) {
                    // Mode 1 is set when a grid layer exists.
                    activity.layerManager.setMode(1);
                }
                for (BrushElement e1 : element.elements) {
                    e1.setState(8);
                    e1.pendingRedraw = true;
                    if (e1.offsets[0] == 0.0F) {
                        e1.reset();
                    }
                    e1.dirty = false;
                    e1.attachTo(element);
                    e1.selectable = false;
                    e1.refresh();
                }
            }
            // More than two layers show the compare button.
            if (PhotoEditorActivity.this.layerManager.layers.size() > 2) {
                PhotoEditorActivity.this.previewView.setVisibility(View.VISIBLE);
            }
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            if (activity.editMode == EditorScreen.LayoutMode.Splicing) {
                ScrollView view = activity.scrollView;
                if (view != null) {
                    // Splicing recentres the view: a 3000 px editor in a 1500 px scroll view
                    // scrolls to 750.
                    view.setScrollY(activity.editorView.getEditorHeight() / 2 - PhotoEditorActivity.this.scrollView.getHeight() / 2);
                }
            }
        }

        /**
         * isClear empties the stroke's picked points; otherwise they are refilled with its first
         * pointCount source points.
         */
        public void setPreviewVisible(boolean isClear) {
            ActiveEditLayer e = PhotoEditorActivity.this.layerManager.currentLayer;
            if (e instanceof BrushLayerHandler) {
                BrushElement brushElement = (BrushElement) ((BrushLayerHandler) e).selectedElement;
                if (brushElement != null) {
                    brushElement.setState(16);
                    if (isClear) {
                        if (brushElement.selectedPoints.size() > 0) {
                            brushElement.selectedPoints.clear();
                            brushElement.refresh();
                        }
                    } else {
                        brushElement.selectedPoints.clear();
                        if (brushElement.sourcePoints != null) {
                            for (int i = 0; i < brushElement.pointCount; i++) {
                                brushElement.selectedPoints.add(brushElement.sourcePoints.get(i));
                            }
                        }
                        brushElement.refresh();
                    }
                }
            }
        }

        /**
         * While not done, the magnifier scales; when done, it shows again at zero translation.
         */
        public void setScale(float scale, boolean success) {
            if (!success) {
                PhotoEditorActivity.this.previewView2.setScaleX(scale);
                PhotoEditorActivity.this.previewView2.setScaleY(scale);
            } else {
                PhotoEditorActivity.this.previewView2.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.previewView2.setTranslationX(0.0F);
                PhotoEditorActivity.this.previewView2.setTranslationY(0.0F);
            }
        }
    }

    /**
     * Brush element callbacks on top of FrameHost. They enable the brush panel's tools and step
     * buttons and move the magnifier.
     */
    public class BrushCallback extends FrameHost implements BrushElement.BrushListener {

        public PhotoEditorActivity getActivity() {
            return PhotoEditorActivity.this;
        }

        /**
         * true disables every tool and the original button; false enables them.
         */
        public void onDrawingChanged(boolean isExit) {
            if (brushEditor != null) {
                BrushFragment fragment = brushEditor;
                if (isExit) {
                    fragment.shapeAdapter.clickable = false;
                    fragment.magicAdapter.clickable = false;
                    fragment.eraserButton.setEnabled(false);
                    fragment.cleanButton.setEnabled(false);
                    fragment.magicButton.setEnabled(false);
                    fragment.drawButton.setEnabled(false);
                    fragment.originalView.setEnabled(false);
                } else {
                    fragment.shapeAdapter.clickable = true;
                    fragment.magicAdapter.clickable = true;
                    fragment.eraserButton.setEnabled(true);
                    fragment.cleanButton.setEnabled(true);
                    fragment.magicButton.setEnabled(true);
                    fragment.drawButton.setEnabled(true);
                    fragment.originalView.setEnabled(true);
                }
            }

        }

        public void onToolbarStateChanged(int canState) {
            // Enables the step buttons by the history state: 2 = only back, 1 = only forward, 3 = neither
            if (brushEditor != null) {
                BrushFragment fragment = brushEditor;
                if (canState == 2) {
                    fragment.lastButton.setEnabled(true);
                    fragment.nextButton.setEnabled(false);
                } else if (canState == 1) {
                    fragment.lastButton.setEnabled(false);
                    fragment.nextButton.setEnabled(true);
                } else if (canState == 3) {
                    fragment.lastButton.setEnabled(false);
                    fragment.nextButton.setEnabled(false);
                } else {
                    // Any other state enables both buttons.
                    fragment.lastButton.setEnabled(true);
                    fragment.nextButton.setEnabled(true);
                }
            }

        }

        public void onTouchPosition(float x, float y, boolean show) {
            if (previewView2.getVisibility() == View.GONE) {
                previewView2.setVisibility(View.VISIBLE);
            }
            // Centers the preview on the touch point, relative to the editor view
            float transX = 0;
            float transY = 0;
            // Without a banner its height is left out; with one it is taken off too. For example,
            // touch y 900, editor top 100, frame top 0, status bar 60 and an editor 1000 px tall
            // give 900 - 100 - 60 - 500 = 240.
            if (bannerAdLayout.getHeight() == 0) {
                transX = x - editorView.getLeft() - editorView.getWidth() / 2 - gestureLayout.getLeft();
                transY = y - editorView.getTop() - gestureLayout.getTop() - statusBarHeight - editorView.getHeight() / 2;
            } else {
                transX = x - editorView.getLeft() - editorView.getWidth() / 2 - gestureLayout.getLeft();
                transY = y - editorView.getTop() - gestureLayout.getTop() - statusBarHeight - bannerAdLayout.getHeight() - editorView.getHeight() / 2;
            }
            previewView2.setTranslationX(transX);
            previewView2.setTranslationY(transY);
        }
    }

    /**
     * Double exposure host. Loading is passed to setLoading, and strength and blend mode go to the
     * selected exposure element of the current layer.
     */
    public class DualExposureCallback implements ProgressHost {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        public void setLoading(boolean loading) {
            PhotoEditorActivity.this.setLoading(loading);
        }

        /**
         * Strength of the second exposure, 0..255, as the alpha of the selected element.
         */
        public void setProgress(int strength) {
            onProgressChanged(strength);
        }

        /**
         * Turns blending back on and resets the selected element; changed marks the session as
         * changed.
         */
        public void onBlendReset(boolean changed) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            BaseEditorLayer session = activity.editSession;
            if (session != null && changed) {
                session.changed = true;
            }
            ActiveEditLayer e = activity.layerManager.currentLayer;
            if (e instanceof DualExposureLayer) {
                DualExposureLayer layer = (DualExposureLayer) e;
                layer.setBlendEnabled(true);
                DualExposureElement element = (DualExposureElement) layer.selectedElement;
                if (element != null) {
                    layer.resetElement(element);
                    layer.invalidateLayer();
                }
            }
        }

        /**
         * Strength stops blending and sets the element's alpha; for example, 128 of 255 is about
         * half strength.
         */
        public void onProgressChanged(int alpha) {
            ActiveEditLayer e = PhotoEditorActivity.this.layerManager.currentLayer;
            if (e instanceof DualExposureLayer) {
                DualExposureLayer layer = (DualExposureLayer) e;
                layer.setBlendEnabled(false);
                DualExposureElement element = (DualExposureElement) layer.selectedElement;
                if (element != null) {
                    element.isBlending = false;
                    element.alpha = alpha;
                    element.paint.setAlpha(alpha);
                    element.refresh();
                }
            }
        }

        /**
         * item.index picks one of the element's transfer modes for its paint.
         */
        public void onExposureChanged(DualExposureItem item, BlendFilter.Mode mode) {
            ActiveEditLayer e = PhotoEditorActivity.this.layerManager.currentLayer;
            if (e instanceof DualExposureLayer) {
                DualExposureLayer layer = (DualExposureLayer) e;
                layer.setBlendEnabled(false);
                DualExposureElement element = (DualExposureElement) layer.selectedElement;
                if (element != null) {
                    element.isBlending = false;
                    int index = element.blendModeIndex = item.index;
                    Xfermode xfermode = element.xfermode = element.xfermodes[index];
                    element.paint.setXfermode(xfermode);
                    element.refresh();
                }
            }
        }
    }

    /**
     * The fx category list's view of the fx panel host.
     */
    public interface FxCallback {
        void updateFx(boolean enabled, boolean showHint, boolean touched);

        void updateSeekBar(boolean update, int progress);
    }

    /**
     * Fx panel host. Calls from both interfaces land on updateIntensityPanel and showIntensityBar.
     */
    public class HostCallback implements CollageHost, FxCallback, PhotoEditorFilterListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        @Override
        public void updateFx(boolean enabled, boolean showHint, boolean touched) {
            updateIntensityPanel(enabled, showHint, touched);
        }

        @Override
        public void updateSeekBar(boolean update, int progress) {
            showIntensityBar(update, progress);
        }

        @Override
        public void setPanelState(boolean enabled, boolean showHint, boolean touched) {
            updateIntensityPanel(enabled, showHint, touched);
        }

        @Override
        public void setProgress(boolean update, int progress) {
            showIntensityBar(update, progress);
        }

        /**
         * Shows or hides the fx bar and its label. Showing also shows the bottom bar and the
         * compare button, and tints the bar in non-default themes.
         */
        public void setMenuVisible(boolean visible) {
            if (!PhotoEditorActivity.this.isDestroyed() && !PhotoEditorActivity.this.isFinishing()) {
                int visibility = PhotoEditorActivity.this.previewView.getVisibility();
                int hidden = View.GONE;
                if (visibility == View.GONE && visible) {
                    PhotoEditorActivity.this.previewView.setVisibility(View.VISIBLE);
                }
                PhotoEditorActivity.this.fxSeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                PhotoEditorActivity.this.fxTextView.setVisibility(visible ? View.VISIBLE : hidden);
                if (visible) {
                    PhotoEditorActivity.this.bottomBar.setVisibility(View.VISIBLE);
                }
                if (visible) {
                    PhotoEditorActivity activity = PhotoEditorActivity.this;
                    if (activity.displayMode != EditorScreen.PanelTheme.DEFAULT) {
                        activity.bottomBar.setBackgroundColor(activity.getResources()
                                .getColor(R.color.editor_black_five));
                        return;
                    }
                }
                PhotoEditorActivity.this.bottomBar.setBackgroundColor(0);
            }
        }

        /**
         * Only a call with update set moves the bar.
         */
        public void showIntensityBar(boolean update, int progress) {
            if (update && !PhotoEditorActivity.this.isDestroyed()) {
                PhotoEditorActivity.this.fxSeekBar.setProgress(progress);
            }
        }

        /**
         * Records touched, enables or disables the bar and shows the bottom bar. It toasts when
         * the bar is disabled and showHint is set.
         */
        public void updateIntensityPanel(boolean enabled, boolean showHint, boolean touched) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            activity.seekBarTouched = touched;
            if (!activity.isDestroyed() && !PhotoEditorActivity.this.isFinishing()) {
                PhotoEditorActivity.this.fxSeekBar.setEnabled(enabled);
                if (PhotoEditorActivity.this.bottomBar.getVisibility() == View.GONE) {
                    PhotoEditorActivity.this.bottomBar.setVisibility(View.VISIBLE);
                }
                if (!enabled && showHint) {
                    Toast.makeText(PhotoEditorActivity.this.getApplication(), "no selected", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public class PreviewHostImpl implements PreviewHost {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

    }

    public class EditorMenuHost implements MenuHost {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
}

    public class EditorColorPicker implements ColorPicker {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

    }

    public class EditorEraserHost implements EraserHost {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

    }

    public class TextTapHandler implements SplicingCoverLayer.Listener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
}

    /**
     * Text style setters for the current text layer's active element. Each writes the value into
     * the element's textState and its live field, then redraws. Without a text layer or an active
     * element nothing happens.
     */
    public class PhotoEditorBackgroundListener implements EditHistory {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        public PhotoEditorActivity getEditorActivity() {
            return PhotoEditorActivity.this;
        }

        public void onTextColorChanged(int color) {
            ActiveEditLayer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getActiveElement();
                if (element != null) {
                    element.textState.textColor = color;
                    element.textColor = color;
                    element.setTextColor(color);
                    element.refresh();
                }
            }
        }

        /**
         * 1 lays the selected text out horizontally, 2 vertically.
         */
        public void setAlignMode(int mode) {
            ActiveEditLayer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getActiveElement();
                if (element != null) {
                    element.textState.alignMode = mode;
                    element.alignMode = mode;
                    element.refreshLayout();
                    element.refresh();
                }
            }
        }

        /**
         * Background style of the selected text; 0 is none, the others are 1-based styles.
         */
        public void setBackgroundIndex(int index) {
            ActiveEditLayer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getActiveElement();
                if (element != null) {
                    element.textState.bgIndex = index;
                    element.setBackgroundStyle(index);
                    element.refresh();
                }
            }
        }

        public void onTextBackgroundChanged(int index) {
            setBackgroundIndex(index);
        }

        /**
         * A width of 0 turns the outline off; any other width turns it on.
         */
        public void setStrokeWidth(int width) {
            ActiveEditLayer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getActiveElement();
                if (element != null) {
                    float strokeWidth = width;
                    element.textState.strokeWidth = strokeWidth;
                    element.strokeWidth = strokeWidth;
                    element.strokePaint.setStrokeWidth(strokeWidth);
                    if (element.strokeWidth == 0.0F) {
                        element.strokeEnabled = false;
                    } else {
                        element.strokeEnabled = true;
                    }
                    element.refresh();
                }
            }
        }

        /**
         * The names are left, center and right; any other alignment keeps the previous name.
         */
        public void setAlignment(Layout.Alignment alignment) {
            ActiveEditLayer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getActiveElement();
                if (element != null) {
                    element.textState.alignment = alignment;
                    element.alignment = alignment;
                    switch (alignment) {
                        case ALIGN_NORMAL:
                            element.alignmentName = "left";
                            break;
                        case ALIGN_CENTER:
                            element.alignmentName = "center";
                            break;
                        case ALIGN_OPPOSITE:
                            element.alignmentName = "right";
                            break;
                        default:
                            break;
                    }
                    element.refresh();
                }
            }
        }

        /**
         * Spacing marks both the layout and the size for measuring again.
         */
        public void onLetterSpacingChanged(int spacing) {
            ActiveEditLayer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getActiveElement();
                if (element != null) {
                    element.textState.letterSpacing = spacing;
                    element.letterSpacing = spacing;
                    element.layoutDirty.set(true);
                    element.sizeDirty.set(true);
                    element.refresh();
                }
            }
        }

        /**
         * The offset is doubled on the element, so 5 becomes 10 while textState keeps 5.
         */
        public void setShadowX(int offset) {
            ActiveEditLayer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getActiveElement();
                if (element != null) {
                    float value = offset;
                    element.textState.shadowDx = value;
                    element.shadowEnabled = true;
                    float shadowDx = element.shadowDx = value * 2.0F;
                    element.textPaint.setShadowLayer(element.shadowRadius, shadowDx, element.shadowDy, element.shadowColor);
                    element.invalidateShadow();
                    element.refresh();
                }
            }
        }

        public void setShadowY(int offset) {
            ActiveEditLayer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getActiveElement();
                if (element != null) {
                    float value = offset;
                    element.textState.shadowDy = value;
                    element.shadowEnabled = true;
                    float shadowDy = element.shadowDy = value * 2.0F;
                    element.textPaint.setShadowLayer(element.shadowRadius, element.shadowDx, shadowDy, element.shadowColor);
                    element.invalidateShadow();
                    element.refresh();
                }
            }
        }
    }

    /**
     * Selection callbacks for poster pictures and splicing cells, the text panel's close, splicing
     * layout changes and the single image's blur brush.
     */
    public class EditorCallback implements EditorBase, SaveListener {
        public final PhotoEditorActivity outer = PhotoEditorActivity.this;
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        /**
         * A poster picture was picked (fresh) or let go: the operate panel opens for it or closes.
         */
        public void onElementSelected(ImageShape shape, boolean fresh) {
            // A swap picked in the operate panel happens on the next picture picked.
            if (fresh && posterEditor != null && posterEditor.swapElements(PhotoEditorActivity.this)) {
                // The picked picture becomes the replacement target for request code 10.
                previewView.setVisibility(View.VISIBLE);
            }
            filterHelper = shape;
            if (inEditMode || isSwitchingMode) {
                return;
            }
            if (fresh) {
                releaseFragments(PhotoEditorActivity.this);
                if (cutoutFragment == null) {
                    cutoutFragment = new OperateFragment2();
                    Bundle bundle = new Bundle();
                    bundle.putInt("layoutSize", imageUris.size());
                    cutoutFragment.setArguments(bundle);
                    showCategoryFragment(cutoutFragment);
                } else {
                    currentFragment = cutoutFragment;
                }
            } else {
                onEmptyTap();
            }
        }

        /**
         * A splicing cell was picked (fresh) or let go: the cell's operate panel opens or closes.
         */
        public void onElementSelected(EditorLayer cell, boolean fresh) {
            if (fresh && blendTool != null && blendTool.swapElements(PhotoEditorActivity.this)) {
                previewView.setVisibility(View.VISIBLE);
            }
            editorItem = cell;
            if (fresh) {
                releaseFragments(PhotoEditorActivity.this);
                if (blurFragment2 == null) {
                    blurFragment2 = new OperateFragment3();
                    Bundle bundle = new Bundle();
                    bundle.putInt("layoutSize", imageUris.size());
                    bundle.putBoolean("isUseTemplates", blendTool.useTemplates);
                    blurFragment2.setArguments(bundle);
                    showCategoryFragment(blurFragment2);
                } else {
                    currentFragment = blurFragment2;
                }
            } else if (blurFragment2 != null) {
                showFragment(blurFragment2);
                blurFragment2 = null;
            }
        }

        /**
         * A tap on no poster picture closes its operate panel.
         */
        public void onEmptyTap() {
            if (cutoutFragment != null) {
                showFragment(cutoutFragment);
                cutoutFragment = null;
            }
            filterHelper = null;
        }

        /**
         * A long press starts the drag of the picture under it, as in the grid collage.
         */
        public void onElementLongPress(MotionEvent event) {
            ((EditorLayerCallback) toolListener).onElementLongPressed(event);
        }

        /**
         * Removes the text editor panel held in textEditorFragment, if there is one.
         */
        @Override
        public void onPanelHidden(boolean isExit) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            TextEditorFragment fragment = textEditorFragment;
            if (fragment != null) {
                transaction.setCustomAnimations(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                transaction.remove(fragment);
                textEditorFragment = null;
                transaction.commit();
            }
        }

        /**
         * Applies a splicing layout. It is skipped while the cover layer is missing or busy, and
         * isMachine scrolls to the top. A fixed-ratio layout resizes the editor, the background
         * takes the layout's asset picture or color, and then the cover texts load.
         */
        @Override
        public void applySplicingLayout(SplicingLayout layout, String tag, int selectPosition, boolean isMachine) {
            if (splicingLayer != null && !splicingLayer.isBusy) {
                resultPending = true;
                boolean scrollToTop = isMachine;
                if (scrollToTop) {
                    scrollView.setScrollY(0);
                }
                PhotoEditorActivity.this.selectPosition = selectPosition;
                currentItem = layout;
                int width = layout.width;
                int height = layout.height;
                if (editorView != null) {
                    if (layout.fixedRatio)
                        editorView.setRadio((float) width * 1.0f / (float) height);
                }
                splicingLayer.setLayout(layout, true);
                if (splicingBackground != null) {
                    String uuid = layout.icon;
                    splicingBackground.fixedRatio = layout.fixedRatio;
                    splicingBackground.cornerRadius = splicingLayer.getCornerRadius();
                    // Spacing scaled from layout units to the current bounds
                    RectF bounds = splicingLayer.bounds;
                    float space;
                    if (bounds != null && splicingLayer.currentLayout != null) {
                        // For example, bounds 1080 px wide over a layout 540 units wide double a
                        // spacing of 10 to 20.
                        float scale = bounds.width() / splicingLayer.currentLayout.width;
                        space = splicingLayer.spacing * scale;
                    } else {
                        space = splicingLayer.spacing;
                    }
                    splicingBackground.spacing = space;
                    // An icon name selects an asset under editor_splicing/layouts2. No icon uses
                    // the layout's color, and parseColor throws on a malformed color.
                    if (!TextUtils.isEmpty(uuid)) {
                        splicingBackground.useColor = false;
                        String path = new StringBuilder("editor_splicing/layouts2/").append(layout.icon).toString();
                        splicingBackground.imagePath = path;
                        if (!TextUtils.isEmpty(path)) {
                            splicingBackground.backgroundBitmap = EditorUtils.loadAssetBitmap(splicingBackground.context, path);
                        }
                        splicingBackground.refresh();
                    } else {
                        splicingBackground.useColor = true;
                        String bgColor = layout.backgroundColor;
                        splicingBackground.isBlurred = false;
                        splicingBackground.color = Color.parseColor(bgColor);
                        splicingBackground.refresh();
                    }
                }
                openTextEditor(tag, layout);

            }
        }

        /**
         * Confirms the blur, shows the hidden layers and gives gestures back.
         */
        public void onBlurApplied() {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            activity.gestureEnabled = true;
            activity.setLayersHidden(false);
            SingleImageLayer layer = PhotoEditorActivity.this.cropLoader;
            if (layer != null) {
                layer.confirmBlur();
            }
        }

        /**
         * White balance mode turns gestures off while it is on.
         */
        public void onWhiteBalanceModeChanged(boolean enabled) {
            EditorView view = PhotoEditorActivity.this.editorView;
            if (view != null) {
                view.setWBalanceMode(enabled);
            }
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            SingleImageLayer layer = activity.cropLoader;
            if (layer != null) {
                layer.needBubbleEffect = enabled;
            }
            if (enabled) {
                activity.gestureEnabled = false;
            } else {
                activity.gestureEnabled = true;
            }
        }

        /**
         * Sets the brush blur in mode 2. It clears drawn paths when asked, marks the params as
         * changed, reports the undo count and redraws. A blur index of 0 or 1 also resets a zoomed
         * frame.
         */
        public void onBlurChanged(ImageFilterBlurry.BlurryParams params, int blurIndex, boolean clearPaths) {
            SingleImageLayer layer = PhotoEditorActivity.this.cropLoader;
            if (layer != null) {
                layer.blurParams = params;
                layer.blurMode = 2;
                List<PathItem> paths = layer.paths;
                if (paths != null && paths.size() > 0 && clearPaths) {
                    layer.pathCount = 0;
                    layer.paths.clear();
                    layer.drawPath.reset();
                    layer.allPaths.clear();
                }
                ImageFilterBlurry.BlurryParams current = layer.blurParams;
                if (current != null) {
                    current.changed = true;
                }
                SingleImageLayer.EditorListener listener = layer.listener;
                if (listener != null) {
                    int count = layer.getUndoCount();
                    UndoCountListener countListener = ((PhotoEditorActivity) listener).undoCountListener;
                    if (countListener != null) {
                        countListener.onUndoCountChanged(count);
                    }
                }
                layer.invalidateBlur();
            }
            if (blurIndex <= 1) {
                EditorGestureFrameLayout layout = PhotoEditorActivity.this.gestureLayout;
                if (layout.scaled) {
                    layout.resetScale();
                    PhotoEditorActivity.this.gestureLayout.setCanOperate(false);
                }
            }
        }

        /**
         * Drops the last path. pathCount goes down by one, not below 0, and paths is rebuilt from
         * the first pathCount entries of allPaths: 3 of 5 becomes 2, and 0 stays 0.
         */
        public int undo() {
            SingleImageLayer layer = PhotoEditorActivity.this.cropLoader;
            int i = 0;
            if (layer != null) {
                if (--layer.pathCount <= 0) {
                    layer.pathCount = 0;
                }
                layer.paths.clear();
                for (; i < layer.pathCount; i++) {
                    layer.paths.add(layer.allPaths.get(i));
                }
                layer.redrawPaths();
                return layer.getUndoCount();
            }
            return 0;
        }

        /**
         * Adds one path back, up to allPaths' size: 2 of 5 becomes 3, and 5 stays 5.
         */
        public int redo() {
            SingleImageLayer layer = PhotoEditorActivity.this.cropLoader;
            int i = 0;
            if (layer != null) {
                if (++layer.pathCount >= layer.allPaths.size()) {
                    layer.pathCount = layer.allPaths.size();
                }
                layer.paths.clear();
                for (; i < layer.pathCount; i++) {
                    layer.paths.add(layer.allPaths.get(i));
                }
                layer.redrawPaths();
                return layer.getUndoCount();
            }
            return 0;
        }

        /**
         * The width is truncated, so 12.7 becomes 12.
         */
        public void onStrokeWidthChanged(float width) {
            SingleImageLayer layer = PhotoEditorActivity.this.cropLoader;
            if (layer != null) {
                int strokeWidth = layer.pointSize = (int) width;
                layer.brushPaint.setStrokeWidth(strokeWidth);
                layer.strokePaint.setStrokeWidth(layer.pointSize);
            }
        }
    }

    /**
     * Mosaic host that returns this activity.
     */
    public class ActivityHost implements MosaicHost {

        public PhotoEditorActivity getEditorActivity() {
            return PhotoEditorActivity.this;
        }
    }

    /**
     * The collage-layout panel's host: the panel reads the layouts, the collage layer and the
     * selected position through outer.
     */
    public class LayoutCallback implements OverlayHost, BorderProvider {
        public final PhotoEditorActivity outer = PhotoEditorActivity.this;
    }

    /**
     * Listener of the free-collage layer; the layer reaches the activity through it.
     */
    public class TapHandler extends LayerTapHandler {
    }

    /**
     * The background panel's host.
     */
    public class PanelHandler implements ShareHandler {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        /**
         * The panel closed without confirming: the border and background settings go back to the
         * ones saved at the last confirm.
         */
        public void onPanelClosed() {
            BorderState state = activeLayer;
            if (state != null) {
                state.innerBorder = state.savedInnerBorder;
                state.outerBorder = state.savedOuterBorder;
                state.cornerRadius = state.savedCornerRadius;
                state.shadow = state.savedShadow;
                state.backgroundPosition = state.savedBackgroundPosition;
                state.backgroundColor = state.savedBackgroundColor;
                state.backgroundType = state.savedBackgroundType;
            }
            if (!keepPanelVisible) {
                categoryPanelLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The vignette panel's host (getBorderPanel).
     */
    public class PanelCallback implements StickerProvider {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        /**
         * Sets the vignette of the single image; commit marks the session as changed.
         */
        public void onVignetteProgress(int progress, boolean commit) {
            SingleImageLayer layer = cropLoader;
            if (layer != null) {
                layer.setVignette(progress);
                layer.refresh();
                if (commit && editSession != null) {
                    editSession.changed = true;
                }
            }
        }

        @Override
        public void onItemSelected(int index, boolean fromUser) {
            // fromUser decides whether the session is marked as changed.
            onVignetteProgress(index, fromUser);
        }
    }

    /**
     * The skin panel's host (getExportHost); the focus panel reaches the same object as an
     * EditorCallback.
     */
    public class EditorExportHost extends EditorCallback implements ExportHost {

        /*
         * The focus (FocusFragment) and beauty (SkinFragment) panels drive the single image's
         * layer through this host: the layer draws the focus area or the brush, and its
         * applyBlurParams/applyBlurFilter hand the built filter back to the open panel.
         */

        public void setFocusParams(app.filter.FocusFilter.FocusParams params) {
            SingleImageLayer layer = cropLoader;
            if (layer != null && params != null) {
                // The layer writes the area it shows (centre, radius) into the panel's params, so
                // the panel's strength previews blur around that area. shapeType 0 is the round
                // area, 1 the band; both move with the finger.
                boolean first = layer.queue != params;
                if (first) {
                    // A new area starts in the middle of the picture; the finger moves it from there.
                    layer.touchX = layer.viewRect.centerX();
                    layer.touchY = layer.viewRect.centerY();
                }
                layer.queue = params;
                layer.toolMode = params.shapeType;
                layer.focusEnabled = true;
                gestureEnabled = false;
                layer.applyBlurParams(first);
                layer.refresh();
            }
        }

        /**
         * The size is rounded, so 12.5 becomes 13.
         */
        public void setPaintSize(float size) {
            SingleImageLayer layer = cropLoader;
            if (layer != null) {
                layer.pointSize = Math.round(size);
            }
        }

        public void setBrushSize(float size) {
            setPaintSize(size);
        }

        /**
         * Showing the focus area turns gestures off; hiding it turns them on.
         */
        public void setFocusVisible(boolean visible) {
            SingleImageLayer layer = cropLoader;
            if (layer != null) {
                layer.focusEnabled = visible;
                layer.refresh();
            }
            gestureEnabled = !visible;
        }

        /**
         * Leaves the focus or brush mode without keeping its strokes.
         */
        public void exitFocus() {
            SingleImageLayer layer = cropLoader;
            if (layer != null) {
                layer.clearEdits();
                layer.focusEnabled = false;
                layer.toolMode = 0;
                layer.refresh();
            }
            gestureEnabled = true;
        }

        public void cancel() {
            exitFocus();
        }

        /**
         * The strength goes to focusProgress, and the filter is built again.
         */
        public void updateHandBrush(int strength, int sizePosition) {
            SingleImageLayer layer = cropLoader;
            if (layer != null) {
                layer.focusProgress = strength;
                layer.applyBlurFilter();
            }
        }

        /**
         * Builds the final filter for the open panel: the brush strokes in hand mode, the focus
         * area otherwise.
         */
        public void saveFocus(boolean hand) {
            SingleImageLayer layer = cropLoader;
            if (layer != null) {
                if (hand) {
                    layer.applyBlurFilter();
                } else {
                    layer.applyBlurParams(false);
                }
                layer.focusEnabled = false;
                layer.refresh();
            }
            gestureEnabled = true;
        }

        public void apply(boolean commit) {
            saveFocus(commit);
        }

        /**
         * Starts painting the blur: params is the panel's blur, mode its kind, first drops
         * earlier strokes.
         */
        public void startHandFocus(ImageFilterBlurry.BlurryParams params, int mode, boolean first) {
            SingleImageLayer layer = cropLoader;
            if (layer != null) {
                if (first) {
                    layer.clearEdits();
                }
                layer.anchor = params;
                layer.blurMode = mode;
                layer.toolMode = 2;
                layer.focusEnabled = true;
                gestureEnabled = false;
                layer.applyBlurFilter();
                layer.refresh();
            }
        }

        public void startSmooth(ImageFilterBlurry.BlurryParams params, int mode, boolean first) {
            startHandFocus(params, mode, first);
        }

        /**
         * Tool mode is 2 while the brush is on and 0 when it is off; gestures are off while the
         * brush is on.
         */
        public void setBrushEnabled(boolean enabled) {
            SingleImageLayer layer = cropLoader;
            if (layer != null) {
                layer.focusEnabled = enabled;
                layer.toolMode = enabled ? 2 : 0;
                layer.refresh();
            }
            gestureEnabled = !enabled;
        }

        /**
         * The value goes to the brush's params and to focusProgress before the filter is built
         * again.
         */
        public void setSmoothValue(int value, int sizePosition) {
            SingleImageLayer layer = cropLoader;
            if (layer != null) {
                layer.skinSmoothPosition = sizePosition;
                if (layer.anchor != null) {
                    layer.anchor.intValue = value;
                }
                layer.focusProgress = value;
                layer.applyBlurFilter();
            }
        }
    }

    /**
     * Exit dialog callback that handleBackPress gives to the dialog.
     */
    public class ExitDialogListener implements ExitDialog.ExitCallback {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
    }
}
