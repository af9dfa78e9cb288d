/*
 * Shows the effect categories as colored tiles a fifth of the screen wide, bordering the selected
 * tile. A tap moves the border and drives the FxFilterFragment that the listener must be. The
 * first category clears the applied filter: it shows the collage sources from the effects source,
 * resets the fragment's filter state, calls updateFx and updateSeekBar on the callback host, and
 * unselects every detail row. Any other category opens the detail panel and loads its filters into
 * the fragment's detailAdapter. It keeps the applied filter bordered only when that filter belongs
 * to the opened category, and sets the panel title and the art-filter flag from the category
 * title.
 */
package app.editor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.source.BitmapSource;
import app.editor.adjust.FxFilterFragment;
import app.editor.brush.FilterGroup;
import app.editor.brush.FilterItem;
import app.editor.contract.CollageHost;
import app.editor.contract.EffectsSource;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import gallery.photo.albums.collage.R;

import java.util.List;

public class FxCategoryAdapter extends RecyclerView.Adapter {
    public int selectedPosition = 0;
    /**
     * Set from selectedPosition on each tap.
     */
    public int previousPosition;
    /**
     * Kept by reference, so changes to the caller's list show here after a notify call.
     */
    public List<FilterGroup> items;
    public Context context;
    public FxSelectListener listener;
    public LayoutInflater inflater;
    public int itemWidth;

    public FxCategoryAdapter(Context context, List<FilterGroup> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Integer division: a screen 1080 pixels wide gives tiles 216 pixels wide.
        itemWidth = outMetrics.widthPixels / 5;

        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FxViewHolder fxViewHolder = (FxViewHolder) holder;
        if (position != -1) {
            // The width is reset on every bind, so recycled icons keep the tile width.
            ViewGroup.LayoutParams lp = fxViewHolder.icon.getLayoutParams();
            lp.width = itemWidth;
            fxViewHolder.icon.setLayoutParams(lp);
            fxViewHolder.icon.setImageResource(items.get(position).iconRes);
            fxViewHolder.title.setText(items.get(position).titleRes);
            // colorRes is a color resource id, resolved here to the actual color value.
            fxViewHolder.background.setBackgroundColor(context.getResources().getColor(items.get(position).colorRes));
            if (position == selectedPosition) {
                fxViewHolder.container.setBackgroundResource(R.drawable.editor_border_select);
            } else {
                fxViewHolder.container.setBackgroundResource(R.drawable.editor_border_unselect);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.editor_adapter_category_fx, parent, false);
        return new FxViewHolder(inflate);
    }

    public class FxViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView icon;
        public TextView title;
        public RelativeLayout container;
        public View background;

        public FxViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_fx_icon);
            title = itemView.findViewById(R.id.tv_fx_name);
            background = itemView.findViewById(R.id.tv_bg);
            container = itemView.findViewById(R.id.rl_fx);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A position of -1 from getAdapterPosition() ignores the click.
            if (position != -1) {
                // Tapping the selected tile again skips the refresh but still runs the fragment
                // logic below, so that category can be reopened.
                previousPosition = selectedPosition;
                if (previousPosition != position) {
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                    notifyItemChanged(previousPosition);
                }
                if (listener != null) {
                    // The listener must be the FxFilterFragment; any other listener type throws a
                    // ClassCastException here.
                    FxFilterFragment fragment = (FxFilterFragment) listener;
                    if (position == 0) {
                        // the first category restores the unfiltered sources
                        EffectsSource effectsSource = fragment.editor.getEffects();
                        if (effectsSource != null) {
                            List<BitmapSource> sources = effectsSource.getCollageItems();
                            fragment.editor.showPosters(sources);
                        }
                        CollageHost host = fragment.editorCallback;
                        // The host must implement PhotoEditorActivity.FxCallback, because both
                        // calls cast it to that type.
                        if (host != null) {
                            // An initialIndex of -1 and a null selectedFilter stand for no applied
                            // filter, and intensity returns to 1.0.
                            fragment.initialIndex = -1;
                            fragment.isOriginal = true;
                            fragment.selectedFilter = null;
                            fragment.intensity = 1.0F;
                            boolean collageMode = fragment.sketchApplied;
                            ((PhotoEditorActivity.FxCallback) host).updateFx(false, false, collageMode);
                            ((PhotoEditorActivity.FxCallback) fragment.editorCallback).updateSeekBar(true, 100);
                            // -1 clears the border in the detail list.
                            fragment.detailAdapter.setSelectedPosition(-1);
                        }
                    } else {
                        // INVISIBLE rather than GONE, so the cover list keeps its space in the
                        // layout.
                        fragment.coverList.setVisibility(View.INVISIBLE);
                        fragment.detailLayout.setVisibility(View.VISIBLE);
                        // The detail list goes back to its first row before the new category's
                        // filters are shown.
                        fragment.filterList.smoothScrollToPosition(0);
                        fragment.animateDetail(250, true, true);
                        List<FilterGroup> categories = fragment.filterGroups;
                        if (categories != null) {
                            // Indexing by adapter position relies on filterGroups matching this
                            // adapter's items in order.
                            List<FilterItem> filters = categories.get(position).items;
                            fragment.itemList = filters;
                            FxAdapter filterAdapter = fragment.detailAdapter;
                            // A null or empty category leaves the old filters in the detail list,
                            // while itemList still takes the new value.
                            if (filters != null && filters.size() > 0) {
                                filterAdapter.items.clear();
                                filterAdapter.items.addAll(filters);
                                filterAdapter.notifyDataSetChanged();
                            }
                        }
                        FxAdapter filterAdapter = fragment.detailAdapter;
                        if (filterAdapter != null) {
                            // keep the applied filter highlighted only inside its own category
                            if (position == fragment.selectedIndex) {
                                filterAdapter.setSelectedPosition(fragment.initialIndex);
                            } else {
                                filterAdapter.setSelectedPosition(-1);
                            }
                        }
                        // Records the opened category; selectedIndex, which is compared against it
                        // above, is not changed here.
                        fragment.pendingIndex = position;
                        String name = fragment.getResources().getString(fragment.filterGroups.get(position).titleRes);
                        // A title that resolves to "BW" is displayed as the editor_fx_black_white
                        // string instead.
                        if ("BW".equals(name)) {
                            fragment.titleView.setText(fragment.getResources().getString(R.string.editor_fx_black_white));
                        } else {
                            fragment.titleView.setText(name);
                        }
                        String artName = fragment.getResources().getString(R.string.filter_origin_art);
                        // Both sides are resolved strings, so the check works in the current
                        // locale. An art category starts at half intensity, and any other category
                        // keeps the current intensity.
                        if (!TextUtils.isEmpty(artName) && artName.equals(name)) {
                            fragment.isArtFilter = true;
                            fragment.intensity = 0.5F;
                        } else {
                            fragment.isArtFilter = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Marker type with no methods; the adapter only checks it for null and casts it.
     */
    public interface FxSelectListener {
    }
}
