/*
 * Runs a skin-beauty panel inside the photo editor. The rosy and whiten sliders write their values
 * into shared filter-parameter objects and keep them in one filter list; on every change the whole
 * list goes to the effects source, and the resulting items are pushed to the editor screen. A
 * second tab switches to smoothing: auto or manual mode calls startSmooth on the export host, and
 * manual mode also enables a brush whose size, undo and redo go through that host. The host
 * references are fetched in onCreate and onViewCreated, and until then the listeners do nothing.
 * OK applies the edit and finishes through a delayed main-thread message, while Cancel and view
 * teardown restore the collage items and call showFragment with this fragment.
 */
package app.editor.adjust;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.crop.CropResultState;
import app.crop.source.BitmapSource;
import app.editor.contract.BlurListener;
import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;
import app.editor.contract.ExportHost;
import app.editor.indicator.IndicatorSeekListener;
import app.editor.indicator.SeekEvent;
import photo.editor.core.filters.representation.FilterConfig;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.PointSeekBar;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterRosy;
import com.fenvaro.photos.imagefilters.ImageFilterSkinWhiten;

import gallery.photo.albums.collage.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Painel de beleza da pele: rosado, clareamento e suavização automática ou manual (com desfazer/refazer).
 */

@SuppressWarnings({"all", "rawtypes"})
public class SkinFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, IndicatorSeekListener, View.OnClickListener, PointSeekBar.OnPointChangeListener, BlurListener {

    public IndicatorSeekBar rosySeekBar;
    public AppCompatSeekBar whitenSeekBar;
    // Set in onSeeking to the negated indicator progress divided by 15, so a progress of 45 gives
    // -3.
    public float rosyLevel = 0;
    // Half the whiten slider progress, so 37 gives 18.5.
    public float whitenLevel = 0;
    // Filled in onViewCreated from the editor host; both slider callbacks skip all filter work
    // while it is null.
    public EffectsSource pipeline;
    // Every use casts this to PhotoEditorActivity.EditorExportHost, so the host must return that
    // type or each call throws.
    public ExportHost editorCallback;
    // Set only when the hosting activity implements EditorScreen; otherwise it stays null, and
    // most host calls and the theme lookup are skipped.
    public EditorScreen editorHost;
    public ConstraintLayout mainLayout;
    public AppCompatTextView rosyLabel;
    public AppCompatTextView whitenLabel;
    public AppCompatTextView whitenRosyLabel;
    public AppCompatTextView skinLabel;
    public AppCompatTextView whiteFilterLabel;
    public AppCompatTextView whitenFilterText;
    public AppCompatTextView whitenValueText;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton okButton;
    // Starts at 80 and is overwritten by the "skinSmoothValue" argument; the smoothing slider
    // mirrors into it and sends it to the host when a touch is released.
    public float smoothValue = 80;
    // Created in onViewCreated and cleared in onDestroy; it carries the delayed follow-up for the
    // OK button.
    public SkinHandler messageHandler;
    // Both Cancel and OK set this, so onDestroyView then skips its own restore and does not repeat
    // the work those buttons already did.
    public boolean cancelled = false;

    public AppCompatImageView beautyIcon;
    public AppCompatImageView handIcon;
    public LinearLayout filterLayout;
    public LinearLayout rosyLayout;
    public LinearLayout whiteLayout;
    public LinearLayout handLayout;

    public LinearLayout autoHandLayout;
    public AppCompatImageView autoIcon;
    public AppCompatImageView manualIcon;

    public PointSeekBar paintSizeSeekBar;
    // onViewCreated replaces this default with 37.5, and onPaintSizeChanged later recomputes it
    // from the point seek bar.
    public float paintSize = 15;
    public AppCompatSeekBar whiteFilterSeekBar;

