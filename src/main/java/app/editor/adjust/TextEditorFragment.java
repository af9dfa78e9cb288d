/*
 * Hosts the text styling panel of a photo editor. It offers a font list, four color tabs (text,
 * stroke, shadow, background), spacing and size sliders and alignment buttons, plus actions to
 * close, open the keyboard or duplicate the selected text. Most controls store their value in a
 * field of this fragment and, when a history listener exists, write it into the selected
 * TextElement of the editor's current TextLayer and call refresh; some go through the listener's
 * setters instead. collectTextState snapshots those fields and restoreTextState loads them back
 * into the widgets. The lifecycle order matters: onAttach creates the lists, onCreate finds the
 * host and theme, and onViewCreated binds views and starts background font loading.
 */
package app.editor.adjust;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.ActiveEditLayer;
import app.editor.adapter.ColorAdapter;
import app.editor.adapter.FontAdapter;
import app.editor.adapter.TextBackgroundAdapter;
import app.editor.brush.TextState;
import app.editor.contract.EditHistory;
import app.editor.contract.EditorScreen;
import app.editor.poster.TextLayer;
import app.editor.shape.TextElement;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity.PhotoEditorBackgroundListener;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;
import com.google.android.material.tabs.TabLayout;
import gallery.photo.albums.collage.R;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The fragment is the listener for its own buttons, seek bars, color tabs, color, font and
 * background adapters, and progress views. Each callback below therefore first works out which
 * widget fired, by view id in onClick and by reference comparison in the progress callbacks.
 */
