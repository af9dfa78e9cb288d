/*
 * Drives the editor's crop panel: it wires the panel's buttons, seek bars and ratio list, and
 * turns each change into an edit of one shared CropConfig that is then pushed to the host's crop
 * controller view with applyConfig. onCreate takes the config and panel theme from the host
 * activity. onViewCreated switches the controller view into crop mode, snapshots angle, stretch
 * and flip for a later restore, and fills the ratio list. onClick handles the buttons: ok writes
 * the final rects into the config and hands a scaled crop rect to the image layer, cancel writes
 * the snapshot back. onDestroyView hides the overlay and restores the snapshot unless ok or cancel
 * already set the cancelled flag.
 */
package app.editor.adjust;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.CropDataModel;
import app.crop.CropRenderer;
import app.crop.CropResultState;
import app.crop.RenderContext;
import app.crop.overlay.AspectRatio;
import app.crop.overlay.BoundsHelper;
import app.crop.overlay.CropEdgeHelper;
import app.crop.overlay.CropGeometry;
import app.editor.brush.BrushStyle;
import app.editor.contract.CropController;
import app.editor.contract.EditorScreen;
import app.editor.poster.SingleImageLayer;
import app.effect.CropEffect;
import app.config.CropConfig;
import app.effect.option.CropMode;
import app.flip.FlipDirection;
import app.pipeline.PipelineRequest;

import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the click listener for all the panel's buttons and as the progress listener for the
 * angle seek bar; the two stretch seek bars get separate listener objects in onViewCreated.
 */
