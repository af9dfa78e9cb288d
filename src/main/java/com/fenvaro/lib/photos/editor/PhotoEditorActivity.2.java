package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import editor.core.EditorSession;
import app.collage.layer.EditorUtils;
import app.editor.background.BackgroundLoader;
import app.editor.background.BackgroundPickListener;
import app.editor.adjust.BrushFragment;
import app.editor.adjust.CategoryFragment;
import app.editor.adjust.CropFragment;
import app.editor.adjust.EditorLayoutFragment;
import app.editor.adjust.FreeBackgroundFragment;
import app.editor.adjust.LayoutFragment;
import app.editor.adjust.OperateFragment;
import app.editor.adjust.PosterCoverFragment;
import app.editor.adjust.SplicingFragment;
import app.editor.adjust.TextEditorFragment;
import app.editor.adjust.TuneFragment;
import editor.core.freestyle.FreeEffectItem;
import editor.core.freestyle.FreeLayout;
import app.editor.poster.CollageLayer;
import app.editor.poster.DualExposureLayer;
import app.editor.poster.LayerTapListener;
import app.editor.poster.PosterLayer;
import app.editor.poster.PosterLayer2;
import editor.core.layer.PosterLayoutLayer;
import app.editor.poster.SingleImageLayer;
import editor.core.layer.SplicingBackgroundLayer;
import editor.core.layer.SplicingLayer;
import app.editor.shape.CollageElement;
import app.editor.shape.EditorLayer;
import app.editor.shape.ImageShape;
import app.editor.shape.LayerElement;
import app.editor.shape.ScalableElement;
import app.editor.shape.TextElement;
import app.editor.shape.ZoomAnimatorListener;
import app.editor.shape.ZoomUpdateListener;
import app.editor.sticker.bitmap.BrushElement;
import editor.core.layout.EditorLayout;
import app.editor.contract.BlurListener;
import app.editor.contract.BorderProvider;
import app.editor.contract.EditorScreen;
import app.editor.contract.EraserHost;
import app.editor.contract.FilterSelectionListener;
import app.editor.contract.SaveListener;
import app.editor.contract.SplicingHost;
import app.editor.contract.ToolProvider;
import app.editor.contract.ToolbarHost;
import app.editor.contract.ToolbarListener;
import editor.core.panel.MediaPageFragment;
import editor.core.poster.PosterLayout;
import editor.core.poster.PosterText;
import editor.core.seekbar.IndicatorSeekListener;
import editor.core.source.LayoutSource;
import editor.core.splicing.SplicingLayout;
import imaging.ImageProcessor;
import app.pipeline.PipelineRequest;

import g.b.c.h_2;
import java.util.ArrayList;

/**
 * Editor screen holding the editing layers, panels and fragments. The listener fields below route
 * layer, toolbar and panel events into its state.
 */
