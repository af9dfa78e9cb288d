/*
 * Runs the dual-exposure panel of the photo editor. The user picks a second image, which is
 * blended over a base bitmap in seven preview tiles and added to the editor as a new dual-exposure
 * layer. The user then erases or draws on that layer's mask and sets a strength. A pick goes out
 * through a dispatcher with request code 88 and comes back in onActivityResult, which builds the
 * layer and reruns FilterLoadTask to rebuild the previews off the main thread. Strength changes
 * and the chosen preview are pushed to the host through its progress callback. OK copies the
 * layer's mask, geometry and crop state into settings and records them in history; a Handler
 * message one second later hands the panel back to the host, while Cancel, or leaving the view any
 * other way, restores the host's posters instead.
 */
package app.editor.adjust;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity.DualExposureCallback;

import app.blend.BlendFilter;
import app.photos.core.effect.DualExposureEffect;
import app.config.CropConfig;
import app.crop.ActiveEditLayer;
import app.crop.CropResultState;
import app.crop.RenderContext;
import app.photos.core.layer.history.HistoryEntry;
import app.crop.source.BitmapSource;
import app.startup.ActionDispatcher;
import app.sticker.shop.StickerShopCallbackUtil;
import app.photos.lib.ui.common.callback.LayerCallback;
import app.sticker.shop.callback.ActionProvider;
import app.download.entity.ClickRecordEntity;
import app.editor.adapter.DualExposureAdapter;
import app.editor.brush.DualExposureItem;
import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;
import app.editor.contract.ProgressHost;
import app.editor.exposure.ExposureElement;
import app.photos.lib.ui.editor.element.ExposureHistoryEntry;
import app.editor.poster.DualExposureLayer;
import app.editor.poster.SingleImageLayer;
import app.editor.shape.DualExposureElement;
import gallery.photo.albums.collage.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment is its own listener for clicks, the mode radio group, the preview adapter and the
 * strength bar. Most work needs the host to be an EditorScreen. Paths that touch layers cast the
 * host to PhotoEditorActivity and its progress host to DualExposureCallback, and they run only
 * while progressHost is non-null.
 */
public class DualExposureFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DualExposureAdapter.DualExposureListener, SeekBar.OnSeekBarChangeListener {
    public EditorScreen editorHost;

