/*
 * Feeds a horizontal list of tune cells, one per ImageFilter.Item, each with a title and a
 * ProgressView whose fill shows that tune's current value. The owning fragment pushes its edited
 * class-to-config pairs through updateValues. Binding looks up each item's class in that copy and
 * falls back to the item's default config. A tapped cell becomes the selected position, which
 * highlights it and forwards the item to the fragment so the seek bar switches to that tune.
 */
package app.editor.adjust;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.contract.EditorScreen;
import photo.editor.core.filters.representation.FilterConfig;
import photo.editor.core.filters.representation.RangeFilterValue;

import com.fenvaro.lib.photos.editor.widget.ProgressView;
import com.fenvaro.photos.imagefilters.ImageFilter;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class TuneAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<ImageFilter.Item> filters;
    /**
     * One fifth of the screen width in pixels (for example 1080 / 5 = 216), so about five cells
     * fit across; it is set once in the constructor and applied to every inflated cell.
     */
    public int itemWidth;
    public LayoutInflater inflater;
    /**
     * style and iconColor are read when a view holder is built, so they must be assigned before
     * the RecyclerView creates its first cells.
     */
    public EditorScreen.PanelTheme style = EditorScreen.PanelTheme.DEFAULT;
    public int iconColor;
    public int selectedPosition = 0;
    /**
     * Adapter-owned copy of the fragment's edited values, replaced only through updateValues.
     */
    public List<Pair<Class<? extends ImageFilter>, ? extends FilterConfig>> filterValues = new ArrayList<>();
    public OnTuneSelectListener listener;

    public TuneAdapter(Context context, List<ImageFilter.Item> filters) {
        super();
        this.context = context;
        this.filters = filters;
        this.inflater = LayoutInflater.from(context);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        this.itemWidth = dm.widthPixels / 5;
    }

    /**
     * Copies the caller's entries instead of keeping its list, then redraws only the selected
     * cell, because a seek bar change can only alter the tune that is currently selected.
     */
    public void updateValues(List<Pair<Class<? extends ImageFilter>, ? extends FilterConfig>> filterValues) {
        this.filterValues.clear();
        this.filterValues.addAll(filterValues);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return this.filters != null ? this.filters.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TuneViewHolder viewHolder = (TuneViewHolder) holder;

        ImageFilter.Item filter = this.filters.get(position);

        viewHolder.titleView.setText(filter.getTitle());

        if (position == selectedPosition) {
            viewHolder.progressView.setSelect(true);
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.editor_colorDefaultText));
        } else {
            viewHolder.progressView.setSelect(false);
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.editor_colorCategoryText));
        }

        // Display icons
        int resId = filter.getIconRes();
        viewHolder.progressView.setResource(resId);

        // A class with no edited entry falls back to the item's default config, so untouched tunes
        // show their default value.
        FilterConfig config = null;
        Class imageFilterClass = filter.getFilterClass();
        for (int i = 0; i < filterValues.size(); ++i) {
            Pair<Class<? extends ImageFilter>, ? extends FilterConfig> pair = filterValues.get(i);
            if (pair.first == imageFilterClass) {
                config = pair.second;
                break;
            }
        }
        if (config == null) {
            config = filter.getConfig();
        }

        // Hue has a larger range than the other tunes
        if ("HUE".equals(filter.getType())) {
            viewHolder.progressView.setMaxValue(180);
        } else {
            viewHolder.progressView.setMaxValue(100);
        }
        // Only range configs carry a numeric value to show as progress.
        if (config instanceof RangeFilterValue) {
            int currValue = ((RangeFilterValue) config).value;
            viewHolder.progressView.setProgressValue(currValue);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.editor_tune_item, parent, false);
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Replaces the layout width from XML with the fixed fifth-of-screen width.
        layoutParams.width = itemWidth;
        return new TuneViewHolder(view);
    }

    /**
     * Receiver of tune item selections
     */
    public interface OnTuneSelectListener {
    }

    /**
     * Represent a Tune Item
     *
     */
    public class TuneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ProgressView progressView;
        public TextView titleView;

        public TuneViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.editor_categoryItemText);
            progressView = view.findViewById(R.id.editor_categoryItemIcon);
            view.setOnClickListener(this);

            // Theme styling is applied once per holder rather than on every bind, since style and
            // iconColor are the same for all items.
            if (style != EditorScreen.PanelTheme.DEFAULT) {
                progressView.setCircleBgColor(context.getResources().getColor(R.color.editor_black_ten));
                progressView.setReverseProgressColor(context.getResources().getColor(R.color.editor_white_mode_icon_color));
                progressView.setTypeStyle(style);
                progressView.setStyleIconColor(iconColor);
            }
        }

        @Override
        public void onClick(View v) {
            final int pos = getAdapterPosition();
            // The whole data set is refreshed rather than two items, so both the old and the new
            // highlight are redrawn without tracking the previous position.
            selectedPosition = pos;
            if (pos != RecyclerView.NO_POSITION) {
                final ImageFilter.Item filter = filters.get(pos);
                // The listener is cast to TuneFragment, whose selectFilter updates the seek bar,
                // title and reset button for the tapped tune.
                if (listener != null) {
                    // Notify
                    ((TuneFragment) listener).selectFilter(filter);
                }
            }
            TuneAdapter.this.notifyDataSetChanged();
        }
    }
}
