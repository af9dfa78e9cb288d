/*
 * Runs the effects panel. When the view is created it builds filter categories from parallel
 * preset arrays, shows them in a horizontal category strip, and fills a second horizontal list
 * with the first category's items. onFxLoading swaps the item adapter and fades the detail layout
 * in; the back button fades it out and restores the category highlight. Picking one of the ART_1
 * to ART_5 keys rebuilds the collage items through the editor's EffectsSource, using sketch or art
 * parameters scaled by intensity. Cancel passes the current collage items to showPosters and OK
 * passes them to showStickers; the finished flag tells onDestroyView whether it still has to make
 * that showPosters call itself.
 */
package app.editor.adjust;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.CropResultState;
import app.crop.source.BitmapSource;
import app.editor.adapter.FxAdapter;
import app.editor.adapter.FxCategoryAdapter;
import app.editor.brush.FilterGroup;
import app.editor.brush.FilterItem;
import app.editor.contract.CollageHost;
import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;
import app.editor.contract.TextProvider;
import app.filter.FilterPresets;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterArt;
import com.fenvaro.photos.imagefilters.ImageFilterSketch;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class FxFilterFragment extends Fragment implements View.OnClickListener, FxCategoryAdapter.FxSelectListener, FxAdapter.FxListener,
        TextProvider {

    public ConstraintLayout mainLayout;
    public ImageButton cancelButton;
    public ImageButton okButton;
    public RecyclerView filterList;
    public TextView titleView;
    /**
     * Last filter passed to onFxItemLoading or selectFilter; null until one is picked.
     */
    public ImageFilter.Info selectedFilter = null;

    /**
     * Preset list searched by findFilter; it is assigned in onViewCreated, so it is null before
     * the view exists.
     */
    public List<ImageFilter.Info> filters;
    /**
     * Set by OK or Cancel so that onDestroyView skips its own showPosters call when a button
     * closed the panel.
     */
    public boolean finished = false;

    public List<FilterGroup> filterGroups = new ArrayList<>();
    public List<FilterItem> itemList;
    public RecyclerView coverList;
    public RelativeLayout detailLayout;
    public ImageView detailBack;
    public FxCategoryAdapter filterAdapter;
    public FxAdapter detailAdapter;
    /**
     * Copied from the editor in onCreate; only LayoutMode.Single keeps the art category.
     */
    public EditorScreen.LayoutMode editType;
    public int pendingIndex = -1;
    /**
     * Category position restored on the cover adapter when leaving the detail list.
     */
    public int selectedIndex = 0;
    /**
     * Compared with -1 when the intensity panel is first configured, and again when back from the
     * detail list decides whether to call showPosters.
     */
    public int initialIndex = -1;

    public CollageHost editorCallback;
    public EditorScreen editor;
    /**
     * Strength scale for the filters: it is multiplied by 100 into sketchValue and artValue, so
     * the default 1.0 gives 100.
     */
    public float intensity = 1.0f;
    public boolean ready = false;
    public EditorScreen.PanelTheme theme = EditorScreen.PanelTheme.DEFAULT;

    /**
     * Default colours; onCreate replaces them only for the WHITE theme, but onViewCreated applies
     * them for any non-default theme.
     */
    public int accentColor = Color.BLACK;
    public int whiteColor = Color.WHITE;

    public boolean inDetail = false;

    /**
     * True only while the detail layout fades out; animateDetail starts no animation while it is
     * set.
     */
    public boolean animating;

    /**
     * Set by applySketchFilter and never cleared here; it is passed to the intensity panel and
     * copied to the host activity's sketchMode by applyArtFilter.
     */
    public boolean sketchApplied = false;

    /**
     * Set when the first category resets the picture to the original.
     */
    public boolean isOriginal = false;

    /**
     * Set when the art category is on screen; art filters start at half intensity.
     */
    public boolean isArtFilter = false;

    /**
     * Both parameter objects are reused and changed in place on every apply, not created anew.
     */
    public ImageFilterSketch.SketchParams sketchOptions = new ImageFilterSketch.SketchParams();
    public ImageFilterArt.ArtParams artOptions = new ImageFilterArt.ArtParams();


    /**
     * Reads theme and layout mode from the hosting activity when it implements EditorScreen;
     * without one, theme stays DEFAULT and editType stays null, so the art category is dropped
     * later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorScreen) {
            editor = (EditorScreen)activity;
        }

        if (editor != null) {
            theme = editor.getToolbarListener();
            editType = editor.getLayoutMode();
        }

        if (theme == EditorScreen.PanelTheme.WHITE) {
            accentColor = getResources().getColor(R.color.editor_white_mode_color);
            whiteColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.editor_fragment_fx, container, false);
    }

    /**
     * Drops the host panel reference, so later calls such as animateDetail skip the host menu.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (editorCallback != null) {
            editorCallback = null;
        }

    }

    /**
     * Hides the host menu and, unless OK or Cancel already closed the panel, hands the current
     * collage items to showPosters, the same call Cancel makes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (editorCallback != null) {
            ((PhotoEditorActivity.HostCallback) editorCallback).setMenuVisible(false);
        }

        if (!finished) {
            if (editor != null) {
                EffectsSource control = editor.getEffects();
                if (control != null) {
                    List<BitmapSource> items = control.getCollageItems();
                    editor.showPosters(items);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Binds the views, builds the category model and both adapters, then sets up the host's
     * intensity panel; the detail adapter starts on the first category, so at least one group must
     * survive the art check below or get(0) throws.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainLayout = (ConstraintLayout) view.findViewById(R.id.editor_fx_main);
        cancelButton = (ImageButton) view.findViewById(R.id.editor_fxCancel);
        okButton = (ImageButton) view.findViewById(R.id.editor_fxOk);
        filterList = (RecyclerView) view.findViewById(R.id.editor_fxRecyclerView);
        titleView = (TextView) view.findViewById(R.id.editor_fxTitle);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager);

        filters = FilterPresets.fxFilters;
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        coverList = (RecyclerView) view.findViewById(R.id.editor_fxRecyclerView_cover);
        detailLayout = (RelativeLayout) view.findViewById(R.id.editor_rl_detail);
        detailBack = (ImageView) view.findViewById(R.id.editor_detail_back);
        detailBack.setOnClickListener(this);

        int[] groupIds = FilterPresets.groupIds;
        int[][] itemImages = FilterPresets.itemImages;
        int[] groupTitles = FilterPresets.groupTitles;
        int[] groupIcons = FilterPresets.groupIcons;
        String[] groupNames = FilterPresets.groupNames;
        String[][] itemLabels = FilterPresets.itemLabels;
        // The list is rebuilt from scratch each time the view is created, so clearing it keeps
        // categories from being duplicated.
        filterGroups.clear();
        // groupIds sets the count; groupTitles, groupIcons, groupNames, itemImages and itemLabels
        // are read at the same index and must be at least as long, and itemLabels[i] at least as
        // long as itemImages[i].
        for (int i = 0; i < groupIds.length; i++) {
            FilterGroup group = new FilterGroup();
            group.id = groupIds[i];
            group.titleRes = groupTitles[i];
            group.iconRes = groupIcons[i];
            ArrayList<FilterItem> items = new ArrayList<FilterItem>();
            for (int j = 0; j < itemImages[i].length; j++) {
                FilterItem filterItem = new FilterItem();
                filterItem.iconRes = itemImages[i][j];
                String name;
                // Names are the group name plus a three-digit number: j = 0 gives "101", j = 8
                // gives "109", and j = 9 gives "110", because the prefix changes from "10" to "1"
                // once j + 1 has two digits.
                if (j < 9) {
                    name = groupNames[i] + "10" + (j + 1);
                } else {
                    name = groupNames[i] + "1" + (j + 1);
                }
                filterItem.name = name;
                filterItem.enabled = true;
                filterItem.label = itemLabels[i][j];
                // The item's group field holds the category icon resource, not the group id.
                filterItem.group = group.iconRes;
                items.add(filterItem);
            }
            // A placeholder with a blank label is put at index 0 of every category, so the real
            // items start at adapter position 1.
            FilterItem item = new FilterItem(R.mipmap.fx_default, " ", group.iconRes, true);
            items.add(0, item);
            group.items = items;

            int[] groupItemImages = itemImages[i];

            int titleRes = groupTitles[i];
            // The art category is kept only for single-image layouts; every other category is
            // always added.
            if (titleRes == R.string.filter_origin_art) {
                if (editType == EditorScreen.LayoutMode.Single) {
                    filterGroups.add(group);
                }
            } else {
                filterGroups.add(group);
            }

        }

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        coverList.setLayoutManager(layoutManager1);

        Context context = getContext();
        filterAdapter = new FxCategoryAdapter(context, filterGroups);
        coverList.setAdapter(filterAdapter);
        filterAdapter.listener = this;


        // The detail list starts on the first category before any category is picked.
        detailAdapter = new FxAdapter(getActivity(), filterGroups.get(0).items);
        detailAdapter.style = theme;
        detailAdapter.textColor = accentColor;
        filterList.setAdapter(detailAdapter);
        detailAdapter.listener = this;

        if (editor != null) {
            editorCallback = editor.getCollagePanel();
        }

        // ready becomes true only once the host panel exists; the first flag sent to the intensity
        // panel is whether initialIndex was set.
        if (editorCallback != null) {
            ((PhotoEditorActivity.HostCallback) editorCallback).updateIntensityPanel(initialIndex != -1, false, sketchApplied);
            ready = true;
            ((PhotoEditorActivity.HostCallback) editorCallback).showIntensityBar(true, 100);
        }

        // Any non-default theme gets the white background and the accent tint, using whatever
        // colours onCreate chose.
        if (theme != EditorScreen.PanelTheme.DEFAULT) {
            mainLayout.setBackgroundColor(whiteColor);

            cancelButton.setColorFilter(accentColor);
            okButton.setColorFilter(accentColor);
            titleView.setTextColor(accentColor);
            detailBack.setImageResource(R.mipmap.ic_style_default_filter_back_white);
        }


    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Cancel and OK both mark the panel finished and call showFragment(this); they differ only
        // in passing the collage items to showPosters or to showStickers.
        if (id == R.id.editor_fxCancel) {
            finished = true;
            if (editor != null) {
                EffectsSource control = editor.getEffects();
                if (control != null) {
                    List<BitmapSource> items = control.getCollageItems();
                    editor.showPosters(items);
                }
                editor.showFragment(this);
            }
        } else if (id == R.id.editor_fxOk) {
            finished = true;
            if (editor != null) {
                EffectsSource control = editor.getEffects();
                if (control != null) {
                    List<BitmapSource> items = control.getCollageItems();
                    editor.showStickers(items);
                }

                editor.showFragment(this);

            }

        } else if (id == R.id.editor_detail_back) {
            // Moves the category highlight back to selectedIndex and redraws both the new and the
            // previous position so the old highlight clears; nothing is redrawn when they already
            // match.
            if (filterAdapter != null) {
                if (filterAdapter.selectedPosition != selectedIndex) {
                    filterAdapter.previousPosition = filterAdapter.selectedPosition;
                    filterAdapter.selectedPosition = selectedIndex;
                    filterAdapter.notifyItemChanged(filterAdapter.selectedPosition);
                    filterAdapter.notifyItemChanged(filterAdapter.previousPosition);
                }
            }
            titleView.setText(getResources().getString(R.string.fenvaro_filters));

            // When the first category is still selected and initialIndex is unset, the collage
            // items are passed to showPosters on the way back.
            if (selectedIndex == 0 && initialIndex == -1) {
                if (editor != null) {
                    EffectsSource control = editor.getEffects();
                    if (control != null) {
                        List<BitmapSource> items = control.getCollageItems();
                        editor.showPosters(items);
                    }
                }
            }
            // Fades the detail layout out and shows the host menu again; the end listener brings
            // the category strip back.
            animateDetail(250, false, true);
        }
    }

    /**
     * Scans filters in order and returns the first entry whose key equals key; a null key or no
     * match returns null.
     */
    public final ImageFilter.Info findFilter(String key) {
        for (ImageFilter.Info filter : filters) {
            if (key != null && key.equals(filter.getKey())) {
                return filter;
            }
        }
        return null;
    }

    public TextView getTextView() {
        return titleView;
    }

    /**
     * Opens a category: sets the title from label, fades the detail layout in with the host menu
     * hidden, and replaces the detail adapter with one over filterItems that carries the current
     * theme colours.
     */
    public void onFxLoading(final List<FilterItem> filterItems, int imageResource, final String label, final int groupIc) {

        // post queues the text change on the view's message queue, so it runs on the UI thread
        // after this method returns rather than inline.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(label);
            }
        });

        animateDetail(250, true, false);
        detailAdapter = new FxAdapter(getActivity(), filterItems);
        detailAdapter.style = theme;
        detailAdapter.textColor = accentColor;
        detailAdapter.listener = this;
        filterList.setAdapter(detailAdapter);

    }

    public boolean isSelectionTone(int index) {
        return false;
    }

    /**
     * Records root and maps its key to a renderer: ART_1 and ART_2 are sketches with and without
     * colour, while ART_3, ART_4 and ART_5 are art styles 3, 2 and 1, and ART_5 hides the bottom
     * tools. Any other key changes only selectedFilter. The key must not be null, because a switch
     * on a null String throws.
     */
    public void onFxItemLoading(final ImageFilter.Info root) {

        selectedFilter = root;
        String identifier = root.getKey();
        switch (identifier) {
            case "ART_1":
                applySketchFilter(true, true);
                break;
            case "ART_2":
                applySketchFilter(false, true);
                break;
            case "ART_3":
                applyArtFilter(3, true);
                break;
            case "ART_4":
                applyArtFilter(2, true);
                break;
            case "ART_5":
                applyArtFilter(1, false);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the host menu visibility to showUI before the animating check, so the menu changes even
     * when no animation starts. Fading in grows the layout horizontally about its centre from 30%
     * width; fading out shrinks it to zero width and, when done, shows the cover strip and hides
     * the detail layout. Only the fade-out sets animating, so the check blocks calls only while a
     * fade-out runs.
     */
    public final void animateDetail(int millis, boolean in, final boolean showUI) {
        if (editorCallback != null) {
            ((PhotoEditorActivity.HostCallback) editorCallback).setMenuVisible(showUI);
        }

        if (!animating) {
            AnimationSet set = new AnimationSet(true);
            if (in) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(millis);
                set.addAnimation(alphaAnimation);

                ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(millis);
                set.addAnimation(scaleAnimation);

                detailLayout.startAnimation(set);
            } else {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(millis);
                set.addAnimation(alphaAnimation);

                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(millis);
                set.addAnimation(scaleAnimation);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        coverList.setVisibility(View.VISIBLE);
                        detailLayout.setVisibility(View.GONE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                detailLayout.startAnimation(set);
            }
        }

    }

    /**
     * Uses the same key dispatch as onFxItemLoading and has the same need for a non-null key.
     */
    public final void selectFilter(ImageFilter.Info filter) {
        selectedFilter = filter;
        String identifier = filter.getKey();
        switch (identifier) {
            case "ART_1":
                applySketchFilter(true, true);
                break;
            case "ART_2":
                applySketchFilter(false, true);
                break;
            case "ART_3":
                applyArtFilter(3, true);
                break;
            case "ART_4":
                applyArtFilter(2, true);
                break;
            case "ART_5":
                applyArtFilter(1, false);
                break;
            default:
                break;
        }
    }


    /**
     * Marks a sketch as applied, updates the host intensity panel, then asks EffectsSource to
     * rebuild the collage items with one sketch pass; sketchValue is intensity times 100, so an
     * intensity of 0.5 gives 50.
     */
    public final void applySketchFilter(boolean hasColor, boolean panelVisible) {
        sketchApplied = true;
        if (editorCallback != null) {
            ((PhotoEditorActivity.HostCallback) editorCallback).updateIntensityPanel(panelVisible, false, true);
        }

        if (editor != null) {
            EffectsSource control = editor.getEffects();
            if (control != null) {
                sketchOptions.sketchValue = intensity * 100f;
                sketchOptions.isShowColor = hasColor;
                List<CropResultState> items = control.buildItems(Collections.singletonList(
                        new Pair<>(
                                ImageFilterSketch.class, sketchOptions
                        )), false);
                // One result replaces the style through setStyle, several go to setStickers, and
                // an empty list changes nothing.
                if (items.size() == 1) {
                    editor.setStyle(items.get(0));
                } else if (items.size() > 1) {
                    editor.setStickers(items);
                }
            }
        }
    }


    /**
     * Writes the sketch state and panel visibility onto the host activity, then rebuilds the items
     * with one art pass using style usage and strength intensity * 100; the results are routed by
     * count as in applySketchFilter.
     */
    public final void applyArtFilter(int usage, boolean panelVisible) {
        if (editorCallback != null) {
            // the art styles drive the host activity's panel directly
            PhotoEditorActivity activity = ((PhotoEditorActivity.HostCallback) editorCallback).activity;
            activity.sketchMode = sketchApplied;
            activity.bottomToolsLayout.setVisibility(panelVisible ? View.VISIBLE : View.GONE);
        }

        if (editor != null) {
            EffectsSource control = editor.getEffects();
            if (control != null) {
                artOptions.artValue = intensity * 100f;
                artOptions.artStyle = usage;
                List<CropResultState> items = control.buildItems(Collections.singletonList(
                        new Pair<>(ImageFilterArt.class, artOptions)), false
                );
                if (items.size() == 1) {
                    editor.setStyle(items.get(0));
                } else if (items.size() > 1) {
                    editor.setStickers(items);
                }

            }
        }
    }

}