    public AppCompatImageButton lastButton;
    public AppCompatImageButton nextButton;
    // Values come from the host's undo() and redo() results and from onBlurLevel;
    // updateHistoryButtons turns the value into enabled states and tints.
    public int historyState;//1 仅可前进  2 仅可后退  3 都禁用  其他 都可用

    // These three parameter objects are mutated in place on each change, so the filter list holds
    // live references to them; only blurryFilter is ever swapped for another instance.
    public ImageFilterRosy.RosyParams rosyFilter = new ImageFilterRosy.RosyParams();
    public ImageFilterSkinWhiten.SkinWhitenParams whitenFilter = new ImageFilterSkinWhiten.SkinWhitenParams();
    public ImageFilterBlurry.BlurryParams blurryFilter = new ImageFilterBlurry.BlurryParams();
    // Holds at most one entry per filter object, and the whole list is rebuilt into preview items
    // on each change; rosy and whiten entries are matched by reference, blur entries by name.
    public List<Pair<Class<? extends ImageFilter>, ? extends FilterConfig>> filterList = new ArrayList<>();

    public EditorScreen.PanelTheme editorTheme = EditorScreen.PanelTheme.DEFAULT;
    // Opaque black unless the WHITE theme swaps it in onCreate; it is used for text, seek bar and
    // selected-icon tints in any non-default theme.
    public int themeColor = 0xFF000000;
    public int whiteColor  = 0xFFFFFFFF;

    // Only the auto and manual buttons change this; opening the hand tab re-applies whatever mode
    // it holds.
    public int handMode = 0;//0为自动  1为手动
    // Passed to startSmooth as its last argument; it is cleared only when the hand tab opens in
    // auto mode, not by the auto or manual buttons.
    public boolean firstRun = true;

    @Override
    public void onIndicatorTouchStart(IndicatorSeekBar indicatorSeekBar) {
    }

