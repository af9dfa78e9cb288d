/*
 * Editor panel for choosing a background. It shows background groups read from the database, each
 * group's thumbnails, a color strip and a blur seek bar, and forwards each choice to the host
 * activity. Starting state comes from the fragment arguments. The click, color and seek callbacks
 * then keep selectPosition, pageSelectPosition, colorPosition, selectedColor, blurRadius,
 * customImage and showColor in step with which of the three panes is visible. onCreate resolves
 * the host interfaces and theme colors that onViewCreated tints with. Cancel and confirm set
 * closed so onDestroyView does not notify the host a second time.
 */
package app.editor.adjust;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.room.RoomSQLiteQuery;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.editor.widget.BorderImageView;

import app.editor.adapter.BackgroundHeadAdapter;
import app.editor.adapter.CollageBackgroundAdapter;
import app.editor.adapter.ColorAdapter;
import app.editor.background.BackgroundGroup;
import app.editor.background.BackgroundItem;
import app.editor.background.BackgroundPickListener;
import app.editor.brush.BrushLayer;
import app.editor.contract.EditorScreen;
import app.editor.contract.SeekListener;
import app.editor.contract.ShareHandler;
import app.editor.db.StickerDaoImpl;
import app.editor.db.BackgroundGroupQuery;
import app.editor.db.EditorViewModel;
import app.editor.poster.BorderState;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BackgroundFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BackgroundHeadAdapter.BackgroundHeadListener, CollageBackgroundAdapter.CollageBackgroundListener, SeekListener, ColorAdapter.ColorPickListener {
    public EditorViewModel viewModel;
    /**
     * Drives groupRecycler, the row of background groups; its selected position mirrors
     * selectPosition.
     */
    public BackgroundHeadAdapter groupAdapter;
    /**
     * Drives thumbRecycler, the thumbnails of one group; its selected position mirrors
     * pageSelectPosition.
     */
    public CollageBackgroundAdapter tabAdapter;
    /**
     * One drawable request builder shared by the group and thumbnail adapters, so both load images
     * with the same options.
     */
    public RequestBuilder glideManager;
    /**
     * Adapter behind colorRecycler; its selected index mirrors colorPosition, and -1 clears the
     * selection when the custom image is chosen.
     */
    public ColorAdapter thumbAdapter;

    public RelativeLayout mainLayout;
    public LinearLayout blurLayout;
    public AppCompatTextView titleText;
    public ImageView cancelButton;
    public ImageView confirmButton;
    public AppCompatImageView customButton;
    public AppCompatImageView blurButton;
    /**
     * Color swatch button; its border is shown while the color strip is open and hidden in the
     * other modes.
     */
    public BorderImageView borderImage;
    public AppCompatSeekBar seekBar;

    public RecyclerView groupRecycler;
    public RecyclerView thumbRecycler;
    public RecyclerView colorRecycler;

    public AppCompatTextView backgroundText;
    public AppCompatTextView valueText;

    /**
     * Set in onCreate only when the activity implements BackgroundPickListener; receives the photo
     * chosen in onActivityResult.
     */
    public BackgroundPickListener pickListener;

    /**
     * Host activity as EditorScreen, or null when it does not implement it, so most host calls are
     * guarded.
     */
    public EditorScreen editorHost;

    public List<BackgroundGroup> groups;

    /**
     * Brush layers whose index is rewritten by updateSelectedPosition when their name equals
     * selectedKey.
     */
    public List<BrushLayer> selections;

    /**
     * Selected group index; -1 means no group, which every switch to color, blur or custom image
     * sets.
     */
    public int selectPosition = 0;

    public int selectedColor;
    /**
     * Index of the picked color in the strip; paired with selectedColor when sent to the host
     * through adjustOffset.
     */
    public int colorPosition;

    /**
     * Seek bar progress; shown live in valueText but sent to the host only when a drag ends or the
     * blur button is pressed.
     */
    public int blurRadius;
    /**
     * Set by cancel and confirm before they notify the host, so onDestroyView skips the same
     * notification.
     */
    public boolean closed = false;
    public boolean customImage = false;
    public boolean showColor = false;
    /**
     * Selected thumbnail inside the current group; -1 means none.
     */
    public int pageSelectPosition;
    public String selectedKey;

    /**
     * Foreground and background tints, applied only when theme is not DEFAULT.
     */
    public int textColor;
    public int accentColor;

    public EditorScreen.PanelTheme theme;

    /**
     * Defaults for a fragment opened without arguments: white at color index 1, blur radius 5,
     * default theme with black text on white.
     */
    public BackgroundFragment() {
        selections = new ArrayList<>();
        pageSelectPosition = -1;
        colorPosition = 1;
        selectedColor = Color.WHITE;
        blurRadius = 5;
        theme = EditorScreen.PanelTheme.DEFAULT;
        textColor = Color.BLACK;
        accentColor = Color.WHITE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.editor_fragment_background, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        cancelButton = view.findViewById(R.id.editor_bg_cancel);
        confirmButton = view.findViewById(R.id.editor_bg_confirm);

        borderImage = view.findViewById(R.id.editor_background_color);
        groupRecycler = view.findViewById(R.id.editor_backgroundTab);
        thumbRecycler = view.findViewById(R.id.editor_background_recycler);
        colorRecycler = view.findViewById(R.id.editor_background_color_recycler);

        customButton = view.findViewById(R.id.editor_background_custom);
        mainLayout = view.findViewById(R.id.editor_collage_background_main);
        titleText = view.findViewById(R.id.editor_collage_background_title);

        seekBar = view.findViewById(R.id.editor_background_seekBar);
        valueText = view.findViewById(R.id.editor_background_value);
        blurLayout = view.findViewById(R.id.ll_background_blur);
        backgroundText = view.findViewById(R.id.editor_background_text);
        blurButton = view.findViewById(R.id.editor_background_blur);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
        borderImage.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        blurButton.setOnClickListener(this);

        // Arguments override the constructor defaults. Absent keys fall back to blur 5,
        // selectPosition -1, pageSelectPosition -1, colorPosition 1, white, and false for both
        // flags.
        Bundle args = getArguments();
        if (args != null) {
            this.blurRadius = args.getInt("blurRadius", 5);
            this.customImage = args.getBoolean("isCustomImage");
            this.selectPosition = args.getInt("selectPosition", -1);

            this.showColor = args.getBoolean("isShowColor");
            this.pageSelectPosition = args.getInt("pageSelectPosition", -1);
            this.colorPosition = args.getInt("colorPosition", 1);
            this.selectedColor = args.getInt("selectColor", Color.WHITE);
        }
        // Scoped to this fragment, so the view model lives as long as the fragment, not the
        // activity.
        viewModel = new ViewModelProvider(this).get(EditorViewModel.class);
        // setProgress also fires onProgressChanged with fromUser false, which writes the same
        // radius back and refreshes the label.
        seekBar.setProgress(this.blurRadius);
        valueText.setText("" + this.blurRadius);
        glideManager = Glide.with(getActivity()).asDrawable().apply(new RequestOptions());

        thumbAdapter = new ColorAdapter(getActivity());
        LinearLayoutManager colorLayout = new LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false);
        colorRecycler.setLayoutManager(colorLayout);
        ((SimpleItemAnimator) colorRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        colorRecycler.setAdapter(thumbAdapter);
        // Color taps come back through onColorPicked.
        thumbAdapter.listener = this;

        LinearLayoutManager backgroundLayout = new LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false);
        tabAdapter = new CollageBackgroundAdapter(
                getActivity(),
                glideManager);
        thumbRecycler.setLayoutManager(backgroundLayout);
        thumbRecycler.setAdapter(tabAdapter);
        tabAdapter.listener = this;

        LinearLayoutManager recycleLayout = new LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false);
        groupAdapter = new BackgroundHeadAdapter(
                getActivity(),
                glideManager);
        groupRecycler.setLayoutManager(recycleLayout);
        groupRecycler.setAdapter(groupAdapter);
        groupAdapter.listener = this;

        // Observe all background groups stored in the database
        StickerDaoImpl dao = (StickerDaoImpl) new ViewModelProvider(this).get(EditorViewModel.class).getStickerDao();
        // Throws at once if the view model has no DAO, rather than failing later inside the query.
        Objects.requireNonNull(dao);
        // Zero bind arguments because the statement has no placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM BackgroundGroup", 0);
        // The LiveData reruns BackgroundGroupQuery whenever the BackgroundGroup table is
        // invalidated. Tying the observer to the view lifecycle stops delivery after
        // onDestroyView.
        dao.roomDatabase.getInvalidationTracker()
                .createLiveData(new String[]{"BackgroundGroup"}, false, new BackgroundGroupQuery(dao, query))
                .observe(getViewLifecycleOwner(), new BackgroundsObserver(this));

        FragmentActivity parent = getActivity();
        // Thumbnail taps reach the activity only when it implements BackgroundPickListener.
        if (parent instanceof BackgroundPickListener) {
            tabAdapter.picker = (BackgroundPickListener) parent;
        }
        // Custom image mode: thumbnails and color strip hidden, blur controls shown with the blur
        // button selected, both group and thumbnail selections restored.
        if (customImage) {
            thumbRecycler.setVisibility(View.GONE);
            blurLayout.setVisibility(View.VISIBLE);

            blurButton.setSelected(true);
            this.groupAdapter.selectPosition(this.selectPosition);
            this.tabAdapter.selectPosition(this.pageSelectPosition);
            this.colorRecycler.setVisibility(View.GONE);
        } else {
            groupAdapter.selectPosition(this.selectPosition);
            thumbRecycler.setVisibility(View.VISIBLE);
            blurLayout.setVisibility(View.GONE);
            blurButton.setSelected(false);
        }
        // Applied after the mode branch and can override it. toggleVisibility flips the strip, so
        // after the custom-image branch has hidden it, it becomes visible again.
        if (this.showColor) {
            toggleVisibility(colorRecycler);
            thumbRecycler.setVisibility(View.GONE);
            this.borderImage.setShowBorder(true);
            this.thumbAdapter.selectIndex(colorPosition);
        }

        // Theming for non-default panels: accentColor for backgrounds, textColor for icons, labels
        // and the seek bar.
        if (theme != EditorScreen.PanelTheme.DEFAULT) {
            mainLayout.setBackgroundColor(accentColor);
            cancelButton.setColorFilter(textColor);
            confirmButton.setColorFilter(textColor);
            titleText.setTextColor(textColor);

            colorRecycler.setBackgroundColor(accentColor);

            backgroundText.setTextColor(textColor);
            valueText.setTextColor(textColor);
            SeekBar bar = seekBar;
            Drawable thumb = bar.getThumb();
            if (thumb != null) {
                // SRC_ATOP tints only the drawable's opaque pixels, so the thumb keeps its shape
                // while taking textColor.
                thumb.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable progressDrawable = bar.getProgressDrawable();
            if (progressDrawable != null) {
                progressDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            }

            // The blur icon gets the editor theme color when custom image mode is on, otherwise
            // textColor.
            tintBlurIcon(blurButton, customImage);

            // The origin icon is loaded, tinted with textColor and set on the custom button so it
            // matches the other tinted controls.
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_origin);
            if (drawable != null) {
                drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                customButton.setImageDrawable(drawable);
            }
        }
    }

    /**
     * No-op under the DEFAULT theme. Otherwise the editor theme color marks the selected state (b
     * true) and textColor marks the unselected state.
     */
    public final void tintBlurIcon(AppCompatImageView blurButton, boolean b) {
        if (theme != EditorScreen.PanelTheme.DEFAULT) {
            if (b) {
                int color = getResources().getColor(R.color.editor_theme_color);
                blurButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            } else {
                blurButton.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Always leaves blur mode first. With isColor true the color strip is toggled, not forced
     * visible, so a second call hides it again while thumbnails stay hidden. With false the
     * thumbnails return and the swatch border is removed.
     */
    public final void showColorPanel(boolean isColor) {
        this.blurLayout.setVisibility(View.GONE);
        this.blurButton.setSelected(false);
        tintBlurIcon(this.blurButton, false);
        if (isColor) {
            toggleVisibility(this.colorRecycler);
            this.thumbRecycler.setVisibility(View.GONE);
            this.borderImage.setShowBorder(true);
            this.thumbAdapter.selectIndex(this.colorPosition);
        } else {
            this.colorRecycler.setVisibility(View.GONE);
            this.thumbRecycler.setVisibility(View.VISIBLE);
            this.borderImage.setShowBorder(false);
        }
    }

    /**
     * showColorPanel(boolean), under the name the group adapter calls it by.
     */
    public final void updatePanel(boolean isColor) {
        showColorPanel(isColor);
    }

    /**
     * Anything not VISIBLE, including INVISIBLE, becomes VISIBLE; VISIBLE becomes GONE.
     */
    public final void toggleVisibility(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Host interfaces are resolved here, before onViewCreated, because the view setup and
        // click handlers depend on them.
        FragmentActivity host = getActivity();
        if (host instanceof EditorScreen) {
            editorHost = (EditorScreen) host;
        }
        if (host instanceof BackgroundPickListener) {
            this.pickListener = (BackgroundPickListener) host;
        }

        PreferenceManager.getDefaultSharedPreferences(host);

        if (editorHost != null) {
            theme = editorHost.getToolbarListener();
        }
        // Only the WHITE theme changes the colors; any other non-default theme keeps the black
        // text and white accent from the constructor.
        if (theme == EditorScreen.PanelTheme.WHITE) {
            this.textColor = getResources().getColor(R.color.editor_white_mode_color);
            this.accentColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected path is used, and it is passed as a "photo"
        // background.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A null or empty list ends the handling without notifying anyone.
            ArrayList<String> selectedPaths = data.getStringArrayListExtra("key-select-paths");
            if (selectedPaths == null || selectedPaths.isEmpty()) {
                return;
            }
            String path = selectedPaths.get(0);
            // Builds a background with id 0, type "photo" and the picked path in two of its slots.
            BackgroundItem bg = new BackgroundItem(
                    0,
                    path,
                    null,
                    null,
                    null,
                    "photo",
                    path);
            if (pickListener != null) {
                pickListener.onBackgroundChosen(bg);
            }
        }
    }

    /**
     * Sets the index of every brush layer whose name equals selectedKey. Callers pass -1 each time
     * the group selection is cleared by a color, blur or custom choice.
     */
    public final void updateSelectedPosition(int positionTo) {
        for (BrushLayer item : this.selections) {
            if (item.name.equals(this.selectedKey)) {
                item.index = positionTo;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Leaving without cancel or confirm still hides the panel in the host and calls
        // onPanelClosed, the same steps as cancel.
        super.onDestroyView();
        if (!this.closed) {
            if (editorHost != null) {
                editorHost.showFragment(this);
                ShareHandler handler = editorHost.getShareHandler();
                if (handler != null) {
                    ((PhotoEditorActivity.PanelHandler) handler).onPanelClosed();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editor_bg_cancel) {
            // closed is set first so the later onDestroyView does not repeat these calls.
            this.closed = true;
            if (editorHost != null) {
                editorHost.showFragment(this);
                ShareHandler handler = editorHost.getShareHandler();
                if (handler != null) {
                    ((PhotoEditorActivity.PanelHandler) handler).onPanelClosed();
                }
            }
        } else if (id == R.id.editor_bg_confirm) {
            // Same close sequence as cancel, plus the commit below.
            this.closed = true;
            if (editorHost != null) {
                editorHost.showFragment(this);
                ShareHandler handler = editorHost.getShareHandler();
                if (handler != null) {
                    PhotoEditorActivity.PanelHandler panelHandler = (PhotoEditorActivity.PanelHandler) handler;
                    PhotoEditorActivity activity = panelHandler.activity;
                    // Commit the current settings as the saved state
                    BorderState state = activity.activeLayer;
                    if (state != null) {
                        state.savedInnerBorder = state.innerBorder;
                        state.savedOuterBorder = state.outerBorder;
                        state.savedCornerRadius = state.cornerRadius;
                        state.savedShadow = state.shadow;
                        state.savedBackgroundPosition = state.backgroundPosition;
                        state.savedBackgroundColor = state.backgroundColor;
                        state.savedBackgroundType = state.backgroundType;
                    }
                    // The category panel is hidden unless the activity asked to keep it visible.
                    if (!activity.keepPanelVisible) {
                        activity.categoryPanelLayout.setVisibility(View.GONE);
                        panelHandler.activity.keepPanelVisible = false;
                    }
                }
            }
        } else if (id == R.id.editor_background_color) {
            // Switches to color mode: the group selection is cleared to -1, and the host is sent
            // the last picked color and index so the canvas shows that color.
            this.showColor = true;
            this.customImage = false;

            showColorPanel(true);
            this.selectPosition = -1;
            if (editorHost != null) {
                editorHost.resizeCanvas(-1, this.pageSelectPosition);
            }
            this.groupAdapter.selectPosition(this.selectPosition);
            editorHost.adjustOffset(
                    this.selectedColor,
                    this.colorPosition);
            updateSelectedPosition(-1);
        } else if (id == R.id.editor_background_custom) {
            // The origin button resets the host, hides both strips, clears the color selection
            // with -1 and marks the blur button selected, then resizes the canvas with the current
            // positions.
            if (editorHost != null) {
                editorHost.reset();
            }
            this.thumbRecycler.setVisibility(View.GONE);
            this.colorRecycler.setVisibility(View.GONE);
            if (this.thumbAdapter != null) {
                this.thumbAdapter.selectIndex(-1);
            }
            this.blurButton.setSelected(true);
            tintBlurIcon(this.blurButton, true);
            this.borderImage.setShowBorder(false);

            if (editorHost != null) {
                editorHost.resizeCanvas(this.selectPosition, this.pageSelectPosition);
            }
        } else if (id == R.id.editor_background_blur) {
            // The blur button toggles the blur controls. Both branches clear the group selection,
            // send the current radius to the host and set customImage.
            this.showColor = false;
            this.selectPosition = -1;
            if (this.blurButton.isSelected()) {
                this.blurButton.setSelected(false);
                this.blurLayout.setVisibility(View.GONE);
                tintBlurIcon(this.blurButton, false);
            } else {
                this.blurButton.setSelected(true);
                this.blurLayout.setVisibility(View.VISIBLE);
                this.thumbRecycler.setVisibility(View.GONE);
                this.colorRecycler.setVisibility(View.GONE);
                this.borderImage.setShowBorder(false);

                tintBlurIcon(this.blurButton, true);
            }
            if (editorHost != null) {
                editorHost.resizeCanvas(this.selectPosition, this.pageSelectPosition);
                editorHost.setBlurProgress(this.blurRadius);
            }
            this.groupAdapter.selectPosition(this.selectPosition);

            this.customImage = true;
            updateSelectedPosition(-1);
        }
    }

    @Override
    public void onColorPicked(int newColor, int index) {
        // Leaves custom image mode and forwards the color and its strip index to the host; the
        // group selection is cleared through updateSelectedPosition.
        this.colorPosition = index;
        this.selectedColor = newColor;
        this.customImage = false;

        if (editorHost != null) {
            editorHost.adjustOffset(newColor, index);
        }
        updateSelectedPosition(-1);
    }

    @Override
    public void setSeekEnabled(boolean isCustom) {
        // customImage can only be set here, never cleared. For example, with customImage true,
        // setSeekEnabled(false) leaves it true and the blur controls are shown again.
        if (isCustom || !this.customImage) {
            this.customImage = isCustom;
        }
        // Custom mode shows the blur controls and clears the group selection to -1.
        if (this.customImage) {
            this.showColor = false;

            this.blurLayout.setVisibility(View.VISIBLE);
            this.blurButton.setSelected(true);
            this.selectPosition = -1;
            if (this.groupAdapter != null) {
                this.groupAdapter.selectPosition(this.selectPosition);
            }
            updateSelectedPosition(-1);
        } else {
            // Otherwise either the color strip or the current group's thumbnails are restored,
            // depending on showColor, and the blur controls are hidden.
            if (this.showColor) {
                toggleVisibility(this.colorRecycler);
                this.thumbRecycler.setVisibility(View.GONE);

                this.borderImage.setShowBorder(true);
                this.thumbAdapter.selectIndex(this.colorPosition);
            } else {
                this.tabAdapter.selectPosition(this.pageSelectPosition);
                this.thumbRecycler.setVisibility(View.VISIBLE);
                this.groupAdapter.selectPosition(this.selectPosition);
            }
            this.blurLayout.setVisibility(View.GONE);
            this.blurButton.setSelected(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg) {
        if (editorHost != null) {
            editorHost.setBlurProgress(blurRadius);
        }
    }

    @Override
    public void onProgressChanged(SeekBar sb, int val, boolean fromUser) {
        // Only records the value and updates the label. The host sees it in onStopTrackingTouch.
        blurRadius = val;
        valueText.setText("" + val);
    }
}
