package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.crop.ActiveEditLayer;
import app.crop.LayerList;
import app.crop.element.BitmapSource;
import app.crop.element.ElementResolver;
import app.crop.element.ElementStore;
import app.pipeline.PipelineRequest;
import app.download.entity.ClickRecordEntity;
import app.collage.layer.BaseEditorLayer;
import app.editor.adjust.AdjustFragment;
import app.editor.adjust.BorderFragment;
import app.editor.adjust.BrushFragment;
import app.editor.adjust.CategoryFragment;
import app.editor.adjust.CropFragment;
import app.editor.adjust.DualExposureFragment;
import app.editor.adjust.EditorHostFragment;
import app.editor.adjust.FilterFragment;
import app.editor.adjust.FreeBackgroundFragment;
import app.editor.adjust.LayoutFragment;
import app.editor.adjust.OperateFragment;
import app.editor.adjust.RatioFragment;
import app.editor.adjust.SaveFragment;
import app.editor.adjust.SplicingFragment;
import app.editor.adjust.TextEditorFragment;
import app.editor.adjust.TuneFragment;
import app.editor.adjust.TypeSwitchDialog;
import app.editor.background.BackgroundItem;
import app.editor.background.BackgroundLoader;
import app.editor.background.BackgroundPickListener;
import app.editor.background.BackgroundRequest;
import app.editor.contract.BorderProvider;
import app.editor.contract.CheckedSelection;
import app.editor.contract.EditorScreen;
import app.editor.contract.EffectEditor;
import app.editor.contract.FilterSelectionListener;
import app.editor.contract.FrameProvider;
import app.editor.contract.MenuHost;
import app.editor.contract.PreviewHost;
import app.editor.contract.ProgressHost;
import app.editor.contract.ShareHandler;
import app.editor.contract.ToolProvider;
import app.editor.curve.CurveMarker;
import app.editor.exposure.ExposureElement;
import app.editor.exposure.StickerRequest;
import app.editor.indicator.IndicatorSeekListener;
import app.editor.poster.BorderState;
import app.editor.poster.BrushLayer;
import app.editor.poster.CollageLayer;
import app.editor.poster.PosterLayer;
import app.editor.poster.SingleImageLayer;
import app.editor.poster.StickerLayer;
import app.editor.shape.CollageElement;
import app.editor.shape.ImageShape;
import app.editor.shape.LayerElement;
import app.editor.shape.ScalableElement;
import app.editor.poster.shape.StickerItem;
import app.editor.shape.TextElement;
import app.sticker.shop.StickerShopCallbackUtil;
import app.sticker.action.ActionProvider;
import app.collage.sticker.callback.Clearable;
import app.collage.sticker.show.StickerFragment;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class PhotoEditorActivity extends AppCompatActivity implements EditorScreen, BackgroundLoader.ResultListener, BackgroundPickListener,
        View.OnClickListener, View.OnLayoutChangeListener, ToolProvider,
        FilterSelectionListener, SingleImageLayer.EditorListener, IndicatorSeekListener {

    public BaseEditorLayer editSession;
    public LayerList editorController;
    public Clearable bitmapHolder;
    public CollageLayer adjustPanel;
    public AppCompatImageView previewView;
    public ProcessingService processingService;
    public CurveView curveView;
    public SaveFragment saveFragment;
    public Handler handler;
    public EditText textInput;
    public ImageShape activeItem;
    public TextEditorFragment adjustFragment;
    public EditorScrollView scrollView;
    public boolean pendingRefresh;
    public CategoryFragment bottomPanel2;
    public FilterFragment filterFragment;
    public AdjustFragment adjustFragment2;
    public FrameLayout adContainer;
    public BorderFragment borderFragment;
    public AdView adView;
    public CropFragment cropFragment;
    public OperateFragment adjustEditor;
    public LayoutFragment layoutFragment;
    public FrameLayout topContainer;
    public EffectEditor effectEditor;
    public FrameLayout fragmentContainer;
    public CurveMarker curveMarker;
    public RatioFragment ratioFragment;
    public TextElement pendingLayer;
    public FrameLayout contentContainer;
    public SplicingFragment splicingFragment;
    public TuneFragment tuneFragment;
    public Fragment currentFragment2;
    public FreeBackgroundFragment freeBackgroundFragment;
    public EditorHostFragment editorHost;
    public TypeSwitchDialog typeSwitchDialog;
    public BorderState activeLayer;
    public ArrayList<Uri> imageUris;
    public int imageIndex;
    public SharedPreferences preferences;
    public String pendingPath;
    public Toolbar toolbar;
    public ScalableElement scalableElement;
    public FragmentManager fragmentManager;
    public LayerElement adjustController;
    public EditorView editorView;
    public FrameLayout contentContainer2;
    public EditorGestureFrameLayout gestureLayout;
    public CollageElement activeSceneHost;
    public Fragment currentFragment = null;
    public LayoutMode editMode = LayoutMode.None;
    public long lastTouchTime = -1L;
    public boolean isBusy2 = false;
    public boolean isPanelReady = false;
    public boolean fragmentVisible = false;
    public int maxImageSize = 1920;
    public boolean isPreviewHidden = false;
    public int lastPosition = 0;
    public boolean hasEditedImages = false;
    public boolean fragmentAnimated = false;
    /**
     * No-op defaults, so these getters never return null.
     */
    public MenuHost editStateCallback = new MenuHost() {};
    public PreviewHost emptyListener = new PreviewHost() {};
    public BorderProvider toolCallback = new BorderProvider() {};

    @Override
    public PreviewHost getPreview() {
        return emptyListener;
    }

    public final void openAdjustPanel(TextElement textElement) {
        if (editorHost != null) {
            editorHost.hidePanel(200, true);
        }
        // editorHost is hidden even when this returns early. The new panel opens only if no
        // fragment is flagged as animating and the previous close has finished.
        if (fragmentAnimated || !isPanelReady) return;
        pendingLayer = textElement;
        // Closes every open panel, including currentFragment, before the text editor replaces it.
        removeCurrentFragments(true);
        adjustFragment = new TextEditorFragment();
        fragmentAnimated = true;
        currentFragment = adjustFragment;
        showCategoryFragment(adjustFragment);
        adjustFragment.restoreTextState(pendingLayer.getTextState());
    }

    @Override
    public void setPreviewVisible(boolean visible) {
        // While the preview is visible, the container stops clipping, so children may draw outside
        // its padding and bounds.
        contentContainer2.setClipToPadding(!visible);
        contentContainer2.setClipChildren(!visible);
    }

    /**
     * Only sticker, poster and brush layers are toggled, and other layer types keep their
     * visibility. They are refreshed only when they become visible.
     */
    public final void setLayersHidden(boolean hidden) {
        ListIterator<ActiveEditLayer> it = editorController.items.listIterator();
        while (it.hasNext()) {
            ActiveEditLayer currentItem = it.next();
            if (currentItem instanceof StickerLayer || currentItem instanceof PosterLayer
                    || currentItem instanceof BrushLayer) {
                currentItem.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
                Log.e("PhotoEditorActivity", "temporarilyUnSelectLayers 11 =" + currentItem);
                if (!hidden) {
                    currentItem.refresh();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                // Recorded on every ACTION_UP, whether or not the screen is busy.
                lastTouchTime = System.currentTimeMillis();
                // Runs only for the first ACTION_UP after isBusy2 is set. removeMessages keeps at
                // most one pending message 3, due one second after this touch.
                if (isBusy2 && handler != null) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(3, 1000);
                    isBusy2 = false;
                }
        }
        // The event always reaches the views, whatever happened above.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showFragment(Fragment fragment) {
        editorView.setCanScale(true);
        // In Single mode, gestures on the layout are allowed only when no shape layer exists.
        // Every other mode also cancels a gesture in progress.
        if (editMode == LayoutMode.Single) {
            if (hasShapeLayer()) {
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        } else {
            gestureLayout.setCanOperate(false);
            gestureLayout.cancelGesture();
        }
        // Closing the crop panel restores the preview that fragmentVisible marks as hidden.
        if (fragment instanceof CropFragment && fragmentVisible) {
            fragmentVisible = false;
            previewView.setVisibility(View.VISIBLE);
        }
        // Cleared before the animations start, so no adjust panel can open while this one is
        // closing.
        isPanelReady = false;
        currentFragment2 = null;
        animateToolbar(true);
        // Slide the panel out, drop the fragment, then slide the top container back in.
        float lastPosition = fragmentContainer.getHeight() * 1.0f;
        ValueAnimator cx = ValueAnimator.ofFloat(0, lastPosition);
        // The slide-out duration in milliseconds equals the top container's height in pixels, so a
        // 300 px container slides for 300 ms. The slide-in below uses the same rule.
        cx.setDuration(topContainer.getHeight());
        cx.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                fragmentContainer.setTranslationY(value);
                // ValueAnimator ends exactly on its end value, so this branch runs on the last
                // frame. The fragment transaction and the slide-in run only once the panel is
                // fully off screen.
                if (value == fragmentContainer.getHeight() * 1.0f) {
                    g.o.c.a transaction = new g.o.c.a(fragmentManager);
                    transaction.k(fragment);
                    transaction.f();
                    float ly = topContainer.getHeight() * 1.0f;
                    ValueAnimator animator = ValueAnimator.ofFloat(ly, 0);
                    animator.setDuration(topContainer.getHeight());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            topContainer.setTranslationY(value);
                            // isPanelReady turns true again only when the slide-in reaches 0.
                            // Until then, openAdjustPanel refuses to open a new panel.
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
        updateButtonVisibility();
        // Crop and dual exposure panels show the layers again on close. Dual exposure also
        // re-enables the edit session.
        if (fragment instanceof CropFragment || fragment instanceof DualExposureFragment) {
            setLayersHidden(false);
            if (fragment instanceof DualExposureFragment && editSession != null) {
                editSession.enabled = true;
            }
        }
    }

    @Override
    public void onStickerSelected(ClickRecordEntity model) {
        ExposureElement sticker = new ExposureElement(model);
        StickerLayer stickerLayer = new StickerLayer(this, editSession);
        if (editMode == LayoutMode.Splicing) {
            // In Splicing mode the sticker is placed off-center, at a third of the editor width on
            // both axes, with the scroll added to y. An editor width of 1080 and scrollY of 500
            // give (360, 860). The division is integer.
            final int realWidth = editorView.getEditorWidth() / 3;
            float posX = realWidth;
            float posY = realWidth + scrollView.getScrollY();
            stickerLayer.centered = false;
            stickerLayer.posX = posX;
            stickerLayer.posY = posY;
        }
        // Checked before the layer is registered. The sticker item is marked withParent only when
        // a collage layer exists.
        boolean hasAdjustLayer = adjustPanel != null;
        stickerLayer.elements.add(sticker);
        StickerItem stickerHander = new StickerItem(stickerLayer, sticker);
        if (!stickerLayer.centered) {
            stickerHander.positioned = true;
            stickerHander.posX = stickerLayer.posX;
            stickerHander.posY = stickerLayer.posY;
        }
        stickerHander.centered = stickerLayer.centered;
        stickerHander.withParent = hasAdjustLayer;
        stickerLayer.addElement(stickerHander);
        PipelineRequest loader = null;
        // A load request is built only when the layer asks for one. The item itself receives the
        // loaded result.
        if (stickerLayer.needsRequest) {
            loader = new StickerRequest(stickerLayer.context, sticker);
            loader.consumer = stickerHander;
        }
        // The layer is added to the controller and wired up before its request is dispatched.
        editorController.add(stickerLayer);
        stickerLayer.setBitmapHolder(bitmapHolder);
        stickerLayer.setListener(layerListener);
        hasEditedImages = true;
        if (loader != null) {
            setStyle(loader);
        }

        // Adding a sticker hides the preview, and any active gesture is cancelled and then
        // disabled.
        previewView.setVisibility(View.GONE);
        if (gestureLayout.gestureActive) {
            gestureLayout.cancelGesture();
            gestureLayout.setCanOperate(false);
        }
    }

    /**
     * Any open adjustEditor is always closed. With toothers true, currentFragment is closed too.
     * With false, it is closed only while an item is active, and never when it is the text editor
     * or a sticker fragment.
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

    public final void animateToolbar(boolean hide) {
        // The toolbar height is recorded only on the first false call and then kept. Until then
        // lastPosition is 0 and both animators run from 0 to 0.
        if (!hide && lastPosition == 0) {
            lastPosition = toolbar.getHeight();
        }
        // With hide true, the toolbar slides from -h to 0 and its height grows from 0 to h. With
        // false, both are reversed. For h = 56, true gives a translation of -56 to 0 and a height
        // of 0 to 56.
        float starty = hide ? (-1f) * lastPosition : 0;
        float endy = !hide ? (-1f) * lastPosition : 0;
        ValueAnimator animator = ValueAnimator.ofFloat(starty, endy);
        // Both animators use the same 400 ms duration, so translation and height change in step.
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

    @Override
    public void onSeekBarChanged(IndicatorSeekBar seekBar) {
        EffectEditor effectEditor = this.effectEditor;
        if (effectEditor != null) {
            int intensity = seekBar.getProgress();
            // effectEditor must be a BrushFragment here, or the cast throws. A progress of 75
            // becomes an intensity of 0.75, reapplied at once only while the brush is active.
            BrushFragment brushFragment = (BrushFragment) effectEditor;
            brushFragment.intensity = intensity / 100f;
            if (brushFragment.isActive) {
                brushFragment.applyItem(brushFragment.currentItem);
            }
        }
    }

    @Override
    public FrameProvider getFrameProvider() {
        return indicatorListener;
    }

    @Override
    public ProgressHost getProgressHost() {
        return brushListener;
    }

    @Override
    public MenuHost getMenuHost() {
        return editStateCallback;
    }

    @Override
    public CheckedSelection getCheckedSelection() {
        return curveView;
    }

    @Override
    public void onBackgroundChosen(BackgroundItem item) {
        if (editSession != null) {
            BorderState layer;
            PipelineRequest loader;
            // The existing background layer is reused. The first choice creates it, adds it to the
            // controller and selects index 1.
            if (activeLayer != null) {
                layer = activeLayer;
                layer.disabled = false;
                loader = layer.createLoader(item);
            } else {
                layer = new BorderState(this, editSession);
                activeLayer = layer;
                layer.disabled = false;
                loader = layer.createLoader(item);
                editorController.add(activeLayer);
                editorController.setSelectedIndex(1);
            }
            setStyle(loader);
        }
    }

    @Override
    public void onSaveFinished(Uri saveUri) {
        ProcessingService service = processingService;
        if (service != null) {
            ElementResolver resolver = service.elementResolver;
            // Clears the cached bitmap sources of every input image before leaving. A uri without
            // sources is skipped.
            for (Uri imageUri : imageUris) {
                List<BitmapSource> sources = resolver.resolve(imageUri).sources;
                if (sources != null) {
                    sources.clear();
                }
            }
        }
        // A result is set only for a successful save. With a null uri the activity still finishes,
        // without setting a result.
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
        return undoListener;
    }

    @Override
    public void setOffset(int x, int y) {
        if (activeLayer != null) {
            activeLayer.offsetX = x;
            activeLayer.offsetY = y;
        }
    }

    @Override
    public ElementStore getElementStore(Uri source) {
        ProcessingService service = processingService;
        if (service != null) {
            return service.elementResolver.resolve(source);
        }
        // Without a processing service there is no element store, and callers get null.
        return null;
    }

    @Override
    public BorderProvider getToolCallback() {
        return toolCallback;
    }

    @Override
    public void setProgress(int percent) {
        if (activeLayer != null) {
            String prePath = activeLayer.currentPath;
            activeLayer.disabled = false;
            activeLayer.slot = percent;
            activeLayer.dirty = true;
            PipelineRequest loader;
            // With no current background path, the request is built from the first input image, so
            // imageUris must not be empty. Otherwise the photo background is reloaded from its
            // path with the new slot, and offsetX is reset to -1.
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
                loader = new BackgroundRequest(layer.context, "photo", prePath, layer.slot, true);
                loader.consumer = layer;
            }
            setStyle(loader);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (editorView != null) editorView.setWBalanceMode(loading);
        if (loading) {
            if (gestureLayout.gestureActive) {
                gestureLayout.cancelGesture();
                gestureLayout.setCanOperate(false);
            }
        }
        // isPreviewHidden records that loading hid the preview, so the preview is shown again only
        // in that case once loading ends.
        if (loading && previewView.getVisibility() == View.VISIBLE) {
            previewView.setVisibility(View.GONE);
            isPreviewHidden = true;
        } else if (isPreviewHidden) {
            previewView.setVisibility(View.VISIBLE);
        }
    }
}
