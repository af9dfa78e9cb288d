/*
 * Focus (selective blur) panel of the photo editor. It takes the host activity as an EditorScreen,
 * gets its ExportHost, and sends shape, strength, paint-size and undo actions to that host cast to
 * PhotoEditorActivity.EditorExportHost. Round and rect modes (focusType 0 and 1) rebuild a
 * FocusFilter style whenever the strength changes, while hand mode (focusType 2) passes brush
 * edits to the host and shows the returned undo state on the last/next buttons. The calls must run
 * in order: onCreate resolves the editor and theme colours, then onViewCreated binds views, gets
 * the controller and applies the theme. The OK button returns to the editor one second later
 * through FocusHandler.
 */
package app.editor.adjust;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.widget.PointSeekBar;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import app.crop.CropResultState;
import app.crop.source.BitmapSource;
import app.editor.contract.BlurListener;
import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;
import app.editor.contract.ExportHost;
import app.editor.poster.SingleImageLayer;
import app.filter.FocusFilter;
import androidx.fragment.app.FragmentActivity;
import gallery.photo.albums.collage.R;

public class FocusFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BlurListener, PointSeekBar.OnPointChangeListener {

    public AppCompatSeekBar strengthSeekBar;
    public AppCompatTextView strengthValueText;
    public EditorScreen editor;
    public ExportHost controller;
    public ConstraintLayout mainLayout;
    public AppCompatTextView strengthLabel;
    public AppCompatImageButton focusCancelButton;
    public AppCompatImageButton focusOkButton;
    public PointSeekBar paintSizeSeekBar;
    public AppCompatImageView roundButton;
    public AppCompatImageView rectButton;
    public AppCompatImageView handButton;
    public AppCompatImageButton lastButton;
    public AppCompatImageButton nextButton;
    public AppCompatImageView resetButton;
    public RelativeLayout operateLayout;
    public AppCompatImageView reverseButton;
    /**
     * Set by cancel and OK so that onDestroyView skips its own save-and-exit sequence.
     */
    public boolean finished = false;
    /**
     * Brush size sent to the host; onPaintSizeChanged sets it to the point position times 1.5.
     */
    public float strength = 22.5F;
    public EditorScreen.PanelTheme theme;
    public int themeColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    /**
     * 0 round, 1 rect, 2 hand. In hand mode onProgressChanged stops rebuilding the FocusFilter
     * style, and onStopTrackingTouch updates the hand brush instead.
     */
    public int focusType = 0;
    // 1: only redo possible, 2: only undo possible, 3: neither, otherwise both
    public int undoState;
    /**
     * Passed to startHandFocus and then cleared, so only the first hand-button press sends true.
     */
    public boolean firstHandPick = true;
    /**
     * The same object is passed to setFocusParams each time, and this class changes its shapeType
     * and blurAmount in place.
     */
    public FocusFilter.FocusParams focusParams = new FocusFilter.FocusParams();
    public ImageFilterBlurry.BlurryParams blurParams = new ImageFilterBlurry.BlurryParams();
    public FocusHandler focusHandler;

