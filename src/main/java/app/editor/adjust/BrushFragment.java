/*
 * Runs the brush panel of a photo editor. onAttach builds the brush-style, color and magic-preset
 * lists and their adapters, and onViewCreated binds the buttons, seek bars and text box. The
 * click, seek-bar and adapter callbacks then turn each choice of mode, color, size or text into
 * updateBrush, updateText or setScale calls on the frame provider, cast to FrameHost. Several
 * handlers also reach through the host activity's layer manager to the current BrushLayerHandler
 * and change its BrushElement objects directly, for the eraser, clear, undo, redo and drawable
 * presets. Shared fields carry state between callbacks: magicIndex picks textSize or brushSize,
 * currentTab and panelVisible drive tab toggling, and finished tells onDestroyView whether it must
 * still settle the layer's elements.
 */
package app.editor.adjust;

import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.crop.ActiveEditLayer;
import app.editor.adapter.BrushAdapter;
import app.editor.adapter.ColorAdapter;
import app.editor.adapter.MagicAdapter;
import app.editor.brush.BrushLine;
import app.editor.brush.MagicItem;
import app.editor.contract.EditorScreen;
import app.editor.contract.FrameProvider;
import app.editor.curve.CurveMarker;
import app.editor.poster.BrushLayerHandler;
import app.editor.sticker.bitmap.BrushElement;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity.FrameHost;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One instance receives clicks, color picks, brush and magic adapter callbacks, seek-bar changes
 * and layout passes, so every handler reads and writes the same fields below; wherever
 * editorListener is used it is cast to FrameHost, so the provider handed out by the host must be
 * of that type.
 */
