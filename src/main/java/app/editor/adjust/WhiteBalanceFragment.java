/*
 * Provides a white-balance panel with cancel, OK, auto and color-picker buttons. Auto fills the
 * shared WBalanceParams with -1 values and asks the editor's effects source to build results for a
 * single white-balance filter; one result goes to setStyle, several to setStickers. The picker
 * hands the same params object to the image layer, enables its bubble effect at the image center
 * and puts the editor into loading. Layer preview mode follows the picker's selection across pause
 * and resume and is switched off whenever the panel closes; closing keeps onDestroyView from
 * repeating a button-driven close.
 */
package app.editor.adjust;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.photos.imagefilters.ImageFilterWBalance;

import java.util.Collections;
import java.util.List;

import app.crop.CropResultState;
import app.crop.source.BitmapSource;
import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;
import app.editor.contract.FilterProvider;
import app.editor.poster.SingleImageLayer;
import gallery.photo.albums.collage.R;

public class WhiteBalanceFragment extends Fragment implements View.OnClickListener {

    public EditorScreen editor;

    public ConstraintLayout mainLayout;
    public ImageButton cancelButton;
    public ImageButton okButton;
    public ImageButton autoButton;
    public ImageButton colorPickerButton;

    /**
     * Set by cancel and OK so onDestroyView does not run the cancel path a second time.
     */
    public boolean closing = false;