    /**
     * Preview items rebuilt by FilterLoadTask, one per entry in modeNames; the list is cleared and
     * refilled on the background thread.
     */
    public List<DualExposureItem> filterItems = new ArrayList<>();
    public String[] modeNames;
    /**
     * Strength on a 0 to 255 scale; 204 is what the bar's start position of 80 maps to (80 * 255 /
     * 100 = 204).
     */
    public int strength = 204;
    // 模式(擦除(1)、绘制(2))
    public int mode = 1;
    /**
     * Index into filterItems used to pick selectedFilter; it is reset to 0 after each preview
     * rebuild.
     */
    public int selectedIndex = 0;
    public DualExposureItem selectedFilter;
    /**
     * Blend mode of the selected preview; the previews run in BlendFilter.Mode order.
     */
    public BlendFilter.Mode blendMode = BlendFilter.Mode.NORMAL;
    /**
     * Effect parameters filled in as the user works (strength, picked image path) and on OK (mask,
     * geometry, crop); a record built from it is added to history.
     */
    public DualExposureEffect.DualExposureSettings settings = new DualExposureEffect.DualExposureSettings();
    /**
     * Created in onViewCreated and cleared in onDestroy, so the delayed close message cannot run
     * after the fragment is destroyed.
     */
    public DualExposureHandler handler;
    /**
     * Set by OK and Cancel; while it is still false, onDestroyView restores the host's posters
     * itself.
     */
    public boolean finished = false;
    /**
     * Corner radius in pixels for the rounded preview thumbnails, read from a dimension.
     */
    public int blurRadius = 0;
    /**
     * Square edge in pixels that thumbnails are cropped to; the adapter is given the same size.
     */
    public int thumbSize;
    public String imagePath;
    /**
     * Picked image as loaded by Glide at thumbnail size; null until a load succeeds.
     */
    public Bitmap loadedBitmap;
    /**
     * Base bitmap placed in every preview item; items without it are skipped when thumbnails are
     * composited.
     */
    public Bitmap sourceBitmap;
    public RecyclerView filterList;
    /**
     * Glide bitmap request built in onCreate; each load applies requestOptions on top of it.
     */
    public RequestBuilder<Bitmap> imageRequest;
    public RequestOptions requestOptions;
    public DualExposureAdapter filterAdapter;
    /**
     * Shared by all preview compositing. Its xfermode is swapped for each item, and it is used
     * only on the main thread in onPostExecute.
     */
    public Paint paint;
    public EditorScreen.PanelTheme colorMode = EditorScreen.PanelTheme.DEFAULT;
    /**
     * Text and icon tint for non-default themes, also passed to the adapter as its unselected
     * color.
     */
    public int tintColor = 0xFF000000;
    public int backgroundColor = Color.WHITE;
    /**
     * Parallel to modeNames by index. Entry 0 is null, which leaves the Paint on its default
     * source-over drawing; the other six are Porter-Duff modes.
     */
    public Xfermode[] blendModes = {
            null,
            new PorterDuffXfermode(PorterDuff.Mode.SCREEN),
            new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
            new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
            new PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
            new PorterDuffXfermode(PorterDuff.Mode.ADD),
            new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY),
    };

    // UI控件区
    public ProgressHost progressHost;                         // 编辑器操作接口
    public ConstraintLayout mainLayout;                      // 最外层布局，非默认主题时设置背景色
    public AppCompatImageButton cancelButton, okButton;     // 取消，保存操作的区域
    public View coverView;                                  // 更换图片的遮罩层
    public View replaceCover;                               // 更换图片的遮罩层
    public AppCompatImageView replaceImage;                 // 更换图片的按钮
    public AppCompatTextView replaceTitle;                  // (更换)图片标题
    public LinearLayout adjustLayout;                      // 操作调整效果布局
    public AppCompatSeekBar strengthSeekBar;                  //强度seekbar
    public AppCompatTextView strengthValue;                   //强度值
    public ProgressBar progressBar;                          // 进度条的显示
    public LottieAnimationView lottieView;                  // 没有素材的手势动画
    public AppCompatTextView tipText;                         //没有素材时的提示文字
    public RadioGroup modeGroup;                             //擦除，绘制，重置的radioGroup
    public AppCompatRadioButton eraserRadio, drawRadio, resetRadio;
    public AppCompatImageView dualExposureTab, adjustTab;    // 导航按钮(双重曝光，调整)
    public AppCompatTextView titleText;
    public AppCompatTextView strengthLabel;
    /**
     * Handles the image picked after the replace button. It creates a dual-exposure layer holding
     * that image, makes the layer current, records history, and rebuilds the previews with the new
     * image.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker started with request code 88 in onClick is handled; other results and
        // cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 88) {
            // Only the first path is used when several come back; an empty or missing list leaves
            // everything unchanged.
            List<String> list = data.getStringArrayListExtra("key-select-paths");
            if (list != null && !list.isEmpty()) {
                imagePath = list.get(0);
                ClickRecordEntity item = new ClickRecordEntity(0L, "sticker", imagePath);
                item.type = 2;
                item.localPath = imagePath;
                // The layer is built only when a host callback is attached; the path and preview
                // steps below run either way.
                if (progressHost != null) {
                    ((DualExposureCallback) progressHost).setLoading(false);
                    PhotoEditorActivity activity = (PhotoEditorActivity) editorHost;
                    ExposureElement exposureElement = new ExposureElement(item);
                    DualExposureLayer layer = new DualExposureLayer(activity, activity.editSession);
                    // The new shape is sized to the editor's current bounds and is told whether
                    // the activity already has a mask layer.
                    boolean hasMask = activity.maskLayer != null;
                    int editorWidth = activity.editorView.getEditorWidth();
                    int editorHeight = activity.editorView.getEditorHeight();
                    layer.elements2.add(exposureElement);
                    DualExposureElement shape = new DualExposureElement(layer, exposureElement);
                    shape.boxWidth = editorWidth;
                    shape.boxHeight = editorHeight;
                    shape.editable = true;
                    shape.hasMask = hasMask;
                    layer.addShape(shape);
                    HistoryEntry entry;
                    // A history entry exists only when the layer records history; otherwise
                    // nothing is added to undo.
                    if (layer.recordHistory) {
                        entry = new ExposureHistoryEntry(layer.group, exposureElement);
                        entry.target = shape;
                    } else {
                        entry = null;
                    }
                    // Adding before selecting matters: size() - 1 is then the index of the layer
                    // just added, so select makes it current.
                    activity.layerManager.addLayer(layer);
                    // The panel's modes, strength and OK work on the current layer: the new one.
                    activity.layerManager.select(activity.layerManager.size() - 1);
                    LayerCallback callback = activity.layerCallback;
                    for (DualExposureElement shapeItem : (List<DualExposureElement>) layer.shapes) {
                        new WeakReference<>(callback);
                    }
                    layer.setLayerListener(activity.layerListener);
                    activity.hasDualExposure = true;
                    if (entry != null) {
                        activity.addToHistory(entry);
                    }
                    activity.toolbarLayout.setVisibility(View.GONE);
                }
                // Stores the path so the recorded effect carries the picked image.
                if (settings != null) {
                    settings.selectPicPath = imagePath;
                }
                // The spinner shown here is hidden at the end of FilterLoadTask.onPostExecute.
                progressBar.setVisibility(View.VISIBLE);
                // Previews are rebuilt only when a base bitmap exists. The panel is then unlocked:
                // the strength bar is enabled, the cover is hidden and preview taps are allowed
                // again.
                if (sourceBitmap != null) {
                    new FilterLoadTask().execute();
                    if (imagePath != null) {
                        try {
                            replaceCover.setVisibility(View.VISIBLE);
                            strengthSeekBar.setEnabled(true);
                            coverView.setVisibility(View.GONE);
                            filterAdapter.clickable = true;
                            filterAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the host and its theme, builds the seven mode names and the Glide options, and
     * starts the first preview load before any view exists. When no image has been picked yet,
     * that run's items carry only the base bitmap.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorScreen) {
            editorHost = (EditorScreen) activity;
        }
        if (editorHost != null) {
            progressHost = editorHost.getProgressHost();
        }
        if (editorHost != null) {
            colorMode = editorHost.getToolbarListener();
        }
        // Only the WHITE theme changes the colors; other non-default themes keep the black tint on
        // a white background.
        if (colorMode == EditorScreen.PanelTheme.WHITE) {
            tintColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
        // The order must match blendModes, because FilterLoadTask pairs modeNames[i] with
        // blendModes[i]; both arrays need the same seven entries.
        modeNames = new String[]{
                getString(R.string.editor_dual_exposure_normal),
                getString(R.string.editor_dual_exposure_screen),
                getString(R.string.editor_dual_exposure_lighten),
                getString(R.string.editor_dual_exposure_darken),
                getString(R.string.editor_dual_exposure_overlay),
                getString(R.string.editor_dual_exposure_add),
                getString(R.string.editor_dual_exposure_multiple),
        };
        thumbSize = getResources().getDimensionPixelSize(R.dimen.editor_dual_exposure_size);
        // The builder gets empty options. The crop, rounding and size are kept in the field and
        // applied to each load in FilterLoadTask.
        RequestOptions requestOptions = new RequestOptions();
        imageRequest = Glide.with(this).asBitmap().apply(requestOptions);
        blurRadius = getResources().getDimensionPixelOffset(R.dimen.editor_dual_exposure_radius);
        // Thumbnails are center-cropped, rounded by blurRadius and decoded at thumbSize by
        // thumbSize.
        requestOptions = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(blurRadius))).override(thumbSize, thumbSize);
        this.requestOptions = requestOptions;
        paint = new Paint();
        paint.setStrokeWidth(1.0F);
        paint.setAntiAlias(true);
        // Alpha 230 of 255 lets a little of the base image show through the overlay in each
        // preview.
        paint.setAlpha(230);
        new FilterLoadTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.editor_fragment_dual_exposure, viewGroup, false);
    }

    /**
     * Removing pending messages keeps the delayed close posted by OK from running after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * When the view goes away without OK or Cancel, the host's posters are restored and its
     * loading flag is set, as Cancel does. The progress host is released either way, which also
     * turns off every progressHost-guarded path.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!finished && editorHost != null) {
            EffectsSource effectsSource = editorHost.getEffects();
            if (effectsSource != null) {
                List<BitmapSource> items = effectsSource.getCollageItems();
                editorHost.showPosters(items);
            }
            if (progressHost != null) {
                ((DualExposureCallback) progressHost).setLoading(true);
            }
        }
        if (progressHost != null) {
            progressHost = null;
        }
    }

    /**
     * Binds views and listeners, sets up the horizontal preview list, sets the starting strength
     * and applies the theme.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        filterList = (RecyclerView) view.findViewById(R.id.editor_dual_exposure_recycler);
        dualExposureTab = (AppCompatImageView) view.findViewById(R.id.editor_dual_exposure);
        adjustTab = (AppCompatImageView) view.findViewById(R.id.editor_exposure_adjust);
        cancelButton = (AppCompatImageButton) view.findViewById(R.id.editor_dualExposureCancel);
        okButton = (AppCompatImageButton) view.findViewById(R.id.editor_dualExposureOk);
        modeGroup = view.findViewById(R.id.rg_dual_exposure);
        eraserRadio = view.findViewById(R.id.rb_dual_exposure_eraser);
        drawRadio = view.findViewById(R.id.rb_dual_exposure_draw);
        resetRadio = view.findViewById(R.id.rb_dual_exposure_reset);
        strengthSeekBar = (AppCompatSeekBar) view.findViewById(R.id.editor_dual_exposure_seek_bar);
        strengthValue = (AppCompatTextView) view.findViewById(R.id.editor_dual_exposure_strength);
        replaceImage = (AppCompatImageView) view.findViewById(R.id.editor_dual_exposure_replace);
        replaceTitle = (AppCompatTextView) view.findViewById(R.id.editor_dual_exposure_replace_title);
        coverView = view.findViewById(R.id.editor_dual_exposure_cover);
        progressBar = (ProgressBar) view.findViewById(R.id.editor_dual_exposure_progressBar);
        lottieView = view.findViewById(R.id.editor_dual_exposure_lottie);
        tipText = view.findViewById(R.id.editor_dual_exposure_tip);
        replaceCover = view.findViewById(R.id.editor_dual_exposure_replace_cover);
        adjustLayout = (LinearLayout) view.findViewById(R.id.editor_dual_exposure_adjust);
        mainLayout = (ConstraintLayout) view.findViewById(R.id.editor_dual_exposure_main);
        strengthLabel = view.findViewById(R.id.editor_dual_exposure_strength_text);
        titleText = view.findViewById(R.id.editor_dual_exposure_title);
        modeGroup.setOnCheckedChangeListener(this);
        dualExposureTab.setOnClickListener(this);
        dualExposureTab.setSelected(true);
        adjustTab.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        strengthSeekBar.setOnSeekBarChangeListener(this);
        replaceImage.setOnClickListener(this);
        filterList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts on the same filterItems list and thumbnail size, and reports taps
        // back through its listener.
        filterAdapter = new DualExposureAdapter(getActivity(), filterItems, thumbSize);
        filterAdapter.blendMode = colorMode;
        filterAdapter.unselectedColor = tintColor;
        filterList.setAdapter(filterAdapter);
        filterList.setItemViewCacheSize(10);
        filterAdapter.listener = this;
        // Shows the raw 0 to 255 value first. The setProgress call below replaces it with the 0 to
        // 100 figure whenever the bar's progress changes, because that change runs
        // onProgressChanged.
        strengthValue.setText(strength + "");
        if (settings != null) {
            settings.strength = strength;
            // 80 on the 0 to 100 bar maps back to 204 in onProgressChanged, so strength and
            // settings keep the value set just above.
            strengthSeekBar.setProgress(80);
        }
        // OK posts its close message through this handler.
        handler = new DualExposureHandler(this);

        // With an image already chosen, the panel opens unlocked; otherwise the cover stays up and
        // the strength bar stays disabled until a pick arrives.
        if (!TextUtils.isEmpty(imagePath)) {
            replaceTitle.setText(getString(R.string.editor_operate_replace));
            coverView.setVisibility(View.GONE);
            strengthSeekBar.setEnabled(true);
        } else {
            replaceTitle.setText(getString(R.string.albums));
            coverView.setVisibility(View.VISIBLE);
            strengthSeekBar.setEnabled(false);
        }
        // For Arabic locales the hint animation is mirrored horizontally to suit right-to-left
        // layout.
        if (java.util.Locale.getDefault().getLanguage() != null) {
            if ("ar".equals((java.util.Locale.getDefault().getLanguage().trim()))) {
                lottieView.setScaleX(-1.0F);
            }
        }
        // Non-default themes tint the labels, buttons, thumb and track with tintColor and paint
        // the background. They also hide the cover and block preview taps; onActivityResult turns
        // taps back on after a pick.
        if (colorMode != EditorScreen.PanelTheme.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
            strengthLabel.setTextColor(tintColor);
            strengthValue.setTextColor(tintColor);
            replaceImage.setColorFilter(tintColor);
            replaceTitle.setTextColor(tintColor);
            cancelButton.setColorFilter(tintColor);
            okButton.setColorFilter(tintColor);
            titleText.setTextColor(tintColor);
            coverView.setVisibility(View.GONE);
            SeekBar bar = strengthSeekBar;
            Drawable thumb = bar.getThumb();
            if (thumb != null) {
                thumb.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable progressDrawable = bar.getProgressDrawable();
            if (progressDrawable != null) {
                progressDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
            filterAdapter.clickable = false;
            filterAdapter.notifyDataSetChanged();
        }
    }

    //擦除，绘制，重置的单选组的checkChange
    @SuppressLint("LongLogTag")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Eraser and draw both put the current layer's selected shape into touch mode 16 with
        // drawing on, and store mode (1 or 2) as its pathMode. Only a current DualExposureLayer
        // with a selected shape is touched.
        if (checkedId == R.id.rb_dual_exposure_eraser) {
            mode = 1;
            eraserRadio.setSelected(true);
            drawRadio.setSelected(false);
            resetRadio.setSelected(false);
            if (progressHost != null) {
                int brushMode = mode;
                ActiveEditLayer currentLayer = ((PhotoEditorActivity) editorHost).layerManager.currentLayer;
                if (currentLayer instanceof DualExposureLayer) {
                    DualExposureLayer layer = (DualExposureLayer) currentLayer;
                    layer.setEditMode(true);
                    DualExposureElement shape = (DualExposureElement) layer.selectedElement;
                    if (shape != null) {
                        shape.setTouchMode(16);
                        shape.isDrawingMode = true;
                        shape.pathMode = brushMode;
                    }
                }
            }
            // Checking and then clearing leaves the group with no checked button; clearCheck fires
            // this method again with -1, which matches no branch. The highlight is kept through
            // setSelected, and the same option can be tapped again to fire again.
            eraserRadio.setChecked(true);
            modeGroup.clearCheck();
        } else if (checkedId == R.id.rb_dual_exposure_draw) {
            mode = 2;
            eraserRadio.setSelected(false);
            drawRadio.setSelected(true);
            resetRadio.setSelected(false);
            if (progressHost != null) {
                int brushMode = mode;
                ActiveEditLayer currentLayer = ((PhotoEditorActivity) editorHost).layerManager.currentLayer;
                if (currentLayer instanceof DualExposureLayer) {
                    DualExposureLayer layer = (DualExposureLayer) currentLayer;
                    layer.setEditMode(true);
                    DualExposureElement shape = (DualExposureElement) layer.selectedElement;
                    if (shape != null) {
                        shape.setTouchMode(16);
                        shape.isDrawingMode = true;
                        shape.pathMode = brushMode;
                    }
                }
            }
            drawRadio.setChecked(true);
            modeGroup.clearCheck();
        } else if (checkedId == R.id.rb_dual_exposure_reset) {
            // Reset clears both the mask path and the draw path of the selected shape and
            // refreshes it; mode keeps its last erase or draw value.
            eraserRadio.setSelected(false);
            drawRadio.setSelected(false);
            resetRadio.setSelected(true);
            if (progressHost != null) {
                ActiveEditLayer currentLayer = ((PhotoEditorActivity) editorHost).layerManager.currentLayer;
                if (currentLayer instanceof DualExposureLayer) {
                    DualExposureLayer layer = (DualExposureLayer) currentLayer;
                    layer.setEditMode(true);
                    DualExposureElement shape = (DualExposureElement) layer.selectedElement;
                    if (shape != null) {
                        shape.setTouchMode(16);
                        shape.isDrawingMode = true;
                        shape.maskPath.reset();
                        shape.drawPath.reset();
                        shape.refresh();
                    }
                }
            }
            resetRadio.setChecked(true);
            modeGroup.clearCheck();
        }
    }

    // 点击事件响应回调
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel marks the panel finished so that onDestroyView skips its own restore, restores
        // the host's posters, and hands this fragment to showFragment.
        if (id == R.id.editor_dualExposureCancel) {
            finished = true;
            if (editorHost != null) {
                EffectsSource effectsSource = editorHost.getEffects();
                if (effectsSource != null) {
                    List<BitmapSource> items = effectsSource.getCollageItems();
                    editorHost.showPosters(items);
                }
                if (progressHost != null) {
                    ((DualExposureCallback) progressHost).setLoading(true);
                }
                editorHost.showFragment(this);
            }
        } else if (id == R.id.editor_dualExposureOk) {
            // OK marks the panel finished, shows the spinner and records the effect, then closes
            // after a delayed message.
            finished = true;
            progressBar.setVisibility(View.VISIBLE);
            if (editorHost != null) {
                if (progressHost != null) {
                    DualExposureEffect.DualExposureSettings current = settings;
                    PhotoEditorActivity activity = (PhotoEditorActivity) editorHost;
                    RenderContext renderContext = activity.renderContext;
                    if (renderContext != null) {
                        renderContext.dirty = true;
                    }
                    ActiveEditLayer currentLayer = activity.layerManager.currentLayer;
                    // Geometry is read only for a dual-exposure current layer. The effect is still
                    // recorded for such a layer when it has no selected shape or no mask.
                    if (currentLayer instanceof DualExposureLayer && current != null) {
                        // The blend mode of the chosen preview goes into the recorded effect, as the strength does.
                        current.mode = blendMode;
                        DualExposureLayer layer = (DualExposureLayer) currentLayer;
                        layer.setEditMode(true);
                        DualExposureElement shape = (DualExposureElement) layer.selectedElement;
                        if (shape != null) {
                            if (activity.editorView != null && activity.adjustView != null) {
                                Bitmap maskBitmap = shape.maskBitmap;
                                // Without a mask bitmap no geometry is copied and the shape stays
                                // on the layer.
                                if (maskBitmap != null) {
                                    current.maskBitmap = maskBitmap;
                                    current.pathRecords = shape.pathRecords;
                                    // Scale from the shape's original rect to its displayed rect;
                                    // for example, 600 displayed over 300 original gives 2.
                                    float scaleX = shape.displayRect.width() / shape.originalRect.width();
                                    float scaleY = shape.displayRect.height() / shape.originalRect.height();
                                    float[] points = shape.cornerPoints;
                                    // Width is the distance from the first corner to the second,
                                    // and height from the second to the fourth (x,y pairs), so
                                    // both stay correct under rotation. For corners (0,0) and
                                    // (30,40) the width is 50.
                                    float dx1 = points[2] - points[0];
                                    float dy1 = points[3] - points[1];
                                    float width = (float) Math.sqrt(dy1 * dy1 + dx1 * dx1);
                                    float dx2 = points[6] - points[2];
                                    float dy2 = points[7] - points[3];
                                    float height = (float) Math.sqrt(dy2 * dy2 + dx2 * dx2);
                                    RectF rect = new RectF(0.0F, 0.0F, width, height);
                                    // The unrotated box of that size is centered on the shape's
                                    // bounds, then scaled by the display scale to give the image
                                    // rect.
                                    rect.offset(shape.bounds.centerX() - rect.centerX(), shape.bounds.centerY() - rect.centerY());
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(scaleX, scaleY);
                                    RectF mapped = new RectF();
                                    matrix.mapRect(mapped, rect);
                                    current.imageRect.set(mapped);
                                    current.viewWidth = activity.editorView.getWidth();
                                    current.viewHeight = activity.editorView.getHeight();
                                    current.bitmapWidth = maskBitmap.getWidth();
                                    current.bitmapHeight = maskBitmap.getHeight();
                                    float[] anglePoints = shape.cornerPoints;
                                    float angle = shape.computeAngle(anglePoints[0], anglePoints[1], anglePoints[2], anglePoints[3]);
                                    // A NaN angle is treated as no rotation.
                                    if (Float.isNaN(angle)) {
                                        angle = 0.0F;
                                    }
                                    float[] corners = shape.cornerPoints;
                                    // The rotation test reduces to this: for a negative angle,
                                    // keep -angle when the fourth corner is below the first; for
                                    // zero or a positive angle, keep -angle when it is to the
                                    // right; otherwise subtract a further 180. For example, angle
                                    // 30 with the fourth corner left of the first gives -210, and
                                    // to its right gives -30.
                                    boolean right = corners[6] > corners[0];
                                    boolean down = corners[7] > corners[1];
                                    // 根据角点方向换算旋转角度
                                    current.rotation = (angle < 0.0F
                                            ? !right && down || (!right || down) && (right || down)
                                            : right && down || (right || down) && (right || !down)) ? -angle
                                            : -angle - 180.0F;
                                    RectF displayRect = shape.displayRect;
                                    current.left = displayRect.left;
                                    current.top = displayRect.top;
                                    // Mirror and strength here come from the adjust view, apart
                                    // from the seek bar's strength.
                                    current.mirror = activity.adjustView.getMirror();
                                    current.adjustStrength = activity.adjustView.getStrength();
                                    SingleImageLayer imageLayer = activity.cropLoader;
                                    if (imageLayer != null) {
                                        // scaleOffset is the crop layer's scale beyond its fit
                                        // scale. A display of 1000x800 over an image of 500x500
                                        // gives fits of 2 and 1.6, so a scale of 2.5 stores 0.5.
                                        float fitX = imageLayer.displayRect.width() / imageLayer.imageRect.width();
                                        float fitY = imageLayer.displayRect.height() / imageLayer.imageRect.height();
                                        current.scaleOffset = imageLayer.scale - Math.max(fitX, fitY);
                                        SingleImageLayer singleLayer = activity.cropLoader;
                                        float translateX = singleLayer.translateX;
                                        float scale = singleLayer.scale;
                                        // Translations are stored multiplied by the scale; the
                                        // aspect falls back to 0 by 0 when no crop config is set.
                                        current.translateX = translateX * scale;
                                        current.translateY = singleLayer.translateY * scale;
                                        CropConfig cropConfig = singleLayer.cropConfig;
                                        current.aspectX = cropConfig != null ? cropConfig.aspectX : 0;
                                        current.aspectY = cropConfig != null ? cropConfig.aspectY : 0;
                                        current.angle = singleLayer.angle;
                                    }
                                    // The shape leaves the layer after its mask and geometry are
                                    // copied into settings.
                                    layer.removeShape(shape);
                                }
                            }
                        }
                        EffectsSource effectsSource = activity.getEffects();
                        if (effectsSource != null) {
                            // The host turns the effect class and a settings object built from
                            // current into crop records. Only the first is added to history, so
                            // records.get(0) needs at least one.
                            List<CropResultState> records = effectsSource.buildItems(Collections.singletonList(new Pair<>(DualExposureEffect.class,
                                    new DualExposureEffect.DualExposureSettings(current))), false);
                            activity.addToHistory(records.get(0));
                        }
                    }
                }
                if (handler != null) {
                    // Message 1 is the only one DualExposureHandler acts on; the one-second delay
                    // keeps the spinner up before the panel is handed back.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        } else if (id == R.id.editor_dual_exposure) {
            // The two tabs switch the bottom area between the preview list and the erase, draw and
            // reset group.
            dualExposureTab.setSelected(true);
            adjustTab.setSelected(false);
            filterList.setVisibility(View.VISIBLE);
            modeGroup.setVisibility(View.GONE);
        } else if (id == R.id.editor_exposure_adjust) {
            dualExposureTab.setSelected(false);
            adjustTab.setSelected(true);
            filterList.setVisibility(View.GONE);
            modeGroup.setVisibility(View.VISIBLE);
        } else if (id == R.id.editor_dual_exposure_replace) {
            //更换素材
            lottieView.cancelAnimation();
            // The hint animation and tip are dismissed once the user goes to pick.
            lottieView.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            // The picker is reached through the sticker shop's dispatcher with this fragment and
            // request code 88, so the result returns to onActivityResult. Nothing happens when no
            // provider, dispatcher or activity is available.
            ActionProvider actionProvider = StickerShopCallbackUtil.createCallback();
            if (actionProvider != null) {
                ActionDispatcher bridge = actionProvider.getDispatcher();
                if (bridge != null && getActivity() != null) {
                    bridge.dispatch(getActivity(), this, 88, 1);
                }
            }
        }
    }

    // seekbar的滑动事件，以百分制显示到UI上，实际上保存的百分比对应的256个值
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The cast truncates: progress 50 gives 127.5, stored as 127, and 100 gives 255.
        strength = (int) (progress * 255.0f / 100);
        strengthValue.setText(progress + "");
        if (settings != null) {
            settings.strength = strength;
        }
        // The host gets the 0 to 255 value on every change, including the one caused by
        // setProgress in onViewCreated.
        if (progressHost != null) {
            ((DualExposureCallback) progressHost).onProgressChanged(strength);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Main-thread handler that finishes the panel after OK. It holds the fragment through a
     * WeakReference so a queued message does not keep it alive.
     */
    public static class DualExposureHandler extends Handler {

        public final WeakReference<DualExposureFragment> activityRef;

        public DualExposureHandler(DualExposureFragment activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DualExposureFragment em = activityRef.get();
            // Only message 1 acts, and only while the fragment still exists.
            if (em == null || msg.what != 1) {
                return;
            }
            // Hides the spinner, shows the host's stickers from its collage items, and passes the
            // fragment to showFragment.
            if (em.editorHost != null) {
                em.progressBar.setVisibility(View.GONE);
                EffectsSource effectsSource = em.editorHost.getEffects();
                if (effectsSource != null) {
                    List<BitmapSource> items = effectsSource.getCollageItems();
                    em.editorHost.showStickers(items);
                }
                em.editorHost.showFragment(em);
            }
        }
    }

    // 图片加载显示到UI的异步任务执行
    public class FilterLoadTask extends AsyncTask<String, Void, List<DualExposureItem>> {
        /**
         * Runs on a background thread and blocks on the Glide load of imagePath. It then builds
         * one item per mode holding the base bitmap, the loaded overlay, the mode name, its
         * Xfermode and its index. selectedFilter is taken from selectedIndex, so the list must not
         * be empty; with seven mode names it never is.
         */
        @Override protected List<DualExposureItem> doInBackground(String... params) {
            filterItems.clear();
            // The load blocks this background thread. If it fails, loadedBitmap is cleared so no
            // earlier image is used for the previews.
            if (!(imagePath == null)) {
                FutureTarget<Bitmap> target = imageRequest.load(imagePath).apply(requestOptions).submit();
                try {
                    loadedBitmap = target.get();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadedBitmap = null;
                }
            }
            for (int i = 0; i < modeNames.length; i++) {
                DualExposureItem item = new DualExposureItem();
                item.bitmap = sourceBitmap;
                if (loadedBitmap != null) {
                    item.overlayBitmap = loadedBitmap;
                }
                item.name = modeNames[i];
                item.xfermode = blendModes[i];
                item.index = i;
                filterItems.add(item);
            }
            selectedFilter = filterItems.get(selectedIndex);
            return filterItems;
        }

        /**
         * Back on the main thread, each item with a base bitmap gets a mutable copy with the
         * overlay drawn over it, using the item's mode at paint alpha 230. Without a loaded image
         * no thumbnails are made.
         */
        @Override protected void onPostExecute(List<DualExposureItem> items) {
            super.onPostExecute(items);
            if (loadedBitmap != null) {
                for (int indx = 0; indx < filterItems.size(); indx++) {
                    DualExposureItem item = filterItems.get(indx);
                    Bitmap bitmap = item.bitmap;
                    if (bitmap == null) {
                        continue;
                    }
                    // The overlay is stretched to the base bitmap's full size, whatever its own
                    // size.
                    RectF dstRectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    Bitmap resultBitmap = bitmap.copy(bitmap.getConfig(), true);
                    Bitmap overlayBitmap = item.overlayBitmap;
                    if (overlayBitmap != null) {
                        Canvas canvas = new Canvas(resultBitmap);
                        paint.setXfermode(item.xfermode);
                        canvas.drawBitmap(overlayBitmap, null, dstRectF, paint);
                    }
                    item.thumbnail = resultBitmap;
                }
            }
            // The adapter's list is refilled from filterItems, and the list scrolls back to the
            // first preview.
            if (filterAdapter != null) {
                if (filterItems != null) {
                    filterAdapter.items.clear();
                    filterAdapter.items.addAll(filterItems);
                }
                filterAdapter.notifyDataSetChanged();
                selectedIndex = 0;
                filterList.scrollToPosition(selectedIndex);
            }
            // The first run starts in onCreate and can finish before the views exist.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // Once loaded, the picked image becomes the background of the replace button.
            if (loadedBitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), loadedBitmap);
                replaceImage.setBackgroundDrawable(drawable);
            }
            // After every rebuild the host is told the current strength, the selected preview and
            // blendMode.
            if (progressHost != null) {
                ((DualExposureCallback) progressHost).onProgressChanged(strength);
                ((DualExposureCallback) progressHost).onExposureChanged(selectedFilter, blendMode);
            }
        }
    }
}