public class BrushFragment extends Fragment implements View.OnClickListener, ColorAdapter.ColorPickListener, BrushAdapter.BrushListener, MagicAdapter.MagicListener, SeekBar.OnSeekBarChangeListener, CurveMarker, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Obtained in onCreate from the host's getFrameProvider; most handlers skip their work while
     * it is null, but the text watcher in onViewCreated casts it without a check.
     */
    public FrameProvider editorListener;
    /**
     * Set only when the hosting activity implements EditorScreen; otherwise it stays null and the
     * theme stays DEFAULT.
     */
    public EditorScreen editorHost;
    public AppCompatImageButton confirmButton;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton drawButton;
    public AppCompatImageButton colorButton;
    public AppCompatImageButton sizeButton;
    public AppCompatImageButton magicButton;
    public AppCompatImageButton eraserButton;
    public SeekBar sizeSeekBar;
    /**
     * Read from the "isContainEraser" argument in onAttach; when false, onViewCreated hides the
     * eraser button.
     */
    public boolean hasEraser = false;
    /**
     * Mode code sent with every updateBrush and updateText call; the presets set it to their own
     * codes, the eraser to 12, and the draw tab puts back defaultMode.
     */
    public int brushMode = 0;
    /**
     * Kept 5 above the size seek bar's progress: onViewCreated shows 10 as progress 5, and
     * onStopTrackingTouch turns progress back into progress + 5.
     */
    public int brushSize = 10;
    /**
     * Replaced in onAttach by the editor_colorPrimaryText resource color, and later by each color
     * pick.
     */
    public int brushColor = Color.RED;
    public ImageView cleanButton;
    /**
     * Flipped by toggleTab when the tab already open is pressed again, and kept in step with
     * brushRecycler's visibility.
     */
    public boolean panelVisible = true;
    public RecyclerView brushRecycler;
    public BrushAdapter shapeAdapter;
    public RecyclerView colorRecycler;
    public ColorAdapter colorAdapter;
    /**
     * Undo button; disabled in onViewCreated, enabled by onBrushTouchDown or a redo, and disabled
     * again when undo reports history state 1.
     */
    public AppCompatImageButton lastButton;
    public AppCompatImageButton nextButton;
    public LinearLayout bottomTab;
    public ImageView originalView;
    public List<BrushStyle> brushStyles;
    /**
     * Filled in onAttach with one item per magic icon, so an item's position equals the magicIndex
     * that selects it.
     */
    public List<MagicItem> magicItems = new ArrayList<MagicItem>();
    public MagicAdapter magicAdapter;
    /**
     * Parallel to magicTypes and drawableSets: the loop in onAttach reads entry i of each to build
     * magic item i.
     */
    public int magicIcons[];
    public int magicTypes[];
    /**
     * Row i becomes magic item i's drawables; the first five rows are empty because indexes below
     * 5 are handled by the switch in applyMagicPreset and not by drawables.
     */
    public Drawable drawableSets[][];
    /**
     * -1 means no preset chosen yet and 0 means the text preset; only while it is 0 do the seek
     * bar and color picks work on textSize, and the draw and eraser tabs move it from 0 back to
     * -1.
     */
    public int magicIndex = -1;
    /**
     * The brushMode the draw tab restores.
     */
    public int defaultMode = 0;
    public EditText inputText;
    /**
     * Kept 20 above the text seek bar's progress, so the default 35 shows as progress 15.
     */
    public int textSize = 35;
    public SeekBar textSeekBar;
    /**
     * Replaced in onAttach by the default-text string resource; an empty text box falls back to
     * that string again.
     */
    public String text = "";
    /**
     * Shape list index the draw tab selects in shapeAdapter.
     */
    public int defaultState = 0;
    public LinearLayout brushLayout;
    /**
     * 0 draw, 1 color, 2 size, 3 eraser, 9 magic; toggleTab compares against it before it is
     * overwritten.
     */
    public int currentTab;
    /**
     * Set by confirm and cancel, so onDestroyView skips settling the brush layer when the panel
     * was closed by one of them.
     */
    public boolean finished = false;
    /**
     * Bottom margin given to brushLayout while the keyboard shows: the keyboard's height minus
     * bottomTab's height, or 0 when the keyboard is hidden.
     */
    public int keyboardHeight = 0;
    /**
     * Last preview scale sent for the text preset, sent again by applyScale when the magic tab
     * reopens it.
     */
    public float textScale = 0f;
    /**
     * Last preview scale sent for brush sizes, sent again by applyScale from the draw, eraser and
     * magic tabs.
     */
    public float sizeScale = 0f;
    /**
     * DEFAULT leaves every view untinted; onCreate loads white-mode colors into themeColor and
     * themeBackground only for WHITE.
     */
    public EditorScreen.PanelTheme editorTheme = EditorScreen.PanelTheme.DEFAULT;
    public int themeColor = Color.BLACK;
    public int themeBackground = Color.WHITE;

    /**
     * Fills the icon and type arrays here because onAttach, which runs later, walks them to build
     * magicItems.
     */
    public BrushFragment() {
        magicIcons = new int[]{R.mipmap.ic_magic_1, R.mipmap.ic_magic_2, R.mipmap.ic_magic_3, R.mipmap.ic_magic_8, R.mipmap.ic_magic_7, R.mipmap.ic_magic_5, R.mipmap.ic_magic_6, R.mipmap.ic_magic_9, R.mipmap.ic_magic_10, R.mipmap.ic_magic_11, R.mipmap.ic_magic_12};
        magicTypes = new int[]{2, 2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0};
    }

    public static final int ACTION_NONE = 0;

    /**
     * Shows the color row only for type 2, hides it for types 0 and 1, and leaves it as it is for
     * any other type; the magic tab passes the chosen item's type.
     */
    public final void updateColorPanel(int type) {
        switch (type) {
            case 0:
            case 1:
                colorRecycler.setVisibility(View.GONE);
                break;
            case 2: {
                colorRecycler.setVisibility(View.VISIBLE);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Must run before currentTab takes the new id, because it compares with the old one: with
     * currentTab 2 and the list visible, toggleTab(2) hides it and a second toggleTab(2) shows it,
     * while toggleTab(1) always shows it.
     */
    public final void toggleTab(int tabId) {
        if (currentTab == tabId) {
            if (panelVisible) {
                panelVisible = false;
                brushRecycler.setVisibility(View.GONE);
            } else {
                panelVisible = true;
                brushRecycler.setVisibility(View.VISIBLE);
            }
        } else {
            panelVisible = true;
            brushRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the adapters here because they need a Context, and onAttach runs before onCreate and
     * onViewCreated, which read them.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        brushStyles = new ArrayList<>();
        // Five shape styles, shown in shapeAdapter in this order.
        BrushStyle style1 = new BrushStyle(R.drawable.editor_ic_brush_curve, R.drawable.editor_ic_brush_size1, 0, 1);
        BrushStyle style2 = new BrushStyle(R.drawable.editor_ic_brush_arrowhead, R.drawable.editor_ic_brush_size2, 1, 5);
        BrushStyle style3 = new BrushStyle(R.drawable.editor_ic_brush_straight, R.drawable.editor_ic_brush_size3, 2, 10);
        BrushStyle style4 = new BrushStyle(R.drawable.editor_ic_brush_square, R.drawable.editor_ic_brush_size4, 3, 15);
        BrushStyle style5 = new BrushStyle(R.drawable.editor_ic_brush_circle, R.drawable.editor_ic_brush_size5, 4, 20);
        brushStyles.add(style1);
        brushStyles.add(style2);
        brushStyles.add(style3);
        brushStyles.add(style4);
        brushStyles.add(style5);
        shapeAdapter = new BrushAdapter(context, brushStyles);
        shapeAdapter.listener = this;
        colorAdapter = new ColorAdapter(context);
        Resources resources = context.getResources();
        // Color and default text come from resources, which are first reachable here.
        brushColor = resources.getColor(R.color.editor_colorPrimaryText);
        text = resources.getString(R.string.editor_brush_default_text);
        colorAdapter.listener = this;
        // Row order must match magicIcons, since item i takes row i.
        drawableSets = new Drawable[][]{
                new Drawable[]{},
                new Drawable[]{},
                new Drawable[]{},
                new Drawable[]{},
                new Drawable[]{},
                new Drawable[]{
                        resources.getDrawable(R.mipmap.love5),
                        resources.getDrawable(R.mipmap.start),
                        resources.getDrawable(R.mipmap.love4),
                        resources.getDrawable(R.mipmap.start),
                        resources.getDrawable(R.mipmap.love2),
                        resources.getDrawable(R.mipmap.start),
                },
                new Drawable[]{
                        resources.getDrawable(R.mipmap.love5),
                        resources.getDrawable(R.mipmap.love2),
                        resources.getDrawable(R.mipmap.love6),
                        resources.getDrawable(R.mipmap.love7),
                        resources.getDrawable(R.mipmap.love8),
                        resources.getDrawable(R.mipmap.love9),
                        resources.getDrawable(R.mipmap.love10),
                        resources.getDrawable(R.mipmap.love11),
                        resources.getDrawable(R.mipmap.love12),
                },
                new Drawable[]{
                        resources.getDrawable(R.mipmap.watercolor_love1),
                        resources.getDrawable(R.mipmap.watercolor_love2),
                        resources.getDrawable(R.mipmap.watercolor_love3),
                        resources.getDrawable(R.mipmap.watercolor_love4),
                        resources.getDrawable(R.mipmap.watercolor_love5),
                },
                new Drawable[]{
                        resources.getDrawable(R.mipmap.red_lips1),
                        resources.getDrawable(R.mipmap.red_lips2),
                        resources.getDrawable(R.mipmap.red_lips3),
                },
                new Drawable[]{
                        resources.getDrawable(R.mipmap.start1),
                        resources.getDrawable(R.mipmap.start2),
                        resources.getDrawable(R.mipmap.start3),
                        resources.getDrawable(R.mipmap.start4),
                },
                new Drawable[]{
                        resources.getDrawable(R.mipmap.love_flare1),
                        resources.getDrawable(R.mipmap.love_flare2),
                        resources.getDrawable(R.mipmap.love_flare3),
                        resources.getDrawable(R.mipmap.love_flare4),
                        resources.getDrawable(R.mipmap.love_flare5),
                        resources.getDrawable(R.mipmap.love_flare6),
                        resources.getDrawable(R.mipmap.love_flare7),
                        resources.getDrawable(R.mipmap.love_flare8),
                        resources.getDrawable(R.mipmap.love_flare9),
                },
        };
        // Bounded by magicIcons.length, so one item is built per icon and drawableSets must have
        // at least that many rows.
        for (int i = 0; i < magicIcons.length; i++) {
            MagicItem item = new MagicItem();
            item.iconRes = magicIcons[i];
            item.drawables = drawableSets[i];
            item.type = magicTypes[i];
            magicItems.add(item);
        }
        magicAdapter = new MagicAdapter(context, magicItems);
        magicAdapter.listener = this;
        // Missing arguments leave hasEraser false, hiding the eraser.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            hasEraser = bundle.getBoolean("isContainEraser");
        }
    }

    /**
     * Settles the brush layer when the view goes without confirm or cancel: the handler gets state
     * 8, editing off and no selected element, and each element gets action 8, is marked done, has
     * initPoints called if its first point is 0, is reattached to the handler, deselected and
     * refreshed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (editorListener != null && !finished) {
            FrameHost host = (FrameHost) editorListener;
            ActiveEditLayer layer = host.activity.layerManager.currentLayer;
            if (layer instanceof BrushLayerHandler) {
                BrushLayerHandler handler = (BrushLayerHandler) layer;
                handler.state = 8;
                handler.setEditing(false);
                handler.selectedElement = null;
                PhotoEditorActivity activity = host.activity;
                // A pending layer switches the layer manager to mode 1.
                if (activity.pendingLayer != null) {
                    activity.layerManager.setMode(1);
                }
                for (BrushElement element : (List<BrushElement>) handler.elements) {
                    element.setAction(8);
                    element.drawingDone = true;
                    if (element.points[0] == 0.0f) {
                        element.initPoints();
                    }
                    element.attachTo(handler);
                    element.selected = false;
                    element.touching = false;
                    element.refresh();
                }
            }
            // The preview view is shown again only when more than two layers exist.
            if (host.activity.layerManager.layers.size() > 2) {
                host.activity.previewView.setVisibility(View.VISIBLE);
            }
        }
        if (inputText != null) {
            // The listener set in onViewCreated follows every layout pass until the view goes.
            inputText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Needs inputText from onViewCreated for the window token; the input service comes through the
     * Application context.
     */
    public final void hideKeyboard() {
        // This does nothing when getActivity() returns null.
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
    }

    /**
     * Tints only under a non-DEFAULT theme: a selected button takes editor_theme_color, an
     * unselected one themeColor.
     */
    public final void tintButton(AppCompatImageButton button, boolean selected) {
        if (editorTheme != EditorScreen.PanelTheme.DEFAULT) {
            if (selected) {
                button.setColorFilter(getResources().getColor(R.color.editor_theme_color));
            } else {
                button.setColorFilter(themeColor);
            }
        }
    }

    /**
     * Hides the text box first, so only the text preset (index 0) shows it; indexes 1 to 4 set
     * their mode and send updateBrush, and index 5 or more sets mode 11 and gives that preset's
     * drawables to the selected element or to a new one.
     */
    public final void applyMagicPreset(int magicIndex) {
        inputText.setVisibility(View.INVISIBLE);
        if (magicIndex < 5) {
            switch (magicIndex) {
                case 0: {
                    if (editorListener != null) {
                        inputText.setVisibility(View.VISIBLE);
                        brushMode = 5;
                        // Sends the current text, or the default string when the box is empty, so
                        // the canvas never gets empty text.
                        text = inputText.getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            text = getContext().getString(R.string.editor_brush_default_text);
                        }
                        ((FrameHost) editorListener).updateText(text, brushColor, brushMode, textSize);
                    }
                }
                break;
                case 1: {
                    if (editorListener != null) {
                        brushMode = 6;
                        ((FrameHost) editorListener).updateBrush(brushColor, brushMode, brushSize);
                    }
                }
                break;
                case 2: {
                    if (editorListener != null) {
                        brushMode = 7;
                        ((FrameHost) editorListener).updateBrush(brushColor, brushMode, brushSize);
                    }
                }
                break;
                case 3: {
                    if (editorListener != null) {
                        brushMode = 10;
                        ((FrameHost) editorListener).updateBrush(brushColor, brushMode, brushSize);
                    }
                }
                break;
                case 4: {
                    if (editorListener != null) {
                        brushMode = 9;
                        ((FrameHost) editorListener).updateBrush(brushColor, brushMode, brushSize);
                    }
                }
                break;
                case 5: {
                    if (editorListener != null) {
                        brushMode = 8;
                        ((FrameHost) editorListener).updateBrush(brushColor, brushMode, brushSize);
                    }
                }
                break;
                default:
                    break;
            }
        } else {
            // Example: index 6 gives the element the nine drawables of drawableSets row 6, along
            // with the current color and brushSize.
            if (editorListener != null) {
                brushMode = 11;
                int color = brushColor;
                int size = brushSize;
                Drawable[] drawables = magicItems.get(magicIndex).drawables;
                PhotoEditorActivity activity = ((FrameHost) editorListener).activity;
                ActiveEditLayer layer = activity.layerManager.currentLayer;
                if (layer instanceof BrushLayerHandler) {
                    BrushLayerHandler handler = (BrushLayerHandler) layer;
                    // An already selected element is restyled in place with action 16, so a preset
                    // change alters the element being drawn instead of starting another.
                    BrushElement element = (BrushElement) handler.selectedElement;
                    if (element != null) {
                        element.setAction(16);
                        element.mode = 11;
                        element.setBrushSize(size);
                        element.setMagicDrawables(drawables);
                        element.setClean(false);
                        element.magicPosition = magicIndex;
                        element.setBrushColor(color);
                    } else {
                        // Chained assignment: activity.brushLayerMode is stored on the handler as
                        // brushLayerIndex and also passed to the new element.
                        int layerMode = handler.brushLayerIndex = activity.brushLayerMode;
                        BrushElement newElement = new BrushElement(handler, layerMode);
                        newElement.mode = 11;
                        newElement.setBrushSize(size);
                        newElement.setMagicDrawables(drawables);
                        newElement.setClean(false);
                        newElement.setBrushColor(color);
                        newElement.magicPosition = magicIndex;
                        handler.addElement(newElement);
                    }
                    // Throws NullPointerException if the handler's list holds a null element.
                    for (BrushElement item : (List<BrushElement>) handler.elements) {
                        Objects.requireNonNull(item);
                    }
                }
            }
        }
    }

    /**
     * Resolves the host, frame provider and theme before onViewCreated reads them to wire and tint
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity host = getActivity();
        if (host instanceof EditorScreen) {
            editorHost = (EditorScreen) host;
            this.editorListener = editorHost.getFrameProvider();
        }
        if (editorHost != null) {
            editorTheme = editorHost.getToolbarListener();
        }
        // Only the WHITE theme changes the colors; other non-DEFAULT themes keep black on white.
        if (editorTheme == EditorScreen.PanelTheme.WHITE) {
            themeColor = getResources().getColor(R.color.editor_white_mode_color);
            themeBackground = getResources().getColor(R.color.editor_white);
        }
    }

    /**
     * Inflates without attaching; the fragment manager adds the returned view to the container.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_brush, container, false);
    }

    /**
     * SRC_ATOP paints themeColor only over the thumb's and track's existing pixels, so their shape
     * and transparency are kept.
     */
    public final void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Order matters here: seek-bar progress is seeded from brushSize and textSize, adapters get
     * their theme before being shown, and the undo and redo buttons start disabled until a stroke
     * exists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        cancelButton = view.findViewById(R.id.editor_brush_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.editor_brush_confirm);
        confirmButton.setOnClickListener(this);
        drawButton = view.findViewById(R.id.editor_brush_draw);
        drawButton.setOnClickListener(this);
        drawButton.setSelected(true);
        colorButton = view.findViewById(R.id.editor_brush_color);
        colorButton.setOnClickListener(this);
        sizeButton = view.findViewById(R.id.editor_brush_size);
        sizeButton.setOnClickListener(this);
        eraserButton = view.findViewById(R.id.editor_brush_eraser);
        magicButton = view.findViewById(R.id.editor_brush_magic);
        magicButton.setOnClickListener(this);
        cleanButton = view.findViewById(R.id.editor_brush_clean);
        cleanButton.setOnClickListener(this);
        sizeSeekBar = view.findViewById(R.id.editor_brush_seekBar);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        inputText = view.findViewById(R.id.editor_brush_input_text);
        lastButton = view.findViewById(R.id.editor_brush_last);
        nextButton = view.findViewById(R.id.editor_brush_next);
        originalView = view.findViewById(R.id.editor_brush_original);
        bottomTab = view.findViewById(R.id.editor_brush_bottom_tab);
        brushLayout = view.findViewById(R.id.editor_brush_layout);
        textSeekBar = view.findViewById(R.id.editor_brush_text_seekBar);
        // bottomTab ends up as the ll_editor_brush view, whose height onGlobalLayout subtracts
        // from the keyboard height.
        bottomTab = view.findViewById(R.id.ll_editor_brush);
        textSeekBar.setOnSeekBarChangeListener(this);
        nextButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        originalView.setOnClickListener(this);
        // Offsets match onStopTrackingTouch: 10 - 5 = 5 and 35 - 20 = 15, so lifting the finger
        // without moving gives back the same sizes.
        sizeSeekBar.setProgress(brushSize - 5);
        textSeekBar.setProgress(textSize - 20);
        colorRecycler = view.findViewById(R.id.editor_brush_color_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(linearLayoutManager);
        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.listener = this;
        // Hidden, but it still gets the click listener below.
        if (!hasEraser){
            eraserButton.setVisibility(View.GONE);
        }
        eraserButton.setOnClickListener(this);
        brushRecycler = view.findViewById(R.id.editor_brush_recycler);
        LinearLayoutManager brushLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        brushRecycler.setLayoutManager(brushLayoutManager);
        // Turning off change animations stops the crossfade that notifyDataSetChanged would
        // otherwise run on each selection update.
        SimpleItemAnimator animator = (SimpleItemAnimator) brushRecycler.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        shapeAdapter.theme = editorTheme;
        shapeAdapter.unselectedColor = themeColor;
        brushRecycler.setAdapter(shapeAdapter);
        magicAdapter.theme = editorTheme;
        magicAdapter.tintColor = themeColor;
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit sends the new text with the current color, mode and textSize, using the
            // default string when the box is empty.
            @Override
            public void afterTextChanged(Editable s) {
                text = s.toString();
                if (TextUtils.isEmpty(text)) {
                    text = getContext().getString(R.string.editor_brush_default_text);
                }
                ((FrameHost) editorListener).updateText(text, brushColor, brushMode, textSize);
            }
        });
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or unspecified actions hide the keyboard; returning true consumes every
                // editor action, so none of them reaches the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    hideKeyboard();
                }
                return true;
            }
        });
        // Returns false so the EditText still handles the touch itself and gains focus.
        inputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                return false;
            }
        });
        // Holding the original-image button shows the preview and releasing it hides it; returning
        // false lets the click listener still fire.
        originalView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (editorListener != null) {
                            ((FrameHost) editorListener).setPreviewVisible(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (editorListener != null) {
                            ((FrameHost) editorListener).setPreviewVisible(false);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Watches layouts of the whole window, so keyboard changes move the panel; removed in
        // onDestroyView.
        inputText.getViewTreeObserver().addOnGlobalLayoutListener(this);

        lastButton.setEnabled(false);
        nextButton.setEnabled(false);
        // magicIndex is -1 on a fresh panel, so this normally sends sizeScale; with brushSize 10
        // and a bar max of 100 it would be 10 * 1.2 / 100 = 0.12.
        if (editorListener != null) {
            if (magicIndex == 0) {
                textScale = textSize * 1.2f / textSeekBar.getMax();
                ((FrameHost) editorListener).setScale(textScale, false);
            } else {
                sizeScale = brushSize * 1.2f / sizeSeekBar.getMax();
                ((FrameHost) editorListener).setScale(sizeScale, false);
            }
        }
        // Applied last, after every view has been found, so each view here is already bound.
        if (editorTheme != EditorScreen.PanelTheme.DEFAULT) {
            bottomTab.setBackgroundColor(themeBackground);
            brushRecycler.setBackgroundColor(themeBackground);
            cancelButton.setColorFilter(themeColor);
            confirmButton.setColorFilter(themeColor);
            drawButton.setColorFilter(themeColor);
            magicButton.setColorFilter(themeColor);
            cleanButton.setColorFilter(themeColor);
            eraserButton.setColorFilter(themeColor);
            originalView.setImageResource(R.mipmap.ic_contrast_white);
            lastButton.setImageResource(R.drawable.editor_btn_undo_white);
            nextButton.setImageResource(R.drawable.editor_btn_redo_white);
            brushLayout.setBackgroundColor(themeBackground);
            inputText.setTextColor(themeColor);
            inputText.setHintTextColor(themeColor);
            tintSeekBar(sizeSeekBar);
            tintSeekBar(textSeekBar);
            tintButton(drawButton, true);
        }
    }

    /**
     * Dispatches on the clicked view's id; each tab branch updates the selected states of the
     * bottom buttons and re-sends the current brush settings.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editor_brush_cancel) {
            // Set before the provider finishes so onDestroyView leaves the layer alone.
            finished = true;
            if (editorHost != null) {
                editorHost.showFragment(this);
            }
            if (editorListener != null) {
                // Cancel takes out the brush layer the panel opened, with all drawn on it.
                PhotoEditorActivity activity = ((FrameHost) editorListener).activity;
                // Only a BrushLayerHandler is removed, and the edit session is told afterwards.
                if (activity.layerManager.currentLayer instanceof BrushLayerHandler) {
                    activity.layerManager.remove(activity.layerManager.currentLayer);
                    activity.editSession.notifyCallback();
                }
                ((FrameHost) editorListener).finish();
            }
        } else if (id == R.id.editor_brush_confirm) {
            // Confirm keeps the layer as drawn and only closes the panel.
            finished = true;
            if (editorHost != null) {
                editorHost.showFragment(this);
            }
            if (editorListener != null) {
                ((FrameHost) editorListener).finish();
            }
        } else if (id == R.id.editor_brush_draw) {
            // The draw tab brings back the shape list, default mode and default shape, and hides
            // the text box.
            colorRecycler.setVisibility(View.VISIBLE);
            brushRecycler.setAdapter(shapeAdapter);
            brushRecycler.setVisibility(View.VISIBLE);
            inputText.setVisibility(View.INVISIBLE);
            currentTab = 0;
            brushMode = defaultMode;
            shapeAdapter.tabType = 0;
            shapeAdapter.selectedIndex = shapeAdapter.selectedIndexPrimary;
            shapeAdapter.notifyDataSetChanged();
            drawButton.setSelected(true);
            colorButton.setSelected(false);
            sizeButton.setSelected(false);
            eraserButton.setSelected(false);
            magicButton.setSelected(false);
            tintButton(drawButton, true);
            tintButton(magicButton, false);
            tintButton(eraserButton, false);
            if (editorListener != null) {
                ((FrameHost) editorListener).updateBrush(brushColor, brushMode, brushSize);
            }
            textSeekBar.setVisibility(View.GONE);
            sizeSeekBar.setVisibility(View.VISIBLE);
            // Chained assignment resets both the shown and the stored primary selection to
            // defaultState.
            shapeAdapter.selectedIndexPrimary = shapeAdapter.selectedIndex = defaultState;
            shapeAdapter.notifyDataSetChanged();
            // Leaving the text preset sends later seek-bar and color changes to brushSize; other
            // presets keep their index.
            if (magicIndex == 0) {
                magicIndex = -1;
            }
            applyScale(false);
        } else if (id == R.id.editor_brush_color) {
            // toggleTab runs before currentTab changes so a second press on the color tab hides
            // the list.
            toggleTab(1);
            currentTab = 1;
            brushRecycler.setAdapter(colorAdapter);
            drawButton.setSelected(false);
            colorButton.setSelected(true);
            sizeButton.setSelected(false);
            eraserButton.setSelected(false);
            magicButton.setSelected(false);
            if (editorListener != null) {
                ((FrameHost) editorListener).updateBrush(brushColor, brushMode, brushSize);
            }
        } else if (id == R.id.editor_brush_size) {
            brushRecycler.setAdapter(shapeAdapter);
            toggleTab(2);
            currentTab = 2;
            shapeAdapter.tabType = 2;
            shapeAdapter.selectedIndex = shapeAdapter.selectedIndexSecondary;
            shapeAdapter.notifyDataSetChanged();
            drawButton.setSelected(false);
            colorButton.setSelected(false);
            // The size button shows selected only while its list is visible after the toggle.
            if (brushRecycler.getVisibility() == View.GONE) {
                sizeButton.setSelected(false);
            } else {
                sizeButton.setSelected(true);
            }
            eraserButton.setSelected(false);
            magicButton.setSelected(false);
            if (editorListener != null) {
                ((FrameHost) editorListener).updateBrush(brushColor, brushMode, brushSize);
            }
        } else if (id == R.id.editor_brush_eraser) {
            // The eraser mode and size go to every element on the current brush layer, not only
            // the selected one, with action 32.
            currentTab = 3;
            brushMode = 12;
            if (editorListener != null) {
                ActiveEditLayer layer = ((FrameHost) editorListener).activity.layerManager.currentLayer;
                if (layer instanceof BrushLayerHandler) {
                    for (BrushElement element : (List<BrushElement>) ((BrushLayerHandler) layer).elements) {
                        element.setClean(false);
                        element.mode = brushMode;
                        element.setBrushSize(brushSize);
                        element.setAction(32);
                    }
                }
            }
            eraserButton.setSelected(true);
            tintButton(eraserButton, true);
            // Both adapters drop their selection so no shape or preset looks active while erasing.
            magicAdapter.selectedIndex = -1;
            magicAdapter.notifyDataSetChanged();
            shapeAdapter.selectedIndex = -1;
            shapeAdapter.selectedIndexPrimary = -1;
            shapeAdapter.notifyDataSetChanged();
            textSeekBar.setVisibility(View.GONE);
            sizeSeekBar.setVisibility(View.VISIBLE);
            if (magicIndex == 0) {
                magicIndex = -1;
            }
            applyScale(false);
        } else if (id == R.id.editor_brush_magic) {
            // toggleTab runs only when coming from another tab, so pressing magic again does not
            // hide the list.
            brushRecycler.setAdapter(magicAdapter);
            brushRecycler.setVisibility(View.VISIBLE);
            if (currentTab != 9) {
                toggleTab(9);
            }
            currentTab = 9;
            drawButton.setSelected(false);
            colorButton.setSelected(false);
            sizeButton.setSelected(false);
            eraserButton.setSelected(false);
            tintButton(eraserButton, false);
            tintButton(drawButton, false);
            tintButton(magicButton, true);
            if (brushRecycler.getVisibility() == View.GONE) {
                magicButton.setSelected(false);
            } else {
                magicButton.setSelected(true);
            }
            // The first opening picks the text preset, which shows the text seek bar.
            if (magicIndex == -1) {
                magicIndex = 0;
            }
            if (magicIndex == 0) {
                textSeekBar.setVisibility(View.VISIBLE);
                sizeSeekBar.setVisibility(View.GONE);
            } else {
                textSeekBar.setVisibility(View.GONE);
                sizeSeekBar.setVisibility(View.VISIBLE);
            }
            // The stored scale for the chosen kind is sent before the preset applies its mode.
            applyScale(magicIndex == 0);
            applyMagicPreset(magicIndex);
            // The chosen item's type decides whether the color row shows.
            MagicItem item = magicItems.get(magicIndex);
            updateColorPanel(item.type);
            magicAdapter.selectedIndex = magicIndex;
            magicAdapter.notifyDataSetChanged();
        } else if (id == R.id.editor_brush_clean) {
            // Marks only the selected element as clean, with action 16; nothing happens without a
            // selected element.
            cleanButton.setSelected(true);
            if (editorListener != null) {
                ActiveEditLayer layer = ((FrameHost) editorListener).activity.layerManager.currentLayer;
                if (layer instanceof BrushLayerHandler) {
                    BrushElement element = (BrushElement) ((BrushLayerHandler) layer).selectedElement;
                    if (element != null) {
                        element.setAction(16);
                        element.setClean(true);
                    }
                }
            }
        } else if (id == R.id.editor_brush_last) {
            // status stays -1 when no element is selected, so the undo button is then left
            // enabled.
            int status = -1;
            if (editorListener != null) {
                ActiveEditLayer layer = ((FrameHost) editorListener).activity.layerManager.currentLayer;
                if (layer instanceof BrushLayerHandler) {
                    BrushElement element = (BrushElement) ((BrushLayerHandler) layer).selectedElement;
                    if (element != null) {
                        element.setAction(16);
                        // Steps back one stroke, not below 0; for example undoIndex 3 becomes 2
                        // and paths are rebuilt from history entries 0 and 1.
                        if (--element.undoIndex <= 0) {
                            element.undoIndex = 0;
                        }
                        element.paths.clear();
                        for (int i = 0; i < element.undoIndex; i++) {
                            element.paths.add(element.history.get(i));
                        }
                        // With no strokes left the element is marked pristine.
                        if (element.paths.size() == 0) {
                            element.pristine = true;
                            RectF bounds = element.bounds;
                            element.boundTop = bounds.bottom;
                            element.boundLeft = bounds.right;
                            element.boundBottom = 0.0f;
                            element.boundRight = 0.0f;
                        }
                        // Bounds start inverted (top and left at the far edges, bottom and right
                        // at 0) so the min and max over the remaining strokes give their union.
                        RectF bounds = element.bounds;
                        element.boundTop = bounds.bottom;
                        element.boundLeft = bounds.right;
                        element.boundBottom = 0.0f;
                        element.boundRight = 0.0f;
                        for (BrushLine line : element.paths) {
                            // Eraser strokes do not widen the bounds.
                            if (!line.isEraser()) {
                                element.boundLeft = Math.min(line.getLeftMin(), element.boundLeft);
                                element.boundTop = Math.min(line.getTopMin(), element.boundTop);
                                element.boundBottom = Math.max(line.getBottomMax(), element.boundBottom);
                                element.boundRight = Math.max(line.getRightMax(), element.boundRight);
                            }
                        }
                        element.refresh();
                        status = element.getHistoryState();
                    }
                }
                // History state 1 disables undo; redo is enabled after any undo while the provider
                // exists.
                if (status == 1) {
                    lastButton.setEnabled(false);
                }
                nextButton.setEnabled(true);
            }
        } else if (id == R.id.editor_brush_next) {
            int status = -1;
            if (editorListener != null) {
                ActiveEditLayer layer = ((FrameHost) editorListener).activity.layerManager.currentLayer;
                if (layer instanceof BrushLayerHandler) {
                    BrushElement element = (BrushElement) ((BrushLayerHandler) layer).selectedElement;
                    if (element != null) {
                        element.setAction(16);
                        // Steps forward one stroke, capped at the history size, and rebuilds paths
                        // from that many entries.
                        if (++element.undoIndex >= element.history.size()) {
                            element.undoIndex = element.history.size();
                        }
                        element.paths.clear();
                        for (int i = 0; i < element.undoIndex; i++) {
                            element.paths.add(element.history.get(i));
                        }
                        // Bounds widen from the element's current values to cover the restored
                        // strokes, skipping eraser strokes.
                        for (BrushLine line : element.paths) {
                            if (!line.isEraser()) {
                                element.boundLeft = Math.min(line.getLeftMin(), element.boundLeft);
                                element.boundTop = Math.min(line.getTopMin(), element.boundTop);
                                element.boundBottom = Math.max(line.getBottomMax(), element.boundBottom);
                                element.boundRight = Math.max(line.getRightMax(), element.boundRight);
                            }
                        }
                        element.refresh();
                        status = element.getHistoryState();
                    }
                }
                // History state 2 disables redo; undo is enabled after any redo while the provider
                // exists.
                lastButton.setEnabled(true);
                if (status == 2) {
                    nextButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Treats the keyboard as shown when the visible frame ends above two thirds of the window:
     * with height 1800 and r.bottom 1000, 1200 > 1000, the keyboard is 800 tall and a bottomTab of
     * 150 gives a 650 margin.
     */
    @Override
    public void onGlobalLayout() {
        if (getActivity() == null) {
            return;
        }
        int mDisplayHeight = getActivity().getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        boolean keyboardVisible = mDisplayHeight * 2 / 3 > r.bottom;
        // This local shadows the field, which keeps the margin rather than the raw height.
        int keyboardHeight = mDisplayHeight - r.bottom;
        if (keyboardVisible) {
            // As below, the params are rebuilt only when the margin changes, so a pass that sets
            // them does not start another.
            if (keyboardHeight > bottomTab.getHeight() && this.keyboardHeight != keyboardHeight - bottomTab.getHeight()) {
                this.keyboardHeight = keyboardHeight - bottomTab.getHeight();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 10, 0, this.keyboardHeight);
                brushLayout.setLayoutParams(layoutParams);
            }
        } else {
            // Resets the margin only once when the keyboard closes, not on every layout pass.
            if (this.keyboardHeight != 0) {
                this.keyboardHeight = 0;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 10, 0, 0);
                brushLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Both seek bars share this listener, and magicIndex, not the bar moved, decides which scale
     * is stored; progress 40 on a max of 100 gives (40 + 10) * 0.8 / 100 = 0.4.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (editorListener != null) {
            if (magicIndex == 0) {
                textScale = (progress + 10) * 0.8f / seekBar.getMax();
                ((FrameHost) editorListener).setScale(textScale, false);
            } else {
                sizeScale = (progress + 10) * 0.8f / seekBar.getMax();
                ((FrameHost) editorListener).setScale(sizeScale, false);
            }
        }
    }

    /**
     * A scale of 0 with true is sent as the drag starts.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (editorListener != null) {
            ((FrameHost) editorListener).setScale(0, true);
        }
    }

    /**
     * Commits the size when the finger lifts: progress + 20 for text, progress + 5 for brushes, so
     * progress 15 gives textSize 35; both go through updateBrush.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (editorListener != null) {
            if (magicIndex == 0) {
                textSize = seekBar.getProgress() + 20;
                ((FrameHost) editorListener).updateBrush(brushColor, brushMode, textSize);
            } else {
                brushSize = seekBar.getProgress() + 5;
                ((FrameHost) editorListener).updateBrush(brushColor, brushMode, brushSize);
            }
        }
    }

    /**
     * The color is stored only while the provider exists; the text preset sends it with textSize,
     * all others with brushSize.
     */
    @Override
    public void onColorPicked(int color, int selectedColor) {
        if (editorListener != null) {
            brushColor = color;
            if (magicIndex == 0) {
                ((FrameHost) editorListener).updateBrush(color, brushMode, textSize);
            } else {
                ((FrameHost) editorListener).updateBrush(color, brushMode, brushSize);
            }
        }
    }

    /**
     * Inner non-static class, so each style holds a reference to this fragment; shapeAdapter reads
     * its icons and shape type.
     */
    public class BrushStyle {
        public int iconRes;
        public int sizeIconRes;
        public int shapeType;

        /**
         * Only the two icons and the shape type are stored.
         */
        public BrushStyle(int iconRes, int sizeIconRes, int shapeType, int brushSize) {
            this.iconRes = iconRes;
            this.sizeIconRes = sizeIconRes;
            this.shapeType = shapeType;
        }
    }

    /**
     * A touch on the canvas starts a stroke, so there is something to undo.
     */
    public void onBrushTouchDown() {
        // lastButton is null until onViewCreated runs, so earlier calls do nothing.
        if (lastButton != null) {
            lastButton.setEnabled(true);
        }
    }

    /**
     * Sends the stored text or brush scale again, so a tab switch shows the size that kind last
     * had.
     */
    public final void applyScale(boolean isText) {
        if (editorListener != null) {
            if (isText) {
                ((FrameHost) editorListener).setScale(textScale, false);
            } else {
                ((FrameHost) editorListener).setScale(sizeScale, false);
            }
        }
    }
}
