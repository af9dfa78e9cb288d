package com.fenvaro.lib.photos.editor;
import android.app.ActivityOptions;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.crop.ActiveEditLayer;
import app.crop.LayerList;
import app.crop.LayerTouchListener;
import app.editor.EditorSession;
import app.collage.layer.EditorUtils;
import app.editor.adjust.BrushFragment;
import app.editor.adjust.CropFragment;
import app.editor.adjust.FreeOperateFragment;
import app.editor.adjust.OperateFragment;
import app.editor.adjust.PosterCoverFragment;
import app.editor.adjust.RatioFragment;
import app.editor.adjust.SaveFragment;
import app.editor.adjust.SplicingFragment;
import app.editor.adjust.TextEditorFragment;
import app.editor.adjust.TuneFragment;
import app.editor.adjust.TypeSwitchDialog;
import app.editor.background.BackgroundLoader;
import app.editor.background.BackgroundPickListener;
import app.editor.contract.AdjustProvider;
import app.editor.contract.CollageHost;
import app.editor.contract.ColorPicker;
import app.editor.contract.CropController;
import app.editor.contract.EditorScreen;
import app.editor.contract.ExportHost;
import app.editor.contract.FilterProvider;
import app.editor.contract.FilterSelectionListener;
import app.editor.contract.OverlayHost;
import app.editor.contract.PreviewHost;
import app.editor.contract.ToolProvider;
import app.editor.freestyle.FreeLayout;
import app.editor.layout.LayoutSource;
import app.editor.poster.BaseLayerHandler;
import app.editor.poster.BorderState;
import app.editor.poster.CollageLayer;
import app.editor.poster.FreeCropLayer;
import app.editor.poster.PosterController;
import app.editor.poster.SingleImageLayer;
import app.editor.shape.LayerElement;
import app.editor.shape.RectShape2;
import app.editor.seekbar.IndicatorSeekListener;
import app.editor.template.PosterLayout;
import app.pipeline.PipelineRequest;
import app.pipeline.ProgressListener;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.photos.imageprocs.ProcessingService;

