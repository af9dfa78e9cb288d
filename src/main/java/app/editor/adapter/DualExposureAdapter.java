/*
 * Shows the blend previews of the dual exposure tool as rounded thumbnails with titles, bordering
 * and coloring the selected one. Each row loads the item's thumbnail, or its full bitmap when
 * there is no thumbnail, through Glide with center crop and rounded corners. blendMode picks the
 * palette: outside DEFAULT, new rows start with a cover and another title color, and binding
 * removes the cover only while clickable is true. A tap stores the choice on the
 * DualExposureFragment that the listener must be and turns the item's index into a
 * BlendFilter.Mode. It reports that mode through the fragment's progress host, moves the border in
 * the fragment's filterAdapter, and shows or hides the strength controls.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.blend.BlendFilter;
import app.editor.adjust.DualExposureFragment;
import app.editor.brush.DualExposureItem;
import app.editor.contract.EditorScreen;
import app.editor.contract.ProgressHost;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class DualExposureAdapter extends RecyclerView.Adapter {
    /**
     * Filled by copying the constructor list, so later changes to that list don't show here.
     */
    public List<DualExposureItem> items;
    public LayoutInflater inflater;
    public DualExposureListener listener;
    public Context context;
    public int selectedPosition = 0;
    /**
     * Stays -1 until the first tap, which sets it to the old selection.
     */
    public int previousPosition = -1;
    /**
     * Read when a holder is created and on every bind, so it needs to be set before rows are built
     * for new rows to get the right look.
     */
    public EditorScreen.PanelTheme blendMode = EditorScreen.PanelTheme.DEFAULT;
    public Paint paint;
    public RequestOptions options;
    /**
     * Corner radius in whole pixels, built into options.
     */
    public int radius;
    /**
     * Title color for unselected rows outside the DEFAULT theme.
     */
    public int unselectedColor = Color.BLACK;
    /**
     * While false, taps are ignored and binding leaves the cover visible.
     */
    public boolean clickable = true;

    public DualExposureAdapter(Context context, List<DualExposureItem> list, int size) {
        items = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        if (list != null) {
            items.clear();
            items.addAll(list);
        }
        // getDimensionPixelOffset truncates the dimension to an int, which is the type
        // RoundedCorners takes.
        radius = context.getResources().getDimensionPixelOffset(R.dimen.editor_dual_exposure_radius);
        // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
        // image and stay visible in the square view.
        options = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)));
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setAlpha(230);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // An OutOfMemoryError during the load is caught, so the row is left partly bound instead
        // of the error leaving the adapter.
        try {
            DualExposureHolder exposureHolder = (DualExposureHolder) holder;
            // With clickable false, the cover set in the holder constructor stays visible.
            if (blendMode != EditorScreen.PanelTheme.DEFAULT && clickable) {
                exposureHolder.coverView.setVisibility(View.GONE);
                exposureHolder.title.setTextColor(unselectedColor);
            }
            if (position != -1) {
                exposureHolder.title.setText(items.get(position).name);
                int width = exposureHolder.image.getWidth();
                Bitmap bitmap = items.get(position).bitmap;
                // Items with no full bitmap get only their title, and their image and border keep
                // whatever the recycled row showed.
                if (bitmap != null) {
                    Bitmap source = items.get(position).thumbnail;
                    // Falls back to the full bitmap when no thumbnail was made.
                    if (source == null) {
                        source = items.get(position).bitmap;
                    }
                    Glide.with(context)
                            .load(source)
                            .apply(options)
                            .override(width, width)
                            .into(exposureHolder.image);
                    // The selected row gets the border shape and the theme color. Other rows lose
                    // the border and take unselectedColor or white, depending on blendMode.
                    if (position == selectedPosition) {
                        exposureHolder.borderImage.setBackgroundResource(R.drawable.editor_dual_exposure_shape);
                        exposureHolder.title.setTextColor(context.getResources().getColor(R.color.editor_theme_color));
                    } else {
                        exposureHolder.borderImage.setBackground(null);
                        if (blendMode != EditorScreen.PanelTheme.DEFAULT) {
                            exposureHolder.title.setTextColor(unselectedColor);
                        } else {
                            exposureHolder.title.setTextColor(context.getResources().getColor(R.color.editor_white));
                        }
                    }
                }
            }
        } catch (OutOfMemoryError ignored) {
            // Requests a collection after the failed load; the runtime treats this only as a hint.
            System.gc();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.editor_adapter_dual_exposure, parent, false);
        return new DualExposureHolder(v);
    }

    public class DualExposureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView image;
        public AppCompatImageView borderImage;
        public AppCompatTextView title;
        public View coverView;

        public DualExposureHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.editor_dual_img);
            borderImage = itemView.findViewById(R.id.editor_dual_border);
            title = itemView.findViewById(R.id.editor_dual_exposure_title);
            coverView = itemView.findViewById(R.id.editor_bg_cover);
            itemView.setOnClickListener(this);
            // In a non-default theme, new rows start covered with the alternate title color until
            // onBindViewHolder removes the cover.
            if (blendMode != EditorScreen.PanelTheme.DEFAULT) {
                title.setTextColor(context.getResources().getColor(R.color.editor_black_ten));
                coverView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION. Taps are also dropped while clickable is false or no
            // listener is set.
            if (position != -1 && clickable && listener != null) {
                DualExposureFragment fragment = (DualExposureFragment) listener;
                List<DualExposureItem> exposureItems = fragment.filterItems;
                if (exposureItems != null && exposureItems.size() > 0) {
                    // selectedIndex and the filterItems lookup use this adapter's position, so the
                    // fragment's list must match items in order.
                    fragment.selectedIndex = position;
                    DualExposureItem item = fragment.selectedFilter = fragment.filterItems.get(position);
                    // The mode list runs in the order of the previews, so the item's index is its mode.
                    fragment.blendMode = BlendFilter.Mode.values()[item.index];
                    // The first preview reports the stored strength before the exposure change,
                    // while the other previews report only the exposure change.
                    if (position == 0) {
                        // The host must implement PhotoEditorActivity.DualExposureCallback,
                        // because each report casts it to that type.
                        ProgressHost host = fragment.progressHost;
                        if (host != null) {
                            int progress = fragment.strength;
                            ((PhotoEditorActivity.DualExposureCallback) host).onProgressChanged(progress);
                            ProgressHost currentHost = fragment.progressHost;
                            DualExposureItem selectedItem = fragment.selectedFilter;
                            BlendFilter.Mode mode = fragment.blendMode;
                            ((PhotoEditorActivity.DualExposureCallback) currentHost).onExposureChanged(selectedItem, mode);
                        }
                    } else {
                        ProgressHost host = fragment.progressHost;
                        if (host != null) {
                            BlendFilter.Mode mode = fragment.blendMode;
                            ((PhotoEditorActivity.DualExposureCallback) host).onExposureChanged(item, mode);
                        }
                    }
                    // Moves the border in the fragment's filterAdapter, saving its old selection
                    // into previousPosition before refreshing both rows.
                    DualExposureAdapter adapter = fragment.filterAdapter;
                    int previous = adapter.previousPosition = adapter.selectedPosition;
                    adapter.selectedPosition = position;
                    adapter.notifyItemChanged(previous);
                    adapter.notifyItemChanged(adapter.selectedPosition);
                    // the intensity controls are disabled for the last item
                    if (position == fragment.filterItems.size() - 1) {
                        // With 5 previews, tapping index 4 hides adjustLayout and disables the
                        // seek bar, and tapping 0 to 3 shows and enables them again.
                        fragment.strengthSeekBar.setEnabled(false);
                        fragment.adjustLayout.setVisibility(View.GONE);
                    } else {
                        fragment.adjustLayout.setVisibility(View.VISIBLE);
                        fragment.strengthSeekBar.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Marker type with no methods; the adapter only checks it for null and casts it.
     */
    public interface DualExposureListener {
    }
}
