package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import editorkit.EditorHelper;
import editorkit.EditorSession;
import editorkit.blend.BlendItem;
import app.editor.adjust.BorderFragment;
import app.editor.adjust.BrushFragment;
import app.editor.adjust.CategoryFragment;
import app.editor.adjust.CropFragment;
import app.editor.adjust.EditorLayoutFragment;
import app.editor.adjust.FreeBackgroundFragment;
import app.editor.adjust.LayoutFragment;
import app.editor.adjust.PosterCoverFragment;
import app.editor.adjust.RatioFragment;
import app.editor.adjust.SaveFragment;
import app.editor.adjust.SplicingFragment;
import editorkit.fragment.StickerFragment;
import editorkit.free.FreeLayout;
import editorkit.indicator.IndicatorSeekListener;
import editorkit.layer.BorderLayer;
import editorkit.layer.BrushLayer;
import app.editor.poster.CollageLayer;
import app.editor.poster.DualExposureLayer;
import app.editor.poster.FreeBackgroundLayer;
import editorkit.layer.ImageLayer;
import editorkit.layer.ShapeAnimatorListener;
import editorkit.layer.ShapeAnimatorUpdateListener;
import app.editor.poster.SingleImageLayer;
import editorkit.layer.StickerLayer;
import editorkit.layer.element.BaseElement;
import app.editor.shape.CollageElement;
import app.editor.shape.DualExposureElement;
import editorkit.layer.element.StickerElement;
import editorkit.layer.element.TextElement;
import app.editor.sticker.bitmap.BrushElement;
import editorkit.layout.EditorLayout;
import editorkit.listener.BlendListener;
import editorkit.listener.BlurControlListener;
import editorkit.listener.BorderRequestListener;
import app.editor.adapter.BrushListener;
import editorkit.listener.EditorCallback;
import app.editor.contract.EditorScreen;
import app.editor.contract.FilterSelectionListener;
import editorkit.listener.LevelChangeListener;
import editorkit.listener.OperateCallback;
import editorkit.listener.PreviewCallback;
import editorkit.listener.SeekBarStateListener;
import editorkit.listener.ToolCallback;
import app.editor.contract.ToolProvider;
import editorkit.listener.UndoCountListener;
import app.editor.background.BackgroundLoader;
import app.editor.background.BackgroundPickListener;
import app.pipeline.PipelineRequest;
import editorkit.source.LayoutSource;
import editorkit.splicing.SplicingLayout;
import gallery.photo.albums.collage.R;
import app.editor.shape.LayerElement;
import app.crop.LayerList;
import photokit.model.BlendModes;
import photokit.model.BlurShapes;
import photokit.paint.PaintPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Editor screen that also acts as the listener for its tool panels; most nested listeners work on
 * the controller's active layer and do nothing when that layer is of another type.
 */
