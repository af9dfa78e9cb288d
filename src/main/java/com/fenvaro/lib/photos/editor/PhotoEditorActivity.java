package com.fenvaro.lib.photos.editor;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.sticker.callback.Clearable;
import app.common.CommonHelper;
import app.editor.EditorRenderer;
import app.editor.EditorSession;
import app.editor.EditorState;
import app.editor.adjust.BorderFragment;
import app.editor.adjust.BrushFragment;
import app.editor.adjust.CategoryFragment;
import app.editor.adjust.CropFragment;
import app.editor.adjust.EditorLayoutFragment;
import app.editor.adjust.FreeBackgroundFragment;
import app.editor.adjust.FreeOperateFragment;
import app.editor.adjust.LayoutFragment;
import app.editor.adjust.MenuFragment;
import app.editor.adjust.OperateFragment;
import app.editor.adjust.OptionsFragment;
import app.editor.adjust.PosterCoverFragment;
import app.editor.adjust.RatioFragment;
import app.editor.adjust.SaveFragment;
import app.editor.adjust.SplicingFragment;
import app.editor.adjust.TextEditorFragment;
import app.editor.adjust.TuneFragment;
import app.editor.background.BackgroundLoader;
import app.editor.background.BackgroundPickListener;
import app.editor.brush.BrushController;
import app.editor.collage.EditorLayout;
import app.editor.contract.AdjustProvider;
import app.editor.contract.EditHistory;
import app.editor.contract.EditorScreen;
import app.editor.contract.FilterProvider;
import app.editor.contract.FilterSelectionListener;
import app.editor.contract.PreviewHost;
import app.editor.contract.StickerProvider;
import app.editor.contract.ToolProvider;
import app.editor.free.FreeLayout;
import app.editor.poster.BackgroundLayer;
import app.editor.poster.BlendTool;
import app.editor.poster.CollageLayer;
import app.editor.poster.FreeBackgroundLayer;
import app.editor.poster.FreeStickerLayer;
import app.editor.poster.PosterLayer;
import app.editor.poster.SingleImageLayer;
import app.editor.poster.SplicingCoverLayer;
import app.editor.poster.StickerLayer;
import app.editor.poster.TextLayer;
import app.editor.seek.IndicatorSeekListener;
import app.editor.shape.CollageElement;
import app.editor.shape.ImageElement;
import app.editor.shape.ImageShape;
import app.editor.shape.LayerElement;
import app.editor.shape.ScalableElement;
import app.editor.shape.ShapeElement;
import app.editor.shape.TextElement;
import app.editor.source.LayoutSource;
import app.editor.splicing.SplicingLayout;
import app.editor.template.PosterLayout;
import app.editor.template.PosterText;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Editor screen that hosts the tool panels and receives their callbacks. Most editor state lives
 * in public fields that the panels and listeners read and write directly.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorScreen, BackgroundLoader.ResultListener,
        BackgroundPickListener, View.OnClickListener,
        View.OnLayoutChangeListener, ToolProvider, FilterSelectionListener, SingleImageLayer.EditorListener,
        IndicatorSeekListener {

    /**
     * Posted once the processing service is bound, unless the activity is restoring saved state.
     */
    private static final int MSG_INIT_EDITOR = 1;
    /**
     * Retry message for the splicing and poster-cover toggles while isBusy3 is set. Only one copy
     * is kept pending at a time.
     */
    private static final int MSG_STRONG_TOUCH_DELAY_TASK = 5;

    public static final int columnCount;
    public EditorSession editorSession;
    public LayoutSource<SplicingLayout> filterHolder;
    public EditorRenderer editorRenderer;
    public SplicingLayout currentItem;
    public CommonHelper commonHelper;
    public BackgroundLayer backgroundLayer;
    public String backgroundPath;
    public EditorState editorState;
    public FreeBackgroundLayer freeBackgroundLayer;
    public ImageShape imageShape;
    public TextLayer textLayer;
    public Clearable bitmapHolder;
    public int fontIndex;
    public PosterLayer posterLayer;
    public StickerLayer stickerLayer;
    public String shareText;
    public SplicingCoverLayer splicingCoverLayer;
    public BrushController currentEditorFragment;
    public ImageButton actionButton;
    public FreeStickerLayer freeStickerLayer;
    public EditHistory editHistory;
    public ImageButton downloadButton;
    public FilterProvider filterProvider;
    public ImageButton adjustButton;
    public CollageLayer adjustPanel;
    public int layoutType;
    public AppCompatImageView previewView;
    public SingleImageLayer singleImageLayer;
    public ProcessingService processingService;
    public MenuFragment menuFragment;
    public CurveView curveView;
    public PreviewHost previewHost;
    public CropControllerView cropController;
    public OptionsFragment optionsFragment;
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
    public TextEditorFragment adjustFragment;
    public LinearLayout toolsLayout;
    public InputMethodManager inputMethodManager;
    public EditorScrollView scrollView;
    public boolean isTextEditing;
    public CategoryFragment categoryFragment;
    public boolean isSelectionMode;
    public RatioFragment filterFragment;
    public FrameLayout fragmentContainer;
    public BorderFragment adjustFragment2;
    public FrameLayout bannerContainer;
    public LayoutFragment cropFragment;
    public AdView adView;
    public CropFragment bannerController;
    public TuneFragment tuneFragment;
    public BrushFragment effectEditor;
    public FrameLayout adContainer;
    public StickerProvider stickerProvider;
    public EditorLayoutFragment stickerFragment;
    public FrameLayout saveContainer;
    public PosterText posterText;
    public FreeOperateFragment freeOperateFragment;
    public FrameLayout overlayContainer;
    public ShapeElement shapeElement;
    public FrameLayout contentContainer;
    public OperateFragment operateFragment;
    public int imageIndex;
    public PosterCoverFragment blurFragment;
    public Fragment currentFragment2;
    public FreeBackgroundFragment cropHelper;
    public SplicingFragment editorHost;
    public FrameLayout categoryFloatLayout;
    public SaveFragment saveFragment;
    public FrameLayout bottomContainer;
    public BlendTool blendTool;
    public ArrayList<Uri> imageUris;
    public String imageType;
    public String fontName;
    public int editorMode;
    public SharedPreferences preferences;
    public String categoryName;
    public ConstraintLayout rootLayout;
    public String typeName;
    public Toolbar toolbar;
    public String subTypeName;
    public AppCompatImageView closeButton;
    public String savePath;
    public TextElement textElement;
    public FragmentManager fragmentManager;
    public String saveName;
    public CollageElement collageElement;
    public EditorView editorView;
    public ScalableElement activeItem;
    public RecyclerView recyclerView;
    public float scaleFactor;
    public FrameLayout editorContainer;
    public LayoutSource<EditorLayout> collageLayoutSource;
    public ShapeView shapeView;
    public FrameLayout layoutContainer;
    public LayoutSource<FreeLayout> categoryCallbacks2;
    public String stickerPath;
    public EditorGestureFrameLayout gestureLayout;
    public LayoutSource<PosterLayout> posterLayoutSource;
    public LayerElement layerElement;
    public boolean isEdited = false;
    public Fragment currentFragment = null;
    /**
     * No layout mode applies until one is chosen.
     */
    public EditorScreen.LayoutMode layoutMode = EditorScreen.LayoutMode.None;
    public EditorScreen.Style style = EditorScreen.Style.DEFAULT;
    public String editorType = "photoEditor";
    public int selectedItemIndex = -1;
    public boolean isSaving = false;
    public boolean isEditorReady = false;
    public long lastTouchTime = -1L;
    public boolean isSaved = false;
    public boolean isImageLoaded = false;
    public boolean isCropMode = false;
    public boolean isTextMode = false;
    public int maxImageSize = 1920;
    public String saveFormat = "JPEG";
    public int saveQuality = 100;
    public boolean isShareMode = false;
    public boolean isZoomed = false;
    public float currentZoom = 0.0F;
    public int zoomOffset = 0;
    public boolean isCollageMode = false;
    public boolean isPosterMode = false;
    public int selectPosition = 0;
    public boolean isFreeMode = false;
    public int borderColorIndex = 0;
    public int selectedRatioIndex = 0;
    public int backgroundIndex = 0;
    public int filterIndex = 0;
    public boolean showAds = true;
    public boolean isFilterApplied = false;
    public boolean isAdjustApplied = false;
    public boolean isStickerAdded = false;
    public boolean isTextAdded = false;
    public long lastClickTime = 0L;
    public boolean isSplicingMode = false;
    public int defaultPage = 1;
    public boolean isBackPressed = false;
    public boolean isFinishingEditor = false;
    public boolean hasSavedState = false;
    public boolean isBackgroundChanged = false;
    public boolean isFirstLoad = true;
    public boolean isLayoutChanged = false;
    public boolean isDrawing = false;
    public boolean isBusy3 = false;
    /**
     * ARGB int 0xFF000000, which is opaque black.
     */
    public int backgroundColor = -16777216;
    /**
     * ARGB int 0xFFFFFFFF, which is opaque white.
     */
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
    public boolean isFirstPage = true;
    public boolean enableAnimation = true;
    public boolean isSwitchingType = false;
    public int imageWidth = 0;
    public int imageHeight = 0;
    public float imageScale = 1.0F;

    /**
     * Binding callbacks for ProcessingService. Any code reading processingService must allow for
     * null before the connection is made and after it is lost.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            processingService = ((ProcessingService.ServiceBinder) service).getService();
            // A restored instance skips the init message, so the editor is not initialised a
            // second time over restored state. handler must already be non-null here, because it
            // is used without a check.
            if (!hasSavedState) {
                handler.obtainMessage(MSG_INIT_EDITOR).sendToTarget();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropped on disconnect so stale service calls fail visibly instead of reaching a dead
            // binder.
            processingService = null;
        }
    };

    // Forgets the references kept for a fragment once the fragment manager reports it gone.
    public FragmentManager.k_2 fragmentLifecycleCallbacks = new FragmentManager.k_2() {
        @Override
        public void a(FragmentManager fm, Fragment f) {
            if (f instanceof TextEditorFragment) {
                if (adjustFragment != null) {
                    // The text editor reference is passed to addFragmentIfAbsent before it is
                    // dropped. The order matters, because after the next line the reference is
                    // gone.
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
                currentEditorFragment = null;
            } else if (f instanceof LayoutFragment) {
                cropFragment = null;
            }

            // These identity checks run for every fragment, whatever branch matched above. A
            // fragment held both in a typed field and in a shared field is therefore cleared from
            // both.
            if (currentFragment2 == f) {
                currentFragment2 = null;
            }
            if (currentFragment == f) {
                currentFragment = null;
            }

            // bitmapHolder is typed as Clearable, so a fragment can occupy it and has to be
            // released here as well.
            if (bitmapHolder == f) {
                bitmapHolder = null;
            }
        }
    };

    // Each call opens the matching panel in the category float area, or closes it when it is open.
    public AdjustProvider categoryCallbacks = new AdjustProvider() {
        @Override
        public void toggleLayout() {
            // A non-null field means the panel is open. Clearing it in this branch makes the next
            // call take the create branch.
            FragmentManager fm = fragmentManager;
            g.o.c.a ft = new g.o.c.a(fm);
            if (cropFragment != null) {
                ft.m(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.k(cropFragment);
                cropFragment = null;
            } else {
                cropFragment = new LayoutFragment();
                // currentFragment changes only when a panel opens. After a close it still points
                // at the closed panel until the lifecycle callback reports that panel gone.
                currentFragment = cropFragment;

                Bundle args = new Bundle();
                // The panel reads this key back from its arguments. The same key is shared with
                // the editor-layout, splicing and poster panels.
                args.putInt("layoutSelectPosition", selectPosition);
                cropFragment.w1(args);

                ft.m(gallery.photo.albums.collage.R.anim.editor_anim_category_float_enter, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.l(gallery.photo.albums.collage.R.id.editor_categoryFloatFragment, cropFragment);
            }
            ft.f();

            // Button visibility is refreshed after every layout, ratio and border toggle, whether
            // the panel opened or closed.
            updateButtonVisibility(PhotoEditorActivity.this, currentFragment);
        }

        @Override
        public void toggleRatio() {
            FragmentManager fm = fragmentManager;
            g.o.c.a ft = new g.o.c.a(fm);

            if (filterFragment != null) {
                ft.m(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.k(filterFragment);
                filterFragment = null;
            } else {
                filterFragment = new RatioFragment();

                Bundle args = new Bundle();
                // The key is spelled "radioSelectPosition", and the ratio panel must read exactly
                // this spelling.
                args.putInt("radioSelectPosition", selectedRatioIndex);
                filterFragment.w1(args);

                currentFragment = filterFragment;

                ft.m(gallery.photo.albums.collage.R.anim.editor_anim_category_float_enter, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.l(gallery.photo.albums.collage.R.id.editor_categoryFloatFragment, filterFragment);
            }
            ft.f();

            updateButtonVisibility(PhotoEditorActivity.this, currentFragment);
        }

        @Override
        public void toggleBorder() {
            FragmentManager fm = fragmentManager;
            g.o.c.a ft = new g.o.c.a(fm);
            if (adjustFragment2 != null) {
                ft.m(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.k(adjustFragment2);
                adjustFragment2 = null;
            } else {
                adjustFragment2 = new BorderFragment();
                currentFragment = adjustFragment2;
                // Without a collage layer the border panel is built with no arguments at all, so
                // it falls back to its own defaults.
                if (adjustPanel != null) {
                    Bundle args = new Bundle();
                    args.putInt("outerBorderWidth", adjustPanel.outerBorderSize);
                    args.putInt("innerBorderWidth", adjustPanel.innerBorderSize);
                    args.putInt("filletBorderWidth", adjustPanel.filletBorderSize);
                    // closedShape is passed under the key "isRegular".
                    args.putBoolean("isRegular", adjustPanel.closedShape);
                    adjustFragment2.w1(args);
                }

                ft.m(gallery.photo.albums.collage.R.anim.editor_anim_category_float_enter, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.l(gallery.photo.albums.collage.R.id.editor_categoryFloatFragment, adjustFragment2);
            }
            ft.f();

            updateButtonVisibility(PhotoEditorActivity.this, currentFragment);
        }

        @Override
        public void toggleEditorLayout() {
            FragmentManager fm = fragmentManager;
            g.o.c.a ft = new g.o.c.a(fm);
            if (stickerFragment != null) {
                ft.m(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.k(stickerFragment);
                stickerFragment = null;
            } else {
                stickerFragment = new EditorLayoutFragment();
                currentFragment = stickerFragment;
                Bundle args = new Bundle();
                args.putInt("layoutSelectPosition", selectPosition);
                stickerFragment.w1(args);

                ft.m(gallery.photo.albums.collage.R.anim.editor_anim_category_float_enter, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.l(gallery.photo.albums.collage.R.id.editor_categoryFloatFragment, stickerFragment);
            }
            // Unlike the three toggles above, this one does not refresh button visibility.
            ft.f();
        }

        @Override
        public void toggleSplicing(boolean needAdd) {
            // While busy, retry shortly instead of switching panels now.
            if (isBusy3 && handler != null) {
                // The pending retry is replaced, not added to, so a burst of calls yields one
                // retry 500 ms after the last call. The retry message carries no needAdd value.
                // When handler is null, the busy state is ignored and the toggle runs at once.
                handler.removeMessages(MSG_STRONG_TOUCH_DELAY_TASK);
                handler.sendEmptyMessageDelayed(MSG_STRONG_TOUCH_DELAY_TASK, 500);
                return;
            }
            FragmentManager fm = fragmentManager;
            g.o.c.a ft = new g.o.c.a(fm);
            if (editorHost != null) {
                // An existing splicing panel is kept and only shown or hidden. It is never rebuilt
                // here, so its state survives the toggle.
                if (needAdd) {
                    editorHost.showPanel(200);
                    // The order mirrors the other branch: the panel is shown before the tools, and
                    // when hiding, the tools go before the panel.
                    setToolsVisible(true);
                } else {
                    setToolsVisible(false);
                    editorHost.hidePanel(200, true);
                }
            } else {
                setToolsVisible(true);
                editorHost = new SplicingFragment();
                currentFragment = editorHost;
                // Colour 0 is fully transparent in ARGB, so the editor stays visible behind the
                // float area.
                categoryFloatLayout.setBackgroundColor(0);
                Bundle args = new Bundle();
                args.putInt("layoutSelectPosition", selectPosition);
                // With no image list the size key is left out, and the panel falls back to its own
                // default.
                if (imageUris != null) {
                    args.putInt("splicingImageSize", imageUris.size());
                }
                editorHost.w1(args);
                ft.m(gallery.photo.albums.collage.R.anim.editor_anim_category_float_enter, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.l(gallery.photo.albums.collage.R.id.editor_categoryFloatFragment, editorHost);
            }
            ft.f();
        }

        @Override
        public void togglePosterCover(boolean needAdd) {
            // While busy, retry shortly instead of switching panels now.
            if (isBusy3 && handler != null) {
                // The retry works as in toggleSplicing: one pending message, no needAdd value
                // kept, and no delay when handler is null.
                handler.removeMessages(MSG_STRONG_TOUCH_DELAY_TASK);
                handler.sendEmptyMessageDelayed(MSG_STRONG_TOUCH_DELAY_TASK, 500);
                return;
            }
            FragmentManager fm = fragmentManager;
            g.o.c.a ft = new g.o.c.a(fm);
            // An existing poster-cover panel is reused and only slid in or out.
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
                    // The poster panel reads its image count under "posterImageSize", while the
                    // splicing panel uses "splicingImageSize".
                    args.putInt("posterImageSize", imageUris.size());
                }
                // Only the first poster panel is told to run its initial layout load.
                args.putBoolean("layoutInitLoad", isFirstPage);
                // The flag is cleared as soon as the first panel's arguments are built. Every
                // later poster panel, including one recreated after a close, gets false.
                isFirstPage = false;
                blurFragment.w1(args);
                ft.m(gallery.photo.albums.collage.R.anim.editor_anim_category_float_enter, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                ft.l(gallery.photo.albums.collage.R.id.editor_categoryFloatFragment, blurFragment);
            }
            ft.f();
        }
    };
}
