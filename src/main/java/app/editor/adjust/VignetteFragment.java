/*
 * Provides a vignette adjustment panel: a seek bar whose value is pushed live into the image layer
 * reached through the editor's sticker provider, plus cancel, OK and reset buttons. onCreate finds
 * the hosting editor and picks panel colors for its theme. onViewCreated wires the listeners,
 * turns the vignette preview on and restores the committed value from the "vignetteProgress"
 * argument. Progress 100 is the neutral point: it disables reset and is shown as 0. A
 * button-driven close sets closing, so onDestroyView does not repeat the editor callback; any
 * other teardown reports the committed value the way cancel does.
 */
package app.editor.adjust;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import app.editor.contract.EditorScreen;
import app.editor.contract.StickerProvider;
import app.editor.poster.SingleImageLayer;
import gallery.photo.albums.collage.R;

public class VignetteFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public EditorScreen editor;
    public ConstraintLayout mainLayout;
    public AppCompatSeekBar seekBar;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton okButton;
    public AppCompatImageButton resetButton;
    public AppCompatTextView valueText;
    public AppCompatTextView titleText;

    public StickerProvider progressListener;
    /**
     * Latest seek bar value, updated on every progress change and by reset.
     */
    public int currentProgress = 0;
    /**
     * Value received in the arguments; cancel and unexpected teardown send it back, which discards
     * live changes.
     */
    public int committedProgress;
    /**
     * True after any progress change that is not the one caused by restoring from arguments.
     */
    public boolean userChanged = false;
    /**
     * Marks that the next progress change comes from the programmatic setProgress during restore,
     * so it is not counted as a user change.
     */
    public boolean restoring = false;
    /**
     * Set by cancel and OK before handing the fragment back, so onDestroyView skips its own
     * callback.
     */
    public boolean closing = false;

    /**
     * Defaults apply unless onCreate finds the WHITE theme, which swaps in the white-mode resource
     * colors.
     */
    public EditorScreen.PanelTheme themeMode = EditorScreen.PanelTheme.DEFAULT;
    public int accentColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorScreen) {
            editor = (EditorScreen) activity;
        }
        EditorScreen currentEditor = editor;
        if (currentEditor != null) {
            // getToolbarListener supplies the panel theme; without an editor the DEFAULT theme
            // stays.
            themeMode = currentEditor.getToolbarListener();
        }
        if (themeMode == EditorScreen.PanelTheme.WHITE) {
            accentColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_vignette, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown not caused by a button acts like cancel: the committed progress is reported
        // with a false flag.
        if (!closing) {
            if (editor != null) {
                editor.showFragment(this);
                if (progressListener != null) {
                    ((PhotoEditorActivity.PanelCallback) progressListener).onVignetteProgress(committedProgress, false);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        seekBar = view.findViewById(R.id.editor_vignette_seek_bar);
        cancelButton = view.findViewById(R.id.editor_vignetteCancel);
        okButton = view.findViewById(R.id.editor_vignetteOk);
        resetButton = view.findViewById(R.id.editor_vignette_reset);
        valueText = view.findViewById(R.id.editor_vignette_value);
        mainLayout = view.findViewById(R.id.editor_vignette_main);
        titleText = view.findViewById(R.id.editor_vignette_title);

        seekBar.setOnSeekBarChangeListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        if (editor != null) {
            progressListener = editor.getStickerProvider();
        }
        if (progressListener != null) {
            // The provider is cast to PhotoEditorActivity.PanelCallback; a different provider type
            // would throw ClassCastException here.
            SingleImageLayer imageLayer = ((PhotoEditorActivity.PanelCallback) progressListener).activity.cropLoader;
            if (imageLayer != null) {
                // The vignette is switched on and redrawn so the preview is visible while the
                // panel is open.
                imageLayer.vignetteShow = true;
                imageLayer.refresh();
            }
        }
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 when the key is absent.
            committedProgress = args.getInt("vignetteProgress");
            restoring = true;
            // setProgress fires onProgressChanged only when the value differs, and that call
            // clears restoring.
            seekBar.setProgress(committedProgress);
            showValue(committedProgress);
        }

        // Reset is pointless at the neutral value 100, so it starts disabled there.
        if (committedProgress == 100) {
            resetButton.setEnabled(false);
        } else {
            resetButton.setEnabled(true);
        }

        // Only non-default themes tint the panel; the default keeps the layout's own colors.
        if (themeMode != EditorScreen.PanelTheme.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
            resetButton.setColorFilter(accentColor);
            valueText.setTextColor(accentColor);
            cancelButton.setColorFilter(accentColor);
            okButton.setColorFilter(accentColor);
            titleText.setTextColor(accentColor);
            Drawable thumb = seekBar.getThumb();
            if (thumb != null) {
                // SRC_ATOP tints only the drawable's painted pixels and keeps its shape.
                thumb.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable progressDrawable = seekBar.getProgressDrawable();
            if (progressDrawable != null) {
                progressDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editor_vignetteCancel) {
            // closing must be set before showFragment, which may tear the view down and reach
            // onDestroyView.
            closing = true;
            if (editor != null) {
                editor.showFragment(this);
                if (progressListener != null) {
                    ((PhotoEditorActivity.PanelCallback) progressListener).onVignetteProgress(committedProgress, false);
                }
            }
        } else if (id == R.id.editor_vignetteOk) {
            // OK keeps the current image state and only makes sure the vignette stays shown.
            closing = true;
            if (editor != null) {
                editor.showFragment(this);
                if (progressListener != null) {
                    SingleImageLayer imageLayer = ((PhotoEditorActivity.PanelCallback) progressListener).activity.cropLoader;
                    if (imageLayer != null) {
                        imageLayer.vignetteShow = true;
                        imageLayer.refresh();
                    }
                }
            }
        } else if (id == R.id.editor_vignette_reset) {
            // setProgress(100) also runs onProgressChanged, which updates the layer; the explicit
            // callback then reports the neutral value.
            currentProgress = 100;
            resetButton.setEnabled(false);
            seekBar.setProgress(currentProgress);
            showValue(currentProgress);
            if (progressListener != null) {
                ((PhotoEditorActivity.PanelCallback) progressListener).onVignetteProgress(currentProgress, false);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentProgress = progress;
        if (restoring) {
            userChanged = false;
            restoring = false;
        } else {
            userChanged = true;
        }
        if (progressListener != null) {
            SingleImageLayer imageLayer = ((PhotoEditorActivity.PanelCallback) progressListener).activity.cropLoader;
            if (imageLayer != null) {
                // The layer is updated on every step for a live preview, while the editor callback
                // waits for the touch to end.
                imageLayer.setVignette(progress);
            }
        }
        showValue(progress);
        if (currentProgress == 100) {
            resetButton.setEnabled(false);
        } else {
            resetButton.setEnabled(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The final value is reported once, with a true flag, when the user releases the thumb.
        if (progressListener != null) {
            ((PhotoEditorActivity.PanelCallback) progressListener).onVignetteProgress(seekBar.getProgress(), true);
        }
    }

    // Shows the progress relative to the neutral value 100.
    public final void showValue(int progress) {
        // Maps 0–100 to -100–0 and values above 100 to positive offsets, e.g. 40 → -60, 100 → 0,
        // 150 → 50.
        int value;
        if (progress <= 100) {
            value = -(100 - progress);
        } else {
            value = progress - 100;
        }
        valueText.setText(value + "");
    }
}