    /**
     * The theme stays DEFAULT until onCreate reads it from the editor.
     */
    public FocusFragment() {
        theme = EditorScreen.PanelTheme.DEFAULT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity parent = getActivity();
        if (parent instanceof EditorScreen) {
            editor = (EditorScreen) parent;
        }
        if (editor != null) {
            theme = editor.getToolbarListener();
        }
        // Only WHITE swaps colours; any other non-DEFAULT theme keeps black on white but is still
        // tinted by setThemeColor.
        if (theme == EditorScreen.PanelTheme.WHITE) {
            themeColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_focus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        focusCancelButton = view.findViewById(R.id.editor_focusCancel);
        focusOkButton = view.findViewById(R.id.editor_focusOk);
        roundButton = view.findViewById(R.id.editor_focus_round);
        rectButton = view.findViewById(R.id.editor_focus_rect);
        strengthSeekBar = view.findViewById(R.id.editor_focus_seek_bar);
        strengthValueText = view.findViewById(R.id.editor_focus_strength);
        strengthLabel = view.findViewById(R.id.editor_focus_strength_text);
        mainLayout = view.findViewById(R.id.editor_focus_main);
        handButton = view.findViewById(R.id.editor_focus_hand);
        operateLayout = view.findViewById(R.id.editor_focus_operate);

        lastButton = view.findViewById(R.id.editor_focus_last);
        nextButton = view.findViewById(R.id.editor_focus_next);
        resetButton = view.findViewById(R.id.editor_focus_reset);
        reverseButton = view.findViewById(R.id.editor_focus_reverse);
        paintSizeSeekBar = view.findViewById(R.id.editor_focus_paint_size);

        // Listeners are registered before the argument progress is applied below, so that
        // setProgress already reaches onProgressChanged.
        paintSizeSeekBar.setPointSeekBar(this);
        focusCancelButton.setOnClickListener(this);
        focusOkButton.setOnClickListener(this);
        roundButton.setOnClickListener(this);
        rectButton.setOnClickListener(this);
        strengthSeekBar.setOnSeekBarChangeListener(this);
        handButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        reverseButton.setOnClickListener(this);

        // The controller depends on the editor from onCreate. Each cast below throws if the host
        // returns some other ExportHost.
        if (editor != null) {
            controller = editor.getExportHost();
        }
        if (controller != null) {
            ((PhotoEditorActivity.EditorExportHost) controller).setFocusParams(focusParams);
        }
        // Starts the paint-size bar at position 2 and the host brush at 37.5.
        paintSizeSeekBar.setSelectPosition(2);
        strength = 37.5F;
        if (controller != null) {
            ((PhotoEditorActivity.EditorExportHost) controller).setPaintSize(37.5F);
        }

        // The initial strength comes from the focusProgress argument, which is 0 if absent. If the
        // value changes the bar, onProgressChanged fires and can apply a FocusFilter at once when
        // the value is above zero.
        Bundle args = getArguments();
        if (args != null) {
            int value = args.getInt("focusProgress");
            strengthSeekBar.setProgress(value);
            strengthValueText.setText("" + value);
        }

        // Round is preselected to match the initial focusType 0.
        roundButton.setSelected(true);
        focusHandler = new FocusHandler(this);
        setThemeColor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (focusHandler != null) {
            focusHandler.removeCallbacksAndMessages(null);
            focusHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            ((PhotoEditorActivity.EditorExportHost) controller).setFocusVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controller != null) {
            ((PhotoEditorActivity.EditorExportHost) controller).setFocusVisible(false);
        }
        if (!finished && editor != null) {
            saveFilterState();
            editor.showFragment(this);
            if (controller != null) {
                ((PhotoEditorActivity.EditorExportHost) controller).exitFocus();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (focusType == 2) {
            if (controller != null) {
                int radiusProgress = seekBar.getProgress();
                int outProgress = paintSizeSeekBar.getSelectPosition();
                ((PhotoEditorActivity.EditorExportHost) controller).updateHandBrush(radiusProgress, outProgress);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel never calls saveFocus; it only re-publishes posters, calls showFragment and exits
        // focus.
        if (id == R.id.editor_focusCancel) {
            finished = true;
            if (editor != null) {
                saveFilterState();
                editor.showFragment(this);
                if (controller != null) {
                    ((PhotoEditorActivity.EditorExportHost) controller).exitFocus();
                }
            }

        } else if (id == R.id.editor_focusOk) {
            // selectTab is true only in hand mode. The return to the editor is posted as message 1
            // after 1000 ms and is not done here.
            finished = true;
            boolean selectTab = focusType == 2;
            if (controller != null) {
                ((PhotoEditorActivity.EditorExportHost) controller).saveFocus(selectTab);
            }
            if (focusHandler != null) {
                focusHandler.sendEmptyMessageDelayed(1, 1000L);
            }

        } else if (id == R.id.editor_focus_round) {
            roundButton.setSelected(true);
            rectButton.setSelected(false);
            handButton.setSelected(false);
            tintIcon(roundButton, true);
            tintIcon(rectButton, false);
            tintIcon(handButton, false);
            operateLayout.setVisibility(View.GONE);
            if (controller != null) {
                focusParams.shapeType = 0;
                focusType = 0;
                ((PhotoEditorActivity.EditorExportHost) controller).setFocusParams(focusParams);
            }

        } else if (id == R.id.editor_focus_rect) {
            roundButton.setSelected(false);
            rectButton.setSelected(true);
            handButton.setSelected(false);
            tintIcon(roundButton, false);
            tintIcon(rectButton, true);
            tintIcon(handButton, false);
            operateLayout.setVisibility(View.GONE);
            if (controller != null) {
                focusParams.shapeType = 1;
                focusType = 1;
                ((PhotoEditorActivity.EditorExportHost) controller).setFocusParams(focusParams);
            }

        } else if (id == R.id.editor_focus_hand) {
            // Unlike round and rect, hand mode sets focusType to 2 even without a controller, and
            // forces the blur level to 50 before startHandFocus.
            roundButton.setSelected(false);
            rectButton.setSelected(false);
            handButton.setSelected(true);
            operateLayout.setVisibility(View.VISIBLE);
            tintIcon(roundButton, false);
            tintIcon(rectButton, false);
            tintIcon(handButton, true);
            focusType = 2;
            saveFilterState();
            if (controller != null) {
                if (blurParams == null) {
                    blurParams = new ImageFilterBlurry.BlurryParams();
                }
                blurParams.level = 50;
                ((PhotoEditorActivity.EditorExportHost) controller).startHandFocus(blurParams, 0, firstHandPick);
            }
            firstHandPick = false;

        } else if (id == R.id.editor_focus_last) {
            // undo and redo return an undoState code that updateUndoButtons maps to button states.
            // Without a controller the previous code is applied again.
            if (controller != null) {
                undoState = ((PhotoEditorActivity.EditorExportHost) controller).undo();
            }
            updateUndoButtons();

        } else if (id == R.id.editor_focus_next) {
            if (controller != null) {
                undoState = ((PhotoEditorActivity.EditorExportHost) controller).redo();
            }
            updateUndoButtons();

        } else if (id == R.id.editor_focus_reset) {
            // The result of clearEdits becomes the undo state; with no layer the state is 0, which
            // enables both buttons.
            if (controller != null) {
                SingleImageLayer layer = ((PhotoEditorActivity.EditorExportHost) controller).outer.cropLoader;
                undoState = layer != null ? layer.clearEdits() : 0;
            }
            updateUndoButtons();

        } else if (id == R.id.editor_focus_reverse) {
            if (controller != null) {
                SingleImageLayer layer = ((PhotoEditorActivity.EditorExportHost) controller).outer.cropLoader;
                if (layer != null) {
                    // flip the focus area and redraw it with the update flag raised
                    layer.invertBlur ^= true;
                    layer.updatingFocus = true;
                    layer.applyFocusMask();
                    layer.updatingFocus = false;
                    layer.refresh();
                }
            }
        }
    }

    /**
     * Sends the effects source's collage items back through showPosters. It does nothing when the
     * editor or its effects source is null.
     */
    public final void saveFilterState() {
        if (editor != null) {
            EffectsSource stickers = editor.getEffects();
            if (stickers != null) {
                List<BitmapSource> items = stickers.getCollageItems();
                editor.showPosters(items);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (controller != null) {
            SingleImageLayer layer = ((PhotoEditorActivity.EditorExportHost) controller).outer.cropLoader;
            if (layer != null) {
                layer.focusProgress = progress;
            }
        }
        strengthValueText.setText("" + progress);

        if (focusType == 2)
            return;
        try {
            if (editor != null && progress > 0) {
                focusParams.blurAmount = progress;
                List<CropResultState> apply = editor.getEffects()
                        .buildItems(Collections.singletonList(new Pair<>(FocusFilter.class, focusParams)), false);
                editor.setStyle(apply.get(0));
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Maps the undo code to the buttons: 2 enables last only, 1 enables next only, 3 disables
     * both, and any other value, such as 0, enables both. For example, an undo returning 1
     * disables last and enables next.
     */
    public final void updateUndoButtons() {
        if (undoState == 2) {
            nextButton.setEnabled(false);
            lastButton.setEnabled(true);
            tintButton(nextButton, false);
            tintButton(lastButton, true);
        } else if (undoState == 1) {
            nextButton.setEnabled(true);
            lastButton.setEnabled(false);
            tintButton(nextButton, true);
            tintButton(lastButton, false);
        } else if (undoState == 3) {
            lastButton.setEnabled(false);
            nextButton.setEnabled(false);
            tintButton(lastButton, false);
            tintButton(nextButton, false);
        } else {
            lastButton.setEnabled(true);
            nextButton.setEnabled(true);
            tintButton(lastButton, true);
            tintButton(nextButton, true);
        }
    }

    /**
     * Only non-DEFAULT themes are tinted: enabled buttons get themeColor and disabled ones the
     * point-seek-bar point colour. In the DEFAULT theme only setEnabled shows the state.
     */
    public final void tintButton(AppCompatImageButton button, boolean semiColor) {
        if (theme != EditorScreen.PanelTheme.DEFAULT) {
            if (semiColor) {
                button.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                button.setColorFilter(getResources().getColor(R.color.editor_point_seek_bar_point_color), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Runs once from onViewCreated. Last and next are not tinted here; they get their tint only
     * from updateUndoButtons. Round is tinted again with tintIcon to mark it as the default
     * selection.
     */
    private void setThemeColor() {
        if (theme != EditorScreen.PanelTheme.DEFAULT) {
            focusCancelButton.setColorFilter(themeColor);
            focusOkButton.setColorFilter(themeColor);
            mainLayout.setBackgroundColor(backgroundColor);
            strengthLabel.setTextColor(themeColor);
            strengthValueText.setTextColor(themeColor);
            roundButton.setColorFilter(themeColor);
            rectButton.setColorFilter(themeColor);
            handButton.setColorFilter(themeColor);
            resetButton.setColorFilter(themeColor);

            Drawable thumb = strengthSeekBar.getThumb();
            if (thumb != null) {
                thumb.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable progressDrawable = strengthSeekBar.getProgressDrawable();
            if (progressDrawable != null) {
                progressDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }
            tintIcon(roundButton, true);
            paintSizeSeekBar.setSelectColor(themeColor);
        }
    }

    /**
     * Selected icons get editor_theme_color and unselected ones themeColor; the DEFAULT theme
     * leaves icons unchanged.
     */
    public final void tintIcon(AppCompatImageView imageView, boolean semiColor) {
        if (theme != EditorScreen.PanelTheme.DEFAULT) {
            if (semiColor) {
                imageView.setColorFilter(getResources().getColor(R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void onBlurLevel(int target) {
        undoState = target;
        updateUndoButtons();
    }

    @Override
    public void onBlurSelected(ImageFilterBlurry.BlurryParams param) {
        blurParams = param;
        if (blurParams != null && editor != null) {
            if (blurParams.blurRadius > 0.0F) {
                List<CropResultState> apply = editor.getEffects()
                        .buildItems(Collections.singletonList(new Pair<>(ImageFilterBlurry.class, blurParams)), false);
                editor.setStyle(apply.get(0));
            }
        }
    }

    @Override
    public void onPaintSizeChanged(int progress) {
        strength = progress * 1.5F;
        if (controller != null) {
            ((PhotoEditorActivity.EditorExportHost) controller).setPaintSize(strength);
        }
    }

    /**
     * Handler on the main looper that holds the fragment weakly, so a pending delayed message does
     * not keep a destroyed fragment alive.
     */
    public static class FocusHandler extends Handler {

        public final WeakReference<FocusFragment> fragmentRef;

        public FocusHandler(FocusFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FocusFragment fragment = fragmentRef.get();
            if (fragment != null && msg.what == 1) {
                EditorScreen editor = fragment.editor;
                if (editor != null) {
                    EffectsSource stickers = editor.getEffects();
                    if (stickers != null) {
                        List<BitmapSource> items = stickers.getCollageItems();
                        fragment.editor.showStickers(items);
                    }
                    fragment.editor.showFragment(fragment);
                }
            }
        }
    }
}
