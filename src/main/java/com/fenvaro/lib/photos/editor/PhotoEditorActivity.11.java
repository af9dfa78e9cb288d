package com.fenvaro.lib.photos.editor;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.collage.layer.BaseEditorLayer;
import app.editor.DefaultEditorLayer;
import app.editor.contract.ColorPicker;
import app.editor.contract.EditorActionHost;
import app.editor.contract.EditorHostCallback;
import app.editor.contract.EditorScreen;
import app.editor.contract.PanelHost;
import app.editor.contract.PreviewHost;
import app.editor.contract.SelectionListener;
import app.editor.data.EditorData;
import app.editor.indicator.IndicatorSeekListener;
import app.editor.layer.BaseBackgroundHandler;
import app.editor.poster.BaseLayerHandler;
import app.editor.poster.BrushLayerHandler;
import app.editor.poster.CollageLayer;
import app.editor.layer.OverlayLayerHandler;
import app.editor.poster.PosterLayer2;
import app.editor.layer.SplicingLayerHandler;
import app.editor.poster.StickerLayer;
import app.editor.poster.TextLayer;
import app.editor.shape.CollageElement;
import app.editor.shape.EditorLayer;
import app.editor.shape.ImageShape;
import app.editor.shape.LayerElement;
import app.editor.layer.element.MaskElement;
import app.editor.shape.ScalableElement;
import app.editor.layer.element.ShapeElement;
import app.editor.option.OptionAdapter;
import app.editor.option.OptionListener;
import app.editor.panel.AdjustFragment;
import app.editor.panel.CollageFragment;
import app.editor.panel.ControlFragment;
import app.editor.panel.CurveFragment;
import app.editor.panel.CutoutFragment;
import app.editor.adjust.DetailPopup;
import app.editor.panel.EffectFragment;
import app.editor.adjust.LayoutFragment;
import app.editor.panel.OptionsFragment;
import app.editor.adjust.SplicingFragment;
import app.editor.panel.ToolFragment;
import app.editor.tool.ToolPanel;
import app.collage.sticker.callback.Clearable;
import app.crop.ActiveEditLayer;
import app.crop.LayerList;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import gallery.photo.albums.collage.R;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Editor screen for the Collage, Poster, Splicing and Single layout modes. It also handles the
 * drag gesture that swaps one image with another.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorScreen, OptionAdapter.Listener, OptionListener,
        View.OnClickListener, View.OnLayoutChangeListener, EditorActionHost, PanelHost, BaseBackgroundHandler.Callback,
        IndicatorSeekListener
{
    public BaseEditorLayer editSession;
    public DefaultEditorLayer editorLayer;
    public LayerList editorController;
    public OverlayLayerHandler cropPanel;
    public MaskElement maskTool;
    public Clearable bitmapHolder;
    public PosterLayer2 posterEditor;
    public SplicingLayerHandler toolLayer;
    public EditorData currentEditorFragment;
    public CollageLayer adjustPanel;
    public AppCompatImageView previewView;
    public BaseBackgroundHandler cropLoader;
    public ProcessingService processingService;
    public DetailPopup popupMenu;
    public CurveView curveView;
    public EditorHostCallback editorFragment;
    public Handler handler;
    public EditText textInput;
    public LinearLayout bottomBar;
    public ScalableElement activeItem;
    public AdjustFragment adjustFragment;
    public InputMethodManager inputMethodManager;
    public EditorScrollView scrollView;
    public boolean keyboardShown;
    public FrameLayout bannerAdLayout;
    public ToolFragment adjustFragment2;
    public FrameLayout adContainer;
    public LayoutFragment layoutFragment;
    public AdView adView;
    public ControlFragment bannerController;
    public CollageFragment adjustEditor;
    public EffectFragment effectEditor;
    public FrameLayout topFrame;
    public FrameLayout fragmentContainer;
    public ToolPanel toolPanel;
    public OptionsFragment optionsFragment;
    public FrameLayout panelFrame;
    public ShapeElement shapeElement;
    public FrameLayout overlayFrame;
    public CurveFragment curveFragment;
    public int currentTool;
    public Fragment currentFragment;
    public CutoutFragment cutoutFragment;
    public SplicingFragment blurFragment2;
    public int imageIndex;
    public SharedPreferences preferences;
    public String exportName;
    public String outputPath;
    public FragmentManager fragmentManager;
    public EditorView editorView;
    public FrameLayout contentContainer2;
    public ShapeView shapeView;
    public EditorGestureFrameLayout gestureLayout;
    public LayerElement selectedLayer;
    public boolean hasPendingAction = false;
    public EditorScreen.LayoutMode editMode = EditorScreen.LayoutMode.None;
    /**
     * Stays -1 until onResume records the time that starts the periodic check.
     */
    public long lastTouchTime = -1L;
    public boolean fragmentAnimated = false;
    public boolean isSaving = false;
    public boolean isSharing = false;
    public boolean needsSave = false;
    public int maxImageSize = 1920;
    public String outputFormat = "JPEG";
    public boolean isDragging = false;
    /**
     * Despite its name, this is subtracted from the touch y in the collage and poster hit tests,
     * so it acts as a vertical offset.
     */
    public float zoomLevel = 0.0F;
    public boolean hasSelection = false;
    public boolean isUnsaved = false;
    public boolean isPanelReady = false;
    public boolean isFirstLoad = false;
    public boolean isLoaded = false;
    public int elapsedOffset = 0;
    public boolean isAdShown = false;
    public int spanCount = 3;
    public boolean fixedLayoutMode = false;

    /**
     * These empty bodies compile only because every method of these interfaces has a default body.
     */
    public ColorPicker defaultHooks = new ColorPicker()
    {
    };

    public PreviewHost emptyListener = new PreviewHost() {
    };

    public SelectionListener selectionListener = new SelectionListener() {
    };

    public ImageSaveCallback gestureHandler = new ImageSaveCallback();

    // Releases handlers, ads, fragments and listeners held by the activity.
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending scroll callbacks so none runs against the destroyed views.
        if (scrollView.scrollHandler != null) {
            scrollView.scrollHandler.removeCallbacksAndMessages(null);
            scrollView.scrollHandler = null;
        }

        // serviceConnection must still be bound here, because unbindService throws if it is not.
        unbindService(serviceConnection);

        if (adView != null) {
            // The listener is detached before destroy so that late ad callbacks do not reach this
            // activity.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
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
        // Only a popup that is still showing is dismissed.
        if (window != null && window.isShowing()) {
            popupMenu.dismiss();
        }
        if (editorFragment != null) {
            editorFragment = null;
        }

        if (fragmentManager != null) {
            // Removes the lifecycle callbacks so the manager no longer holds this activity.
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
        }
        if (cropLoader != null) {
            // Pending reset messages are removed before the loader reference is dropped.
            if (cropLoader.resetHandler != null) {
                cropLoader.resetHandler.removeCallbacksAndMessages(null);
                cropLoader.resetHandler = null;
            }
            cropLoader = null;
        }
        if (currentEditorFragment != null) {
            currentEditorFragment = null;
        }
        if (bitmapHolder != null) {
            bitmapHolder = null;
        }
        if (brushListener != null) {
            brushListener = null;
        }
        if (menuProvider != null) {
            menuProvider = null;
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
        if (cropListener != null) {
            cropListener = null;
        }
        if (tapListener != null) {
            tapListener = null;
        }
        if (cropPanel != null) {
            cropPanel = null;
        }
    }

    // Keeps the editor view centred and the curve view at the bottom when the container shifts upwards.
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A negative top means the container was pushed upwards. Its old bounds are restored, and
        // the children are placed by hand.
        if (view.getId() == R.id.editor_container && top < 0) {
            contentContainer2.setTop(oldTop);
            contentContainer2.setBottom(oldBottom);
            // Centres the editor in the restored height. For example, container 1000 and editor
            // 600 gives top 200 and bottom 800.
            int i = ((oldBottom - oldTop) / 2) - (editorView.getHeight() / 2);
            int height = editorView.getHeight() + i;
            editorView.setTop(i);
            editorView.setBottom(height);

            // Keeps the curve view 10 px above the container bottom. For example, container 1000
            // and curve 200 gives top 790 and bottom 990.
            int i2 = (contentContainer2.getHeight() - curveView.getHeight()) - 10;
            int height2 = curveView.getHeight() + i2;
            curveView.setTop(i2);
            curveView.setBottom(height2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending work is finished only when cropLoader exists, and needsSave stays set
        // otherwise. The layers are unhidden in either case.
        if (needsSave) {
            if (cropLoader != null) {
                needsSave = false;
                cropLoader.onSourceLoaded();
            }
            setLayersHidden(false);
        }
        // Hides the soft keyboard so it does not remain open over the paused screen.
        if (inputMethodManager != null && textInput != null) {
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isAdShown is set back to false before the block ends, so this block runs on every
        // resume.
        if (!isAdShown) {
            isAdShown = true;
            int timeout = 0;
            try {
                // The timeout is in milliseconds. If the read fails, timeout stays 0, which is
                // below the limit, so the keep-screen-on path still runs when a handler exists.
                timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Exception unused) {
            }
            isAdShown = false;
            elapsedOffset = timeout;
            // With a short system screen timeout, keep the screen on and start the periodic check.
            if (timeout < 180000L && handler != null) {
                lastTouchTime = System.currentTimeMillis();
                getWindow().addFlags(128);
                // Removing message 3 before posting it keeps at most one pending copy.
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 1000L);
            }
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            // currentTool holds the last visible-frame height here. A value of 0 means it has not
            // been measured yet, so the first pass only records the height.
            int i = currentTool;

            if (i == 0) {
                currentTool = height;
            } else if (i != height) {
                // Lift the bottom bar by the amount the visible frame has shrunk.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomBar.getLayoutParams();
                currentTool = height;
                // The margin is the old height minus the new one. For example, 2000 and then 1200
                // gives a bottom margin of 800.
                layoutParams.bottomMargin = i - currentTool;
                bottomBar.setLayoutParams(layoutParams);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the same restore as onPause, plus a bitmap refresh. It also clears both pending
        // flags, so touch handling resumes.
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set on every touch event, whatever the mode.
        fixedLayoutMode = true;
        // In Single mode, with focus and preview both off, a shape layer cancels any gesture in
        // progress and blocks further ones. Without a shape layer, gestures are allowed.
        if (editSession != null && editMode == EditorScreen.LayoutMode.Single && cropLoader != null && !cropLoader.focusEnabled && !cropLoader.previewMode)
        {
            if (hasShapeLayer()) {
                gestureLayout.cancelOperation();
                gestureLayout.setCanOperate(false);
            }else {
                gestureLayout.setCanOperate(true);
            }
        }

        // While dragging, scrolling follows the splicing layer's block flag.
        if (toolLayer != null && isDragging) {
            if (toolLayer.scrollBlocked) {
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
                    float x = event.getX();
                    // Collage elements are hit-tested with y shifted up by zoomLevel. Splicing
                    // adds scrollY instead, because its layers sit inside the scroll content.
                    float y = event.getY() - top;
                    adjustPanel.swapPending = false;
                    // swapPending is cleared before the loop, so it ends true only if the finger
                    // is over an element other than the active one on this event. The active
                    // element is never a swap target, and it keeps its state when the finger is
                    // elsewhere.
                    for (CollageElement element : adjustPanel.elements) {
                        if (element.containsPoint(x, y)) {
                            element.state = 8;
                            if (element == adjustPanel.activeElement) {
                                element.setHlight(false);
                            } else {
                                adjustPanel.swapPending = true;
                                element.setHlight(true);
                                // Remembers the last element hovered as a swap target. The later
                                // swapElements call needs it.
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
                        cutoutFragment.busy = isDragging;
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
                if (toolLayer != null && editorView != null) {
                    if (blurFragment2 != null) {
                        blurFragment2.locked = isDragging;
                    }
                    float bottom = scrollView.getScrollY();
                    // The touch y is converted into scroll-content coordinates. For example, touch
                    // y 500 with scrollY 1200 hits layers at 1700.
                    float y2 = event.getY() + bottom;
                    float x2 = event.getX();
                    toolLayer.swapPending = false;
                    for (EditorLayer someLayer : toolLayer.layers) {
                        if (someLayer.containsPoint(x2, y2)) {
                            someLayer.state = 8;
                            if (someLayer ==  toolLayer.activeLayer) {
                                someLayer.setSelected(false);
                            } else {
                                toolLayer.swapPending = true;
                                someLayer.setSelected(true);
                                if ( toolLayer.previousLayer != someLayer) {
                                     toolLayer.previousLayer = someLayer;
                                }
                            }
                        } else if (someLayer !=  toolLayer.activeLayer) {
                            someLayer.state = 32;
                            someLayer.setSelected(false);
                        }
                    }
                    hasSelection =  toolLayer.swapPending;
                    autoScrollOnDrag(event);
                }
            }
            // The drag view gets hasSelection so that it can reflect whether the finger is over a
            // valid target.
            shapeView.handleDrag(event, hasSelection);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Ends the drag. The dragged item goes back to state 8 and is refreshed, every other
            // item gets state 32, and then the swap runs. The preview is shown only when the swap
            // reports success.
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
                        // The collage swap goes through the processing service. If the service is
                        // not connected, no swap happens and the highlights are still reset.
                        if (adjustPanel.swapElements(processingService.processor)) {
                            previewView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (editMode == EditorScreen.LayoutMode.Poster) {
                    if (cutoutFragment != null) {
                        cutoutFragment.busy = false;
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
                    if (toolLayer != null) {
                        for (EditorLayer someLayer : toolLayer.layers) {
                            if (someLayer ==  toolLayer.activeLayer) {
                                someLayer.state = 8;
                                someLayer.setSelected(false);
                                toolLayer.activeLayer.refresh();
                            } else {
                                someLayer.state = 32;
                                someLayer.setSelected(false);
                            }
                        }
                        if (toolLayer.swapElements(this)) {
                            previewView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Clearing both fields stops later moves from being treated as a drag until a new
                // drag starts.
                isDragging = false;
                shapeView = null;

            } else if (bannerAdLayout != null && editorView != null) {
                // A tap outside the editor area clears the current selection.
                float y = event.getRawY();
                int bannerHeight = bannerAdLayout.getHeight();
                int screenHeight = getWindow().getDecorView().getHeight();
                // The editor bounds are shifted by the banner height before comparing with the raw
                // screen y. For example, with banner 150, editor top 100 and bottom 1300, screen
                // 2000 and panel 400, a tap clears the selection when y is in 1450..1600 or y is
                // below 250.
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
                        // Every sticker, text or brush layer with a selected element is set to
                        // state 16. selectedLayer is cleared only when at least one such element
                        // existed.
                        ListIterator<ActiveEditLayer> iterator = editorController.LayerViewListener.listIterator();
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
                        // The adjust panel is dismissed only once it has been marked ready.
                        // Splicing scrolling, which may have been blocked during editing, is
                        // turned back on.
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
                // First checks whether any element has state 8. Only then does it check whether
                // any element is still flagged. The panel is passed to showFragment and its field
                // is cleared only when an element has state 8 but none is flagged.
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
                        // Once the field is nulled, this block stays inactive until the panel is
                        // assigned again.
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
            if (blurFragment2 != null &&  toolLayer != null && !isDragging && !hasPendingAction && !hasSelection) {
                boolean someFlags = false;
                List<EditorLayer> someLayerList = toolLayer.layers;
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
                // Unlike the other two modes, closing here also resets every layer to state 32,
                // drops the active layer and re-enables scrolling.
                if (someFlags) {
                    someFlags = false;
                    List<EditorLayer> someLayerList2 = toolLayer.layers;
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
                        List<EditorLayer> someLayerList3 =  toolLayer.layers;
                        if (someLayerList3 != null) {
                            Iterator<EditorLayer> it3 = someLayerList3.iterator();
                            while (it3.hasNext()) {
                                EditorLayer someLayer = it3.next();
                                someLayer.state = 32;
                                someLayer.selected = false;
                                someLayer.setSelected( false);
                            }
                            if ( toolLayer.activeLayer != null) {
                                 toolLayer.activeLayer = null;
                            }
                        }
                        scrollView.setCanScroll(true);
                        showFragment(blurFragment2);
                        blurFragment2 = null;
                    }
                }
            }
            // This is reset only after the three panel checks above, so those checks see the value
            // left by this gesture's last move.
            hasSelection = false;
            if (curveFragment != null && maskTool != null && cropPanel != null) {
                boolean isDirty = false;
                List<ScalableElement> elements = cropPanel.elements;
                if (elements != null) {
                    Iterator<ScalableElement> it = elements.iterator();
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
                // cropPanel gets state 8 when any of its elements has state 8. Nothing in this
                // method sets it back.
                if (isDirty) {
                    cropPanel.state = 8;
                }
            }
        }
        // The super result is always returned, so this method never consumes the event on its own.
        return super.onTouchEvent(event);
    }
}
