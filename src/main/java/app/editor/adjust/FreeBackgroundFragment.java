/*
 * Drives the editor's background panel: the user picks a list image, a solid colour, a custom
 * photo with a blur radius, or an image from a shop screen. Each choice goes straight to the
 * editor through the ToolbarHost, cast to PhotoEditorActivity.ToolbarCallback, so it is previewed
 * at once. The list is fed by a StickerViewModel LiveData observed with an ItemListObserver, and
 * onResume passes entries whose files are gone to the DAO. A FreeBackgroundState snapshot taken in
 * onViewCreated lets Cancel write the opening settings back onto the editor's FreeBackgroundLayer.
 * OK, or the view going away without Cancel, keeps the preview; with a callback attached, each of
 * these paths re-adds the activity's cropHelper fragment.
 */
package app.editor.adjust;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.dao.DownloadDao;
import app.download.dao.StickerDaoImpl;
import app.download.dao.StickerDatabase;
import app.download.dao.StickerViewModel;
import app.download.entity.StickerStateEntity;
import app.editor.adapter.ColorAdapter;
import app.editor.adapter.FreeAdapter;
import app.editor.brush.FreeBackgroundState;
import app.editor.contract.EditorScreen;
import app.editor.contract.SeekListener;
import app.editor.contract.ToolbarHost;
import app.collage.layer.free.FreeEffectItem;
import app.editor.poster.FreeBackgroundLayer;
import app.startup.ActionDispatcher;
import app.sticker.shop.StickerShopCallbackUtil;
import app.sticker.shop.callback.ActionProvider;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity;

import gallery.photo.albums.collage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Background selection and customisation fragment.
 * <p>
 * Provides:
 * - A list of free background images.
 * - A colour picker for solid colour backgrounds.
 * - A blur / radius slider.
 * - Expand / collapse panel drag button.
 * <p>
 * Communicates with the activity via {@link ToolbarHost}.
 */