    /**
     * One instance for the panel's lifetime; the picker assigns it to the layer's wbParam, so
     * auto's writes and the layer refer to the same object.
     */
    public ImageFilterWBalance.WBalanceParams whiteBalanceParams = new ImageFilterWBalance.WBalanceParams();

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
            themeMode = currentEditor.getToolbarListener();
        }
        // Only the WHITE theme replaces the black accent and white background defaults.
        if (themeMode == EditorScreen.PanelTheme.WHITE) {
            accentColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_white_balance, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown not caused by a button follows the cancel path: collage items go to
        // showPosters, preview and loading are switched off.
        if (!closing) {
            if (editor != null) {
                EffectsSource effectsSource = editor.getEffects();
                if (effectsSource != null) {
                    List<BitmapSource> list = effectsSource.getCollageItems();
                    editor.showPosters(list);
                }
                editor.showFragment(this);
                FilterProvider filterProvider = editor.getFilterProvider();
                if (filterProvider != null) {
                    ((SingleImageLayer) filterProvider).setPreviewMode(false);
                }
                editor.setLoading(false);
            }
        }
    }

    @Override
    public void onPause() {
        // Preview mode is switched off whenever the panel is paused.
        super.onPause();
        if (editor != null) {
            FilterProvider filterProvider = editor.getFilterProvider();
            if (filterProvider != null) {
                ((SingleImageLayer) filterProvider).setPreviewMode(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (editor != null) {
            FilterProvider filterProvider = editor.getFilterProvider();
            if (filterProvider != null) {
                // Before onViewCreated the picker button is null and preview is left unchanged;
                // afterwards preview is restored only if the picker is selected.
                if (colorPickerButton != null) {
                    if (colorPickerButton.isSelected()) {
                        ((SingleImageLayer) filterProvider).setPreviewMode(true);
                    } else {
                        ((SingleImageLayer) filterProvider).setPreviewMode(false);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mainLayout = view.findViewById(R.id.editor_wb_main);
        cancelButton = view.findViewById(R.id.editor_wbCancel);
        okButton = view.findViewById(R.id.editor_wbOk);
        autoButton = view.findViewById(R.id.editor_wbAuto);
        colorPickerButton = view.findViewById(R.id.editor_wbColorPicker);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        colorPickerButton.setOnClickListener(this);

        // Non-default themes tint the background and every button.
        if (themeMode != EditorScreen.PanelTheme.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
            cancelButton.setColorFilter(accentColor);
            okButton.setColorFilter(accentColor);
            autoButton.setColorFilter(accentColor);
            colorPickerButton.setColorFilter(accentColor);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editor_wbCancel) {
            closing = true;
            if (editor != null) {
                EffectsSource effectsSource = editor.getEffects();
                if (effectsSource != null) {
                    List<BitmapSource> list = effectsSource.getCollageItems();
                    // Cancel passes the collage items to showPosters, whereas OK passes the same
                    // list to showStickers.
                    editor.showPosters(list);
                }
                editor.showFragment(this);
                FilterProvider filterProvider = editor.getFilterProvider();
                if (filterProvider != null) {
                    ((SingleImageLayer) filterProvider).setPreviewMode(false);
                }
                editor.setLoading(false);
            }
        } else if (id == R.id.editor_wbOk) {
            closing = true;
            if (editor != null) {
                EffectsSource effectsSource = editor.getEffects();
                if (effectsSource != null) {
                    List<BitmapSource> list = effectsSource.getCollageItems();
                    // OK differs from cancel only in this call; preview and loading are reset the
                    // same way.
                    editor.showStickers(list);
                }
                editor.showFragment(this);
                FilterProvider filterProvider = editor.getFilterProvider();
                if (filterProvider != null) {
                    ((SingleImageLayer) filterProvider).setPreviewMode(false);
                }
                editor.setLoading(false);
            }
        } else if (id == R.id.editor_wbAuto) {
            // Auto runs once while selected; a second press only shows a toast, and with no editor
            // and auto unselected nothing happens.
            if (editor != null && !autoButton.isSelected()) {
                // Negative values request automatic white balance
                whiteBalanceParams.locationX = -1.0f;
                whiteBalanceParams.locationY = -1.0f;
                // The -1 values go into the same fields the picker flow hands to the layer through
                // wbParam.
                whiteBalanceParams.wr = -1;
                whiteBalanceParams.wg = -1;
                whiteBalanceParams.wb = -1;
                FilterProvider filterProvider = editor.getFilterProvider();
                if (filterProvider != null) {
                    ((SingleImageLayer) filterProvider).needBubbleEffect = false;
                }
                EffectsSource effectsSource = editor.getEffects();
                if (effectsSource != null) {
                    // A single pair of filter class and params is built, with false as the second
                    // argument.
                    List<CropResultState> list = effectsSource.buildItems(Collections
                            .singletonList(new Pair<>(ImageFilterWBalance.class, whiteBalanceParams)), false);
                    // An empty result list applies nothing, yet loading is still cleared and auto
                    // marked selected.
                    if (list.size() == 1) {
                        editor.setStyle(list.get(0));
                    } else if (list.size() > 1) {
                        editor.setStickers(list);
                    }
                }
                editor.setLoading(false);
                // Selecting auto deselects the picker, so onResume then leaves preview off.
                autoButton.setSelected(true);
                colorPickerButton.setSelected(false);
                Toast.makeText(getContext(), R.string.fenvaro_auto, Toast.LENGTH_SHORT).show();
            } else if (autoButton.isSelected()) {
                Toast.makeText(getContext(), R.string.fenvaro_snapseed_auto_adjusted, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.editor_wbColorPicker) {
            if (editor != null && !colorPickerButton.isSelected()) {
                FilterProvider filterProvider = editor.getFilterProvider();
                if (filterProvider != null) {
                    // The picker starts from a fixed resource color.
                    int defaultPickColor = getResources().getColor(R.color.editor_color_default_wb_pick);
                    SingleImageLayer imageLayer = (SingleImageLayer) filterProvider;
                    imageLayer.selectedColor = defaultPickColor;
                    imageLayer.needBubbleEffect = true;
                    imageLayer.wbParam = whiteBalanceParams;
                    // Start the picker in the middle of the image
                    imageLayer.touchX = imageLayer.getImageWidth() / 2.0f;
                    imageLayer.touchY = imageLayer.getImageHeight() / 2.0f;
                    imageLayer.refresh();
                }
                // Loading is switched on here and switched off by auto, cancel, OK or teardown.
                editor.setLoading(true);
            }
            // The picker is marked selected even without an editor or when already selected, and
            // auto is deselected.
            colorPickerButton.setSelected(true);
            autoButton.setSelected(false);
        }
    }
}