import g.b.c.h_2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotoEditorActivity extends h_2 implements EditorScreen, BackgroundLoader.ResultListener, BackgroundPickListener, View.OnClickListener, View.OnLayoutChangeListener, ToolProvider, FilterSelectionListener, SingleImageLayer.EditorListener, IndicatorSeekListener {

    public EditorSession editSession;
    public LayerList editorController;
    public PosterController posterController;
    public PreviewHost previewHost;
    public ImageButton actionButton;
    public CollageLayer adjustPanel;
    public AppCompatImageView previewView;
    public SingleImageLayer cropLoader;
    public ProcessingService processingService;
    public OverlayHost editorFragment;
    public CropControllerView cropController;
    public ImageView previewView2;
    public LinearLayout bottomToolsLayout;
    public EditorScrollView scrollView;
    public boolean hasPendingImageLoad;
    public FrameLayout adContainer;
    public BrushFragment brushFragment;
    public CropFragment cropFragment;
    public OperateFragment operateFragment;
    public PosterCoverFragment posterCoverFragment;
    public FrameLayout topContainer;
    public RatioFragment ratioFragment;
    public TextEditorFragment textEditorFragment;
    public int currentTool;
    public TuneFragment tuneFragment;
    public SplicingFragment splicingFragment;
    public TypeSwitchDialog typeSwitchDialog;
    public FreeOperateFragment freeOperateFragment;
    public BorderState activeLayer;
    public ArrayList<Uri> imageUris;
    public String savePath;
    public String exportName;
    public int imageIndex;
    public SharedPreferences preferences;
    public String intentAction;
    public ConstraintLayout rootLayout;
    public String currentTag;
    public String downloadTipTitle;
    public AppCompatImageView closeButton;
    public FrameLayout contentContainer;
    public LayoutSource<FreeLayout> colorListeners;
    public EditorGestureFrameLayout gestureLayout;
    public LayoutSource<PosterLayout> filterListeners;
    public EditorScreen.LayoutMode editMode = EditorScreen.LayoutMode.None;
    public EditorScreen.PanelTheme displayMode = EditorScreen.PanelTheme.DEFAULT;
    public String editorTag = "photoEditor";
    public boolean isBusy = false;
    public long lastTouchTime = -1L;
    public boolean hasPendingChanges = false;
    public int maxImageSize = 1920;
    public boolean isPreviewHidden = false;
    public float zoomLevel = 0.0F;
    public int historyIndex = 0;
    public boolean showFinalPreview = true;
    public boolean isSaveStarted = false;
    public boolean hasSavedState = false;
    public boolean isKeepingAd = false;
    public boolean isBusy3 = false;
    public int elapsedOffset = 0;
    public boolean isAdShown = false;
    public float processingScale = 1.0F;
    public ColorPicker defaultHooks = new ColorPicker() {};

    @Override
    public FilterProvider getFilterProvider() {
        return cropLoader;
    }

    @Override
    public void onRequestReady(PipelineRequest request) {
        ProcessingService service = processingService;
        if (service != null) {
            // The scale is set before process() so that this request runs with the current
            // processingScale.
            service.scale = processingScale;
            service.process(request);
        }
        // showFinalPreview starts true and is cleared below, so the first request never reveals
        // previewView. Later ones show it only while isKeepingAd is set and no save has started.
        if (!showFinalPreview) {
            ImageView view = previewView;
            if (view != null && !isSaveStarted && isKeepingAd) {
                view.setVisibility(View.VISIBLE);
            }
        }
        showFinalPreview = false;
        // isSaveStarted is cleared after every request, so it only holds back the preview for the
        // request that follows it.
        isSaveStarted = false;
    }

    @Override
    public CollageHost getCollageHost() {
        return adjustPanel;
    }

    @Override
    public ColorPicker getColorPicker() {
        return defaultHooks;
    }

    @Override
    public void adjustOffset(int x, int y) {
        if (editSession != null) {
            // Without an active layer the given offset is dropped and only the background editor
            // is set up.
            if (activeLayer == null)
                ensureBackgroundEditor();
            else {
                // Marks the offset as set by hand and no longer reset, before the new coordinates
                // are stored.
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
    public EditorScreen.PanelTheme getPanelTheme() {
        return displayMode;
    }

    @Override
    public ExportHost getExportHost() {
        return cropListener;
    }

    @Override
    public AdjustProvider getAdjustProvider() {
        return categoryCallbacks;
    }

    @Override
    public void onApply() {
    }

    @Override
    public void onSeekBarTouched(IndicatorSeekBar seekBar) {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Both callbacks cast editorFragment to SaveFragment, so it must hold a SaveFragment whenever
     * a save reports back.
     */
    public class ImageSaveCallback implements ProgressListener, LayerTouchListener {

        @Override
        public void onSaveSuccess(Object result) {
            Uri uri = (Uri) result;
            if (editorFragment != null && !isDestroyed()) {
                SaveFragment saveFragment = (SaveFragment) PhotoEditorActivity.this.editorFragment;
                // A null activity means the fragment has been detached, and its views and content
                // resolver can't be used.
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
                        Cursor cursor = saveFragment.getActivity().getContentResolver().query(uri, (String[]) null, (String) null, (String[]) null, (String) null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                try {
                                    // getColumnIndex returns -1 when "_data" is missing and
                                    // getString then throws. The catch leaves path null, which is
                                    // then treated as a failed save.
                                    path = cursor.getString(cursor.getColumnIndex("_data"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            cursor.close();
                        }

                        File file = TextUtils.isEmpty(path) ? null : new File(path);
                        // On API 30 and later, existing is not enough. The file must also decode
                        // as an image before the preview is loaded.
                        if (Build.VERSION.SDK_INT > 29) {
                            if (file != null && file.exists()) {
                                boolean decodable = false;
                                if (!TextUtils.isEmpty(path)) {
                                    // Only read the bounds to check that the file is a readable image
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(path, options);
                                    // decodeFile leaves outWidth at -1 when the bounds can't be
                                    // read.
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
                    if (saveFragment.saveType == 1) {
                        saveFragment.playButton.setVisibility(View.VISIBLE);
                    }

                    // The transition name must match the shared element name on the screen it
                    // opens, or the zoom animation won't run.
                    saveFragment.transitionOptions = ActivityOptions.makeSceneTransitionAnimation(saveFragment.getActivity(), saveFragment.savedImage, "zoomImage");
                }
            }

        }

        @Override
        public void onSaveFailed() {
            // Uses the application context, so the toast does not hold on to this activity.
            Toast.makeText(PhotoEditorActivity.this.getApplication(), "Saved Image failed.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(PipelineRequest request, int progress) {
            if (editorFragment != null && !isDestroyed()) {
                SaveFragment saveFragment = (SaveFragment) PhotoEditorActivity.this.editorFragment;
                if (saveFragment.progressText != null) {
                    saveFragment.progressText.setVisibility(View.VISIBLE);
                    // For example, savingText "Saving" and progress 42 give "Saving...  42%".
                    String text = saveFragment.savingText + "...  " + progress + "%";
                    saveFragment.progressText.setText(text);
                    saveFragment.progressBar.setProgress(progress);
                }
            }

        }
    }

    /**
     * Static, with a weak reference, so delayed messages such as the two-second poll can't keep a
     * finished activity in memory. Bound to the main looper, so every case runs on the UI thread.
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

            // Messages that arrive after the activity has been collected are dropped.
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // A failure to connect is logged and not rethrown, so the handler keeps
                        // running.
                        try {
                            PhotoEditorActivity.connectProcessingService(activity);
                        } catch (Exception e) {
                            Log.e("PhotoEditorActivity", "handleMessage service conn e=" + e.getMessage());
                        }
                        break;
                    case 2:
                        Uri uri = (Uri) msg.obj;
                        ActiveEditLayer active = activity.editorController.active;
                        // Reuses the active FreeCropLayer when there is one. Otherwise a new one
                        // is created and added to the controller. Either way one RectShape2 built
                        // from imageIndex is added.
                        if (active instanceof FreeCropLayer) {
                            int i = activity.imageIndex;
                            BaseLayerHandler poster = (FreeCropLayer) active;
                            LayerElement syncShape = new RectShape2(i, i, poster);
                            poster.addElement(syncShape);
                            // Adjusting is enabled only when an adjust panel exists at this
                            // moment.
                            syncShape.adjustEnabled = activity.adjustPanel != null;
                            poster.setListener(activity.tapListener);
                        } else {
                            BaseLayerHandler poster = new FreeCropLayer(activity, activity.editSession);
                            poster.setListener(activity.tapListener);
                            activity.editorController.addLayer(poster);
                            int i = activity.imageIndex;
                            LayerElement syncShape = new RectShape2(i, i, poster);
                            poster.addElement(syncShape);
                            syncShape.adjustEnabled = activity.adjustPanel != null;
                        }
                        break;
                    case 3:
                        // Stop keeping the screen on after three minutes without interaction
                        if (System.currentTimeMillis() - activity.lastTouchTime >= 180000L - activity.elapsedOffset) {
                            activity.hasPendingChanges = true;
                            // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, so from here
                            // the screen may turn off again.
                            activity.getWindow().clearFlags(128);
                        } else {
                            // Clearing queued checks first keeps only one pending poll, which
                            // repeats every two seconds until the limit is reached.
                            removeMessages(3);
                            sendEmptyMessageDelayed(3, 2000L);
                        }
                        break;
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
}