public class PhotoEditorActivity extends h_2 implements EditorScreen,
        BackgroundLoader.ResultListener,
        BackgroundPickListener,
        View.OnClickListener,
        View.OnLayoutChangeListener,
        ToolProvider,
        FilterSelectionListener,
        SingleImageLayer.EditorListener,
        IndicatorSeekListener {

    public SplicingLayout currentItem;
    public ImageProcessor imageProcessor;
    public EditorSession editorSession;
    public PosterLayer2 posterEditor;
    public PosterLayoutLayer posterLayoutLayer;
    public SplicingLayer splicingLayer;
    public MediaPageFragment currentEditorFragment;
    public SplicingBackgroundLayer splicingBackground;
    public BlurListener adjustListener;
    public ImageButton actionButton;
    public ImageButton redoButton;
    public CollageLayer adjustPanel;
    public int statusBarHeight;
    public AppCompatImageView previewView;
    public SingleImageLayer cropLoader;
    public ProcessingService processingService;
    public CurveView curveView;
    public ImageView previewView2;
    public Handler handler;
    public ImageView downloadIcon;
    public ImageView shareIcon;
    public TuneFragment adjustFragment;
    public EditorScrollView scrollView;
    public CategoryFragment bottomPanel;
    public FrameLayout bannerAdLayout;
    public FrameLayout adLayout;
    public FreeBackgroundFragment freeBackgroundFragment;
    public AdView adView;
    public CropFragment cropFragment;
    public OperateFragment adjustEditor;
    public BrushFragment effectEditor;
    public FrameLayout contentContainer;
    public LayoutFragment layoutFragment;
    public FrameLayout secondaryContainer;
    public PosterText posterText;
    public PosterCoverFragment posterCoverFragment;
    public FrameLayout fragmentContainer;
    public FrameLayout overlayContainer;
    public int currentIndex;
    public SplicingFragment splicingFragment;
    public Fragment currentFragment;
    public EditorLayoutFragment editorLayoutFragment;
    public TextEditorFragment textEditorFragment;
    public ArrayList<Uri> imageUris;
    public int editType;
    public SharedPreferences preferences;
    public String currentTag;
    public ConstraintLayout rootLayout;
    public String lastTag;
    public Toolbar toolbar;
    public AppCompatImageView closeButton;
    public CollageElement activeSceneHost;
    public FragmentManager fragmentManager;
    public ImageShape filterHelper;
    public EditorView editorView;
    public EditorLayer editorItem;
    public RecyclerView recyclerView;
    public float currentZoom;
    public FrameLayout topContainer;
    public LayoutSource<EditorLayout> blurListeners;
    public ShapeView shapeView;
    public LayoutSource<FreeLayout> colorListeners;
    public EditorGestureFrameLayout gestureLayout;
    public LayerElement adjustController;
    public boolean hasPendingAction = false;
    /**
     * The editor starts with no layout mode.
     */
    public EditorScreen.LayoutMode editMode = EditorScreen.LayoutMode.None;
    public String editorTag = "photoEditor";
    /**
     * Starts at -1 before any index is stored.
     */
    public int lastSelectedIndex = -1;
    public boolean isAdShown = false;
    public boolean isSaved = false;
    public boolean isEdited = false;
    public int maxImageSize = 1920;
    public String saveFormat = "JPEG";
    public int saveQuality = 100;
    public boolean isSaving = false;
    public boolean isDragging = false;
    public float zoomLevel = 0.0F;
    public boolean resultPending = false;
    public int selectPosition = 0;
    public boolean inEditMode = false;
    public boolean fragmentAnimated = false;
    public boolean isSwitchingMode = false;
    public int clickCount = 0;
    public boolean isFirstLayout = false;
    public int columnCount = 3;
    public boolean skipNextSelectionAnimation = false;

    public DualExposureLayer.Listener defaultListener = new DualExposureLayer.Listener() {
    };

    public BrushElement.Listener brushElementListener = new BrushElement.Listener() {
        @Override
        public void onEditingChanged(boolean isExit) {
            if (currentEditorFragment != null) {
                // Assumes the current editor fragment is a BrushFragment whenever this listener
                // fires; any other fragment type throws ClassCastException.
                BrushFragment fragment = (BrushFragment) currentEditorFragment;
                if (isExit) {
                    fragment.shapeAdapter.enabled = false;
                    fragment.magicAdapter.enabled = false;
                    fragment.eraserButton.setEnabled(false);
                    fragment.cleanButton.setEnabled(false);
                    fragment.magicButton.setEnabled(false);
                    fragment.drawButton.setEnabled(false);
                    fragment.originalView.setEnabled(false);
                } else {
                    fragment.shapeAdapter.enabled = true;
                    fragment.magicAdapter.enabled = true;
                    fragment.eraserButton.setEnabled(true);
                    fragment.cleanButton.setEnabled(true);
                    fragment.magicButton.setEnabled(true);
                    fragment.drawButton.setEnabled(true);
                    fragment.originalView.setEnabled(true);
                }
            }

        }

        @Override
        public void onHistoryStateChanged(int canState) {
            // Enables the step buttons by the history state: 2 = only back, 1 = only forward, 3 = neither
            if (currentEditorFragment != null) {
                BrushFragment fragment = (BrushFragment) currentEditorFragment;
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
                    // Any state other than 1, 2 or 3 enables both step buttons.
                    fragment.lastButton.setEnabled(true);
                    fragment.nextButton.setEnabled(true);
                }
            }

        }

        @Override
        public void onTouchPositionChanged(float x, float y, boolean show) {
            // The magnifier preview is made visible on the first touch update.
            if (previewView2.getVisibility() == View.GONE) {
                previewView2.setVisibility(View.VISIBLE);
            }
            // Centers the preview on the touch point, relative to the editor view
            float transX = 0;
            float transY = 0;
            // With a visible banner its height is also taken off Y; X is the same in both cases.
            // Example: x 700, editor left 0, width 1000, gesture left 0 gives transX 200. Half
            // sizes use integer division, so a width of 1001 also gives 500.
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
    };

    public LayerTapListener layerTapListener = new LayerTapListener() {
        @Override
        public void onLayerTouch(MotionEvent e, ScalableElement layer, boolean isSelected) {
            // Because && binds tighter than ||, any TextElement clears the controller in every
            // mode. Other layers clear it only in Single mode, only when they are the current
            // controller and not of type 8.
            if (layer != null && editMode == EditorScreen.LayoutMode.Single && layer == adjustController
                    && ((LayerElement) layer).type != 8 || layer instanceof TextElement) {
                adjustController = null;
            }

            // Set while the tune fragment is shown with its animation, so the next selection skips
            // its bounce.
            if (fragmentAnimated && adjustFragment != null) {
                skipNextSelectionAnimation = true;
            }
            if (layer instanceof LayerElement && editMode == EditorScreen.LayoutMode.Splicing) {
                LayerElement layer2 = (LayerElement) layer;
                // Scrolling is locked while a type 8 layer is being moved, scaled, swapped or is
                // selected, so a drag doesn't also scroll the page. Every other case re-enables
                // it.
                if ((layer2.isMoving || layer2.isScaling || isSelected || layer2.isSwapping) && layer2.type == 8) {
                    scrollView.setCanScroll(false);
                } else if (layer2.isMoving || layer2.isScaling || layer2.type != 8 || isSelected) {
                    scrollView.setCanScroll(true);
                } else {
                    scrollView.setCanScroll(true);
                }
                // The lock never outlives the gesture: ACTION_UP always restores scrolling.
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
                            // Re-tapping the layer that is already the controller, or ending a
                            // move, scale or swap, doesn't select or bounce it again.
                            if (layer2 != adjustController && !layer2.isSwapping && !layer2.isMoving && !layer2.isScaling) {
                                adjustController = layer2;
                                // Short bounce to mark the newly selected layer
                                if (!skipNextSelectionAnimation) {
                                    if (!layer2.animationDisabled) {
                                        // The animated value goes 10, 11, 10 over 300 ms; the
                                        // overshoot interpolator can carry it briefly past 11.
                                        layer2.bounceAnimator = ValueAnimator.ofInt(10, 11, 10);
                                        layer2.bounceAnimator.setDuration(300);
                                        layer2.bounceAnimator.setInterpolator(new OvershootInterpolator());
                                        layer2.bounceAnimator.addUpdateListener(new ZoomUpdateListener(layer2));
                                        layer2.bounceAnimator.addListener(new ZoomAnimatorListener(layer2));
                                        layer2.bounceAnimator.start();
                                    }
                                }
                                // The skip flag is consumed by any new selection, whether or not
                                // the bounce ran, so it suppresses at most one animation.
                                skipNextSelectionAnimation = false;
                            }
                        }
                    }
                }

            }
        }
    };
    public BorderProvider borderProvider = new BorderProvider() {
    };
    public EraserHost eraserHost = new EraserHost() {
    };
    public ToolbarHost toolbarHost = new ToolbarHost() {
        @Override
        public void onTextureSelected(String path, int id) {
            PosterLayer2 editor = posterEditor;
            PipelineRequest style;
            if (editor != null) {
                editor.setProgressMode(false);
                editor.isBlurred = false;
                editor.texturePath = path;
                editor.textureId = id;
                // Switching to a texture keeps the current blur radius but turns the blur flag
                // off.
                style = new FreeEffectItem(editor.context, path, editor.blurRadius, false);
                style.callback = editor;
            } else {
                style = null;
            }
            // The style is applied only when a poster editor exists.
            if (style != null) {
                setStyle(style);
            }
        }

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
                    // With no stored image path the blur comes from the first picked image, so
                    // imageUris must not be empty here.
                    style = posterEditor.createBlurItem(imageUris.get(0));
                } else {
                    style = posterEditor.createBlurItemFromPath(posterEditor.imagePath);
                }
                setStyle(style);
            }
        }

        @Override
        public void onColorSelected(int progress, int effectId) {
            PosterLayer2 editor = posterEditor;
            if (editor != null) {
                // Color mode sets no style; the change goes through applyProgress on the editor.
                editor.setProgressMode(true);
                editor.isBlurred = false;
                editor.progress = progress;
                editor.applyProgress();
                editor.effectId = effectId;
            }
        }
    };
    public SplicingHost splicingHost = new SplicingHost() {
        @Override
        public void onClose(boolean isExit) {
            g.o.c.a transaction = new g.o.c.a(fragmentManager);
            SplicingFragment fragment = splicingFragment;
            // Closing with no splicing fragment open does nothing; clearing the field makes a
            // second close a no-op too.
            if (fragment != null) {
                transaction.m(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                transaction.k(fragment);
                splicingFragment = null;
                transaction.f();
            }
        }

        @Override
        public void onLayoutSelected(PosterLayout layout, String tag, int selectPosition) {
            if (posterLayoutLayer != null) {
                PhotoEditorActivity.this.selectPosition = selectPosition;
                int width = layout.width;
                int height = layout.height;
                if (editorView != null) {
                    // Ratio is width over height, e.g. 1080 x 1920 gives 0.5625. A zero height
                    // gives Infinity, or NaN for 0 x 0, rather than an exception, because the
                    // division is in float.
                    editorView.setRadio((float) width * 1.0f / (float) height);
                }
                posterLayoutLayer.setPosterLayout(layout);
                openStickerEditor(tag, layout);
            }
        }
    };
    public PosterLayer.SelectionListener frameListener = new PosterLayer.SelectionListener() {
    };
    public SaveListener featureProvider = new SaveListener() {
        @Override
        public void onClose(boolean isExit) {
            g.o.c.a transaction = new g.o.c.a(fragmentManager);
            TextEditorFragment fragment = textEditorFragment;
            // Closing with no text editor fragment open does nothing; clearing the field makes a
            // second close a no-op too.
            if (fragment != null) {
                transaction.m(0, gallery.photo.albums.collage.R.anim.editor_anim_category_float_exit);
                transaction.k(fragment);
                textEditorFragment = null;
                transaction.f();
            }
        }

        @Override
        public void onLayoutSelected(SplicingLayout layout, String tag, int selectPosition, boolean isMachine) {
            // Selections are ignored while the splicing layer is busy.
            if (splicingLayer != null && !splicingLayer.isBusy) {
                resultPending = true;
                boolean scrollToTop = isMachine;
                // Machine-made selections jump back to the top of the scroll view.
                if (scrollToTop) {
                    scrollView.setScrollY(0);
                }
                PhotoEditorActivity.this.selectPosition = selectPosition;
                currentItem = layout;
                int width = layout.width;
                int height = layout.height;
                if (editorView != null) {
                    // Only fixed-ratio layouts change the editor's aspect ratio.
                    if (layout.fixedRatio)
                        editorView.setRadio((float) width * 1.0f / (float) height);
                }
                splicingLayer.setLayout(layout, true);
                if (splicingBackground != null) {
                    String uuid = layout.layoutName;
                    splicingBackground.fixedRatio = layout.fixedRatio;
                    splicingBackground.cornerRadius = splicingLayer.getCornerRadius();
                    // Spacing scaled from layout units to the current bounds
                    RectF bounds = splicingLayer.bounds;
                    float space;
                    if (bounds != null && splicingLayer.currentLayout != null) {
                        // Spacing is kept in layout units and converted to the current bounds,
                        // e.g. bounds 540 wide, layout 1080 wide, spacing 20 gives 10. A zero
                        // layout width gives Infinity here, since the division is in float.
                        float scale = bounds.width() / splicingLayer.currentLayout.width;
                        space = splicingLayer.spacing * scale;
                    } else {
                        space = splicingLayer.spacing;
                    }
                    splicingBackground.spacing = space;
                    // A named layout takes its background image from the assets under
                    // editor_splicing/layouts2. An unnamed one falls back to a solid color.
                    if (!TextUtils.isEmpty(uuid)) {
                        splicingBackground.useColor = false;
                        String path = new StringBuilder("editor_splicing/layouts2/").append(layout.layoutName).toString();
                        splicingBackground.imagePath = path;
                        if (!TextUtils.isEmpty(path)) {
                            splicingBackground.backgroundBitmap = EditorUtils.loadAssetBitmap(splicingBackground.context, path);
                        }
                        splicingBackground.refresh();
                    } else {
                        splicingBackground.useColor = true;
                        String bgColor = layout.backgroundColor;
                        splicingBackground.isBlurred = false;
                        // backgroundColor must be a string Color.parseColor accepts, such as
                        // "#RRGGBB"; otherwise it throws IllegalArgumentException.
                        splicingBackground.color = Color.parseColor(bgColor);
                        splicingBackground.refresh();
                    }
                }
                openTextEditor(tag, layout);

            }
        }
    };
    public ToolbarListener toolListener = new ToolbarListener() {
        @Override
        public void onElementSelected(CollageElement sceneHost, boolean fresh) {
            // Selecting a collage element drops any layer controller, so only one kind of
            // selection is active.
            adjustController = null;
            activeSceneHost = sceneHost;
            sceneHost.borderColor = getResources().getColor(gallery.photo.albums.collage.R.color.editor_color_bolder);
            sceneHost.invalidateBorder();
            currentZoom = sceneHost.zoom;
            // Panels are swapped only outside edit mode and while no mode switch is running.
            if (!inEditMode && !isSwitchingMode) {
                if (fresh) {
                    CategoryFragment panel = bottomPanel;
                    if (panel != null) {
                        panel.collapse();
                    }
                    releaseFragments(PhotoEditorActivity.this);
                    OperateFragment operateFragment = adjustEditor;
                    // The operate fragment is created and shown once; on later selections the
                    // existing one is only recorded as current.
                    if (operateFragment == null) {
                        adjustEditor = new OperateFragment();
                        showFragment(adjustEditor);
                    } else {
                        currentFragment = operateFragment;
                    }
                    CollageLayer layer = adjustPanel;
                    if (layer != null && layer.enabled) {
                        if (processingService != null) {
                            if (layer.isModified(processingService.pipeline)) {
                                previewView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    previewView.setVisibility(View.GONE);
                } else {
                    // A deselection hides the operate fragment, clears the panel selection and
                    // drops the fragment, so the next selection creates a new one.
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
                // During a mode switch a fresh selection only clears the panel selection.
                if (isSwitchingMode) {
                    if (fresh) {
                        if (adjustPanel != null) {
                            adjustPanel.clearSelection();

                        }
                    }
                }
            }
        }

        @Override
        public void onLongPress(MotionEvent event) {
            float moveX = event.getRawX();
            float moveY = event.getRawY();
            // The drag flag is set on every long press, even when no floating preview is created.
            isDragging = true;
            if (activeSceneHost != null) {
                // Only one floating ShapeView exists at a time, and none is created while an
                // action is pending.
                if (shapeView == null) {
                    if (!hasPendingAction) {
                        RectF bounds = activeSceneHost.bounds;
                        if (editorView != null) {
                            float tempY = bounds.bottom - event.getY();
                            // tempY is the distance from the touch point up to the element's
                            // bottom edge. For a 400-high element with the view top at 50 and a 24
                            // status bar, a touch 100 from the top gives tempY 300 and zoomLevel
                            // 174; a touch 350 from the top gives tempY 50 and zoomLevel 124.
                            if (tempY > bounds.height() / 2) {
                                zoomLevel = editorView.getTop() + statusBarHeight + tempY - bounds.height() / 2;
                            } else {
                                zoomLevel = editorView.getTop() + statusBarHeight + tempY;
                            }
                            // Screen position of the element's center
                            float moveY2 = moveY - event.getY() + bounds.top + bounds.height() / 2;
                            // rawX minus getX is the view's screen offset, e.g. rawX 500, getX
                            // 200, left 50, width 300 gives 300 + 50 + 150 = 500.
                            float moveX2 = moveX - event.getX() + bounds.left + bounds.width() / 2;
                            shapeView = new ShapeView(PhotoEditorActivity.this, bounds, moveX2, moveY2, statusBarHeight, 1.0f);
                            // The floating copy shows the bitmap of the element's image item.
                            shapeView.setBitmap(activeSceneHost.imageItem.bitmap);
                            shapeView.attachToWindow();
                            shapeView.show();
                        }
                    }
                }
            }
        }

    };

}