public class PhotoEditorActivity extends AppCompatActivity
        implements EditorScreen, BackgroundLoader.ResultListener,
                   BackgroundPickListener, View.OnClickListener,
                   View.OnLayoutChangeListener, ToolProvider, FilterSelectionListener,
                   SingleImageLayer.EditorListener, IndicatorSeekListener {
    public static final int DEFAULT_TYPE;
    public EditorSession editSession;
    public LayoutSource<SplicingLayout> splicingLayoutSource;
    public EditorHelper editorHelper;
    public SplicingLayout currentSplicingLayout;
    public LayerList editorController;
    public ImageLayer imageLayer;
    public FreeBackgroundLayer backgroundLayer;
    public StickerElement stickerElement;
    public StickerLayer stickerLayer;
    public UndoCountListener undoCountListener;
    public ImageButton redoButton;
    public CollageLayer collageLayer;
    public AppCompatImageView previewView;
    public SingleImageLayer singleImageLayer;
    public ProcessingService processingService;
    public CurveView curveView;
    public CropControllerView cropControllerView;
    public StickerFragment stickerFragment;
    public ImageView previewView2;
    public Handler handler;
    public ImageView previewImage;
    public LinearLayout bottomToolsLayout;
    public IndicatorSeekBar fxSeekBar;
    public AppCompatTextView fxTextView;
    public PosterCoverFragment coverFragment;
    public LinearLayout bottomBar;
    public InputMethodManager inputMethodManager;
    public EditorScrollView scrollView;
    public boolean isBusy;
    public EditorLayoutFragment layoutFragment;
    public FrameLayout fragmentContainer;
    public BorderFragment borderFragment;
    public FrameLayout adContainer;
    public BrushFragment brushFragment;
    public AdView adView;
    public CropFragment cropFragment;
    public CategoryFragment categoryFragment;
    public FreeBackgroundFragment freeBackgroundFragment;
    public FrameLayout bannerAdLayout;
    public LayoutFragment collageLayoutFragment;
    public int currentTool;
    public RatioFragment ratioFragment;
    public SaveFragment saveFragment;
    public SplicingFragment splicingFragment;
    public BorderLayer activeLayer;
    public ArrayList<Uri> imageUris;
    public int imageIndex;
    public SharedPreferences preferences;
    public ConstraintLayout rootLayout;
    public AppCompatImageView saveButton;
    public TextElement textElement;
    public String outputPath;
    public CollageElement collageElement;
    public EditorView editorView;
    public LayoutSource<FreeLayout> freeLayoutSource;
    public LayoutSource<EditorLayout> editorLayoutSource;
    public EditorGestureFrameLayout gestureLayout;
    public BaseElement currentElement;
    public boolean hasPendingAction = false;
    public Fragment currentFragment = null;
    public EditorScreen.LayoutMode editMode = EditorScreen.LayoutMode.None;
    public EditorScreen.PanelTheme displayMode = EditorScreen.PanelTheme.DEFAULT;
    public String editorTag = "photoEditor";
    public int selectedIndex = -1;
    public boolean isLocked = false;
    public long lastTouchTime = -1L;
    public boolean hasPendingChanges = false;
    public boolean fragmentVisible = false;
    public String outputFormat = "JPEG";
    public int outputQuality = 100;
    public boolean isPreviewHidden = false;
    public float zoomLevel = 0.0F;
    public boolean inEditMode = false;
    /**
     * Index handed to each new BrushElement and copied into the brush layer's brushLayerIndex.
     */
    public int historyIndex = 0;
    public int lastPosition = 0;
    public long startTime = 0L;
    public boolean hasSavedState = false;
    public boolean isKeepingAd = false;
    public boolean gestureEnabled = true;
    public boolean isFirstImage = false;
    public boolean isDraftSaved = false;
    public boolean seekBarTouched = false;
    /**
     * Brush callbacks change elements only while the active layer is a BrushLayer. Even when it
     * isn't, onFrameChanged still posts its preview message.
     */
    public BrushListener brushListener = new BrushListener() {
        @Override
        public void onFrameChanged(int color, int brushStrokeWidth, int alpha) {
            LayerElement e = PhotoEditorActivity.this.editorController.active;
            if (e instanceof BrushLayer) {
                BrushLayer element = (BrushLayer) e;
                BrushElement brushElement = (BrushElement) element.selectedElement;
                if (brushElement != null) {
                    brushElement.setState(16);
                }
                // Throws NullPointerException on the first null entry, before the selected element
                // is restyled or a new one is added.
                for (BrushElement e2 : element.elements) {
                    Objects.requireNonNull(e2);
                }
                if (brushElement != null) {
                    brushElement.size = brushStrokeWidth;
                    brushElement.setColor(color);
                    brushElement.setVisible(false);
                    brushElement.dirty = true;
                    brushElement.setOpacity(alpha);
                } else {
                    // A new element takes historyIndex as its index, and the same value is stored
                    // as the layer's brushLayerIndex.
                    int index = element.brushLayerIndex = PhotoEditorActivity.this.historyIndex;
                    BrushElement created = new BrushElement(element, index);
                    created.size = brushStrokeWidth;
                    created.setColor(color);
                    created.setVisible(false);
                    created.dirty = true;
                    created.setOpacity(alpha);
                    element.addBrushElement(created);
                }
            }
            if (PhotoEditorActivity.this.previewView2.getVisibility() == View.VISIBLE) {
                Handler handler = PhotoEditorActivity.this.handler;
                if (handler != null) {
                    // Message 4 is posted after 100 ms, and only while the second preview is on
                    // screen and a handler exists.
                    handler.sendEmptyMessageDelayed(4, 100L);
                }
            }
        }

        @Override
        public void onTexturedFrameChanged(String imagePath, int color, int brushStrokeWidth, int alpha) {
            LayerElement e = PhotoEditorActivity.this.editorController.active;
            if (e instanceof BrushLayer) {
                BrushLayer element = (BrushLayer) e;
                BrushElement brushElement = (BrushElement) element.selectedElement;
                if (brushElement != null) {
                    brushElement.setState(16);
                }
                for (BrushElement e2 : element.elements) {
                    Objects.requireNonNull(e2);
                }
                if (brushElement != null) {
                    brushElement.size = brushStrokeWidth;
                    brushElement.setColor(color);
                    brushElement.setVisible(false);
                    brushElement.setOpacity(alpha);
                    brushElement.texturePath = imagePath;
                } else {
                    int index = element.brushLayerIndex = PhotoEditorActivity.this.historyIndex;
                    BrushElement created = new BrushElement(element, index);
                    created.size = brushStrokeWidth;
                    created.setColor(color);
                    created.setVisible(false);
                    created.setOpacity(alpha);
                    created.texturePath = imagePath;
                    element.addBrushElement(created);
                }
            }
        }

        @Override
        public void onFrameEnd() {
            LayerElement e = PhotoEditorActivity.this.editorController.active;
            if (e instanceof BrushLayer) {
                BrushLayer element = (BrushLayer) e;
                // Ending a stroke locks the layer: no interaction, no selection, and every element
                // is set to state 8 and made unselectable.
                element.state = 8;
                element.setInteractive(false);
                element.selectedElement = null;
                PhotoEditorActivity activity = PhotoEditorActivity.this;
                if (activity.collageLayer != null) {
                    activity.editorController.setMode(1);
                }
                for (BrushElement e1 : element.elements) {
                    e1.setState(8);
                    e1.pendingRedraw = true;
                    // Elements whose first offset is still exactly 0 are reset before being
                    // attached back to the layer.
                    if (e1.offsets[0] == 0.0F) {
                        e1.reset();
                    }
                    e1.dirty = false;
                    e1.attachTo(element);
                    e1.selectable = false;
                    e1.refresh();
                }
            }
            // previewView is shown only once the controller holds more than two layers.
            if (PhotoEditorActivity.this.editorController.layers.size() > 2) {
                PhotoEditorActivity.this.previewView.setVisibility(View.VISIBLE);
            }
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            if (activity.editMode == EditorScreen.LayoutMode.Splicing) {
                ScrollView view = activity.scrollView;
                if (view != null) {
                    // Centres the viewport on the editor. For an editor 3000 px tall in a 1000 px
                    // scroll view, scrollY becomes 1500 - 500 = 1000. Integer division drops the
                    // half pixel on odd heights.
                    view.setScrollY(activity.editorView.getEditorHeight() / 2 - PhotoEditorActivity.this.scrollView.getHeight() / 2);
                }
            }
        }

        @Override
        public void onFrameRefresh(boolean isClear) {
            LayerElement e = PhotoEditorActivity.this.editorController.active;
            if (e instanceof BrushLayer) {
                BrushElement brushElement = (BrushElement) ((BrushLayer) e).selectedElement;
                if (brushElement != null) {
                    brushElement.setState(16);
                    if (isClear) {
                        // When clearing, refresh runs only if there was something to clear.
                        if (brushElement.selectedPoints.size() > 0) {
                            brushElement.selectedPoints.clear();
                            brushElement.refresh();
                        }
                    } else {
                        brushElement.selectedPoints.clear();
                        if (brushElement.sourcePoints != null) {
                            // Copies only the first pointCount entries, so pointCount must not
                            // exceed sourcePoints.size(). When sourcePoints is null, the selection
                            // ends up empty and is still refreshed.
                            for (int i = 0; i < brushElement.pointCount; i++) {
                                brushElement.selectedPoints.add(brushElement.sourcePoints.get(i));
                            }
                        }
                        brushElement.refresh();
                    }
                }
            }
        }

        @Override
        public void onFrameScale(float scale, boolean success) {
            // An unfinished scale only resizes the second preview. A finished one shows it and
            // clears its translation while keeping the last scale.
            if (!success) {
                PhotoEditorActivity.this.previewView2.setScaleX(scale);
                PhotoEditorActivity.this.previewView2.setScaleY(scale);
            } else {
                PhotoEditorActivity.this.previewView2.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.previewView2.setTranslationX(0.0F);
                PhotoEditorActivity.this.previewView2.setTranslationY(0.0F);
            }
        }
    };
    public EditorCallback editorCallback = new EditorCallback() {};
    public BorderRequestListener borderListener = new BorderRequestListener() {
        @Override
        public void onBorderRequested() {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            if (activity.editorView != null) {
                BorderLayer layer = activity.activeLayer;
                PipelineRequest request;
                // The border layer is created and added to the controller only on the first
                // request. Later requests reuse it and only restyle its request.
                if (layer != null) {
                    request = layer.createRequest();
                } else {
                    activity.activeLayer = new BorderLayer(activity, activity.editSession);
                    request = PhotoEditorActivity.this.activeLayer.createRequest();
                    PhotoEditorActivity activity1 = PhotoEditorActivity.this;
                    BorderLayer created = activity1.activeLayer;
                    created.mode = 4;
                    activity1.editorController.addLayer(created);
                    PhotoEditorActivity.this.editorController.setState(1);
                }
                PhotoEditorActivity.this.setStyle(request);
            }
            PhotoEditorActivity activity1 = PhotoEditorActivity.this;
            // Runs whether or not editorView exists; previewView stays visible only while
            // isKeepingAd is true.
            if (!activity1.isKeepingAd) {
                activity1.previewView.setVisibility(View.GONE);
                PhotoEditorActivity.this.isKeepingAd = false;
            }
        }
    };
    public LevelChangeListener blurLevelListener = new LevelChangeListener() {
        @Override
        public void onLevelChanged(int level, boolean fromUser) {
            SingleImageLayer layer = PhotoEditorActivity.this.singleImageLayer;
            if (layer != null) {
                layer.setLevel(level);
            }
        }
    };
    public BlurControlListener blurControlListener = new BlurControlListener() {
        @Override
        public void onShapeSelected(BlurShapes.Item shape) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            SingleImageLayer layer = activity.singleImageLayer;
            if (layer != null) {
                CropControllerView view = activity.cropControllerView;
                if (view != null) {
                    // Without a crop controller, the layer keeps its previous mirror value.
                    layer.mirror = view.getMirror();
                }
                SingleImageLayer target = PhotoEditorActivity.this.singleImageLayer;
                target.blurShape = shape;
                target.shapePath = null;
                // The centre is half the width and height measured from the bounds' origin, so
                // 1080 x 1920 bounds give (540, 960); left and top are not added. With null
                // bounds, the previous centre is kept.
                RectF bounds = target.bounds;
                if (bounds != null) {
                    target.centerX = bounds.width() / 2.0F;
                    target.centerY = target.bounds.height() / 2.0F;
                }
                target.blurMode = shape.mode;
                target.translateX = 0.0F;
                target.translateY = 0.0F;
                target.shapeRotation = 0.0F;
                target.updateShape(true);
                // Animate the newly chosen blur shape into place unless an animation is already running.
                ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                // When skipped, the shape still takes effect through the fields and
                // updateShape(true) above; only the transition is lost.
                if (!target.isAnimating && !animator.isRunning()) {
                    animator.setDuration(720L);
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.addUpdateListener(new ShapeAnimatorUpdateListener(target));
                    animator.addListener(new ShapeAnimatorListener(target));
                    animator.start();
                }
            }
        }

        @Override
        public void onBlurApplied() {
            // Gestures and hidden layers are restored even when there is no layer to confirm.
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            activity.gestureEnabled = true;
            activity.setLayersHidden(false);
            SingleImageLayer layer = PhotoEditorActivity.this.singleImageLayer;
            if (layer != null) {
                layer.confirmBlur();
            }
        }

        @Override
        public void onWhiteBalanceModeChanged(boolean enabled) {
            EditorView view = PhotoEditorActivity.this.editorView;
            if (view != null) {
                view.setWBalanceMode(enabled);
            }
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            SingleImageLayer layer = activity.singleImageLayer;
            if (layer != null) {
                layer.whiteBalanceMode = enabled;
            }
            // Gestures are off exactly while white-balance mode is on.
            if (enabled) {
                activity.gestureEnabled = false;
            } else {
                activity.gestureEnabled = true;
            }
        }

        @Override
        public void onBlurChanged(ImageFilterBlurry.Params params, int blurIndex, boolean clearPaths) {
            SingleImageLayer layer = PhotoEditorActivity.this.singleImageLayer;
            if (layer != null) {
                layer.eraseMode = false;
                layer.blurParams = params;
                layer.blurMode = 2;
                layer.blurIndex = blurIndex;
                List<PaintPath> paths = layer.paths;
                // Clearing wipes the whole path history, including allPaths, so earlier strokes
                // can no longer be redone.
                if (paths != null && paths.size() > 0 && clearPaths) {
                    layer.pathCount = 0;
                    layer.paths.clear();
                    layer.drawPath.reset();
                    layer.allPaths.clear();
                }
                ImageFilterBlurry.Params current = layer.blurParams;
                if (current != null) {
                    current.changed = true;
                }
                SingleImageLayer.EditorListener listener = layer.listener;
                if (listener != null) {
                    int count = layer.getUndoCount();
                    // The layer's listener must be this activity; any other EditorListener causes
                    // a ClassCastException here.
                    UndoCountListener countListener = ((PhotoEditorActivity) listener).undoCountListener;
                    if (countListener != null) {
                        countListener.onUndoCountChanged(count);
                    }
                }
                layer.invalidateBlur();
            }
            // This runs even when no single-image layer exists. For blur index 0 or 1, a zoomed
            // view snaps back to its normal scale and gesture operation is switched off.
            if (blurIndex <= 1) {
                EditorGestureFrameLayout layout = PhotoEditorActivity.this.gestureLayout;
                if (layout.scaled) {
                    layout.resetScale();
                    PhotoEditorActivity.this.gestureLayout.setCanOperate(false);
                }
            }
        }

        // Undo and redo treat paths as the first pathCount entries of allPaths, and both keep
        // pathCount between 0 and allPaths.size(). With five recorded paths and pathCount 3, undo
        // leaves 2 and rebuilds paths from allPaths[0] and allPaths[1]. Nothing is removed from
        // allPaths, so redo can restore it.
        @Override
        public int undo() {
            SingleImageLayer layer = PhotoEditorActivity.this.singleImageLayer;
            int i = 0;
            if (layer != null) {
                // Decrement first, then clamp, so undoing at zero stays at zero instead of going
                // negative.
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

        @Override
        public int redo() {
            SingleImageLayer layer = PhotoEditorActivity.this.singleImageLayer;
            int i = 0;
            if (layer != null) {
                // Clamped to the history length, so a redo past the newest path changes nothing
                // except the redraw.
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

        @Override
        public void onEraseModeChanged(boolean erase) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            activity.gestureEnabled = true;
            SingleImageLayer layer = activity.singleImageLayer;
            if (layer != null) {
                layer.eraseMode = erase;
                if (erase) {
                    // Entering erase mode drops blurCache so the blur is rebuilt; leaving it keeps
                    // the cache. Gestures and layer visibility are restored even without a layer.
                    layer.invalidateBlur();
                    layer.blurCache = null;
                }
            }
            PhotoEditorActivity.this.setLayersHidden(false);
        }

        @Override
        public void onBlurStyleChanged(int style, int position) {
            SingleImageLayer layer = PhotoEditorActivity.this.singleImageLayer;
            if (layer != null) {
                layer.blurStyle = style;
                // Expects blurParams to be non-null at this point.
                layer.blurParams.changed = true;
                layer.invalidateBlur();
                PhotoEditorActivity.this.singleImageLayer.stylePosition = position;
            }
        }

        @Override
        public void onStrokeWidthChanged(float width) {
            SingleImageLayer layer = PhotoEditorActivity.this.singleImageLayer;
            if (layer != null) {
                // The float width is truncated, so 12.7 becomes 12. The path and erase paints
                // always share the same width.
                int strokeWidth = layer.strokeWidth = (int) width;
                layer.pathPaint.setStrokeWidth(strokeWidth);
                layer.erasePaint.setStrokeWidth(layer.strokeWidth);
            }
        }
    };
    public SeekBarStateListener seekBarStateListener = new SeekBarStateListener() {
        @Override
        public void onSeekBarVisibilityChanged(boolean visible) {
            // Skipped once the activity is destroyed or finishing, so no views are touched during
            // teardown.
            if (!PhotoEditorActivity.this.isDestroyed() && !PhotoEditorActivity.this.isFinishing()) {
                int visibility = PhotoEditorActivity.this.previewView.getVisibility();
                int hidden = View.GONE;
                // This listener can show previewView but never hides it.
                if (visibility == View.GONE && visible) {
                    PhotoEditorActivity.this.previewView.setVisibility(View.VISIBLE);
                }
                PhotoEditorActivity.this.fxSeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                PhotoEditorActivity.this.fxTextView.setVisibility(visible ? View.VISIBLE : hidden);
                if (visible) {
                    PhotoEditorActivity.this.bottomBar.setVisibility(View.VISIBLE);
                }
                // A dark bar is used only when the seek bar is visible and the panel theme isn't
                // DEFAULT. The return keeps that colour from being overwritten by the transparent
                // reset below.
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

        @Override
        public void onProgressChanged(boolean update, int progress) {
            // Applied only when update is true; this callback checks isDestroyed but not
            // isFinishing.
            if (update && !PhotoEditorActivity.this.isDestroyed()) {
                PhotoEditorActivity.this.fxSeekBar.setProgress(progress);
            }
        }

        @Override
        public void onSeekBarStateChanged(boolean enabled, boolean showHint, boolean touched) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            // Recorded before the lifecycle check, so it updates even while the activity is
            // finishing.
            activity.seekBarTouched = touched;
            if (!activity.isDestroyed() && !PhotoEditorActivity.this.isFinishing()) {
                PhotoEditorActivity.this.fxSeekBar.setEnabled(enabled);
                // Enabling or disabling the seek bar always brings the bottom bar back if it was
                // gone.
                if (PhotoEditorActivity.this.bottomBar.getVisibility() == View.GONE) {
                    PhotoEditorActivity.this.bottomBar.setVisibility(View.VISIBLE);
                }
                if (!enabled && showHint) {
                    // Uses the application context, so the toast isn't tied to this activity's
                    // window.
                    Toast.makeText(PhotoEditorActivity.this.getApplication(), "no selected", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    public BlendListener blendListener = new BlendListener() {
        @Override
        public void onBlendReset(boolean changed) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            EditorSession session = activity.editSession;
            // The session is marked modified only when the reset actually changed something; a
            // reset never clears the flag.
            if (session != null && changed) {
                session.modified = true;
            }
            LayerElement e = activity.editorController.active;
            if (e instanceof DualExposureLayer) {
                DualExposureLayer layer = (DualExposureLayer) e;
                // Reset turns blending back on. The alpha and mode handlers below turn it off
                // before changing the selected element.
                layer.setBlendEnabled(true);
                DualExposureElement element = (DualExposureElement) layer.selectedElement;
                if (element != null) {
                    layer.resetElement(element);
                    layer.invalidateLayer();
                }
            }
        }

        @Override
        public void onAlphaChanged(int alpha) {
            LayerElement e = PhotoEditorActivity.this.editorController.active;
            if (e instanceof DualExposureLayer) {
                DualExposureLayer layer = (DualExposureLayer) e;
                layer.setBlendEnabled(false);
                DualExposureElement element = (DualExposureElement) layer.selectedElement;
                if (element != null) {
                    element.isBlending = false;
                    element.alpha = alpha;
                    // Paint alpha runs from 0 (transparent) to 255 (opaque); the same value is
                    // also kept on the element.
                    element.paint.setAlpha(alpha);
                    element.refresh();
                }
            }
        }

        @Override
        public void onBlendModeChanged(BlendItem item, BlendModes.Item mode) {
            LayerElement e = PhotoEditorActivity.this.editorController.active;
            if (e instanceof DualExposureLayer) {
                DualExposureLayer layer = (DualExposureLayer) e;
                layer.setBlendEnabled(false);
                DualExposureElement element = (DualExposureElement) layer.selectedElement;
                if (element != null) {
                    element.isBlending = false;
                    // item.modeIndex indexes the element's xfermodes array, so it must lie within
                    // that array. The chosen index and mode are stored on the element as well as
                    // applied to the paint.
                    int index = element.blendModeIndex = item.modeIndex;
                    Xfermode xfermode = element.xfermode = element.xfermodes[index];
                    element.paint.setXfermode(xfermode);
                    element.refresh();
                }
            }
        }
    };
    public DualExposureLayer.Listener dualExposureListener = new DualExposureLayer.Listener() {};
    public ToolCallback toolCallback = new ToolCallback() {};
    public OperateCallback operateCallback = new OperateCallback() {};
    public PreviewCallback previewCallback = new PreviewCallback() {};
    public ImageSaveCallback imageSaveCallback = new ImageSaveCallback();

    static {
        DEFAULT_TYPE = 0;
    }
}