public class FreeBackgroundFragment extends Fragment
        implements View.OnClickListener,
                   FreeAdapter.FreeListener,
                   ColorAdapter.ColorPickListener,
                   SeekBar.OnSeekBarChangeListener,
                   SeekListener {

    // -----------------------------------------------------------------------
    // State
    // -----------------------------------------------------------------------

    /** Whether the panel is expanded (not collapsed). */
    public boolean panelExpanded = true;

    /**
     * Holds a colour value rather than a position: onColorPicked stores the picked colour here,
     * and -1 is sent with each reset to the default colour tile.
     */
    public int selectedPosition = -1;
    /**
     * Index of the selected ColorAdapter tile; every reset to the colour background selects tile
     * 1.
     */
    public int colorPosition = 1;

    /** Whether the user pressed cancel (revert to saved state). */
    public boolean cancelled = false;

    /**
     * Path of the current background image, taken from the arguments or a shop result; it is
     * nulled in onViewCreated while a custom photo is active.
     */
    public String freePath;
    /**
     * Keeps a shop path that resolved to index 0 or to no list entry (see onActivityResult).
     */
    public String selectedPath;
    /**
     * Set by a shop image pick so the next onResume skips its missing-file scan; that onResume
     * then clears it.
     */
    public boolean fromShop = false;
    /**
     * True when a solid colour is the background; it decides whether the colour row is visible.
     */
    public boolean showColor;
    /**
     * True while a custom photo is the background; it keeps onResume from falling back to colour
     * and opens the panel with the blur row shown.
     */
    public boolean isCustomImage = false;
    /**
     * Blur radius shared by the seek bar, the value label and onBlurRadiusChanged.
     */
    public int radius = 5;

    /**
     * Opening settings used by Cancel; built once in onViewCreated and not updated elsewhere in
     * this class.
     */
    public FreeBackgroundState freeState;

    // -----------------------------------------------------------------------
    // Dependencies
    // -----------------------------------------------------------------------

    public FreeAdapter       backgroundAdapter;
    public ColorAdapter      colorAdapter;
    /**
     * Handed to FreeAdapter in onViewCreated. It starts empty, so findBackgroundIndex returns -1
     * until it has entries.
     */
    public List<StickerStateEntity> backgroundList = new ArrayList<>();
    /**
     * DAO from StickerDatabase; onResume casts it to StickerDaoImpl.
     */
    public DownloadDao       imageLoader;
    /**
     * The activity, when it implements EditorScreen, else null; every call on it is null-guarded.
     */
    public EditorScreen      editorHost;
    /**
     * Toolbar taken from the host in onViewCreated. Each use casts it to
     * PhotoEditorActivity.ToolbarCallback, so the host must return that type.
     */
    public ToolbarHost       editorCallback;
    /**
     * Position in backgroundList. Index 0 is the colour entry: only at 0 does onViewCreated leave
     * the colour row visible, and each reset to colour sets 0. A value of -1 means no entry
     * matched.
     */
    public int               selectedIndex = -1;

    /**
     * Current expand or collapse animation; onDestroyView cancels it if it is still running.
     */
    public ValueAnimator slideAnimator;

    // -----------------------------------------------------------------------
    // View references
    // -----------------------------------------------------------------------

    public LinearLayout     backgroundLayout, topLayout;
    public AppCompatImageView shopButton, customButton;
    public RecyclerView     backgroundRecycler, colorRecycler;
    public AppCompatImageView dragButton;
    public LinearLayout     bottomLayout;
    public AppCompatTextView titleText, labelText, valueText;
    public LinearLayout     blurLayout;
    public AppCompatSeekBar seekBar;
    public AppCompatImageView blurButton;
    public AppCompatImageButton cancelButton, okButton;
    public RelativeLayout   coverLayout;

    // -----------------------------------------------------------------------
    // Theme
    // -----------------------------------------------------------------------

    public EditorScreen.PanelTheme editorTheme     = EditorScreen.PanelTheme.DEFAULT;
    /**
     * Tint for text, icons and seek bar in non-default themes; opaque black unless onCreate loads
     * the WHITE colours.
     */
    public int                     themeColor      = 0xFF000000;
    public int                     whiteColor      = 0xFFFFFFFF;

    // -----------------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------------

    @Override public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container,
                                       Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.editor_fragment_free_background, container, false);
    }

    /**
     * If getActivity() implements EditorScreen, this takes it as editorHost and reads the panel theme from
     * it. Theme colours are loaded only for WHITE.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity owner = getActivity();
        if (owner instanceof EditorScreen) editorHost = (EditorScreen) owner;
        if (editorHost != null) editorTheme = editorHost.getToolbarListener();
        if (editorTheme == EditorScreen.PanelTheme.WHITE) {
            themeColor = getResources().getColor(R.color.editor_white_mode_color);
            whiteColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override public void onDestroy() { super.onDestroy(); }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the slide listeners from moving views that are being torn down.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        // When the view goes away without Cancel, the previewed background is kept and the same
        // handoff as OK runs. After Cancel, onClick has already done it.
        if (!cancelled) {
            if (editorHost != null) editorHost.showFragment(this);
            if (editorCallback != null) {
                PhotoEditorActivity activity =
                        ((PhotoEditorActivity.ToolbarCallback) editorCallback).activity;
                activity.addFragmentIfAbsent(activity.cropHelper);
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Scans only when selectedIndex is below the list size and the panel is not returning from
        // the shop. Otherwise fromShop is cleared so the next resume scans again.
        if (backgroundList != null && selectedIndex < backgroundList.size()
                && !fromShop) {
            // At -1 or 0 no list image is selected, so nothing is checked.
            if (selectedIndex > 0) {
                boolean pathChanged = false;
                for (int i = 0; i < backgroundList.size(); i++) {
                    final StickerStateEntity item = backgroundList.get(i);
                    String localPath = item.localPath;
                    // Only freeType 2 entries with a local path are checked. Each one whose file
                    // is gone goes to updateFreeSticker on a new thread, keeping the DAO call off
                    // the main thread.
                    if (!TextUtils.isEmpty(localPath) && item.freeType == 2) {
                        if (!new File(localPath).exists()) {
                            new Thread(new Runnable() {
                                @Override public void run() {
                                    if (imageLoader != null) {
                                        ((StickerDaoImpl) imageLoader).updateFreeSticker(item);
                                    }
                                }
                            }).start();
                            // Set for any missing file in the list, not only for the selected
                            // entry.
                            pathChanged = true;
                        }
                    }
                }
                // A custom photo doesn't depend on the list, so only a list image falls back.
                // selectedIndex becomes 0; with a callback, colour -1 and tile 1 are sent to the
                // editor and mirrored in both adapters and the colour row.
                if (pathChanged && !isCustomImage) {
                    selectedIndex = 0;
                    if (editorCallback != null) {
                        selectedPosition = -1;
                        colorPosition = 1;
                        ((PhotoEditorActivity.ToolbarCallback) editorCallback)
                                .onFreeColorSelected(selectedPosition, colorPosition);
                        if (colorAdapter != null) colorAdapter.selectIndex(colorPosition);
                        showColor = true;
                        if (colorRecycler != null) setColorVisible(true);
                        if (backgroundAdapter != null) backgroundAdapter.setSelectedPosition(selectedIndex);
                    }
                }
            }
        } else {
            fromShop = false;
        }
    }

    @Override public void onViewCreated(View view,
                                        Bundle savedInstanceState) {
        LinearLayout freeMain = view.findViewById(R.id.free_main);
        topLayout        = view.findViewById(R.id.ll_free_top);
        backgroundLayout = view.findViewById(R.id.ll_free_bg);
        shopButton       = view.findViewById(R.id.editor_free_shop);
        customButton     = view.findViewById(R.id.editor_free_custom);
        backgroundRecycler = view.findViewById(R.id.editor_free_recycler);
        dragButton       = view.findViewById(R.id.iv_free_drag);
        colorRecycler    = view.findViewById(R.id.editor_free_color_recycler);
        bottomLayout     = view.findViewById(R.id.editor_free_bottom);
        titleText        = view.findViewById(R.id.editor_free_title);
        blurLayout       = view.findViewById(R.id.ll_free_blur);
        seekBar          = view.findViewById(R.id.editor_free_seekBar);
        labelText        = view.findViewById(R.id.editor_free_text);
        valueText        = view.findViewById(R.id.editor_free_value);
        blurButton          = view.findViewById(R.id.editor_free_blur);
        coverLayout      = view.findViewById(R.id.rl_free_cover_top);
        cancelButton     = view.findViewById(R.id.editor_freeCancel);
        okButton         = view.findViewById(R.id.editor_freeOk);

        shopButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        dragButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        blurButton.setOnClickListener(this);

        // Without arguments the defaults stay: index -1, colour tile 1, radius 5, no custom photo.
        Bundle args = this.getArguments();
        if (args != null) {
            freePath   = args.getString("freePath");
            colorPosition = args.getInt("freeColorPosition");
            // Looked up in backgroundList as it stands now; an empty list gives -1.
            selectedIndex = findBackgroundIndex(freePath);
            showColor  = args.getBoolean("isShowColor");
            isCustomImage = args.getBoolean("isCustomImage");
            // A missing radius falls back to 5, matching the field default.
            radius     = args.getInt("freeRadius", 5);
            // A custom photo has no list path. The snapshot below then records null, and Cancel
            // reloads the first of the activity's imageUris instead.
            if (isCustomImage) freePath = null;
        }

        // Background thumbnail recycler
        LinearLayoutManager hLayout = new LinearLayoutManager(getActivity(),
                RecyclerView.HORIZONTAL, false);
        backgroundRecycler.setLayoutManager(hLayout);
        backgroundAdapter = new FreeAdapter(getActivity(), backgroundList);
        backgroundAdapter.style = editorTheme;
        backgroundAdapter.textColor = themeColor;
        backgroundRecycler.setAdapter(backgroundAdapter);
        // FreeAdapter calls back into this fragment through FreeListener.
        backgroundAdapter.listener = this;

        // Obtained only when a host exists; every editor call below checks it for null.
        if (editorHost != null) editorCallback = editorHost.getToolbar();

        // Subscribe to sticker list changes
        StickerViewModel vm = ViewModelProvider.AndroidViewModelFactory.getInstance(
                getActivity().getApplication()).create(StickerViewModel.class);
        // Bound to the view lifecycle, so updates stop after onDestroyView.
        vm.getFreeStickers().observe(getViewLifecycleOwner(), new ItemListObserver(this));
        imageLoader = StickerDatabase.getInstance(getActivity()).getDao();

        // Colour recycler
        LinearLayoutManager colorLayout = new LinearLayoutManager(getActivity(),
                RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayout);
        colorAdapter = new ColorAdapter(getActivity());
        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.listener = this;

        // Selection is applied once both adapters exist. The colour row stays visible only for
        // entry 0; for example, index -1 or 3 hides it.
        backgroundAdapter.setSelectedPosition(selectedIndex);
        if (selectedIndex != 0) colorRecycler.setVisibility(View.GONE);
        colorAdapter.selectIndex(colorPosition);

        valueText.setText(radius + "");
        // May fire onProgressChanged, which rewrites radius and the label with the same value.
        seekBar.setProgress(radius);
        // A custom photo opens with the blur button selected and the blur row shown.
        if (isCustomImage) {
            blurButton.setSelected(true);
            blurLayout.setVisibility(View.VISIBLE);
        }

        // Snapshot for cancel/restore
        freeState = new FreeBackgroundState();
        // Captured after the arguments are read, so Cancel restores exactly what the panel opened
        // with. The colour is read from the adapter tile so Cancel can set it back without a
        // lookup.
        freeState.radius = radius;
        freeState.path = freePath;
        freeState.customImage = isCustomImage;
        freeState.selectedIndex = selectedIndex;
        freeState.showColor = showColor;
        freeState.colorPosition = colorPosition;
        freeState.color = colorAdapter.getColor(colorPosition);

        // Apply theme
        if (editorTheme != EditorScreen.PanelTheme.DEFAULT) {
            int iconColor = getResources().getColor(
                    R.color.editor_white_mode_free_bg_color);
            okButton.setColorFilter(themeColor);
            cancelButton.setColorFilter(themeColor);
            shopButton.setColorFilter(iconColor);
            customButton.setColorFilter(iconColor);
            bottomLayout.setBackgroundColor(whiteColor);
            titleText.setTextColor(themeColor);
            backgroundLayout.setBackgroundColor(whiteColor);
            topLayout.setBackgroundColor(whiteColor);
            colorRecycler.setBackgroundColor(whiteColor);
            labelText.setTextColor(themeColor);
            valueText.setTextColor(themeColor);

            // Colour the SeekBar track and thumb to match the theme colour
            Drawable thumb = seekBar.getThumb();
            // SRC_ATOP tints only the drawable's opaque pixels, so its shape is kept.
            if (thumb != null) {
                thumb.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable progress = seekBar.getProgressDrawable();
            if (progress != null) {
                progress.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }

            // The blur icon gets the selected tint while a custom photo is active.
            applyTint(blurButton, isCustomImage);
            dragButton.setImageResource(R.drawable.editor_drag_white);
        } else {
            dragButton.setImageResource(R.drawable.editor_drag_default);
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // cancelled is set first so the later onDestroyView skips its keep-and-hand-back path.
        if (id == R.id.editor_freeCancel) {
            cancelled = true;
            if (editorHost != null) editorHost.showFragment(this);
            if (editorCallback != null) {
                FreeBackgroundState s = freeState;
                PhotoEditorActivity.ToolbarCallback cb =
                        (PhotoEditorActivity.ToolbarCallback) editorCallback;
                FreeBackgroundLayer layer = cb.activity.textItem;
                // The snapshot fields are copied onto the layer, then one of three cases rebuilds
                // its look.
                if (layer != null && s != null) {
                    String path = s.path;
                    layer.setShowColor(s.showColor);
                    layer.customImage = s.customImage;
                    layer.radius = s.radius;
                    layer.path = path;
                    layer.colorPosition = s.colorPosition;
                    int idx = s.selectedIndex;
                    layer.selectedIndex = idx;

                    FreeEffectItem effect = null;
                    // A custom photo reloads from its stored path or, with none, from
                    // imageUris.get(0), so that list must not be empty.
                    if (s.customImage) {
                        if (!TextUtils.isEmpty(path)) {
                            effect = cb.activity.textItem.createLoaderForPath(path);
                        } else {
                            effect = cb.activity.textItem.createLoaderForUri(
                                    cb.activity.imageUris.get(0));
                        }
                    } else {
                        // A colour background is set directly with no loader; an image builds a
                        // loader for the stored path.
                        if (s.showColor) {
                            layer.setColor(s.color);
                        } else {
                            layer.selectedIndex = idx;
                            effect = layer.createLoaderForPath(path);
                        }
                    }
                    // Only the image cases produce an effect for setStyle; the colour case has
                    // already applied through setColor.
                    if (effect != null) cb.activity.setStyle(effect);
                }
                PhotoEditorActivity activity = cb.activity;
                activity.addFragmentIfAbsent(activity.cropHelper);
            }
        } else if (id == R.id.editor_freeOk) {
            // Keeps whatever is previewed. Clearing cancelled lets onDestroyView repeat the same
            // handoff.
            cancelled = false;
            if (editorHost != null) editorHost.showFragment(this);
            if (editorCallback != null) {
                PhotoEditorActivity activity =
                        ((PhotoEditorActivity.ToolbarCallback) editorCallback).activity;
                activity.addFragmentIfAbsent(activity.cropHelper);
            }
        } else if (id == R.id.editor_free_shop) {
            if (getActivity() != null) {
                if (editorCallback != null) {
                    PhotoEditorActivity.ToolbarCallback cb =
                            (PhotoEditorActivity.ToolbarCallback) editorCallback;
                }
                Intent intent = new Intent(getActivity(), FreeBackgroundActivity.class);
                // The current index lets the shop mark the selection; request code 33 is matched
                // in onActivityResult.
                intent.putExtra("selectPosition", selectedIndex);
                startActivityForResult(intent, 33, null);
                getActivity().overridePendingTransition(
                        R.anim.editor_slide_right_in,
                        R.anim.editor_fragment_none);
            }
        } else if (id == R.id.editor_free_custom) {
            // The colour row is hidden and isCustomImage is set whether or not a dispatcher
            // exists. The activity receives the dispatch only when both the callback and its
            // dispatcher are non-null.
            colorRecycler.setVisibility(View.GONE);
            if (editorCallback != null) {
                PhotoEditorActivity.ToolbarCallback cb =
                        (PhotoEditorActivity.ToolbarCallback) editorCallback;
                ActionProvider callback =
                        StickerShopCallbackUtil.createCallback();
                if (callback != null) {
                    ActionDispatcher dispatcher = callback.getDispatcher();
                    if (dispatcher != null) {
                        dispatcher.dispatch(cb.activity, null, 7, 1);
                    }
                }
            }
            isCustomImage = true;
        } else if (id == R.id.iv_free_drag) {
            // Collapse slides by the background row's height plus one extra row, checking colour
            // before blur. For example, a 120 px row with a visible 60 px colour row moves 180 px.
            if (panelExpanded) {
                if (backgroundLayout != null) {
                    int slideHeight;
                    if (colorRecycler.getVisibility() == View.VISIBLE) {
                        slideHeight = backgroundLayout.getHeight() + colorRecycler.getHeight();
                    } else if (blurLayout.getVisibility() == View.VISIBLE) {
                        slideHeight = backgroundLayout.getHeight() + blurLayout.getHeight();
                    } else {
                        slideHeight = backgroundLayout.getHeight();
                    }
                    // Tiles and buttons stop taking taps while the panel is collapsed.
                    colorAdapter.clickable = false;
                    backgroundAdapter.enabled = false;
                    shopButton.setClickable(false);
                    customButton.setClickable(false);
                    // ShowSlideListener applies the animated 0-to-height offset as translationY
                    // over 500 ms.
                    slideAnimator = ValueAnimator.ofFloat(0f, slideHeight * 1.0f);
                    slideAnimator.setDuration(500);
                    slideAnimator.addUpdateListener(new ShowSlideListener(this));
                    slideAnimator.start();
                    panelExpanded = false;
                }
            } else {
                if (backgroundLayout != null) {
                    int slideHeight;
                    if (colorRecycler.getVisibility() == View.VISIBLE) {
                        slideHeight = backgroundLayout.getHeight() + colorRecycler.getHeight();
                    } else if (blurLayout.getVisibility() == View.VISIBLE) {
                        slideHeight = backgroundLayout.getHeight() + blurLayout.getHeight();
                    } else {
                        slideHeight = backgroundLayout.getHeight();
                    }
                    // Expanding re-enables taps and animates from the recomputed height back to 0
                    // through HideSlideListener.
                    colorAdapter.clickable = true;
                    backgroundAdapter.enabled = true;
                    shopButton.setClickable(true);
                    customButton.setClickable(true);
                    slideAnimator = ValueAnimator.ofFloat(slideHeight * 1.0f, 0f);
                    slideAnimator.setDuration(500);
                    slideAnimator.addUpdateListener(new HideSlideListener(this));
                    slideAnimator.start();
                    panelExpanded = true;
                }
            }
            // The drag button shows as selected while the panel is collapsed.
            dragButton.setSelected(!panelExpanded);
        } else if (id == R.id.editor_free_blur) {
            // Turning blur on hides the colour row and clears the list highlight with -1. Either
            // way, the current radius is sent to the editor.
            if (blurButton.isSelected()) {
                blurButton.setSelected(false);
                blurLayout.setVisibility(View.GONE);
                applyTint(blurButton, false);
            } else {
                blurButton.setSelected(true);
                applyTint(blurButton, true);
                blurLayout.setVisibility(View.VISIBLE);
                colorRecycler.setVisibility(View.GONE);
                backgroundAdapter.setSelectedPosition(-1);
            }
            if (editorCallback != null) {
                ((PhotoEditorActivity.ToolbarCallback) editorCallback).onBlurRadiusChanged(radius);
            }
        }
    }

    // -----------------------------------------------------------------------
    // ColorAdapter.ColorPickListener
    // -----------------------------------------------------------------------

    @Override public void onColorPicked(int color, int colorPosition) {
        // The tile index goes to colorPosition, and the colour itself goes to selectedPosition,
        // matching what onFreeColorSelected receives.
        this.colorPosition = colorPosition;
        selectedPosition = color;
        if (editorCallback != null) {
            ((PhotoEditorActivity.ToolbarCallback) editorCallback)
                    .onFreeColorSelected(color, colorPosition);
        }
    }

    // -----------------------------------------------------------------------
    // SeekBar
    // -----------------------------------------------------------------------

    @Override public void onProgressChanged(SeekBar seekBar, int progress,
                                            boolean fromUser) {
        // Radius and label follow every change, including programmatic ones. The editor hears the
        // value only on release in onStopTrackingTouch.
        radius = progress;
        valueText.setText(progress + "");
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        if (editorCallback != null) {
            ((PhotoEditorActivity.ToolbarCallback) editorCallback).onBlurRadiusChanged(radius);
        }
    }

    // -----------------------------------------------------------------------
    // SeekListener
    // -----------------------------------------------------------------------

    @Override public void setSeekEnabled(boolean enabled) {
        // Switches custom-photo mode and matches the blur button and row to it. Unlike the blur
        // click, it neither retints the icon nor notifies the editor.
        isCustomImage = enabled;
        if (enabled) {
            blurButton.setSelected(true);
            blurLayout.setVisibility(View.VISIBLE);
        } else {
            blurButton.setSelected(false);
            blurLayout.setVisibility(View.GONE);
        }
    }

    // -----------------------------------------------------------------------
    // ActivityResult
    // -----------------------------------------------------------------------

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the shop request 33 with RESULT_OK is handled, and data must then be non-null.
        if (resultCode == Activity.RESULT_OK && requestCode == 33) {
            freePath = data.getStringExtra("freePath");
            int freePosition = data.getIntExtra("freePosition", 0);

            // Position -1 with no path returns the panel to colour: entry 0, tile 1, colour -1,
            // with the colour row shown.
            if (freePosition == -1 && TextUtils.isEmpty(freePath)) {
                fromShop = false;
                selectedIndex = 0;
                backgroundAdapter.setSelectedPosition(selectedIndex);
                colorPosition = 1;
                selectedPosition = -1;
                colorAdapter.selectIndex(colorPosition);
                showColor = true;
                setColorVisible(true);
                if (editorCallback != null) {
                    ((PhotoEditorActivity.ToolbarCallback) editorCallback)
                            .onFreeColorSelected(selectedPosition, colorPosition);
                }
            } else {
                // An image pick ends custom-photo mode. fromShop makes the following onResume skip
                // its missing-file scan.
                blurButton.setSelected(false);
                blurLayout.setVisibility(View.GONE);
                isCustomImage = false;
                fromShop = true;

                // A path matching entry 0 or no entry is kept in selectedPath, and the index
                // becomes 0. For example, a lookup result of -1 ends as 0.
                selectedIndex = findBackgroundIndex(freePath);
                if (selectedIndex <= 0) {
                    selectedPath = freePath;
                    selectedIndex = 0;
                }
                // The highlight and scroll happen only for an index inside the list.
                if (backgroundAdapter != null && selectedIndex < backgroundList.size()) {
                    backgroundAdapter.setSelectedPosition(selectedIndex);
                    backgroundRecycler.scrollToPosition(selectedIndex);
                }
                // showColor is false for every image pick, even at index 0; at 0 only the colour
                // selection fields are reset.
                showColor = false;
                if (selectedIndex == 0) {
                    colorPosition = 1;
                    selectedPosition = -1;
                    if (colorAdapter != null) colorAdapter.selectIndex(colorPosition);
                }
                setColorVisible(showColor);
                // The editor gets the chosen path and the resolved index.
                if (editorCallback != null) {
                    ((PhotoEditorActivity.ToolbarCallback) editorCallback)
                            .onFreeImageSelected(freePath, selectedIndex);
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    /**
     * Finds the index of the background item whose localPath matches the given path.
     * Returns the index if found, or -1 if not found.
     *
     * @param path the local path to search for; may be null or empty
     * @return index in backgroundList, or -1
     */
    public final int findBackgroundIndex(String path) {
        // The emptiness check runs per entry, so an empty list or an empty path both give -1. With
        // repeated paths, the first match wins.
        for (int i = 0; i < backgroundList.size(); i++) {
            StickerStateEntity item = backgroundList.get(i);
            if (!TextUtils.isEmpty(path) && path.equals(item.localPath)) {
                return i;
            }
        }
        return -1;
    }

    /** Applies the correct tint to an icon based on editorTheme & selection state. */
    public final void applyTint(AppCompatImageView iv, boolean selected) {
        // Icons stay untinted in the default theme.
        if (editorTheme == EditorScreen.PanelTheme.DEFAULT) return;
        if (selected) {
            iv.setColorFilter(getResources().getColor(R.color.editor_theme_color),
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            iv.setColorFilter(
                    getResources().getColor(R.color.editor_white_mode_free_bg_color),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Brings the panel in line with a background picked outside it (the editor calls this after a
     * custom photo replaces the colour): the colour tile is selected only when showColor is true,
     * and the colour row shows only then.
     */
    public final void updateSelection(boolean showColor) {
        this.showColor = showColor;
        setColorVisible(showColor);
    }

    /**
     * The drag handler reads this visibility to size its slide.
     */
    public final void setColorVisible(boolean visible) {
        if (visible) {
            colorRecycler.setVisibility(View.VISIBLE);
        } else {
            colorRecycler.setVisibility(View.GONE);
        }
    }
}