public class CropFragment extends Fragment implements View.OnClickListener,
        TextProgressView.OnProgressListener {
    public static final int ZERO_INDEX = 0;
    public EditorScreen host;
    /**
     * Row of the ratio list to highlight; onViewCreated derives it from currentRatio and all-reset
     * sets it back to 0.
     */
    public int ratioIndex;
    /**
     * Working copy of the angle, refreshed in onViewCreated, onResume and onStartTrackingTouch and
     * used to seed the seek bar and label; the restore paths use initialAngle instead.
     */
    public float savedAngle = 0;
    /**
     * Angle at the moment the panel opened, set in onViewCreated and written back to the config by
     * cancel and by onDestroyView.
     */
    public float initialAngle = 0;
    /**
     * Set by both ok and cancel so that onDestroyView skips its restore and does not undo what the
     * button already did.
     */
    public boolean cancelled = false;
    /**
     * The object returned by the controller's getCurrentParameter, or a new CropConfig when that
     * was null; the buttons edit it in place and then pass it to applyConfig.
     */
    public CropConfig cropParams;
    public EditorScreen.PanelTheme theme;
    public RecyclerView ratioRecycler;
    /**
     * Parallel to ratios: index i of both arrays is one list entry, presets supplying the normal
     * and selected icons shown by the adapter and ratios supplying the overlay ratio handed to the
     * controller. The fill loop indexes ratios by presets.length, so both must keep the same
     * length and order.
     */
    public final app.crop.AspectRatio[] presets;
    public final AspectRatio[] ratios;
    public List<BrushStyle> ratioItems;
    public RatioAdapter ratioAdapter;
    public AspectRatio currentRatio;
    public RectF scratchRect = new RectF();
    /**
     * Copied into the bounds helper's crop rect, geometry and edges when the view is created.
     */
    public RectF savedRect = new RectF();
    public ImageButton cancelButton;
    public ImageButton allResetButton;
    public TextProgressView cropSeekBar;
    public ImageButton straightButton;
    public ImageButton mirrorVButton;
    public ImageButton mirrorHButton;
    public ImageButton presetButton;
    public AppCompatImageButton xStretchReset;
    public AppCompatImageButton yStretchReset;
    /**
     * Flip, x stretch and y stretch captured when the view is created; cancel and onDestroyView
     * write them back into cropParams.
     */
    public FlipDirection savedFlip;
    public int savedXStretch;
    public int savedYStretch;
    public int bgColor;
    public ImageButton okButton;
    public ImageButton stretchButton;
    public LinearLayout stretchPanel;
    public TextProgressView xStretchSeek;
    public TextProgressView yStretchSeek;
    /**
     * When non-null, cancel and onDestroyView set this ratio back on the controller before
     * resetting its bounds.
     */
    public AspectRatio savedRatio;
    public LinearLayout cropTopLayout;
    public ImageButton resetButton;
    public TextView seekValueLabel;
    public int tintColor;
    public LinearLayout allResetLayout;
    public AppCompatTextView allResetLabel;
    public ConstraintLayout cropMainLayout;
    public LinearLayout stretchGroup;
    public AppCompatTextView xStretchLabel;
    public AppCompatTextView yStretchLabel;
    /**
     * Current stretch values mirrored into the stretch seek bars and labels; a value of 0 disables
     * the matching reset button.
     */
    public int xStretch;
    public int yStretch;


    /**
     * Defaults before any host is known: Free ratio, default theme, black tint on a white
     * background; onCreate may swap the colors for the WHITE theme.
     */
    public CropFragment() {
        currentRatio = AspectRatio.Free;
        ratioIndex = 0;
        theme = EditorScreen.PanelTheme.DEFAULT;
        tintColor = Color.BLACK;
        bgColor = Color.WHITE;
        ratioItems = new ArrayList<>();
        presets = new app.crop.AspectRatio[]{
                app.crop.AspectRatio.Free,
                app.crop.AspectRatio.Origin,
                app.crop.AspectRatio.OneToOne,
                app.crop.AspectRatio.OneToTwo,
                app.crop.AspectRatio.TwoToOne,
                app.crop.AspectRatio.TwoToThree,
                app.crop.AspectRatio.ThreeToTwo,
                app.crop.AspectRatio.ThreeToFour,
                app.crop.AspectRatio.FourToThree,
                app.crop.AspectRatio.NineToSixteen,
                app.crop.AspectRatio.SixteenToNine
        };
        // Slot 0 takes currentRatio, which holds Free only because it is assigned above; moving
        // that assignment below this array would put null in the first slot.
        ratios = new AspectRatio[]{
                currentRatio,
                AspectRatio.Origin,
                AspectRatio.Ratio11,
                AspectRatio.Ratio12,
                AspectRatio.Ratio21,
                AspectRatio.Ratio23,
                AspectRatio.Ratio32,
                AspectRatio.Ratio34,
                AspectRatio.Ratio43,
                AspectRatio.Ratio916,
                AspectRatio.Ratio169
        };

    }

    /**
     * Angle seek bar callback: the raw value becomes the config angle and the whole config is
     * reapplied. For example, a value of 12 sets angle 12, enables the reset button and shows
     * "12", while 0 disables reset. If the host or controller is missing, nothing is updated, not
     * even the label.
     */
    @Override
    public void onProgressChanged(TextProgressView textProgressView, int value) {
        if (this.host != null) {
            CropController controller = this.host.getCropController();
            if (controller != null) {
                cropParams.angle = value;
                ((CropControllerView) controller).applyConfig(cropParams);
                resetButton.setEnabled(value != 0);
                seekValueLabel.setText(String.valueOf(value));
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a closed panel takes no space in the layout.
     */
    public final void setVisibleOrGone(View view, boolean visibility) {
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        context.getResources().getDimensionPixelSize(R.dimen.editor_heightActionBar);
    }

    /**
     * Resolves the host, the shared config and the theme colors before any view exists; the host
     * is kept only when the activity implements EditorScreen, so every later host call is
     * null-guarded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = this.getActivity();
        if (activity instanceof EditorScreen) {
            this.host = (EditorScreen) activity;
        }
        if (this.host != null) {
            CropController controller = this.host.getCropController();
            if (controller != null) {
                cropParams = controller.getCurrentParameter();
            }
        }
        // Fallback config, used when there is no host, no controller or the controller has no
        // current parameter; savedAngle is only refreshed here on this path.
        if (cropParams == null) {
            cropParams = new CropConfig();
            savedAngle = cropParams.angle;
        }
        if (this.host != null) {
            theme = this.host.getToolbarListener();
        }
        // Only WHITE changes the colors; onViewCreated applies them for any non-default theme, so
        // other themes get the constructor's black on white.
        if (theme == EditorScreen.PanelTheme.WHITE) {
            tintColor = getResources().getColor(R.color.editor_white_mode_color);
            bgColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_crop, viewGroup, false);
    }

    /**
     * Runs on every close of the panel: crop mode is cleared on both the controller view and its
     * image layer and the overlay is hidden before any restore.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.host != null) {
            CropController controller = this.host.getCropController();
            if (controller != null) {
                CropControllerView cropView = (CropControllerView) controller;
                cropView.cropActive = false;
                if (cropView.imageLayer != null) {
                    ((SingleImageLayer) cropView.imageLayer).setCropActive(false);
                }
                cropView.setVisibility(View.GONE);
            }
        }
        // Closed without the cancel or ok button: restore the values from when the panel opened
        if (!cancelled) {
            if (this.host != null) {
                if (cropParams != null) {
                    // Restores the snapshot taken in onViewCreated, using initialAngle rather than
                    // savedAngle, which may have moved during drags; the ratio is set, bounds
                    // reset and config reapplied before crop state is turned off.
                    if (this.host != null && cropParams != null) {
                        cropParams.flip = savedFlip;
                        cropParams.angle = initialAngle;
                        cropParams.xStretch = savedXStretch;
                        cropParams.yStretch = savedYStretch;
                        CropController controller = this.host.getCropController();
                        if (controller != null) {
                            if (savedRatio != null) {
                                ((CropControllerView) controller).setAspectRatio(savedRatio);
                            }
                            savedRect.width();
                            ((CropControllerView) controller).resetBounds();
                            ((CropControllerView) controller).applyConfig(cropParams);
                            controller.setCropState(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Syncs only the angle label with the config on return to the panel; the seek bar's progress
     * is left as it is. The null check covers a label that has not been bound yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (seekValueLabel != null && cropParams != null) {
            savedAngle = cropParams.angle;
            int angle = (int) savedAngle;
            seekValueLabel.setText(String.valueOf(angle));
        }
    }

    /**
     * Binds all views and listeners, puts the controller view into crop mode, snapshots the values
     * that cancel restores, and builds the ratio list; the snapshot comes after the controller
     * setup and before the seek bars are seeded from it.
     */
    @Override
    public void onViewCreated(View mainView, Bundle savedInstanceState) {
        cancelButton = mainView.findViewById(R.id.editor_cropCancel);
        okButton = mainView.findViewById(R.id.editor_cropOk);
        straightButton = mainView.findViewById(R.id.editor_cropStraight);
        mirrorVButton = mainView.findViewById(R.id.editor_cropMirrorV);
        mirrorHButton = mainView.findViewById(R.id.editor_cropMirrorH);
        presetButton = mainView.findViewById(R.id.editor_cropPreset);
        allResetButton = mainView.findViewById(R.id.editor_cropAllReset);
        stretchButton = mainView.findViewById(R.id.editor_cropStretch);
        stretchPanel = mainView.findViewById(R.id.editor_llStretch);
        xStretchReset = mainView.findViewById(R.id.editor_xStretchReset);
        yStretchReset = mainView.findViewById(R.id.editor_yStretchReset);
        allResetLayout = mainView.findViewById(R.id.ll_cropAllReset);
        allResetLabel = mainView.findViewById(R.id.editor_all_reset_text);
        cropMainLayout = mainView.findViewById(R.id.editor_crop_main);
        stretchGroup = mainView.findViewById(R.id.ll_stretch);
        xStretchSeek = mainView.findViewById(R.id.editor_xStretch_progress);
        yStretchSeek = mainView.findViewById(R.id.editor_yStretch_progress);
        xStretchLabel = mainView.findViewById(R.id.editor_xStretchValue);
        yStretchLabel = mainView.findViewById(R.id.editor_yStretchValue);
        cropSeekBar = mainView.findViewById(R.id.editor_cropSeekBar);
        cropTopLayout = mainView.findViewById(R.id.editor_cropTop);
        resetButton = mainView.findViewById(R.id.editor_cropReset);
        seekValueLabel = mainView.findViewById(R.id.editor_cropSeekValue);
        ratioRecycler = mainView.findViewById(R.id.editor_crop_recycler);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        straightButton.setOnClickListener(this);
        mirrorVButton.setOnClickListener(this);
        mirrorHButton.setOnClickListener(this);
        presetButton.setOnClickListener(this);
        allResetButton.setOnClickListener(this);
        stretchButton.setOnClickListener(this);
        xStretchReset.setOnClickListener(this);
        yStretchReset.setOnClickListener(this);
        allResetLayout.setOnClickListener(this);
        cropSeekBar.setSeekBarProgressClickListener(this);
        resetButton.setOnClickListener(this);

        // Reset is only useful when there is an angle to clear; a missing config also leaves it
        // disabled.
        if (cropParams != null && cropParams.angle != 0) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
        if (this.host != null) {
            final CropController controller = this.host.getCropController();
            if (controller != null) {
                BoundsHelper boundsHelper = ((CropControllerView) controller).boundsHelper;
                if (boundsHelper != null) {
                    // Only the Free ratio lets the crop box change shape freely; any other overlay
                    // ratio sets fixedRatio so the box keeps its proportions.
                    if (((CropControllerView) controller).aspectRatio == AspectRatio.Free) {
                        boundsHelper.fixedRatio = false;
                    } else {
                        boundsHelper.fixedRatio = true;
                    }
                }
                ((CropControllerView) controller).cropActive = true;
                if (((CropControllerView) controller).imageLayer != null) {
                    ((SingleImageLayer) ((CropControllerView) controller).imageLayer).setCropActive(true);
                }
                ((CropControllerView) controller).setVisibility(View.VISIBLE);
                // Copies the saved rect into the crop rect and into the geometry and edge helpers
                // so all three describe the same bounds, then invalidates the controller view so
                // the overlay redraws.
                RectF newRect = savedRect;
                BoundsHelper boundsHelper1 = ((CropControllerView) controller).boundsHelper;
                if (boundsHelper1 != null) {
                    if (newRect == null) {
                        RectF rect = boundsHelper1.cropRect;
                        if (rect != null) {
                            rect.set(rect);
                            CropGeometry.setBounds(boundsHelper1.geometry, rect);
                            CropEdgeHelper.setBounds(boundsHelper1.edges, rect);
                        }
                    } else {
                        RectF rect = boundsHelper1.cropRect;
                        if (rect != null) {
                            rect.set(newRect);
                            CropGeometry.setBounds(boundsHelper1.geometry, newRect);
                            CropEdgeHelper.setBounds(boundsHelper1.edges, newRect);
                        }
                    }
                    ((CropControllerView) controller).invalidate();
                }
            }
        }
        // Snapshot for cancel and onDestroyView; initialAngle is assigned only here, so later
        // drags do not change what a cancel restores.
        if (cropParams != null) {
            savedAngle = cropParams.angle;
            savedXStretch = cropParams.xStretch;
            savedYStretch = cropParams.yStretch;
            initialAngle = savedAngle;
            savedFlip = cropParams.flip;
        }
        // Angle range tops out at 45; the float angle is truncated for display, so 12.7 shows as
        // 12.
        cropSeekBar.setMax(45);
        cropSeekBar.setProgress((int) savedAngle);
        seekValueLabel.setText(String.valueOf((int) savedAngle));
        // ratioItems is a field that survives view re-creation, so it is cleared first to keep the
        // list at one entry per preset instead of adding a second set.
        ratioItems.clear();
        for (int i = 0; i < presets.length; i++) {
            BrushStyle style = new BrushStyle();
            style.style = presets[i];
            style.brush = ratios[i];
            ratioItems.add(style);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        ratioRecycler.setLayoutManager(layoutManager);
        // The adapter receives ratioItems itself, so its items and this list are the same object.
        ratioAdapter = new RatioAdapter(this.getContext(), ratioItems);
        ratioRecycler.setAdapter(ratioAdapter);
        if (cropParams != null) {
            xStretch = cropParams.xStretch;
            yStretch = cropParams.yStretch;
        }
        // Stretch values top out at 50 on both axes; the seek bars are seeded from the config
        // values read just above.
        xStretchSeek.setMax(50);

        xStretchSeek.setProgress(xStretch);
        yStretchSeek.setMax(50);
        yStretchSeek.setProgress(yStretch);
        xStretchLabel.setText(xStretch + "");
        yStretchLabel.setText(yStretch + "");
        if (xStretch == 0) {
            xStretchReset.setEnabled(false);
        } else {
            xStretchReset.setEnabled(true);
        }
        if (yStretch == 0) {
            yStretchReset.setEnabled(false);
        } else {
            yStretchReset.setEnabled(true);
        }
        // The stretch seek bars report to their own listener classes, each constructed with this
        // fragment.
        xStretchSeek.setSeekBarProgressClickListener(new AlphaProgressListener(this));
        yStretchSeek.setSeekBarProgressClickListener(new ShadowProgressListener(this));

        // Ordinals 0 to 8 keep their number, while 9 and 10 swap: ordinal 9 highlights the last
        // row at position 10 and ordinal 10 highlights position 9. Any higher ordinal leaves
        // ratioIndex unchanged.
        if (currentRatio != null) {
            // Maps the ratio's ordinal to its position in the preset list
            switch (currentRatio.ordinal()) {
                case 0:
                    ratioIndex = 0;
                    break;
                case 1:
                    ratioIndex = 1;
                    break;
                case 2:
                    ratioIndex = 2;
                    break;
                case 3:
                    ratioIndex = 3;
                    break;
                case 4:
                    ratioIndex = 4;
                    break;
                case 5:
                    ratioIndex = 5;
                    break;
                case 6:
                    ratioIndex = 6;
                    break;
                case 7:
                    ratioIndex = 7;
                    break;
                case 8:
                    ratioIndex = 8;
                    break;
                case 9:
                    ratioIndex = 10;
                    break;
                case 10:
                    ratioIndex = 9;
                    break;
                default:
                    break;
            }
            // On rebind the adapter shows the selected icon variant at this position and the
            // normal icon everywhere else.
            ratioAdapter.selectedPosition = ratioIndex;
            ratioAdapter.notifyDataSetChanged();
        }
        // Applies to every non-default theme. The local bgColor shadows the field: the local one
        // colors the seek bar tracks, while this.bgColor colors the panel backgrounds.
        if (theme != EditorScreen.PanelTheme.DEFAULT) {
            int bgColor = getResources().getColor(R.color.editor_black_ten);
            cancelButton.setColorFilter(tintColor);
            okButton.setColorFilter(tintColor);
            cropTopLayout.setBackgroundColor(this.bgColor);
            resetButton.setColorFilter(tintColor);
            straightButton.setColorFilter(tintColor);
            mirrorVButton.setColorFilter(tintColor);
            mirrorHButton.setColorFilter(tintColor);
            presetButton.setColorFilter(tintColor);
            allResetButton.setColorFilter(tintColor);
            stretchButton.setColorFilter(tintColor);
            xStretchReset.setColorFilter(tintColor);
            yStretchReset.setColorFilter(tintColor);
            allResetLabel.setTextColor(tintColor);
            yStretchLabel.setTextColor(tintColor);
            xStretchLabel.setTextColor(tintColor);
            cropMainLayout.setBackgroundColor(this.bgColor);
            stretchPanel.setBackgroundColor(this.bgColor);

            stretchGroup.setBackgroundColor(this.bgColor);
            xStretchSeek.setProgressColor(getResources().getColor(R.color.editor_theme_color));
            xStretchSeek.setBgColor(bgColor);
            yStretchSeek.setProgressColor(getResources().getColor(R.color.editor_theme_color));
            yStretchSeek.setBgColor(bgColor);
            cropSeekBar.setProgressColor(getResources().getColor(R.color.editor_theme_color));
            cropSeekBar.setBgColor(bgColor);
            cropSeekBar.setThumbColor(getResources().getColor(R.color.editor_theme_color));
            seekValueLabel.setTextColor(tintColor);
        }
    }

    /**
     * Drag start shows the host's preview and refreshes savedAngle; initialAngle stays as it was,
     * so a cancel still returns to the opening angle.
     */
    @Override
    public void onStartTrackingTouch(TextProgressView textProgressView, int value) {
        if (this.host != null) {
            this.host.setPreviewVisible(true);
        }
        if (cropParams != null) {
            savedAngle = cropParams.angle;
        }
    }

    /**
     * Dispatches by view id; the all-reset action is reachable from both its button and the
     * surrounding layout.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.editor_cropCancel) {
            // Flag is set first so that onDestroyView will not restore a second time. The host is
            // only asked to show this fragment when cropParams is non-null.
            cancelled = true;
            if (this.host != null) {
                if (cropParams != null) {
                    cropParams.flip = savedFlip;
                    cropParams.angle = initialAngle;
                    cropParams.xStretch = savedXStretch;
                    cropParams.yStretch = savedYStretch;
                    final CropController controller = this.host.getCropController();
                    if (controller != null) {
                        CropConfig config = cropParams;
                        ((CropControllerView) controller).applyConfig(config);
                        if (savedRatio != null) {
                            ((CropControllerView) controller).setAspectRatio(savedRatio);
                        }
                        savedRect.width();
                        ((CropControllerView) controller).resetBounds();
                        controller.setCropState(false);
                    }
                    this.host.showFragment(this);
                }
            }
        } else if (id == R.id.editor_cropOk) {
            // Ok also sets the flag, so onDestroyView keeps the committed values instead of
            // reverting to the snapshot.
            cancelled = true;
            if (this.host != null) {
                CropController controller = this.host.getCropController();
                if (controller != null) {
                    CropConfig config = cropParams;
                    CropControllerView cropView = (CropControllerView) controller;
                    // The controller's display rect and the bounds helper's crop rect are written
                    // into cropParams, and that same object becomes the controller's applied
                    // config, so later edits to cropParams also reach appliedConfig.
                    RectF cRect = cropView.displayRect;
                    RectF wRect = cropView.boundsHelper.cropRect;
                    config.displayRect.set(cRect);
                    config.cropRect.set(wRect);
                    ((CropControllerView) controller).appliedConfig = config;
                    // Builds a crop effect item through the host's effects from a CropConfig
                    // constructed from cropParams; the first result is cast to CropResultState and
                    // stored on the image layer below.
                    CropResultState cropRequest
                            = (CropResultState) this.host.getEffects()
                            .buildItems(Collections.singletonList(new Pair<>(CropEffect.class, new CropConfig(cropParams))),
                                    false).get(0);
                    if (((CropControllerView) controller).imageLayer != null) {
                        // lastCropRect is updated only when it already exists.
                        if (((CropControllerView) controller).lastCropRect != null) {
                            ((CropControllerView) controller).lastCropRect.set(((CropControllerView) controller).boundsHelper.cropRect);
                        }
                        RectF newCropRect = ((CropControllerView) controller).boundsHelper.cropRect;
                        RectF oldCropRect = ((CropControllerView) controller).displayRect;
                        SingleImageLayer layer = (SingleImageLayer) ((CropControllerView) controller).imageLayer;
                        RenderContext renderContext = layer.renderContext;
                        if (renderContext != null) {
                            CropRenderer renderer = renderContext.renderer;
                            if (renderer != null) {
                                // The layer is marked cropped only when both a render context and
                                // a renderer exist; otherwise the image layer is left untouched.
                                layer.cropApplied = true;
                                // Scale the crop rect from view space into image space
                                Matrix matrix = new Matrix();
                                // Worked example: an image rect of 2000x1500 with a display rect
                                // of 500x375 gives scale 4 on both axes, so a crop rect of
                                // (50,40,250,200) maps to (200,160,1000,800). The matrix holds
                                // only scaling, so coordinates scale about (0,0).
                                float scaleX = layer.imageRect.width() / oldCropRect.width();
                                float scaleY = layer.imageRect.height() / oldCropRect.height();
                                matrix.postScale(scaleX, scaleY);
                                matrix.mapRect(layer.cropRect, newCropRect);
                                // appliedCropRect keeps a copy of the mapped rect, the renderer
                                // gets the image rect plus the mapped crop rect, and both scale
                                // factors are stored on the layer.
                                layer.appliedCropRect.set(layer.cropRect);
                                renderer.setCrop(layer.imageRect, layer.cropRect, true);
                                layer.cropRequest = cropRequest;
                                layer.cropScaleX = scaleX;
                                layer.cropScaleY = scaleY;
                            }
                        }
                    }
                    // Crop state is turned off and the host shows this fragment whether or not the
                    // image layer or renderer was present.
                    controller.setCropState(false);
                }
                this.host.showFragment(this);
            }
        } else if (id == R.id.editor_cropStraight) {
            // Opening the straighten panel closes the preset and stretch panels first; the preset
            // and stretch buttons do the same for the other two, so at most one of the three
            // panels is open.
            if (presetButton.isSelected()) {
                presetButton.setSelected(false);
                setVisibleOrGone(ratioRecycler, false);
            }
            if (stretchButton.isSelected()) {
                stretchButton.setSelected(false);
                setVisibleOrGone(stretchPanel, false);
            }
            boolean isSelected = straightButton.isSelected();
            if (isSelected) {
                straightButton.setSelected(false);
                setVisibleOrGone(cropTopLayout, false);
            } else {
                straightButton.setSelected(true);
                setVisibleOrGone(cropTopLayout, true);
            }
        } else if (id == R.id.editor_cropMirrorV) {
            // This button toggles the HORIZONTAL component of the flip: NONE and HORIZONTAL swap,
            // as do VERTICAL and BOTH; any value other than the three named ones becomes
            // HORIZONTAL.
            if (this.host != null) {
                CropController controller = this.host.getCropController();
                if (controller != null) {
                    CropConfig config = cropParams;
                    if (config.flip == FlipDirection.VERTICAL) {
                        config.flip = FlipDirection.BOTH;
                    } else if (config.flip == FlipDirection.HORIZONTAL) {
                        config.flip = FlipDirection.NONE;
                    } else if (config.flip == FlipDirection.BOTH) {
                        config.flip = FlipDirection.VERTICAL;
                    } else {
                        config.flip = FlipDirection.HORIZONTAL;
                    }
                    ((CropControllerView) controller).applyConfig(config);
                }
            }
        } else if (id == R.id.editor_cropMirrorH) {
            // This button toggles the VERTICAL component of the flip: NONE and VERTICAL swap, as
            // do HORIZONTAL and BOTH; any value other than the three named ones becomes VERTICAL.
            if (this.host != null) {
                CropController controller = this.host.getCropController();
                if (controller != null) {
                    CropConfig config = cropParams;
                    if (config.flip == FlipDirection.HORIZONTAL) {
                        config.flip = FlipDirection.BOTH;
                    } else if (config.flip == FlipDirection.VERTICAL) {
                        config.flip = FlipDirection.NONE;
                    } else if (config.flip == FlipDirection.BOTH) {
                        config.flip = FlipDirection.HORIZONTAL;
                    } else {
                        config.flip = FlipDirection.VERTICAL;
                    }
                    ((CropControllerView) controller).applyConfig(config);
                }
            }
        } else if (id == R.id.editor_cropPreset) {
            if (straightButton.isSelected()) {
                straightButton.setSelected(false);
                setVisibleOrGone(cropTopLayout, false);
            }
            if (stretchButton.isSelected()) {
                stretchButton.setSelected(false);
                setVisibleOrGone(stretchPanel, false);
            }

            boolean isSelected = presetButton.isSelected();
            if (isSelected) {
                presetButton.setSelected(false);
                setVisibleOrGone(ratioRecycler, false);
            } else {
                presetButton.setSelected(true);
                setVisibleOrGone(ratioRecycler, true);
            }
        } else if (id == R.id.editor_cropReset) {
            // Resets rotation, flip and mode, and puts both rects back to the original rect;
            // stretch and the selected ratio are left untouched, unlike all-reset.
            if (cropParams != null && this.host != null) {
                cropParams.mode = CropMode.ZERO;
                cropParams.angle = 0;
                cropParams.flip = FlipDirection.NONE;
                cropParams.displayRect.set(cropParams.originalRect);
                cropParams.cropRect.set(cropParams.originalRect);
                resetButton.setEnabled(false);
                CropController controller = this.host.getCropController();
                if (controller != null) {
                    cropParams.angle = 0;
                    ((CropControllerView) controller).applyConfig(cropParams);
                    seekValueLabel.setText(String.valueOf(0));
                    cropSeekBar.setProgress(0);
                }
            }
        } else if (id == R.id.editor_cropStretch) {
            // Same exclusive toggle as the other two panels, for the stretch panel.
            if (straightButton.isSelected()) {
                straightButton.setSelected(false);
                setVisibleOrGone(cropTopLayout, false);
            }
            if (presetButton.isSelected()) {
                presetButton.setSelected(false);
                setVisibleOrGone(ratioRecycler, false);
            }
            boolean isSelected = stretchButton.isSelected();
            if (isSelected) {
                stretchButton.setSelected(false);
                setVisibleOrGone(stretchPanel, false);
            } else {
                stretchButton.setSelected(true);
                setVisibleOrGone(stretchPanel, true);
            }
        } else if (id == R.id.editor_xStretchReset) {
            // The field is zeroed even without a host or controller, but the config, seek bar and
            // label are only updated when both exist.
            xStretch = 0;
            if (this.host != null) {
                CropController controller = this.host.getCropController();
                if (controller != null) {
                    cropParams.xStretch = xStretch;
                    ((CropControllerView) controller).applyConfig(cropParams);
                    // The value was just set to 0, so this always disables the button.
                    xStretchReset.setEnabled(xStretch == 0 ? false : true);
                    xStretchSeek.setProgress(xStretch);
                    xStretchLabel.setText(xStretch + "");
                }
            }
        } else if (id == R.id.editor_yStretchReset) {
            yStretch = 0;
            if (this.host != null) {
                CropController controller = this.host.getCropController();
                if (controller != null) {
                    cropParams.yStretch = yStretch;
                    ((CropControllerView) controller).applyConfig(cropParams);
                    yStretchReset.setEnabled(yStretch == 0 ? false : true);
                    yStretchSeek.setProgress(yStretch);
                    yStretchLabel.setText(yStretch + "");
                }
            }
        } else if (id == R.id.editor_cropAllReset || id == R.id.ll_cropAllReset) {
            // Clears stretch, angle, flip and the ratio selection back to Free at row 0; mode and
            // the crop rects are kept, which is where it differs from the reset button.
            xStretch = 0;
            yStretch = 0;
            savedAngle = 0;
            ratioIndex = 0;
            if (this.host != null) {
                final CropController controller = this.host.getCropController();
                if (controller != null) {
                    // The ratio goes to the controller before applyConfig, and the list highlight
                    // moves back to the first row.
                    currentRatio = AspectRatio.Free;
                    ratioAdapter.selectedPosition = ratioIndex;
                    ratioAdapter.notifyDataSetChanged();
                    AspectRatio ratio = currentRatio;
                    ((CropControllerView) controller).setAspectRatio(ratio);
                    cropParams.flip = FlipDirection.NONE;
                    cropParams.angle = savedAngle;
                    resetButton.setEnabled(cropParams.angle == 0 ? false : true);
                    seekValueLabel.setText((int) savedAngle + "");
                    cropParams.xStretch = xStretch;
                    cropParams.yStretch = yStretch;
                    ((CropControllerView) controller).applyConfig(cropParams);
                    yStretchReset.setEnabled(yStretch == 0 ? false : true);
                    yStretchSeek.setProgress(yStretch);
                    yStretchLabel.setText(yStretch + "");
                    xStretchReset.setEnabled(xStretch == 0 ? false : true);
                    xStretchSeek.setProgress(xStretch);
                    xStretchLabel.setText(xStretch + "");
                    cropSeekBar.setProgress((int) savedAngle);
                }
            }
        }
    }

    /**
     * Drag end hides the preview that onStartTrackingTouch showed.
     */
    @Override
    public void onStopTrackingTouch(TextProgressView textProgressView, int value) {
        if (this.host != null) {
            this.host.setPreviewVisible(false);
        }
    }

    /**
     * Inner holder that reads the fragment's theme and ratioAdapter directly; a tap on the icon
     * changes the selected ratio.
     */
    public class RatioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView iconView;

        public RatioHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.editor_ratio_icon);
            iconView.setOnClickListener(this);
            // Non-default themes get the white ripple background behind the icon.
            if (theme != EditorScreen.PanelTheme.DEFAULT) {
                iconView.setBackgroundResource(R.drawable.editor_radio_ripple_bg_white);
            }
        }

        /**
         * Trace: with row 2 selected, lastSelectedPosition is 2; tapping row 5 sets
         * selectedPosition to 5 and refreshes rows 5 and 2, so row 2 rebinds with its normal icon
         * and row 5 rebinds selected, which moves lastSelectedPosition to 5.
         */
        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (ratioAdapter != null) {
                    onControlSelected(position);
                    ratioAdapter.notifyItemChanged(ratioAdapter.selectedPosition);
                    ratioAdapter.notifyItemChanged(ratioAdapter.lastSelectedPosition);
                }
            }
        }

    }

    /**
     * Takes the overlay ratio from the tapped item, moves the highlight, then gives the controller
     * the ratio first and the config second. The highlight moves even when there is no host or
     * controller.
     */
    private void onControlSelected(int index) {
        AspectRatio ratio =
                ratioAdapter.items.get(index).brush;
        ratioAdapter.selectedPosition = index;
        if (host != null) {
            CropController controller = host.getCropController();
            if (controller != null) {
                ((CropControllerView) controller).setAspectRatio(ratio);
                ((CropControllerView) controller).applyConfig(cropParams);
            }
        }
    }

    /**
     * Adapter over the ratio list; it tracks the highlighted row and the last row bound as
     * highlighted so that a tap can refresh both.
     */
    public class RatioAdapter extends RecyclerView.Adapter {

        public final LayoutInflater inflater;
        public List<BrushStyle> items;
        /**
         * -1 means no row is highlighted or has been bound as highlighted yet.
         */
        public int selectedPosition = -1;
        public int lastSelectedPosition = -1;

        public RatioAdapter(Context context, List<BrushStyle> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.editor_ratio_list_item, parent, false);
            return new RatioHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RatioHolder rh = (RatioHolder) holder;
            app.crop.AspectRatio feature = items.get(position).style;
            if (selectedPosition == position) {
                lastSelectedPosition = selectedPosition;
                rh.iconView.setImageResource(feature.resSelectIconId);
            } else {
                rh.iconView.setImageResource(feature.resIconId);
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty rather than failing.
            return items != null ? items.size() : 0;
        }
    }
}