public class TextEditorFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TabLayout.OnTabSelectedListener, ColorAdapter.ColorPickListener,
        FontAdapter.FontListener, TextBackgroundAdapter.TextBackgroundListener,
        TextProgressView.OnProgressListener {

    public LinearLayout mainLayout;
    public LinearLayout operateLayout;
    /**
     * Holds the spacing, size and alignment controls. It is the third of the panels switched by
     * showTabPanel, after the font list and the color layout.
     */
    public LinearLayout adjustLayout;

    /**
     * Holds the panels switched by the font, color and spacing radios. The list is created in
     * onAttach and filled in onViewCreated in the order font list, color layout, adjust layout;
     * showTabPanel matches entries by view id.
     */
    public List<View> tabPanels;

    public ColorAdapter colorAdapter;
    public FontAdapter fontAdapter;
    public TextBackgroundAdapter bgAdapter;

    /**
     * Supplied by the host in onCreate, and its presence gates nearly every write to the canvas.
     * The code casts it to PhotoEditorBackgroundListener to reach the editor activity and its
     * setters, so the host's history must implement that interface.
     */
    public EditHistory editorListener;
    /**
     * Set in onCreate only when the activity is an EditorScreen and cleared in onDetach. Cancel
     * and confirm check it for null before calling showFragment.
     */
    public EditorScreen editorHost;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton confirmButton;
    public AppCompatImageButton keyboardButton;

    public AppCompatRadioButton fontRadio;
    public AppCompatRadioButton colorRadio;
    public AppCompatRadioButton spacingRadio;
    public AppCompatRadioButton copyRadio;

    public RecyclerView fontList;
    public LinearLayout colorLayout;
    public LinearLayout spacingLayout;

    public TabLayout colorTabLayout;
    public RecyclerView colorRecycler;
    public LinearLayout shadowLayout;
    public TextView offsetLabel;
    public TextView shadowXValue;
    public TextView shadowYValue;
    public TextView seekTitle;
    public TextView seekValue;
    public RecyclerView bgRecycler;

    /**
     * Shared slider whose meaning follows selectedTab. It controls text alpha (max 255) on tab 0,
     * stroke width (max strokeMax) on tab 1, shadow blur (max strokeMax) on tab 2 and background
     * alpha (max 255) on tab 3. onTabSelected resets its max and progress whenever the tab
     * changes.
     */
    public SeekBar seekBar;
    public SeekBar shadowYSeek;
    public SeekBar shadowXSeek;

    public TextProgressView shadowXProgress;
    public TextProgressView shadowYProgress;

    public TextView spacingLabel;
    public TextView lineSpacingLabel;

    public AppCompatImageButton alignLeftButton;
    public AppCompatImageButton alignCenterButton;
    public AppCompatImageButton alignRightButton;
    /**
     * Align button currently shown as selected. selectAlignButton only moves the selection when
     * this is non-null, and onViewCreated guarantees that by setting it from defaultAlign.
     */
    public AppCompatImageButton selectedAlignButton;
    public AppCompatImageButton alignHorizontalButton;
    public AppCompatImageButton alignVerticalButton;

    public TextView spacingValue;
    public TextView lineSpacingValue;
    public TextView transparencyValue;

    /**
     * spacingSeek drives letter spacing and lineSpacingSeek drives line spacing. transparencySeek,
     * despite its name, changes the text size by its position minus spacingOffset.
     */
    public SeekBar spacingSeek;
    public SeekBar lineSpacingSeek;
    public SeekBar transparencySeek;
    /**
     * Resets the effect of the current color tab: stroke width on tab 1, all shadow values on tab
     * 2, and the background style on tab 3. On tab 0 it only refreshes the alpha label.
     */
    public AppCompatImageView colorDisableButton;

    /**
     * Icons for the color tabs in index order. onTabSelected treats index 0 as text color and
     * alpha, 1 as stroke, 2 as shadow and 3 as background.
     */
    public int[] iconIds = new int[]{
            R.drawable.editor_ic_text_text, R.drawable.editor_ic_text_stroke,
            R.drawable.editor_ic_text_shadow, R.drawable.editor_ic_text_bg
    };

    /**
     * Index of the active color tab, from 0 to 3, set only in onTabSelected. onColorPicked, the
     * shared seekBar handler, the disable button and restoreTextState all branch on it.
     */
    public int selectedTab;
    /**
     * One ColorTab per icon, added in index order in onViewCreated. It is replaced with a new list
     * in onAttach.
     */
    public List<ColorTab> colorTabItems = new ArrayList<>();
    /**
     * Holds the drawable resource ids copied from bgDrawableIds in onAttach, not color values. It
     * is passed to TextBackgroundAdapter as its item list.
     */
    public List<Integer> bgColorList = new ArrayList<>();
    public int[] bgDrawableIds = new int[]{
            R.drawable.editor_text_bg_one_selector,
            R.drawable.editor_text_bg_two_selector,
            R.drawable.editor_text_bg_three_selector,
            R.drawable.editor_text_bg_four_selector,
            R.drawable.editor_text_bg_five_selector
    };
    /**
     * Chosen background style, where 0 means none. The adapter position is bgIndex - 1, so index 0
     * maps to position -1 with nothing selected, as both restoreTextState and the disable button
     * on tab 3 rely on.
     */
    public int bgIndex = 0;

    /**
     * Theme taken from the host in onCreate. themeColor tints icons, labels and bars, and
     * themeBgColor fills the main layout. Both are applied only when the theme is not DEFAULT.
     */
    public EditorScreen.PanelTheme themeStyle;
    public int themeColor;
    public int themeBgColor;

    public AssetManager assetManager;
    public List<String> fontNames = new ArrayList<>();
    /**
     * Shadow offsets on the 0..10 scale of the TextProgressView controls. Elements store twice
     * these values as shadowDx and shadowDy, as the copy path shows.
     */
    public int shadowXAmount, shadowYAmount;
    public int textAlpha;
    public int strokeWidth;
    public int bgAlpha;
    public int shadowBlur;
    public int textColor;
    public int strokeColor;
    public int bgColor;
    public int shadowColor;
    /**
     * 1 for horizontal and 2 for vertical layout, the same values the align buttons pass to
     * setAlignMode.
     */
    public int alignMode;
    /**
     * Upper bound of the shared slider on both the stroke and the shadow tabs.
     */
    public int strokeMax;
    /**
     * Raw position of the size slider. spacingOffset is subtracted from it to give the signed size
     * change: 50 - 50 gives 0, and 80 - 50 gives +30.
     */
    public int spacingProgress;
    public int spacingOffset;
    public Layout.Alignment alignment;
    public String fontName;
    /**
     * Decides which align button starts selected in onViewCreated. Any value other than center or
     * left selects the right button.
     */
    public String defaultAlign;
    /**
     * Raw slider positions for letter and line spacing. Elements derive their spacing from these
     * values, dividing only the letter spacing.
     */
    public int letterSpacingProgress;
    public int lineSpacingProgress;

    /**
     * The defaults describe opaque white text with no stroke or shadow, a size change of zero (50
     * - 50) and centered horizontal layout. collectTextState reports exactly these values until a
     * slider, color or restore changes them.
     */
    public TextEditorFragment() {
        shadowXAmount = 0;
        shadowYAmount = 0;
        textAlpha = 255;
        strokeWidth = 0;
        bgAlpha = 150;
        shadowBlur = 0;
        textColor = Color.WHITE;
        strokeColor = Color.BLACK;
        bgColor = 0xFF12EFFF;
        shadowColor = Color.WHITE;
        selectedTab = 0;
        this.themeStyle = EditorScreen.PanelTheme.DEFAULT;
        themeColor = Color.BLACK;
        themeBgColor = Color.WHITE;
        alignMode = 1;
        strokeMax = 25;
        spacingProgress = 50;
        spacingOffset = 50;
        alignment = Layout.Alignment.ALIGN_CENTER;
        fontName = "default";
        defaultAlign = "center";
        letterSpacingProgress = 0;
        lineSpacingProgress = 0;
    }

    /**
     * Recreates the color tab and panel lists so that onViewCreated fills empty lists. It also
     * builds the color adapter early, because onViewCreated attaches it to the color recycler and
     * onTabSelected may call it during tab setup.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        colorTabItems = new ArrayList<>();
        this.tabPanels = new ArrayList<>();
        this.colorAdapter = new ColorAdapter(context);
        this.colorAdapter.listener = this;
        this.getResources().getDimensionPixelSize(R.dimen.editor_text_color_top_size);
        // Cleared first so that a repeat attach does not append the five drawable ids a second
        // time.
        this.bgColorList.clear();
        for (int i = 0; i < bgDrawableIds.length; i++) {
            this.bgColorList.add(bgDrawableIds[i]);
        }
    }

    /**
     * After the host reference is dropped, cancel and confirm clicks skip showFragment but still
     * reach the activity through editorListener.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.editorHost = null;
    }

    /**
     * Both the host and the history are found only when the activity implements EditorScreen.
     * Otherwise they stay null, and most slider and color edits then update only this fragment's
     * labels without touching the canvas.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = this.getActivity();
        if (activity instanceof EditorScreen) {
            this.editorHost = (EditorScreen) activity;
            this.editorListener = ((EditorScreen) activity).getHistory();
        }
        // Without a host the theme stays DEFAULT from the constructor.
        if (this.editorHost != null) {
            this.themeStyle = this.editorHost.getToolbarListener();
        }
        // Only the WHITE theme loads its own colors. Any other non-default theme keeps the
        // constructor's black tint on a white background.
        if (this.themeStyle == EditorScreen.PanelTheme.WHITE) {
            this.themeColor = this.getResources().getColor(R.color.editor_white_mode_color);
            this.themeBgColor = this.getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_text_fragment, container, false);
    }

    /**
     * Binds every widget and wires this fragment as its listener. It then builds the color tabs,
     * sets up the three recyclers, primes sliders and align buttons from the current fields,
     * applies theme tinting and finally starts font loading. tabPanels must already exist from
     * onAttach before the adds below.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.mainLayout = (LinearLayout) view.findViewById(R.id.ll_text_main);
        this.operateLayout = (LinearLayout) view.findViewById(R.id.ll_text_operate_tab);
        this.cancelButton = (AppCompatImageButton) view.findViewById(R.id.editor_text_cancel);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton = (AppCompatImageButton) view.findViewById(R.id.editor_text_confirm);
        this.confirmButton.setOnClickListener(this);
        this.keyboardButton = (AppCompatImageButton) view.findViewById(R.id.editor_text_keyboard);
        this.keyboardButton.setOnClickListener(this);
        this.fontRadio = (AppCompatRadioButton) view.findViewById(R.id.editor_text_font);
        this.fontRadio.setOnClickListener(this);
        this.colorRadio = (AppCompatRadioButton) view.findViewById(R.id.editor_text_color);
        this.colorRadio.setOnClickListener(this);
        this.spacingRadio = (AppCompatRadioButton) view.findViewById(R.id.editor_text_spacing);
        this.spacingRadio.setOnClickListener(this);
        this.copyRadio = (AppCompatRadioButton) view.findViewById(R.id.editor_text_copy);
        this.copyRadio.setOnClickListener(this);
        this.fontList = (RecyclerView) view.findViewById(R.id.editor_text_font_list);
        this.tabPanels.add(this.fontList);
        this.colorLayout = (LinearLayout) view.findViewById(R.id.editor_text_color_layout);
        this.colorTabLayout = (TabLayout) view.findViewById(R.id.editor_text_color_tab);
        this.colorTabLayout.addOnTabSelectedListener(this);
        this.colorRecycler = (RecyclerView) view.findViewById(R.id.editor_text_color_recycler_view);
        this.offsetLabel = (TextView) view.findViewById(R.id.tv_offset);
        this.shadowXSeek = (SeekBar) view.findViewById(R.id.editor_text_shadowx_seek);
        this.shadowXSeek.setOnSeekBarChangeListener(this);
        this.shadowYSeek = (SeekBar) view.findViewById(R.id.editor_text_shadowy_seek);
        this.shadowYSeek.setOnSeekBarChangeListener(this);
        this.shadowXValue = (TextView) view.findViewById(R.id.tv_text_shadow_x_value);
        this.shadowYValue = (TextView) view.findViewById(R.id.tv_text_shadow_y_value);
        this.seekTitle = (TextView) view.findViewById(R.id.editor_text_seek_title);
        this.seekBar = (SeekBar) view.findViewById(R.id.editor_text_color_seek);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.seekValue = (TextView) view.findViewById(R.id.editor_text_seek_value);
        this.shadowLayout = (LinearLayout) view.findViewById(R.id.ll_shadow);
        LinearLayout colorRecyclerLayout = (LinearLayout) view.findViewById(R.id.ll_text_color);
        this.colorDisableButton = (AppCompatImageView) view.findViewById(R.id.editor_text_color_disable);
        this.colorDisableButton.setOnClickListener(this);
        this.bgRecycler = (RecyclerView) view.findViewById(R.id.editor_text_bg_recycler);
        this.shadowXProgress = (TextProgressView) view.findViewById(R.id.text_shadowx_seek);
        this.shadowXProgress.setSeekBarProgressClickListener(this);
        this.shadowYProgress = (TextProgressView) view.findViewById(R.id.text_shadowy_seek);
        this.shadowYProgress.setSeekBarProgressClickListener(this);
        this.tabPanels.add(this.colorLayout);
        this.spacingLayout = (LinearLayout) view.findViewById(R.id.editor_text_spacing_linear);
        this.spacingSeek = (SeekBar) view.findViewById(R.id.editor_text_spacing_seekbar);
        this.spacingSeek.setOnSeekBarChangeListener(this);
        this.spacingValue = (TextView) view.findViewById(R.id.tv_text_spacing_value);
        this.lineSpacingSeek = (SeekBar) view.findViewById(R.id.editor_text_line_spacing_seekbar);
        this.lineSpacingSeek.setOnSeekBarChangeListener(this);
        this.lineSpacingValue = (TextView) view.findViewById(R.id.tv_text_line_spacing_value);
        this.transparencySeek = (SeekBar) view.findViewById(R.id.editor_text_transparency_seekbar);
        this.transparencySeek.setOnSeekBarChangeListener(this);
        this.transparencyValue = (TextView) view.findViewById(R.id.tv_text_transparency_value);
        this.alignLeftButton = (AppCompatImageButton) view.findViewById(R.id.editor_text_align_left);
        this.alignLeftButton.setOnClickListener(this);
        this.alignCenterButton = (AppCompatImageButton) view.findViewById(R.id.editor_text_align_center);
        this.alignCenterButton.setOnClickListener(this);
        this.alignRightButton = (AppCompatImageButton) view.findViewById(R.id.editor_text_align_right);
        this.alignRightButton.setOnClickListener(this);
        this.alignHorizontalButton = (AppCompatImageButton) view.findViewById(R.id.editor_text_align_horizontal);
        this.alignHorizontalButton.setOnClickListener(this);
        this.alignVerticalButton = (AppCompatImageButton) view.findViewById(R.id.editor_text_align_vertical);
        this.alignVerticalButton.setOnClickListener(this);
        RelativeLayout alignTopLayout = (RelativeLayout) view.findViewById(R.id.ll_adjust_top);
        LinearLayout alignBottomLayout = (LinearLayout) view.findViewById(R.id.ll_adjust_bottom);
        this.adjustLayout = (LinearLayout) view.findViewById(R.id.ll_adjust);
        this.tabPanels.add(this.adjustLayout);
        this.spacingLabel = (TextView) view.findViewById(R.id.editor_text_spacing_text);
        this.lineSpacingLabel = (TextView) view.findViewById(R.id.tv_text_line);
        this.assetManager = getActivity().getAssets();
        this.fontAdapter = new FontAdapter(this.getActivity(), this.assetManager);
        this.fontAdapter.listener = this;

        // Creates one custom tab view per icon. The loop index becomes the ColorTab index that
        // onTabSelected uses to choose the slider mode and the visible controls.
        for (int index = 0; index < iconIds.length; ++index) {
            TabLayout.Tab tab = this.colorTabLayout.newTab();
            View tabItemView = LayoutInflater.from(this.getContext()).inflate(R.layout.editor_new_text_tab_color_item, null);
            ImageView iconView = (ImageView) tabItemView.findViewById(R.id.editor_text_tab_img);
            // Non-default themes set a tinted copy of the icon as the image, which later
            // setColorFilter calls on this ImageView recolor. The DEFAULT theme sets the raw icon
            // as the background instead.
            if (this.themeStyle != EditorScreen.PanelTheme.DEFAULT) {
                Drawable icon = this.getResources().getDrawable(iconIds[index]);
                // Tinting is skipped when getDrawable returns null, which leaves that icon view
                // empty in a non-default theme.
                if (icon != null) {
                    icon.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
                    iconView.setImageDrawable(icon);
                }
            } else {
                iconView.setBackgroundResource(iconIds[index]);
            }

            // The first icon starts selected to match the first tab, which is added as selected
            // below.
            if (index == 0) {
                iconView.setSelected(true);
            }

            View tabPointView = tabItemView.findViewById(R.id.editor_new_text_tab_point);
            ColorTab colorTab = new ColorTab(index, tabItemView, iconView, tabPointView);
            colorTabItems.add(colorTab);
            tab.setCustomView(tabItemView);
            // Only the first tab is added as selected. The tab-selected listener was registered
            // earlier, so this call runs onTabSelected, which searches colorTabItems for this
            // view. Adding the ColorTab beforehand lets that search succeed and sets up the slider
            // and controls for the text tab.
            colorTabLayout.addTab(tab, colorTabLayout.getTabCount() == 0);
        }
        Context context = this.getActivity();
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        this.colorRecycler.setLayoutManager(manager);
        this.colorRecycler.setAdapter(this.colorAdapter);
        this.colorRecycler.setNestedScrollingEnabled(false);
        this.colorAdapter.selectIndex(1);
        context = this.getActivity();
        LinearLayoutManager fontManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        this.fontList.setLayoutManager(fontManager);
        this.fontList.setAdapter(this.fontAdapter);

        context = this.getActivity();
        LinearLayoutManager bgManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        this.bgRecycler.setLayoutManager(bgManager);
        this.bgAdapter = new TextBackgroundAdapter(this.getActivity(), this.bgColorList);
        this.bgAdapter.themeType = this.themeStyle;
        this.bgAdapter.defaultColor = themeColor;
        this.bgRecycler.setAdapter(this.bgAdapter);
        this.bgAdapter.listener = this;
        // The shadow seek bars span 0..20, and once dragged their label shows progress - 10,
        // covering -10..10. The initial label shows the raw amount instead.
        this.shadowXSeek.setMax(20);
        this.shadowXSeek.setProgress(this.shadowXAmount);
        this.shadowXValue.setText(this.shadowXAmount + "");
        this.shadowYSeek.setMax(20);
        this.shadowYSeek.setProgress(this.shadowYAmount);
        this.shadowYValue.setText(this.shadowYAmount + "");
        // Starts on the text tab's alpha scale with full opacity at 255.
        this.seekBar.setMax(255);
        this.seekBar.setProgress(this.seekBar.getMax());
        // Size slider at 50 gives a label of 50 - 50 = 0.
        this.transparencySeek.setProgress(this.spacingProgress);
        this.transparencyValue.setText("" + (this.spacingProgress - this.spacingOffset));
        // Exactly one align button starts selected, and selectedAlignButton records it so that
        // later calls to selectAlignButton can deselect it.
        if (this.defaultAlign.equals("center")) {
            this.alignCenterButton.setSelected(true);
            this.selectedAlignButton = this.alignCenterButton;
        } else if (this.defaultAlign.equals("left")) {
            this.alignLeftButton.setSelected(true);
            this.selectedAlignButton = this.alignLeftButton;
        } else {
            this.alignRightButton.setSelected(true);
            this.selectedAlignButton = this.alignRightButton;
        }

        this.alignVerticalButton.setSelected(false);
        this.alignHorizontalButton.setSelected(true);
        // The TextProgressView shadow controls span 0..10 and display their raw value.
        this.shadowXProgress.setMax(10);
        this.shadowXProgress.setProgress(this.shadowXAmount);
        this.shadowYProgress.setMax(10);
        this.shadowYProgress.setProgress(this.shadowYAmount);
        // The font adapter receives the theme and color before font names arrive from
        // FontLoadTask.
        this.fontAdapter.style = this.themeStyle;
        this.fontAdapter.textColor = themeColor;
        // All tinting in this block runs only outside the DEFAULT theme. Accent colors mark the
        // active items, and themeColor marks the rest.
        if (this.themeStyle != EditorScreen.PanelTheme.DEFAULT) {
            this.mainLayout.setBackgroundColor(themeBgColor);
            this.cancelButton.setColorFilter(this.themeColor);
            this.confirmButton.setColorFilter(this.themeColor);
            this.keyboardButton.setColorFilter(this.themeColor);
            this.tintRadioIcon(this.fontRadio);
            this.tintRadioIcon(this.spacingRadio);
            this.tintRadioIcon(this.copyRadio);
            // The font panel is the active one at start, so the font radio gets the accent and the
            // color radio's filter is cleared.
            this.tintRadioButton(this.fontRadio, true, false);
            this.tintRadioButton(this.colorRadio, false, true);
            this.colorDisableButton.setColorFilter(this.themeColor);
            this.offsetLabel.setTextColor(this.themeColor);
            this.shadowXValue.setTextColor(this.themeColor);
            this.shadowYValue.setTextColor(this.themeColor);
            this.tintProgressView(this.shadowXProgress);
            this.tintProgressView(this.shadowYProgress);
            this.seekTitle.setTextColor(this.themeColor);
            this.seekValue.setTextColor(this.themeColor);
            this.tintSeekBar(this.seekBar);
            this.alignHorizontalButton.setColorFilter(this.themeColor);
            this.spacingLabel.setTextColor(this.themeColor);
            this.alignCenterButton.setColorFilter(this.themeColor);
            this.alignLeftButton.setColorFilter(this.themeColor);
            this.alignRightButton.setColorFilter(this.themeColor);
            this.tintSeekBar(this.spacingSeek);
            this.tintSeekBar(this.lineSpacingSeek);
            this.lineSpacingLabel.setTextColor(this.themeColor);
            this.spacingValue.setTextColor(this.themeColor);
            this.lineSpacingValue.setTextColor(this.themeColor);
            // Gives the center button the accent color, matching the center selection above when
            // defaultAlign is center.
            this.tintImageButton(this.alignCenterButton, true);
        }

        // Fonts are read off the main thread. The list fills in once onPostExecute hands the names
        // to the adapter.
        new FontLoadTask().execute();
    }

    /**
     * Applies the accent color to the chosen button and themeColor otherwise. It has no effect in
     * the DEFAULT theme.
     */
    public final void tintImageButton(AppCompatImageButton button, boolean selected) {
        if (this.themeStyle != EditorScreen.PanelTheme.DEFAULT) {
            if (selected) {
                button.setColorFilter(this.getResources().getColor(R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                button.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Tints the top compound drawable, index 1 in the left, top, right, bottom order. It uses the
     * accent when selected, clears the filter when clearFilter is set, and uses themeColor
     * otherwise. It expects the button to have a top drawable, while tintRadioIcon checks for
     * null. The color radio is always passed clearFilter true when deselected, so it returns to
     * its untinted drawable.
     */
    public final void tintRadioButton(AppCompatRadioButton button, boolean selected, boolean clearFilter) {
        if (this.themeStyle != EditorScreen.PanelTheme.DEFAULT) {
            Drawable drawable = button.getCompoundDrawables()[1];
            if (selected) {
                drawable.setColorFilter(this.getResources().getColor(R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else if (clearFilter) {
                drawable.clearColorFilter();
            } else {
                drawable.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Unconditionally tints the top drawable with themeColor. Callers invoke it only inside the
     * non-default theme block.
     */
    public final void tintRadioIcon(AppCompatRadioButton button) {
        Drawable drawable = button.getCompoundDrawables()[1];
        if (drawable != null) {
            drawable.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Recolors both the thumb and the progress drawable of a SeekBar. Either part is skipped when
     * the bar has none.
     */
    public final void tintSeekBar(SeekBar seekBar) {
        Drawable thumbDrawable = seekBar.getThumb();
        if (thumbDrawable != null) {
            thumbDrawable.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        }

        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Paints the progress fill and the thumb in the accent color and the track in themeColor.
     */
    public final void tintProgressView(TextProgressView view) {
        view.setProgressColor(this.getResources().getColor(R.color.editor_theme_color));
        view.setBgColor(this.themeColor);
        view.setThumbColor(this.getResources().getColor(R.color.editor_theme_color));
    }

    /**
     * Dispatches on view id. Cancel and confirm run identical steps here, so neither reverts nor
     * commits style in this method, because every change was already written to the element as it
     * was made.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.editor_text_cancel) {
            if (this.editorHost != null) {
                this.editorHost.showFragment(this);
            }

            if (this.editorListener != null) {
                // Reaches the editor activity through the history cast and clears its text editing
                // fields.
                PhotoEditorActivity activity = ((PhotoEditorBackgroundListener) this.editorListener).getEditorActivity();
                activity.textEditing = false;
                activity.editingText = null;
                // In Splicing mode scrolling is turned back on unless the scroll view is locked.
                if (activity.editMode == EditorScreen.LayoutMode.Splicing) {
                    EditorScrollView scrollView = activity.scrollView;
                    if (!scrollView.scrollLocked) {
                        scrollView.setCanScroll(true);
                    }
                }
                ActiveEditLayer layer = activity.layerManager.currentLayer;
                if (layer instanceof TextLayer) {
                    TextElement element = ((TextLayer) layer).getSelectedElement();
                    if (element != null) {
                        element.updateFlags(16);
                    }
                }
            }
        } else if (viewId == R.id.editor_text_confirm) {
            if (this.editorHost != null) {
                this.editorHost.showFragment(this);
            }

            if (this.editorListener != null) {
                PhotoEditorActivity activity = ((PhotoEditorBackgroundListener) this.editorListener).getEditorActivity();
                activity.textEditing = false;
                activity.editingText = null;
                if (activity.editMode == EditorScreen.LayoutMode.Splicing) {
                    EditorScrollView scrollView = activity.scrollView;
                    if (!scrollView.scrollLocked) {
                        scrollView.setCanScroll(true);
                    }
                }
                ActiveEditLayer layer = activity.layerManager.currentLayer;
                if (layer instanceof TextLayer) {
                    TextElement element = ((TextLayer) layer).getSelectedElement();
                    if (element != null) {
                        element.updateFlags(16);
                    }
                }
            }
        } else if (viewId == R.id.editor_text_keyboard) {
            // Copies the selected element's text into the activity's input field with the caret at
            // the end, then focuses the field and asks the input method to show the keyboard. The
            // focus steps run even when no text element is selected.
            if (this.editorListener != null) {
                PhotoEditorActivity activity = ((PhotoEditorBackgroundListener) this.editorListener).getEditorActivity();
                activity.keyboardShown = true;
                ActiveEditLayer layer = activity.layerManager.currentLayer;
                if (layer instanceof TextLayer) {
                    TextElement element = ((TextLayer) layer).getSelectedElement();
                    if (element != null) {
                        String text = element.text.toString();
                        activity.textInput.setText(text);
                        // setSelection at the text length places the caret after the last
                        // character. An out-of-range index is logged instead of being thrown.
                        try {
                            activity.textInput.setSelection(text.length());
                        } catch (IndexOutOfBoundsException e) {
                            Log.e("PhotoEditorActivity", "onKeyBordClick e=" + e.getMessage());
                        }
                    }
                }
                activity.textInput.setFocusable(true);
                activity.textInput.setFocusableInTouchMode(true);
                activity.textInput.requestFocus();
                activity.inputMethodManager.showSoftInput(activity.textInput, 0);
            }
        } else if (viewId == R.id.editor_text_font) {
            this.fontRadio.setChecked(true);
            this.colorRadio.setChecked(false);
            this.spacingRadio.setChecked(false);
            this.tintRadioButton(this.fontRadio, true, false);
            this.tintRadioButton(this.colorRadio, false, true);
            this.tintRadioButton(this.spacingRadio, false, false);
            this.showTabPanel(this.fontList);
        } else if (viewId == R.id.editor_text_color) {
            this.colorRadio.setChecked(true);
            this.spacingRadio.setChecked(false);
            this.fontRadio.setChecked(false);
            this.tintRadioButton(this.fontRadio, false, false);
            this.tintRadioButton(this.colorRadio, true, false);
            this.tintRadioButton(this.spacingRadio, false, false);
            this.showTabPanel(this.colorLayout);
            // Reloads the max of 255 and the stored text alpha so the shared slider matches tab 0
            // when the color panel reopens.
            if (this.selectedTab == 0) {
                this.seekBar.setMax(255);
                this.seekBar.setProgress(this.textAlpha);
            }
        } else if (viewId == R.id.editor_text_spacing) {
            this.spacingRadio.setChecked(true);
            this.fontRadio.setChecked(false);
            this.colorRadio.setChecked(false);
            this.tintRadioButton(this.fontRadio, false, false);
            this.tintRadioButton(this.colorRadio, false, true);
            this.tintRadioButton(this.spacingRadio, true, false);
            this.showTabPanel(this.adjustLayout);
            // Resyncs the size slider with the stored position.
            this.transparencySeek.setProgress(this.spacingProgress);
        } else if (viewId == R.id.editor_text_copy) {
            if (this.editorListener != null) {
                TextState textState = this.collectTextState();
                PhotoEditorBackgroundListener listener = (PhotoEditorBackgroundListener) this.editorListener;
                ActiveEditLayer layer = listener.getEditorActivity().layerManager.currentLayer;
                if (layer instanceof TextLayer) {
                    TextElement element = ((TextLayer) layer).getSelectedElement();
                    if (element != null) {
                        element.updateFlags(16);
                        SpannableStringBuilder text = element.text;
                        element.refresh();
                        PhotoEditorActivity activity = listener.getEditorActivity();
                        // A fresh layer is created and registered with the layer manager before
                        // the copied element is built for it.
                        TextLayer textLayer = new TextLayer(activity, activity.editSession);
                        textLayer.setCallback(activity.layerTapListener);
                        activity.layerManager.addLayer(textLayer);
                        TextElement copy = new TextElement(textLayer);
                        // The copy's hasSource flag mirrors whether the activity currently has an
                        // adjust panel.
                        copy.hasSource = activity.adjustPanel != null;
                        copy.callback = activity;
                        // Styling and placement run only for non-empty text.
                        if (!TextUtils.isEmpty(text)) {
                            copy.append(text);
                            copy.updateLayout();
                            copy.textState = textState;
                            copy.fontName = textState.fontName;
                            Typeface typeface = copy.loadTypeface(copy.fontName);
                            copy.textPaint.setTypeface(typeface);
                            copy.strokePaint.setTypeface(typeface);
                            copy.shadowEnabled = true;
                            // Stored amounts are doubled for the paint, and blur gets +1. For
                            // example, shadowXAmount 3 with shadowBlur 0 gives shadowDx 6 and
                            // shadowRadius 1, so even zero blur yields a radius of 1.
                            copy.shadowDx = textState.shadowXAmount * 2.0F;
                            copy.shadowDy = textState.shadowYAmount * 2.0F;
                            copy.shadowRadius = textState.shadowBlur + 1.0F;
                            copy.textAlpha = textState.textAlpha;
                            copy.textPaint.setAlpha(copy.textAlpha);
                            copy.strokeWidth = textState.strokeWidth;
                            copy.strokePaint.setStrokeWidth(copy.strokeWidth);
                            copy.backgroundEnabled = true;
                            copy.backgroundColor = textState.bgColor;
                            copy.backgroundPaint.setColor(copy.backgroundColor);
                            copy.backgroundAlpha = textState.bgAlpha;
                            copy.backgroundPaint.setAlpha(copy.backgroundAlpha);
                            copy.textColor = textState.textColor;
                            copy.textPaint.setColor(copy.textColor);
                            // Size is the base size plus the stored signed change. With a base of
                            // 40 and an offset of 20, both paints get size 60.
                            copy.textSize = copy.baseTextSize + textState.spacingOffset;
                            copy.textPaint.setTextSize(copy.textSize);
                            copy.strokePaint.setTextSize(copy.textSize);
                            // Stroke is drawn only for a non-zero width, the same rule
                            // onColorPicked applies.
                            if (copy.strokeWidth == 0.0F) {
                                copy.strokeEnabled = false;
                            } else {
                                copy.strokeEnabled = true;
                            }
                            copy.strokeColor = textState.strokeColor;
                            copy.strokePaint.setColor(copy.strokeColor);
                            copy.shadowColor = textState.shadowColor;
                            copy.alignMode = textState.alignMode;
                            // Letter spacing is the progress divided by 500, in ems for
                            // Paint.setLetterSpacing, so progress 100 gives 0.2. Line spacing
                            // keeps the raw progress.
                            copy.letterSpacing = textState.letterSpacingProgress / 500.0F;
                            copy.lineSpacing = textState.lineSpacingProgress;
                            copy.textPaint.setLetterSpacing(copy.letterSpacing);
                            copy.strokePaint.setLetterSpacing(copy.letterSpacing);
                            copy.textPaint.setShadowLayer(copy.shadowRadius, copy.shadowDx, copy.shadowDy, copy.shadowColor);
                            copy.alignment = textState.alignment;
                            // alignName records left, center or right for the three Layout
                            // alignments. Any other value leaves alignName unchanged.
                            switch (copy.alignment) {
                                case ALIGN_NORMAL:
                                    copy.alignName = "left";
                                    break;
                                case ALIGN_CENTER:
                                    copy.alignName = "center";
                                    break;
                                case ALIGN_OPPOSITE:
                                    copy.alignName = "right";
                                    break;
                                default:
                                    break;
                            }
                            // The background index is written to both the copied state and the
                            // element before setBackgroundStyle applies it.
                            int backgroundIndex = textState.bgIndex;
                            copy.textState.bgIndex = backgroundIndex;
                            copy.backgroundIndex = backgroundIndex;
                            copy.setBackgroundStyle(backgroundIndex);
                            copy.refresh();
                            if (activity.editMode == EditorScreen.LayoutMode.Splicing) {
                                // place the copy inside the currently visible part of the scrolled canvas
                                float startX = activity.editorView.getEditorWidth() / 4;
                                // Y is set two and a half times startX below the current scroll
                                // position. An editor width of 1080 gives startX 270 and startY
                                // 675 plus getScrollY. The layer keeps these as savedX and savedY
                                // with restoreTransform off.
                                float startY = 2.5F * startX + activity.scrollView.getScrollY();
                                textLayer.restoreTransform = false;
                                textLayer.savedX = startX;
                                textLayer.savedY = startY;
                            }
                            textLayer.addElement(copy);
                            // Shows the history expand button and marks on the activity that text
                            // was added.
                            activity.historyExpandButton.setVisibility(View.VISIBLE);
                            activity.textAdded = true;
                            // Each axis moves by 0 to 99 units in a direction chosen by
                            // nextInt(2), and the copy then animates its scale from 1.0 to 1.1.
                            // Without a Random on the copy, it stays at the layer's position with
                            // no animation.
                            Random random = copy.random;
                            if (random != null) {
                                // shift the copy by a random offset so it does not cover the original
                                copy.moveBy(random.nextInt(100) * (copy.random.nextInt(2) == 1 ? 1 : -1),
                                        copy.random.nextInt(100) * (copy.random.nextInt(2) != 1 ? -1 : 1));
                                copy.animateScale(1.0F, 1.1F);
                            }
                        }
                    }
                }
            }
        } else if (viewId == R.id.editor_text_align_horizontal) {
            this.alignMode = 1;
            if (this.editorListener != null) {
                ((PhotoEditorBackgroundListener) this.editorListener).setAlignMode(1);
            }

            this.alignVerticalButton.setSelected(false);
            this.alignHorizontalButton.setSelected(true);
        } else if (viewId == R.id.editor_text_align_vertical) {
            this.alignMode = 2;
            if (this.editorListener != null) {
                ((PhotoEditorBackgroundListener) this.editorListener).setAlignMode(2);
            }

            this.alignVerticalButton.setSelected(true);
            this.alignHorizontalButton.setSelected(false);
        } else if (viewId == R.id.editor_text_align_left) {
            // ALIGN_NORMAL stands for left and ALIGN_OPPOSITE for right, matching the alignName
            // mapping in the copy path and the button choice in restoreTextState.
            this.alignment = Layout.Alignment.ALIGN_NORMAL;
            if (this.editorListener != null) {
                ((PhotoEditorBackgroundListener) this.editorListener).setAlignment(this.alignment);
            }

            this.tintImageButton(this.alignLeftButton, true);
            this.tintImageButton(this.alignRightButton, false);
            this.tintImageButton(this.alignCenterButton, false);
            // Moves the selected state to this button. The tinting above only matters in
            // non-default themes.
            this.selectAlignButton(this.alignLeftButton);
        } else if (viewId == R.id.editor_text_align_center) {
            this.alignment = Layout.Alignment.ALIGN_CENTER;
            if (this.editorListener != null) {
                ((PhotoEditorBackgroundListener) this.editorListener).setAlignment(this.alignment);
            }

            this.tintImageButton(this.alignLeftButton, false);
            this.tintImageButton(this.alignRightButton, false);
            this.tintImageButton(this.alignCenterButton, true);
            this.selectAlignButton(this.alignCenterButton);
        } else if (viewId == R.id.editor_text_align_right) {
            this.alignment = Layout.Alignment.ALIGN_OPPOSITE;
            if (this.editorListener != null) {
                ((PhotoEditorBackgroundListener) this.editorListener).setAlignment(this.alignment);
            }

            this.tintImageButton(this.alignLeftButton, false);
            this.tintImageButton(this.alignRightButton, true);
            this.tintImageButton(this.alignCenterButton, false);
            this.selectAlignButton(this.alignRightButton);
        } else if (viewId == R.id.iv_text_keyboard_ok) {
            this.operateLayout.setVisibility(View.VISIBLE);
            this.colorLayout.setVisibility(View.VISIBLE);
            this.colorRadio.setChecked(true);
        } else if (viewId == R.id.editor_text_color_disable) {
            // The disable button acts on whichever color tab is active.
            switch (this.selectedTab) {
                case 0:
                    // Tab 0 has nothing to reset, so only the alpha label is refreshed.
                    this.seekValue.setText("" + this.textAlpha);
                    break;
                case 1:
                    // Width 0 goes to the listener, and the shared slider and its label both drop
                    // to 0.
                    this.strokeWidth = 0;
                    this.seekBar.setProgress(0);
                    this.seekValue.setText("" + this.strokeWidth);
                    if (this.editorListener != null) {
                        ((PhotoEditorBackgroundListener) this.editorListener).setStrokeWidth(this.strokeWidth);
                    }
                    break;
                case 2:
                    // All three shadow values return to 0 in the fields, the progress views and
                    // both labels.
                    this.shadowBlur = 0;
                    this.shadowXAmount = 0;
                    this.shadowYAmount = 0;
                    this.seekBar.setProgress(0);
                    this.seekValue.setText("" + this.shadowBlur);
                    this.shadowXProgress.setProgress(this.shadowXAmount);
                    this.shadowYProgress.setProgress(this.shadowYAmount);
                    this.shadowYValue.setText(this.shadowXAmount + "");
                    this.shadowXValue.setText(this.shadowYAmount + "");
                    if (this.editorListener != null) {
                        int shadowX = this.shadowXAmount;
                        int shadowY = this.shadowYAmount;
                        int blur = this.shadowBlur;
                        ActiveEditLayer layer = ((PhotoEditorBackgroundListener) this.editorListener)
                                .getEditorActivity().layerManager.currentLayer;
                        if (layer instanceof TextLayer) {
                            TextElement element = ((TextLayer) layer).getSelectedElement();
                            if (element != null) {
                                // With zero amounts, dx and dy become 0 and shadowRadius becomes
                                // 1. The paint, however, gets radius 0, which removes its shadow
                                // layer.
                                float dx = element.shadowDx = shadowX * 2;
                                float dy = element.shadowDy = shadowY * 2;
                                float radius = blur;
                                element.shadowRadius = 1.0F + radius;
                                TextState state = element.textState;
                                state.shadowXAmount = 0.0F;
                                state.shadowYAmount = 0.0F;
                                state.shadowBlur = radius;
                                element.textPaint.setShadowLayer(radius, dx, dy, element.shadowColor);
                                element.refresh();
                            }
                        }
                    }
                    break;
                case 3:
                    // Background index 0 and adapter position -1 together clear the background
                    // selection.
                    this.bgIndex = 0;
                    this.bgAdapter.setSelectedPosition(-1);
                    if (this.editorListener != null) {
                        ((PhotoEditorBackgroundListener) this.editorListener).setBackgroundIndex(this.bgIndex);
                    }
                    break;
            }
        }
    }

    /**
     * Acts only on changes made by the user, so setProgress calls in onViewCreated, onTabSelected
     * and restoreTextState never write back to an element. Each branch identifies its bar by
     * reference.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == this.spacingSeek && fromUser) {
            this.letterSpacingProgress = progress;
            if (this.editorListener != null) {
                float spacing = progress;
                ActiveEditLayer layer = ((PhotoEditorBackgroundListener) this.editorListener)
                        .getEditorActivity().layerManager.currentLayer;
                if (layer instanceof TextLayer) {
                    TextElement element = ((TextLayer) layer).getSelectedElement();
                    if (element != null) {
                        element.textState.letterSpacingProgress = spacing;
                        // letterSpacing is progress / 500 and letterSpacingScale is progress /
                        // 350, so progress 70 gives 0.14 and 0.2. Both paints take the same
                        // spacing so the fill and stroke stay aligned.
                        element.letterSpacing = spacing / 500.0F;
                        element.letterSpacingScale = spacing / 350.0F;
                        element.textPaint.setLetterSpacing(element.letterSpacing);
                        element.strokePaint.setLetterSpacing(element.letterSpacing);
                        // updateLayout runs before refresh, the same order used below for line
                        // spacing and size changes.
                        element.updateLayout();
                        element.refresh();
                    }
                }
            }

            this.spacingValue.setText("" + progress);
        } else if (seekBar == this.lineSpacingSeek && fromUser) {
            this.lineSpacingProgress = progress;
            if (this.editorListener != null) {
                float spacing = progress;
                ActiveEditLayer layer = ((PhotoEditorBackgroundListener) this.editorListener)
                        .getEditorActivity().layerManager.currentLayer;
                if (layer instanceof TextLayer) {
                    TextElement element = ((TextLayer) layer).getSelectedElement();
                    if (element != null) {
                        element.textState.lineSpacingProgress = spacing;
                        // Line spacing is applied as the raw progress value with no scaling.
                        element.lineSpacing = spacing;
                        element.updateLayout();
                        element.refresh();
                    }
                }
            }

            this.lineSpacingValue.setText("" + progress);
        } else if (seekBar == this.transparencySeek && fromUser) {
            if (this.editorListener != null) {
                // Unlike the spacing bars, this branch stores spacingProgress only when a listener
                // exists. Without one the label moves, but collectTextState keeps the old
                // position.
                this.spacingProgress = progress;
                // Progress 70 gives a value of 20, so textSize becomes baseTextSize + 20, while
                // progress 30 gives -20. The signed value is also saved in the element's state.
                int value = progress - this.spacingOffset;
                ActiveEditLayer layer = ((PhotoEditorBackgroundListener) this.editorListener)
                        .getEditorActivity().layerManager.currentLayer;
                if (layer instanceof TextLayer) {
                    TextElement element = ((TextLayer) layer).getSelectedElement();
                    if (element != null) {
                        float sizeOffset = value;
                        element.textSize = element.baseTextSize + sizeOffset;
                        element.textState.spacingOffset = sizeOffset;
                        element.textPaint.setTextSize(element.textSize);
                        element.strokePaint.setTextSize(element.textSize);
                        element.updateLayout();
                        element.refresh();
                    }
                }
            }

            this.transparencyValue.setText("" + (progress - this.spacingOffset));
        } else if (seekBar == this.seekBar && fromUser) {
            // Routes the shared slider by selectedTab. Each case stores the field only when a
            // listener exists, but always updates the label.
            switch (this.selectedTab) {
                case 0:
                    if (this.editorListener != null) {
                        this.textAlpha = progress;
                        ActiveEditLayer layer = ((PhotoEditorBackgroundListener) this.editorListener)
                                .getEditorActivity().layerManager.currentLayer;
                        if (layer instanceof TextLayer) {
                            TextElement element = ((TextLayer) layer).getSelectedElement();
                            if (element != null) {
                                TextState state = element.textState;
                                // Alpha goes to the state, the element field and the text paint.
                                // Stroke and background paints keep their own alpha.
                                state.textAlpha = progress;
                                element.textAlpha = progress;
                                state.textAlpha = progress;
                                element.textPaint.setAlpha(progress);
                                element.refresh();
                            }
                        }
                    }

                    this.seekValue.setText(this.textAlpha + "");
                    break;
                case 1:
                    if (this.editorListener != null) {
                        // Stroke width is applied through the listener's setter rather than
                        // directly on the element.
                        this.strokeWidth = progress;
                        ((PhotoEditorBackgroundListener) this.editorListener).setStrokeWidth(progress);
                    }

                    this.seekValue.setText(this.strokeWidth + "");
                    break;
                case 2:
                    if (this.editorListener != null) {
                        this.shadowBlur = progress;
                        ActiveEditLayer layer = ((PhotoEditorBackgroundListener) this.editorListener)
                                .getEditorActivity().layerManager.currentLayer;
                        if (layer instanceof TextLayer) {
                            TextElement element = ((TextLayer) layer).getSelectedElement();
                            if (element != null) {
                                float blur = progress;
                                element.textState.shadowBlur = blur;
                                element.shadowEnabled = true;
                                // The radius is blur + 1, so slider 0 still gives radius 1. The
                                // element's existing offsets and shadow color are kept.
                                element.shadowRadius = blur + 1.0F;
                                element.textPaint.setShadowLayer(element.shadowRadius, element.shadowDx,
                                        element.shadowDy, element.shadowColor);
                                element.refresh();
                            }
                        }
                    }

                    this.seekValue.setText(this.shadowBlur + "");
                    break;
                case 3:
                    if (this.editorListener != null) {
                        this.bgAlpha = progress;
                        ActiveEditLayer layer = ((PhotoEditorBackgroundListener) this.editorListener)
                                .getEditorActivity().layerManager.currentLayer;
                        if (layer instanceof TextLayer) {
                            TextElement element = ((TextLayer) layer).getSelectedElement();
                            if (element != null) {
                                element.textState.bgAlpha = progress;
                                // The state keeps the alpha either way, but the paint changes only
                                // when the element has text.
                                if (element.text.length() > 0) {
                                    element.backgroundEnabled = true;
                                    element.backgroundAlpha = progress;
                                    element.backgroundPaint.setAlpha(progress);
                                    element.refresh();
                                }
                            }
                        }
                    }

                    this.seekValue.setText(this.bgAlpha + "");
            }
        } else if (seekBar == this.shadowXSeek && fromUser) {
            if (this.editorListener != null) {
                ((PhotoEditorBackgroundListener) this.editorListener).setShadowX(progress);
            }

            // The label shows progress - 10 on the 0..20 bar, so the middle position 10 shows 0.
            // The raw progress goes to setShadowX, and shadowXAmount is not changed here.
            this.shadowXValue.setText("" + (progress - 10));
        } else if (seekBar == this.shadowYSeek && fromUser) {
            if (this.editorListener != null) {
                ((PhotoEditorBackgroundListener) this.editorListener).setShadowY(progress);
            }

            this.shadowYValue.setText("" + (progress - 10));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * In non-default themes the icon goes back to themeColor, while onTabSelected gives the newly
     * selected icon the accent color.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view != null) {
            if (this.themeStyle != EditorScreen.PanelTheme.DEFAULT) {
                ImageView imageView = (ImageView) view.findViewById(R.id.editor_text_tab_img);
                if (imageView != null) {
                    imageView.setColorFilter(this.themeColor);
                }
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Finds the ColorTab whose view is this tab's custom view and stores its index in selectedTab.
     * It then reconfigures the color highlight, the shared slider's max, progress and title, and
     * the shadow, offset, disable and background controls for that mode. Finally it shows only
     * that tab's point indicator. A tab without a custom view is ignored.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.editor_text_tab_img);
        if (imageView != null && this.themeStyle != EditorScreen.PanelTheme.DEFAULT) {
            imageView.setColorFilter(this.getResources().getColor(R.color.editor_theme_color));
        }

        for (ColorTab colorTab : this.colorTabItems) {
            if (view != colorTab.tabView) {
                continue;
            }

            int index = colorTab.index;
            this.selectedTab = index;
            if (index == 0) {
                // A stored text color of 0 leaves the color list highlight unchanged.
                if (this.textColor != 0) {
                    this.colorAdapter.selectColor(this.textColor);
                }

                this.seekBar.setMax(255);
                this.seekBar.setProgress(this.textAlpha);
                this.seekValue.setText(this.textAlpha + "");
                this.seekTitle.setText(R.string.font_alpha);
                this.shadowLayout.setVisibility(View.GONE);
                this.offsetLabel.setVisibility(View.GONE);
                this.colorDisableButton.setVisibility(View.GONE);
                this.bgRecycler.setVisibility(View.GONE);
            } else if (index == 1) {
                if (this.strokeColor != 0) {
                    // When bgColor equals -1, the first entry is highlighted instead of the stroke
                    // color. A stroke color of 0 skips the highlight entirely.
                    if (this.bgColor == -1) {
                        this.colorAdapter.selectIndex(0);
                    } else {
                        this.colorAdapter.selectColor(this.strokeColor);
                    }
                }

                this.seekBar.setMax(this.strokeMax);
                this.seekBar.setProgress(this.strokeWidth);
                this.seekValue.setText(this.strokeWidth + "");
                this.seekTitle.setText(R.string.fenvaro_width);
                this.shadowLayout.setVisibility(View.GONE);
                this.offsetLabel.setVisibility(View.GONE);
                this.bgRecycler.setVisibility(View.GONE);
                this.colorDisableButton.setVisibility(View.VISIBLE);
            } else if (index == 3) {
                // The background tab always highlights bgColor and is the only tab that shows the
                // background style list.
                this.colorAdapter.selectColor(this.bgColor);
                this.seekBar.setMax(255);
                this.seekBar.setProgress(this.bgAlpha);
                this.seekValue.setText(this.bgAlpha + "");
                this.seekTitle.setText(R.string.font_alpha);
                this.shadowLayout.setVisibility(View.GONE);
                this.offsetLabel.setVisibility(View.GONE);
                this.colorDisableButton.setVisibility(View.VISIBLE);
                this.bgRecycler.setVisibility(View.VISIBLE);
            } else if (index == 2) {
                if (this.shadowColor != 0) {
                    this.colorAdapter.selectColor(this.shadowColor);
                }

                this.seekTitle.setText(R.string.editor_text_shadow_seek_title);
                // Shadow blur uses the same strokeMax bound as stroke width, and this tab alone
                // shows the shadow offset controls.
                this.seekBar.setMax(this.strokeMax);
                this.seekBar.setProgress(this.shadowBlur);
                this.seekValue.setText(this.shadowBlur + "");
                this.shadowLayout.setVisibility(View.VISIBLE);
                this.offsetLabel.setVisibility(View.VISIBLE);
                this.colorDisableButton.setVisibility(View.VISIBLE);
                this.bgRecycler.setVisibility(View.GONE);
            }

            // Shows only the selected tab's point indicator. The break then stops the outer search
            // once the match is handled.
            int selectedIndex = colorTab.index;
            for (ColorTab child : this.colorTabItems) {
                if (child.index == selectedIndex) {
                    child.pointView.setVisibility(View.VISIBLE);
                } else {
                    child.pointView.setVisibility(View.INVISIBLE);
                }
            }
            break;
        }
    }

    /**
     * Applies the picked color to the part chosen by selectedTab, storing it in this fragment's
     * field, the element's state, the element and its paint. Without a listener the picked color
     * is not kept anywhere in this fragment.
     */
    @Override
    public void onColorPicked(int color, int pos) {
        if (this.selectedTab == 0) {
            if (this.editorListener != null) {
                this.textColor = color;
                ActiveEditLayer layer = ((PhotoEditorBackgroundListener) this.editorListener)
                        .getEditorActivity().layerManager.currentLayer;
                if (layer instanceof TextLayer) {
                    TextElement element = ((TextLayer) layer).getSelectedElement();
                    if (element != null) {
                        element.textState.textColor = color;
                        element.textColor = color;
                        element.textPaint.setColor(color);
                        element.refresh();
                    }
                }
            }
        } else if (this.selectedTab == 1) {
            if (this.editorListener != null) {
                this.strokeColor = color;
                ActiveEditLayer layer = ((PhotoEditorBackgroundListener) this.editorListener)
                        .getEditorActivity().layerManager.currentLayer;
                if (layer instanceof TextLayer) {
                    TextElement element = ((TextLayer) layer).getSelectedElement();
                    if (element != null) {
                        element.textState.strokeColor = color;
                        // Stroke stays disabled while the element's width is 0, so a color picked
                        // first shows up only after a width is set.
                        if (element.strokeWidth == 0.0F) {
                            element.strokeEnabled = false;
                        } else {
                            element.strokeEnabled = true;
                        }
                        element.strokeColor = color;
                        element.strokePaint.setColor(color);
                        element.refresh();
                    }
                }
            }
        } else if (this.selectedTab == 3) {
            if (this.editorListener != null) {
                this.bgColor = color;
                ActiveEditLayer layer = ((PhotoEditorBackgroundListener) this.editorListener)
                        .getEditorActivity().layerManager.currentLayer;
                if (layer instanceof TextLayer) {
                    TextElement element = ((TextLayer) layer).getSelectedElement();
                    if (element != null) {
                        element.textState.bgColor = color;
                        if (element.text.length() > 0) {
                            element.backgroundEnabled = true;
                            element.backgroundColor = color;
                            element.backgroundPaint.setColor(color);
                            // Paint.setColor also replaces the alpha, so the element's
                            // backgroundAlpha is applied again afterwards. For example, picking an
                            // opaque color keeps a chosen alpha of 150.
                            element.backgroundPaint.setAlpha(element.backgroundAlpha);
                            element.refresh();
                        }
                    }
                }
            }
        } else if (this.selectedTab == 2) {
            if (this.editorListener != null) {
                this.shadowColor = color;
                ActiveEditLayer layer = ((PhotoEditorBackgroundListener) this.editorListener)
                        .getEditorActivity().layerManager.currentLayer;
                if (layer instanceof TextLayer) {
                    TextElement element = ((TextLayer) layer).getSelectedElement();
                    if (element != null) {
                        element.textState.shadowColor = color;
                        element.shadowEnabled = true;
                        element.shadowColor = color;
                        // Only the shadow color changes, and the radius and offsets come from the
                        // element's current values.
                        element.textPaint.setShadowLayer(element.shadowRadius, element.shadowDx, element.shadowDy, color);
                        element.refresh();
                    }
                }
            }
        }

    }

    /**
     * Shows the panel whose id equals the id of tabView and hides the rest. Passing null does
     * nothing. Because matching is by id, each panel needs a distinct id.
     */
    public final void showTabPanel(View tabView) {
        if (tabView == null) {
            return;
        }

        Iterator<View> items = tabPanels.iterator();

        while (items.hasNext()) {
            View item = items.next();
            int viewId = item.getId();
            int tabId = tabView.getId();
            if (tabId == viewId) {
                item.setVisibility(View.VISIBLE);
            } else {
                item.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Handles the shadow offset controls on the 0..10 scale. The raw value is stored, sent to the
     * listener and shown as is, without the -10 shift used by the seek bars.
     */
    @Override
    public void onProgressChanged(TextProgressView seekBarLayout, int progress) {
        if (seekBarLayout == this.shadowXProgress) {
            this.shadowXAmount = progress;
            if (this.editorListener != null) {
                ((PhotoEditorBackgroundListener) this.editorListener).setShadowX(progress);
            }

            this.shadowXValue.setText("" + progress);
        } else if (seekBarLayout == this.shadowYProgress) {
            this.shadowYAmount = progress;
            if (this.editorListener != null) {
                ((PhotoEditorBackgroundListener) this.editorListener).setShadowY(progress);
            }

            this.shadowYValue.setText("" + progress);
        }

    }

    @Override
    public void onStartTrackingTouch(TextProgressView seekBarLayout, int progress) {
    }

    @Override
    public void onStopTrackingTouch(TextProgressView seekBarLayout, int progress) {
    }

    /**
     * Moves the selected state to the given button. Nothing happens when that button is already
     * selected or when no button was selected before.
     */
    public final void selectAlignButton(AppCompatImageButton button) {
        if (this.selectedAlignButton != button) {
            if (this.selectedAlignButton != null) {
                this.selectedAlignButton.setSelected(false);
                button.setSelected(true);
                this.selectedAlignButton = button;
            }
        }
    }

    /**
     * Returns the size slider to 50, which shows label 0, but only if it has moved. It changes no
     * element.
     */
    public void resetTransparency() {
        if (this.spacingProgress != 50) {
            this.spacingProgress = 50;
            this.transparencySeek.setProgress(50);
            this.transparencyValue.setText("" + (this.spacingProgress - this.spacingOffset));
        }
    }

    /**
     * Takes a snapshot of the style shown in the panel. spacingOffset is stored relative to the
     * midpoint, so slider position 80 is saved as 30.
     */
    public TextState collectTextState() {
        TextState state = new TextState();
        state.fontName = this.fontName;
        state.shadowXAmount = this.shadowXAmount;
        state.shadowYAmount = this.shadowYAmount;
        state.textAlpha = this.textAlpha;
        state.strokeWidth = this.strokeWidth;
        state.bgAlpha = this.bgAlpha;
        state.shadowBlur = this.shadowBlur;
        state.textColor = this.textColor;
        state.strokeColor = this.strokeColor;
        state.bgColor = this.bgColor;
        state.shadowColor = this.shadowColor;
        state.alignMode = this.alignMode;
        state.alignment = this.alignment;
        state.lineSpacingProgress = this.lineSpacingProgress;
        state.letterSpacingProgress = this.letterSpacingProgress;
        state.spacingOffset = this.spacingProgress - this.spacingOffset;
        state.bgIndex = this.bgIndex;
        return state;
    }

    /**
     * Loads a TextState into the fields and widgets as the inverse of collectTextState. Float
     * values are cast to int and truncated, and a stored spacingOffset of 30 becomes slider
     * position 80. The background adapter gets position bgIndex - 1, and the shared slider and
     * color highlight follow the active tab. setProgress here never reaches elements, because
     * onProgressChanged ignores changes not made by the user.
     */
    public void restoreTextState(TextState state) {
        this.fontName = state.fontName;
        this.shadowXAmount = (int) state.shadowXAmount;
        this.shadowYAmount = (int) state.shadowYAmount;
        this.textAlpha = state.textAlpha;
        this.strokeWidth = (int) state.strokeWidth;
        this.bgAlpha = state.bgAlpha;
        this.shadowBlur = (int) state.shadowBlur;
        this.textColor = state.textColor;
        this.strokeColor = state.strokeColor;
        this.bgColor = state.bgColor;
        this.shadowColor = state.shadowColor;
        this.alignMode = state.alignMode;
        this.alignment = state.alignment;
        this.lineSpacingProgress = (int) state.lineSpacingProgress;
        this.letterSpacingProgress = (int) state.letterSpacingProgress;
        this.spacingProgress = (int) state.spacingOffset + this.spacingOffset;
        this.bgIndex = state.bgIndex;
        this.bgAdapter.setSelectedPosition(this.bgIndex - 1);
        this.shadowXProgress.setProgress(this.shadowXAmount);
        this.shadowYProgress.setProgress(this.shadowYAmount);
        this.shadowXValue.setText(this.shadowXAmount + "");
        this.shadowYValue.setText(this.shadowYAmount + "");
        this.spacingValue.setText(this.letterSpacingProgress + "");
        this.lineSpacingValue.setText(this.lineSpacingProgress + "");
        this.transparencyValue.setText(this.textAlpha + "");
        if (this.selectedTab == 0) {
            this.seekBar.setProgress(this.textAlpha);
            this.colorAdapter.selectColor(this.textColor);
            this.seekValue.setText(this.textAlpha + "");
        } else if (this.selectedTab == 1) {
            this.seekBar.setProgress(this.strokeWidth);
            this.colorAdapter.selectColor(this.strokeColor);
            this.seekValue.setText(this.strokeWidth + "");
        } else if (this.selectedTab == 3) {
            this.seekBar.setProgress(this.bgAlpha);
            this.colorAdapter.selectColor(this.bgColor);
            this.seekValue.setText(this.bgAlpha + "");
        } else if (this.selectedTab == 2) {
            this.seekBar.setProgress(this.shadowBlur);
            this.colorAdapter.selectColor(this.shadowColor);
            this.seekValue.setText(this.shadowBlur + "");
        }

        // Any alignment other than NORMAL or CENTER selects the right button. selectedAlignButton
        // is assigned even when selectAlignButton made no change.
        if (this.alignment == Layout.Alignment.ALIGN_NORMAL) {
            this.selectAlignButton(this.alignLeftButton);
            this.selectedAlignButton = this.alignLeftButton;
        } else if (this.alignment == Layout.Alignment.ALIGN_CENTER) {
            this.selectAlignButton(this.alignCenterButton);
            this.selectedAlignButton = this.alignCenterButton;
        } else {
            this.selectAlignButton(this.alignRightButton);
            this.selectedAlignButton = this.alignRightButton;
        }

        this.spacingSeek.setProgress(this.letterSpacingProgress);
        this.lineSpacingSeek.setProgress(this.lineSpacingProgress);
        this.transparencySeek.setProgress(this.spacingProgress);
        this.transparencyValue.setText("" + (this.spacingProgress - this.spacingOffset));
        // Any mode other than 1 is shown as vertical.
        if (this.alignMode == 1) {
            this.alignVerticalButton.setSelected(false);
            this.alignHorizontalButton.setSelected(true);
        } else {
            this.alignVerticalButton.setSelected(true);
            this.alignHorizontalButton.setSelected(false);
        }

    }

    /**
     * Links a tab index with its custom view, which onTabSelected matches by reference, and with
     * its point indicator.
     */
    public class ColorTab {
        public int index;
        public View tabView;
        public View pointView;

        public ColorTab(int index, View tabView, ImageView iconView, View pointView) {
            this.index = index;
            this.tabView = tabView;
            this.pointView = pointView;
        }
    }

    /**
     * Builds the list of font names on a background thread and hands it to the font adapter on the
     * main thread.
     */
    public class FontLoadTask extends AsyncTask<String, Void, List<String>> {

        @Override
        protected List<String> doInBackground(String[] params) {
            // Returns null without an adapter. Otherwise it restarts the shared fontNames list
            // with the default entry first.
            if (TextEditorFragment.this.fontAdapter != null) {
                TextEditorFragment.this.fontNames.clear();
                TextEditorFragment.this.fontNames.add("default");
                if (TextEditorFragment.this.assetManager != null) {
                    // Reads the asset path editor_font/font.json, built with the platform
                    // separator.
                    String fontFile = "editor_font" + File.separatorChar + "font" + ".json";

                    try (InputStream input = TextEditorFragment.this.assetManager.open(fontFile)) {
                        JSONObject object = JSON.parseObject(IOUtils.toString(input, "UTF-8"));
                        if (object != null) {
                            // Keys font1 to fontN are read, where N is the object's size. With
                            // keys font1, font2 and font3, all three are added. With only font1
                            // and font3, N is 2, so font3 is never read. Missing keys are skipped.
                            for (int i = 1; i < object.size() + 1; ++i) {
                                String fontName = object.getString("font" + i);
                                if (fontName != null) {
                                    TextEditorFragment.this.fontNames.add(fontName);
                                }
                            }
                        }
                    } catch (IOException e) {
                        // A read failure returns null, so onPostExecute leaves the adapter as it
                        // was and even the default name is not shown.
                        return null;
                    }
                }
                // Returns this fragment's own list, whose contents onPostExecute copies into the
                // adapter with addAll.
                return TextEditorFragment.this.fontNames;

            }
            return null;
        }

        /**
         * Runs on the main thread, replacing the adapter's names and redrawing the list. A null
         * result or a missing adapter leaves the list unchanged.
         */
        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            FontAdapter adapter = TextEditorFragment.this.fontAdapter;
            if (adapter != null && result != null) {
                adapter.fontNames.clear();
                adapter.fontNames.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
