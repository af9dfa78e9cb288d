/*
 * Hosts the tune panel, a horizontal menu of adjustments above a seek bar with reset, cancel and
 * OK buttons, and drives live edits of the editor's images. Selecting a tune loads its edited or
 * default range into the seek bar. Moving the seek bar turns progress into a value, records it in
 * filterValues and asks the EffectsSource to rebuild images for the editor. The adapter draws from
 * a copy of that list. The applied and touched flags decide, on close, whether the original images
 * come back and whether a discard dialog appears first.
 */
package app.editor.adjust;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.CropResultState;
import app.crop.source.BitmapSource;
import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;
import app.filter.FilterData;
import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

import com.fenvaro.photos.imagefilters.ImageFilter;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class TuneFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TuneAdapter.OnTuneSelectListener {

    public EditorScreen editor;
    /**
     * Set by OK and by revertAndClose; while it is false, onDestroyView restores the original
     * images.
     */
    public boolean applied = false;

    public LinearLayout tuneContainer;
    public RecyclerView menuRecyclerView;

    public ImageButton cancelButton;
    public ImageButton okButton;
    public TextView titleView;
    public TextView seekValueView;
    public SeekBar seekBar;
    public ImageButton resetButton;

    public TuneAdapter tuneAdapter;
    public ImageFilter.Item selectedFilter;
    public List<ImageFilter.Item> filters;

    public static final int defaultValue = 0;
    /**
     * Edited tunes as pairs of filter class and config. An entry is added when a tune first leaves
     * its default and removed when it returns to it, so an empty list means no tune is changed.
     */
    public List<Pair<Class<? extends ImageFilter>, ? extends FilterConfig>> filterValues = new ArrayList<>();

    /**
     * Becomes true after the first finished seek bar drag, and makes cancel ask for confirmation.
     */
    public boolean touched = false;

    public EditorScreen.PanelTheme theme = EditorScreen.PanelTheme.DEFAULT;
    /**
     * Accent and white stay black and white unless onCreate finds the WHITE theme.
     */
    public int accentColor = 0xff000000;

    public int whiteColor = 0xffffffff;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_tunes2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.tuneContainer = view.findViewById(R.id.editor_tuneContainer);
        this.menuRecyclerView = (RecyclerView) view.findViewById(R.id.editor_tuneMenuRecyclerView);
        LinearLayoutManager menuLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        menuRecyclerView.setLayoutManager(menuLayoutManager);

        // FilterData.filters needs at least one item, because the first one is selected below.
        filters = FilterData.filters;
        tuneAdapter = new TuneAdapter(getContext(), this.filters);
        // Theme and accent must reach the adapter before setAdapter, because its view holders read
        // them when they are constructed.
        tuneAdapter.style = theme;
        tuneAdapter.iconColor = accentColor;
        tuneAdapter.listener = this;
        menuRecyclerView.setAdapter(tuneAdapter);

        // These views must be found before selectFilter runs below, because it writes to the seek
        // bar, title, value text and reset button.
        this.titleView = view.findViewById(R.id.editor_tuneTitle);
        this.seekValueView = (TextView) view.findViewById(R.id.editor_tuneSeekValue);
        this.resetButton = (ImageButton) view.findViewById(R.id.editor_tuneReset);
        this.seekBar = view.findViewById(R.id.editor_tuneSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        this.resetButton.setOnClickListener(this);

        this.cancelButton = view.findViewById(R.id.editor_tuneMenuCancel);
        this.cancelButton.setOnClickListener(this);
        this.okButton = view.findViewById(R.id.editor_tuneMenuOk);
        this.okButton.setOnClickListener(this);

        // Select default filter
        selectFilter(this.filters.get(0));

        // selectFilter has already run, so selectedFilter is the first item. HUE and TEMPERATURE
        // use their own gradient tracks, so only other tunes get the accent tint on thumb and
        // track.
        if (theme != EditorScreen.PanelTheme.DEFAULT) {
            tuneContainer.setBackgroundColor(whiteColor);
            resetButton.setColorFilter(accentColor);
            seekValueView.setTextColor(accentColor);
            cancelButton.setColorFilter(accentColor);
            okButton.setColorFilter(accentColor);
            titleView.setTextColor(accentColor);

            if (selectedFilter != null) {
                if (!"HUE".equals(selectedFilter.getType()) && !"TEMPERATURE".equals(selectedFilter.getType())) {
                    Drawable thumb = seekBar.getThumb();
                    if (thumb != null) {
                        thumb.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    Drawable progressDrawable = seekBar.getProgressDrawable();
                    if (progressDrawable != null) {
                        progressDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editor_tuneMenuCancel) {
            confirmCancel();
        } else if (id == R.id.editor_tuneMenuOk) {
            // OK marks the edit applied so onDestroyView does not restore the originals, then
            // shows the collage items through showStickers and passes this fragment to
            // showFragment.
            applied = true;
            if (editor != null) {
                EffectsSource match = editor.getEffects();
                if (match != null) {
                    // Apply
                    List<BitmapSource> collageItems = match.getCollageItems();
                    this.editor.showStickers(collageItems);
                }
                this.editor.showFragment(this);
            }
        } else if (id == R.id.editor_tuneReset) {
            if (selectedFilter != null) {
                // Reset to original
                ImageFilter.Item filter = selectedFilter;
                if (filter == null) {
                    return;
                }
                // Default config of the filter
                FilterConfig original = filter.getConfig();

                // The seek bar works in offsets from min, so the default is converted the same
                // way. With min -100 and default 0, progress is 100; applyProgress turns it back
                // into 0, sees it equals the default and drops the tune's entry.
                if (original instanceof RangeFilterValue) {
                    ((RangeFilterValue) original).getMax();
                    int updateProgress = ((RangeFilterValue) original).defaultValue - ((RangeFilterValue) original).getMin();

                    // A programmatic setProgress reaches onProgressChanged with userInteraction
                    // false and is ignored there, so applyProgress is called directly.
                    seekBar.setProgress(updateProgress);

                    applyProgress(updateProgress);
                }

                if (tuneAdapter != null && filterValues != null) {
                    tuneAdapter.updateValues(filterValues);
                }
            }
        }
    }

    /**
     * Closes without a prompt: it marks the panel applied, shows the effects source's collage
     * items through showPosters, then calls showFragment. confirmCancel uses it when no drag has
     * finished.
     */
    public final void revertAndClose() {
        applied = true;
        if (editor != null) {
            EffectsSource match = editor.getEffects();
            if (match != null) {
                List<BitmapSource> collageItems = match.getCollageItems();
                this.editor.showPosters(collageItems);
            }
            this.editor.showFragment(this);
        }
    }

    /**
     * Back pressed while the panel is open: the same as its cancel button.
     */
    public void closePanel() {
        confirmCancel();
    }

    /**
     * With no finished drag the panel closes at once. Otherwise a CancelOperateDialog asks first,
     * and its discard callback shows the posters only if some tune is still edited.
     */
    public void confirmCancel() {
        if (touched) {
            CancelOperateDialog cancelOperateDialog = new CancelOperateDialog(getActivity());
            cancelOperateDialog.discardListener = new CancelOperateDialog.DiscardListener() {
                @Override
                public void cancel() {
                    if (editor != null) {
                        if (filterValues.size() > 0) {
                            List<BitmapSource> collageItems = editor.getEffects().getCollageItems();
                            editor.showPosters(collageItems);
                        }
                        editor.showFragment(TuneFragment.this);
                    }
                }
            };
            cancelOperateDialog.show();
        }
        else {
            revertAndClose();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean userInteraction) {
        // Only user drags count here; the setProgress calls from selectFilter and reset pass
        // false. In Single layout mode each step is applied live, while other modes wait for
        // onStopTrackingTouch so the rebuild runs once per drag.
        if (userInteraction) {
            if (null != editor && editor.getLayoutMode() == EditorScreen.LayoutMode.Single) {
                applyProgress(i);
                if (null != tuneAdapter && filterValues != null) {
                    tuneAdapter.updateValues(filterValues);
                }
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        touched = true;

        // Covers the modes that onProgressChanged skips, applying the final position once the
        // finger lifts.
        if (null != editor && editor.getLayoutMode() != EditorScreen.LayoutMode.Single) {
            applyProgress(seekBar.getProgress());
        }

        if (null != tuneAdapter && filterValues != null) {
            tuneAdapter.updateValues(filterValues);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving without OK or revertAndClose puts the effects source's collage items back on
        // screen.
        if (!applied) {
            // Revert all match
            if (editor != null) {
                EffectsSource match = editor.getEffects();
                if (match != null) {
                    List<BitmapSource> collageItems = match.getCollageItems();
                    this.editor.showPosters(collageItems);
                }
            }
        }
    }

    /**
     * Turns a seek bar position into the selected tune's value and pushes the result to the
     * editor. The value is min plus progress, so min -100 and progress 130 give 30. The reset
     * button is toggled only when its state changes. A default config moved off its default is
     * added to filterValues, and an existing entry that returns to its default is removed. Errors
     * are logged rather than thrown.
     */
    public final void applyProgress(int i) {
        try {
            // Apply filter changes
            ImageFilter.Item filter = selectedFilter;
            if (filter == null || null == filterValues) {
                return;
            }

            // Find current config
            FilterConfig config = null;
            // Same lookup as the adapter: an edited entry first, else the item's default config,
            // marked by defaultFilter so the change can be recorded as a new entry.
            Class imageFilterClass = filter.getFilterClass();
            boolean defaultFilter = false;
            int existedIndex = -1;
            for (int j = 0; j < filterValues.size(); ++j) {
                Pair<Class<? extends ImageFilter>, ? extends FilterConfig> pair = filterValues.get(j);
                if (pair.first == imageFilterClass) {
                    config = pair.second;
                    existedIndex = j;
                    break;
                }
            }
            if (config == null) {
                config = filter.getConfig();
                defaultFilter = true;
            }

            if (config instanceof RangeFilterValue) {
                int progress = i;
                int newValue = ((RangeFilterValue) config).getMin() + progress;
                boolean reset = ((RangeFilterValue) config).defaultValue == newValue;
                if (resetButton.isEnabled()) {
                    if (reset) {
                        resetButton.setEnabled(false);
                    }
                } else {
                    if (!reset) {
                        resetButton.setEnabled(true);
                    }
                }
                seekValueView.setText(String.valueOf(newValue));
                ((RangeFilterValue) config).value = newValue;

                if (null != editor) {
                    EffectsSource match = editor.getEffects();
                    if (defaultFilter && !reset) {
                        Pair<Class<? extends ImageFilter>, ? extends FilterConfig> pair = new Pair<>(imageFilterClass, config);
                        filterValues.add(pair);
                    } else if (reset && existedIndex != -1) {
                        filterValues.remove(existedIndex);
                    }
                    // buildItems receives the whole list of edited tunes, not only the selected
                    // one. With nothing edited, the effects source's collage items are shown
                    // instead.
                    if (filterValues.size() > 0) {
                        List<CropResultState> collageItems = match.buildItems(filterValues, false);
                        editor.setStickers(collageItems);
                    }
                    else {
                        List<BitmapSource> collageItems = match.getCollageItems();
                        this.editor.showPosters(collageItems);
                    }
                }
            }
        } catch (Exception exception) {
            Log.e("TuneFragment", "Failed to apply filter value", exception);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The editor comes from the host activity when it implements EditorScreen; otherwise it
        // stays null, and the editor calls in this class are guarded against that.
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorScreen) {
            this.editor = (EditorScreen) activity;
        }

        if (editor != null) {
            // The panel theme comes from the editor, and only WHITE changes the accent and
            // background colors below.
            theme = editor.getToolbarListener();
        }

        if (theme == EditorScreen.PanelTheme.WHITE) {
            accentColor = getResources().getColor(R.color.editor_white_mode_color);
            whiteColor = getResources().getColor(R.color.editor_white);
        }
    }

    /**
     * Select Filter
     */
    public void selectFilter(ImageFilter.Item filter) {
        // Loads a tune into the seek bar and records it as selected. The bar's range is max - min
        // and its progress current - min, so min -100, max 100 and value 30 give a 200-step bar at
        // 130. If several pairs match, the last one wins because the loop does not stop early.
        if (null != filter) {
            final Class imageFilterClass = filter.getFilterClass();

            FilterConfig config = null;
            for (Pair<Class<? extends ImageFilter>, ? extends FilterConfig> pair : filterValues) {
                if (pair.first == imageFilterClass) {
                    config = pair.second;
                }
            }

            if (null == config) {
                config = filter.getConfig();
            }
            if (config instanceof RangeFilterValue) {
                RangeFilterValue filterConfig = (RangeFilterValue) config;
                final int current = filterConfig.value;
                final int max = filterConfig.getMax();
                final int min = filterConfig.getMin();
                final int defaultValue = filterConfig.defaultValue;

                // Update seek bar
                seekBar.setMax(max - min);

                seekBar.setProgress(current - min);

                // Update title & value
                titleView.setText(filter.getTitle());
                seekValueView.setText(String.valueOf(filterConfig.value));

                // Here reset means the value differs from the default, so the reset button should
                // be enabled; this is the opposite sense of the flag in applyProgress.
                boolean reset = defaultValue != current;
                if (resetButton.isEnabled()) {
                    if (!reset) {
                        resetButton.setEnabled(reset);
                    }
                } else {
                    if (reset) {
                        resetButton.setEnabled(reset);
                    }
                }
            }
            this.selectedFilter = filter;
            // HUE and TEMPERATURE get gradient tracks and other tunes a themed or default one. The
            // new drawable is given the old one's bounds so the track keeps its size and position.
            if (null != seekBar.getProgressDrawable()) {
                Rect current = seekBar.getProgressDrawable().getBounds();
                if (null != current) {

                    if ("HUE".equals(filter.getType()))
                    {
                        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.editor_tone_gradient_seek_bar_selector));
                    }
                    else if ("TEMPERATURE".equals(filter.getType()))
                    {
                        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.editor_temperature_gradient_seek_bar_selector));
                    }
                    else if (theme != EditorScreen.PanelTheme.DEFAULT) {
                        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.editor_white_seek_bar_selector));
                    } else {
                        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.editor_default_seek_bar_selector));
                    }

                    seekBar.getProgressDrawable().setBounds(current);
                }
            }
        }
    }

}