    // Does nothing in the DEFAULT theme, leaving the layout's own colours; otherwise a selected
    // tab icon gets editor_theme_color and an unselected one gets themeColor.
    public final void tintIconWithTheme(AppCompatImageView imageView , boolean isSelect){
        if(editorTheme != EditorScreen.PanelTheme.DEFAULT){
            if(isSelect){
                imageView.setColorFilter(getResources().getColor(R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            }else{
                imageView.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    // Colours an undo or redo button by whether it is enabled: themeColor when enabled, the
    // point-seek-bar colour when not; does nothing in the DEFAULT theme.
    public final void tintButtonWithState(AppCompatImageButton imageButton , boolean isEnable){
        if(editorTheme != EditorScreen.PanelTheme.DEFAULT){
            if(isEnable){
                imageButton.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }else{
                imageButton.setColorFilter(getResources().getColor(R.color.editor_point_seek_bar_point_color), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    // Used for the auto and manual icons: selected gets themeColor, unselected gets the
    // point-seek-bar colour, and DEFAULT is left untouched.
    public final void tintIconWithPointColor(AppCompatImageView imageView , boolean isSelect){
        if(editorTheme != EditorScreen.PanelTheme.DEFAULT){
            if(isSelect){
                imageView.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }else{
                imageView.setColorFilter(getResources().getColor(R.color.editor_point_seek_bar_point_color), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    // Unlike the other tint helpers this one does not check the theme itself; it is called only
    // from the non-default branch in onViewCreated, and it skips a thumb or progress drawable that
    // is null.
    public final void tintSeekBar(SeekBar seekBar){
        Drawable drawable = seekBar.getThumb();
        if (drawable != null) {
            drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onIndicatorTouchStop(IndicatorSeekBar indicatorSeekBar) {
    }

    // Rosy slider callback. The level is negated and scaled, stored in rosyFilter, and the list is
    // rebuilt into preview items; any exception is swallowed, so a failed rebuild leaves the
    // preview as it was.
    @Override
    public void onSeeking(SeekEvent seekEvent) {
        // Example: progress 45 gives -45 / 15 = -3, which is stored as both the int and the float
        // value.
        rosyLevel = -seekEvent.progress / 15;
        try {
            if (pipeline != null) {
                rosyFilter.intValue = (int) rosyLevel;
                rosyFilter.rosyValue = (float) rosyLevel;
                Pair<Class<? extends ImageFilter>, ? extends FilterConfig> target =
                        new Pair<>(ImageFilterRosy.class, rosyFilter);
                boolean found = false;
                // After the first move the list already holds this same rosyFilter instance, and
                // equals is reflexive, so later moves take the replace branch and keep one rosy
                // entry in its original position.
                if (filterList.contains(target)) {
                    found = true;
                }
                if (found) {
                    for (int i = 0; i < filterList.size(); i++) {
                        // The match is by reference on the params object, not by equals, so a blur
                        // entry with different params is never overwritten here.
                        if (filterList.get(i).second == target.second) {
                            filterList.set(i, target);
                            break;
                        }
                    }
                } else {
                    filterList.add(target);
                }
                // The entire list, including whiten and blur entries, is rebuilt on every move, so
                // each effect stays applied together with the others.
                List<CropResultState> stickerPackages = pipeline.buildItems(filterList, false);
                editorHost.setStickers(stickerPackages);
            }
        } catch (Exception ignored) {
        }
    }

    // The host and theme must be resolved here, before onCreateView, because the layout chosen
    // there depends on editorTheme.
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorScreen) {
            editorHost = (EditorScreen) activity;
        }

        if (editorHost != null) {
            // getToolbarListener supplies the panel theme; if there is no host, the theme stays
            // DEFAULT.
            editorTheme = editorHost.getToolbarListener();
        }

        // Only WHITE replaces the colours; other non-default themes keep black and white but still
        // get every tint in onViewCreated.
        if(editorTheme == EditorScreen.PanelTheme.WHITE){
            themeColor = getResources().getColor(R.color.editor_white_mode_color);
            whiteColor = getResources().getColor(R.color.editor_white);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(editorTheme == EditorScreen.PanelTheme.DEFAULT){
           return inflater.inflate(R.layout.editor_fragment_skin, container, false);
        }else{
            return inflater.inflate(R.layout.editor_fragment_skin_white, container, false);
        }
    }

    // Removing callbacks drops a pending OK follow-up, so if the fragment is destroyed within that
    // second, showStickers and showFragment never run from the handler.
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    // The brush is always turned off. The restore below runs only when the view is torn down
    // without Cancel or OK, for example by navigation, and it fetches the effects source from the
    // host again rather than using the field.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (editorCallback != null) {
            ((PhotoEditorActivity.EditorExportHost) editorCallback).setBrushEnabled(false);
        }

        if (cancelled) {
            return;
        }
        if (editorHost != null) {
            EffectsSource pipeline = editorHost.getEffects();
            if (pipeline != null) {
                List<BitmapSource> bitmapItemList = pipeline.getCollageItems();
                editorHost.showPosters(bitmapItemList);
            }
            editorHost.showFragment(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The brush is re-enabled only in manual mode while the hand tab is shown, because
        // onDestroyView and the beauty tab turn it off.
        if(editorCallback != null && handMode == 1 && handIcon.isSelected()) {
            ((PhotoEditorActivity.EditorExportHost) editorCallback).setBrushEnabled(true);
        }
    }

    // Finds and wires every view, fetches the host's effects source and export host, sets the
    // initial brush size and smoothing value, and applies the theme colours.
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        IndicatorSeekBar indicatorSeekBar = view.findViewById(R.id.editor_skin_white_rosy_seekBar);
        rosySeekBar = indicatorSeekBar;
        // The rosy bar reports through the IndicatorSeekListener methods, while the whiten bar
        // below uses this fragment's SeekBar callbacks.
        indicatorSeekBar.setOnSeekChangeListener(this);

        AppCompatSeekBar seekBar = view.findViewById(R.id.editor_skin_whiten_seekBar);
        whitenSeekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(this);

        mainLayout = view.findViewById(R.id.editor_skin_main);
        rosyLabel = view.findViewById(R.id.editor_skin_white_rosy_text);

        whitenLabel = view.findViewById(R.id.editor_skin_whiten_text);
        whitenRosyLabel = view.findViewById(R.id.editor_skin_whiten_rosy);
        skinLabel = view.findViewById(R.id.editor_skin_text);

        whiteFilterLabel = view.findViewById(R.id.editor_skin_white_filter_text);

        whiteFilterSeekBar = view.findViewById(R.id.editor_skin_white_filter_seekBar);

        whitenFilterText = view.findViewById(R.id.editor_skin_whiten_filter);

        beautyIcon = view.findViewById(R.id.editor_skin_white_beauty);
        handIcon = view.findViewById(R.id.editor_skin_white_hand);

        beautyIcon.setOnClickListener(this);
        handIcon.setOnClickListener(this);

        autoHandLayout = view.findViewById(R.id.ll_skin_auto_hand_switch);

        // The beauty tab starts selected, which matches the rosy and whiten rows that the layout
        // is expected to show first.
        beautyIcon.setSelected(true);

        autoIcon = view.findViewById(R.id.editor_skin_white_auto);
        autoIcon.setOnClickListener(this);
        manualIcon = view.findViewById(R.id.editor_skin_white_manual);
        manualIcon.setOnClickListener(this);

        paintSizeSeekBar = view.findViewById(R.id.editor_skin_paint_size);
        paintSizeSeekBar.setPointSeekBar(this);

        lastButton = view.findViewById(R.id.editor_skin_last);
        lastButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.editor_skin_next);
        nextButton.setOnClickListener(this);

        filterLayout = view.findViewById(R.id.ll_skin_filter);
        rosyLayout = view.findViewById(R.id.ll_skin_rosy);
        whiteLayout = view.findViewById(R.id.ll_skin_white);
        handLayout = view.findViewById(R.id.ll_skin_hand);

        whitenValueText = view.findViewById(R.id.editor_skin_whiten_value);

        cancelButton = view.findViewById(R.id.editor_skinCancel);
        okButton = view.findViewById(R.id.editor_skinOk);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // These lookups come after the listeners are attached, so any callback fired before this
        // point sees null references and does nothing.
        if (editorHost != null) {
            pipeline = editorHost.getEffects();
        }
        if (editorHost != null) {
            editorCallback = editorHost.getExportHost();
        }
        messageHandler = new SkinHandler(this);

        // Selection position 2 and size 37.5 are set directly; onPaintSizeChanged is not invoked
        // for this initial value.
        paintSizeSeekBar.setSelectPosition(2);
        paintSize = 37.5f;
        if(editorCallback != null){
            ((PhotoEditorActivity.EditorExportHost) editorCallback).setBrushSize(paintSize);
        }

        // Without arguments, the text and the seek bar keep their layout defaults while
        // smoothValue stays 80.
        if (getArguments() != null) {
            smoothValue = getArguments().getInt("skinSmoothValue", 80);
            whitenFilterText.setText((int) smoothValue + "");
            whiteFilterSeekBar.setProgress((int) smoothValue);
        }

        if(editorTheme != EditorScreen.PanelTheme.DEFAULT){

            mainLayout.setBackgroundColor(whiteColor);

            rosyLabel.setTextColor(themeColor);

            tintSeekBar(whitenSeekBar);
            tintSeekBar(whiteFilterSeekBar);

            skinLabel.setTextColor(themeColor);
            whitenFilterText.setTextColor(themeColor);
            whitenValueText.setTextColor(themeColor);

            whitenLabel.setTextColor(themeColor);
            whitenRosyLabel.setTextColor(themeColor);

            // Uses the single-argument setColorFilter, unlike the SRC_ATOP tints elsewhere.
            cancelButton.setColorFilter(themeColor);
            okButton.setColorFilter(themeColor);

            whiteFilterLabel.setTextColor(themeColor);

            tintIconWithTheme(beautyIcon, true);
            tintIconWithTheme(handIcon, false);

            paintSizeSeekBar.setSelectColor(themeColor);

            autoHandLayout.setBackgroundResource(R.drawable.editor_skin_auto_hand_bg_white);

            tintIconWithPointColor(autoIcon, true);
            tintIconWithPointColor(manualIcon, false);
        }

        // The smoothing slider gets its own listener, so the fragment-level onProgressChanged
        // serves only the whiten slider.
        whiteFilterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                whitenFilterText.setText(progress +"");
                smoothValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The value is sent only when a touch is released, together with the current
                // paint-size position, so the programmatic setProgress above never reaches the
                // host.
                if(editorCallback != null){
                    ((PhotoEditorActivity.EditorExportHost) editorCallback).setSmoothValue((int)smoothValue,paintSizeSeekBar.getSelectPosition());
                }
            }
        });
    }

    // Dispatches on the view id: Cancel and OK, the beauty and hand tabs, the auto and manual
    // modes, and undo and redo.
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.editor_skinCancel) {
            // Setting the flag first stops onDestroyView from repeating the restore below.
            cancelled = true;
            if (editorHost != null) {
                if(editorCallback != null){
                    ((PhotoEditorActivity.EditorExportHost) editorCallback).cancel();
                }
                EffectsSource pipeline = editorHost.getEffects();
                if (pipeline != null) {
                    List<BitmapSource> bitmapItemList = pipeline.getCollageItems();
                    editorHost.showPosters(bitmapItemList);
                }
                editorHost.showFragment(this);
            }
        } else if (id == R.id.editor_skinOk) {
            // OK applies the edit and, one second later, the handler shows the stickers and calls
            // showFragment; the flag keeps onDestroyView from restoring the collage items as well.
            cancelled = true;
            if(editorCallback != null){
                ((PhotoEditorActivity.EditorExportHost) editorCallback).apply(true);
            }
            if (messageHandler != null) {
                messageHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }else if(id == R.id.editor_skin_white_beauty){
            // The beauty tab shows the rosy and whiten rows, hides the smoothing rows, and turns
            // the brush off so painting stops.
            beautyIcon.setSelected(true);
            handIcon.setSelected(false);

            tintIconWithTheme(beautyIcon, true);
            tintIconWithTheme(handIcon, false);

            filterLayout.setVisibility(View.GONE);
            rosyLayout.setVisibility(View.VISIBLE);
            whiteLayout.setVisibility(View.VISIBLE);
            handLayout.setVisibility(View.GONE);

            if(editorCallback != null) {
                ((PhotoEditorActivity.EditorExportHost) editorCallback).setBrushEnabled(false);
            }
        }else if(id == R.id.editor_skin_white_hand){
            // The hand tab re-applies the current mode's controls and restarts smoothing: mode
            // argument 3 for auto, 1 for manual.
            if(handMode == 0){
                paintSizeSeekBar.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.GONE);
                lastButton.setVisibility(View.GONE);
                autoIcon.setSelected(true);
                manualIcon.setSelected(false);
                tintIconWithPointColor(autoIcon, true);
                tintIconWithPointColor(manualIcon, false);
                if(editorCallback != null){
                    ((PhotoEditorActivity.EditorExportHost) editorCallback).setBrushEnabled(false);
                    ((PhotoEditorActivity.EditorExportHost) editorCallback).startSmooth(blurryFilter,3,firstRun);
                }
                // Only auto mode clears firstRun here, so opening the tab in manual mode keeps
                // passing the original value.
                firstRun = false;
            }else if(handMode == 1){
                paintSizeSeekBar.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                lastButton.setVisibility(View.VISIBLE);
                autoIcon.setSelected(false);
                manualIcon.setSelected(true);
                tintIconWithPointColor(autoIcon, false);
                tintIconWithPointColor(manualIcon, true);
                historyState = 3;
                if(editorCallback != null){
                    ((PhotoEditorActivity.EditorExportHost) editorCallback).setBrushEnabled(true);
                    ((PhotoEditorActivity.EditorExportHost) editorCallback).startSmooth(blurryFilter,1,firstRun);
                }
            }

            beautyIcon.setSelected(false);
            handIcon.setSelected(true);

            tintIconWithTheme(beautyIcon, false);
            tintIconWithTheme(handIcon, true);

            filterLayout.setVisibility(View.VISIBLE);
            rosyLayout.setVisibility(View.GONE);
            whiteLayout.setVisibility(View.GONE);
            handLayout.setVisibility(View.VISIBLE);
        }else if(id == R.id.editor_skin_white_auto){
            // Acts only on an actual switch; tapping auto again while it is already active does
            // nothing.
            if(handMode != 0){
                handMode = 0;
                paintSizeSeekBar.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.GONE);
                lastButton.setVisibility(View.GONE);
                autoIcon.setSelected(true);
                manualIcon.setSelected(false);
                tintIconWithPointColor(autoIcon, true);
                tintIconWithPointColor(manualIcon, false);
                if(editorCallback != null){
                    ((PhotoEditorActivity.EditorExportHost) editorCallback).setBrushEnabled(false);
                    ((PhotoEditorActivity.EditorExportHost) editorCallback).startSmooth(blurryFilter,3,firstRun);
                }
            }
        }else if(id == R.id.editor_skin_white_manual){
            if(handMode != 1){
                handMode = 1;
                paintSizeSeekBar.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                lastButton.setVisibility(View.VISIBLE);
                autoIcon.setSelected(false);
                manualIcon.setSelected(true);
                tintIconWithPointColor(autoIcon, false);
                tintIconWithPointColor(manualIcon, true);
                // Switching to manual disables both history buttons directly, matching state 3.
                lastButton.setEnabled(false);
                nextButton.setEnabled(false);
                historyState = 3;
                if (editorCallback != null) {
                    ((PhotoEditorActivity.EditorExportHost) editorCallback).setBrushEnabled(true);
                    // The blur strength is reset to 50 before smoothing starts, but only when the
                    // export host is present.
                    blurryFilter.intValue = 50;
                    ((PhotoEditorActivity.EditorExportHost) editorCallback).startSmooth(blurryFilter, 1, firstRun);
                }
            }

        }else if(id == R.id.editor_skin_last){
            if (editorCallback != null) {
                // The host's undo result becomes the new history state; if the export host is
                // null, the old state is simply re-applied to the buttons.
                historyState = ((PhotoEditorActivity.EditorExportHost) editorCallback).undo();
            }
            updateHistoryButtons();
        }else if(id == R.id.editor_skin_next){
            if (editorCallback != null) {
                historyState = ((PhotoEditorActivity.EditorExportHost) editorCallback).redo();
            }
            updateHistoryButtons();
        }
    }

    // Serves only the whiten slider. Example: progress 37 gives whitenLevel 18.5, intValue 18 and
    // the text "37 ". Unlike onSeeking, it also requires editorHost to be non-null.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        whitenLevel = progress / 2.0f;
        whitenValueText.setText(progress + " ");

        try {
            if (pipeline != null && editorHost != null) {
                whitenFilter.intValue = (int) whitenLevel;
                whitenFilter.skinWhitenValue = (float) whitenLevel;
                Pair<Class<? extends ImageFilter>, ? extends FilterConfig> target =
                        new Pair<>(ImageFilterSkinWhiten.class, whitenFilter);
                boolean found = false;
                if (filterList.contains(target)) {
                    found = true;
                }
                if (found) {
                    for (int i = 0; i < filterList.size(); i++) {
                        if (filterList.get(i).second == target.second) {
                            filterList.set(i, target);
                            break;
                        }
                    }
                } else {
                    filterList.add(target);
                }
                List<CropResultState> stickerPackages = pipeline.buildItems(filterList, false);
                editorHost.setStickers(stickerPackages);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // Example: progress 25 gives a brush size of 25 × 1.5 = 37.5.
    @Override
    public void onPaintSizeChanged(int progress) {
        paintSize = progress*1.5f;
        if(editorCallback != null){
            ((PhotoEditorActivity.EditorExportHost) editorCallback).setBrushSize(paintSize);
        }

    }

    // Host callback with new blur params. The params are stored for later startSmooth calls and
    // the list is rebuilt; this path has no try block, so failures propagate to the caller.
    @Override
    public void onBlurSelected(ImageFilterBlurry.BlurryParams item) {
        if (item == null || editorHost == null) {
            return;
        }

        blurryFilter = item;
        Pair<Class<? extends ImageFilter>, FilterConfig> target =
                new Pair<>(ImageFilterBlurry.class, item);
        boolean found = false;
        for (int i = 0; i < filterList.size(); i++) {
            FilterConfig filterConfig = filterList.get(i).second;
            if (filterConfig != null) {
                // Entries are matched by name rather than by reference, because each call may
                // bring a new params instance; entries whose config is null are skipped in this
                // search.
                if (filterConfig.name.equals(target.second.name)) {
                    found = true;
                    break;
                }
            }
        }

        if (found) {
            for (int i = 0; i < filterList.size(); i++) {
                if (filterList.get(i).second.name.equals(target.second.name)) {
                    filterList.set(i, target);
                    break;
                }
            }
        } else {
            filterList.add(target);
        }

        List<CropResultState> stickerPackages = pipeline.buildItems(filterList, false);
        editorHost.setStickers(stickerPackages);
    }

    // The host reports its history state after a stroke or level change, and the buttons are
    // refreshed right away.
    @Override
    public void onBlurLevel(int state) {
        historyState = state;
        updateHistoryButtons();
    }

    // State 2 enables only the last button, state 1 enables only the next button, state 3 disables
    // both, and any other value enables both; the tint follows the enabled flag.
    public final void updateHistoryButtons(){
        if(historyState == 2){
            nextButton.setEnabled(false);
            lastButton.setEnabled(true);
            tintButtonWithState(nextButton, false);
            tintButtonWithState(lastButton, true);
        }else if(historyState == 1){
            nextButton.setEnabled(true);
            lastButton.setEnabled(false);
            tintButtonWithState(nextButton, true);
            tintButtonWithState(lastButton, false);
        }else if(historyState == 3){
            lastButton.setEnabled(false);
            nextButton.setEnabled(false);
            tintButtonWithState(lastButton, false);
            tintButtonWithState(nextButton, false);
        }else{
            lastButton.setEnabled(true);
            nextButton.setEnabled(true);
            tintButtonWithState(lastButton, true);
            tintButtonWithState(nextButton, true);
        }
    }

    // Runs on the main looper and holds the fragment weakly, so a pending delayed message does not
    // keep the fragment alive; if it has been collected, the message is ignored.
    public static class SkinHandler extends Handler {
        public final WeakReference<SkinFragment> fragmentRef;

        public SkinHandler(SkinFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            SkinFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (message.what) {
                // Message 1 is the delayed OK follow-up: it shows the current collage items as
                // stickers and then calls showFragment.
                case 1:
                    if (fragment.editorHost != null) {
                        EffectsSource pipeline = fragment.editorHost.getEffects();
                        if (pipeline != null) {
                            List<BitmapSource> bitmapItemList = pipeline.getCollageItems();
                            fragment.editorHost.showStickers(bitmapItemList);
                        }
                        fragment.editorHost.showFragment(fragment);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
