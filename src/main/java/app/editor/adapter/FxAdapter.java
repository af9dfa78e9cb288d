/*
 * Lists effect filters as icon-and-label rows, tinting the selected row with its item's colour and
 * showing a progress mark when that item is hot. A tap on any row but the first records the
 * selection, rebinds all rows and drives the listener, cast to FxFilterFragment. The fragment then
 * updates progress and panel state, and either passes the filter to selectFilter in detail mode or
 * applies it to the editor. Applying shows the plain poster images for a filter tagged ORIGIN, and
 * otherwise builds crop states from the filter's parameters.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.CropResultState;
import app.crop.source.BitmapSource;
import app.editor.adjust.FxFilterFragment;
import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;
import app.editor.brush.FilterItem;

import com.fenvaro.lib.photos.editor.PhotoEditorFilterListener;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterFx;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FxAdapter extends RecyclerView.Adapter {

    public FxListener listener;

    public List<FilterItem> items = new ArrayList<>();
    public int previousIndex;
    /**
     * -1 means nothing is selected, so no row is tinted until a tap or a call to
     * setSelectedPosition.
     */
    public int selectedIndex=-1;
    public Context context;
    public EditorScreen.PanelTheme style = EditorScreen.PanelTheme.DEFAULT;
    public int textColor = Color.BLACK;
    public android.view.LayoutInflater inflater;

    public FxAdapter(Context context, List<FilterItem> fxItems) {
        this.context=context;
        inflater = android.view.LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // A null or empty list leaves items empty.
        if (fxItems != null && fxItems.size() > 0) {
            items.clear();
            items.addAll(fxItems);
        }
    }


    public interface FxListener {
    }

    /**
     * A repeat of the current selection is ignored; otherwise only the old and new rows are
     * redrawn.
     */
    public void setSelectedPosition(int position){
        if(position==selectedIndex){
            return;
        }
        previousIndex=selectedIndex;
        selectedIndex=position;

        notifyItemChanged(previousIndex);
        notifyItemChanged(selectedIndex);
    }

    public class FxHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView iconView;
        public TextView nameView;
        public AppCompatImageView progressView;
        public View backgroundView;

        public FxHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_fx_detail_icon);
            nameView = itemView.findViewById(R.id.tv_fx_detail_name);
            progressView = itemView.findViewById(R.id.iv_fx_detail_progress);
            backgroundView = (View) itemView.findViewById(R.id.fx_detail_bg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == -1) {
                return;
            }
            // Row 0 ignores taps and cannot become selected through a click.
            if (position==0) {
                return;
            }

            previousIndex=selectedIndex;
            // Tapping the selected row again does nothing, so the filter is not applied twice.
            if (previousIndex == position) {
                return;
            }

            selectedIndex=position;
            notifyDataSetChanged();

            if (listener != null) {
                FxFilterFragment fxFilterFragment = (FxFilterFragment) listener;
                fxFilterFragment.initialIndex = position;
                if (fxFilterFragment.editorCallback != null) {
                            // Progress is set to 50 in detail mode and 100 otherwise. The first
                            // panel-state flag is true here, because initialIndex was just set to
                            // the tapped position, which is at least 1.
                            if (fxFilterFragment.inDetail) {
                                ((PhotoEditorFilterListener) fxFilterFragment.editorCallback).setProgress(true, 50);
                            } else {
                                ((PhotoEditorFilterListener) fxFilterFragment.editorCallback).setProgress(true, 100);
                            }
                            ((PhotoEditorFilterListener) fxFilterFragment.editorCallback).setPanelState(fxFilterFragment.initialIndex != -1, false, fxFilterFragment.sketchApplied);
                        }
                if (fxFilterFragment.itemList != null) {
                            // The fragment's selectedIndex takes pendingIndex, not the tapped
                            // position.
                            fxFilterFragment.selectedIndex =fxFilterFragment.pendingIndex;
                            FilterItem filterItem = fxFilterFragment.itemList.get(position);
                            // The filter item is read from the fragment's itemList at the tapped
                            // position, and the filter is looked up by that item's name.
                            ImageFilter.Info fillter =fxFilterFragment.findFilter(filterItem.name);

                            if (fxFilterFragment.inDetail) {
                                fxFilterFragment.selectFilter(fillter);
                            } else {
                                if (null != fxFilterFragment.editor) {
                                    // Applying the same filter object again is skipped, and a null
                                    // lookup result applies nothing.
                                    if (fxFilterFragment.selectedFilter == null || fxFilterFragment.selectedFilter != fillter) {
                                        if (fillter != null) {
                                            fxFilterFragment.selectedFilter = fillter;
                                            //有的滤镜不需要添加这层滤镜，比如原图滤镜
                                            if (fxFilterFragment.selectedFilter.getParams() != null) {
                                                String tag = fxFilterFragment.selectedFilter.getParams().tag;
                                                if (tag != null && tag.equals("ORIGIN")) {
                                                    //移除该层滤镜
                                                    EffectsSource result = fxFilterFragment.editor.getEffects();
                                                    // For the ORIGIN filter, the editor's current
                                                    // collage items are shown as posters, and the method
                                                    // returns before any intensity or crop state is set.
                                                    if (result != null) {
                                                        List<BitmapSource> blayerList = result.getCollageItems();
                                                        fxFilterFragment.editor.showPosters(blayerList);
                                                    }
                                                    return;
                                                }
                                            }
                                            EffectsSource result = fxFilterFragment.editor.getEffects();
                                            if (null != result) {
                                                ((ImageFilterFx.FxDescriptor) fillter).intensity = fxFilterFragment.intensity;
                                                // The fragment's intensity is copied onto the filter
                                                // before its parameters are built into crop states.
                                                // The cast to FxDescriptor requires every filter
                                                // found here to be of that type.
                                                List<CropResultState> props = result.buildItems(Collections.singletonList(new Pair<>(ImageFilterFx.class, fillter.getParams())), false);
                                                // One resulting state becomes the editor's style and
                                                // several become stickers; an empty list changes
                                                // nothing.
                                                if (props.size() == 1) {
                                                    fxFilterFragment.editor.setStyle(props.get(0));
                                                } else if (props.size() > 1) {
                                                    fxFilterFragment.editor.setStickers(props);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
            }
        }
    }




    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FxHolder itemHolder = (FxHolder) holder;
        if (position == -1) {
            return;
        }

        itemHolder.iconView.setImageResource(items.get(position).iconRes);
        itemHolder.nameView.setText(items.get(position).label + " ");

        // The selected row uses its item's own colour resource for both the background and the
        // label.
        if (selectedIndex == position) {
            if (((FilterItem) items.get(position)).isHot) {
                itemHolder.progressView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.progressView.setVisibility(View.GONE);
            }
            int color = context.getResources().getColor(((FilterItem) items.get(position)).colorRes);
            itemHolder.backgroundView.setBackgroundColor(color);
            itemHolder.nameView.setTextColor(color);
        } else {
            itemHolder.progressView.setVisibility(View.GONE);
            itemHolder.backgroundView.setBackgroundColor(Color.TRANSPARENT);
            // Unselected rows get a transparent background so a former selection tint does not
            // stay. Their label takes textColor under a non-default theme and the primary text
            // colour resource otherwise.
            if (style != EditorScreen.PanelTheme.DEFAULT) {
                itemHolder.nameView.setTextColor(textColor);
            } else {
                itemHolder.nameView.setTextColor(context.getResources().getColor(R.color.editor_colorPrimaryText));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_detail_fx, parent, false);
        FxHolder holder = new FxHolder(view);
        return holder;
    }

}
