/*
 * Shows free-layout thumbnails from a LayoutSource: each adapter position is mapped to a key with
 * keyAt before the layout is fetched. Tapping a row records it as selected and makes that layout
 * the effect of the activity's crop panel. It then refits every image element into the matching
 * cell: each element gets the cell's data, loses any mirroring, and gets a transform that scales
 * its bitmap about its centre by the cell's scale. The previous and new rows are then redrawn so
 * the border moves.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.flip.FlipDirection;
import app.editor.contract.EraserHost;
import app.collage.layer.free.FreeLayout;
import app.collage.layer.free.FreeEffectData;
import app.editor.data.LayoutSource;
import app.editor.poster.FreeStickerLayer;
import app.editor.shape.ImageElement;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import gallery.photo.albums.collage.R;

import java.util.List;

public class LayoutAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public int selectedIndex = 0;
    public int previousIndex = 0;
    /**
     * One fifth of the display width in pixels, forced onto every row in onCreateViewHolder. A
     * 1080-pixel-wide display gives 216.
     */
    public int itemWidth;
    public LayoutSource<FreeLayout> pages;
    public RequestBuilder requestManager;

    public EraserHost callback;

    public LayoutAdapter(Context context, RequestBuilder requestManager) {
        inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        itemWidth = outMetrics.widthPixels / 5;
        this.requestManager = requestManager;
    }

    /**
     * Redraws the row at position, so its selection border follows selectedIndex.
     */
    public void updateSelection(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LayoutHolder layoutHolder = (LayoutHolder) holder;

        // The adapter position indexes the source's keys, and the layout is fetched by that key,
        // not by the position.
        int realPosition=pages.keyAt(position);
        FreeLayout layout =pages.get(realPosition);
        // A missing layout or thumbnail clears any Glide image on the view, so a recycled row does
        // not keep another row's picture. The border is still set.
        if (null==layout|| null==layout.getThumbnail()) {
            Glide.with(layoutHolder.imageView).clear(layoutHolder.imageView);
            layoutHolder.borderView.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
            return;
        }

        requestManager.load(layout.getThumbnail()).into(layoutHolder.imageView);

        if (position == selectedIndex) {
            layoutHolder.borderView.setVisibility(View.VISIBLE);
        } else {
            layoutHolder.borderView.setVisibility(View.GONE);
        }

        // previousIndex is refreshed on every bind, so at the next tap it holds the selection as
        // of the last bind, and the click handler redraws that row.
        this.previousIndex = this.selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_fragment_free_layout_page_item, parent, false);
        view.getLayoutParams().width = itemWidth;
        LayoutHolder holder = new LayoutHolder(view);
        return holder;
    }

    public class LayoutHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView imageView;
        public AppCompatImageView borderView;

        public LayoutHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.editor_layoutItem);
            borderView = itemView.findViewById(R.id.editor_free_layout_border);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == -1) {
                return;
            }
            // selectedIndex changes before the callback work, while previousIndex still holds the
            // earlier selection for the redraw at the end.
            selectedIndex = position;
            int realPosition =pages.keyAt(position);
            FreeLayout layout =pages.get(realPosition);
            if (callback != null) {
                // The callback must be the activity's EditorEraserHost, since the activity is
                // reached through it.
                PhotoEditorActivity activity = ((PhotoEditorActivity.EditorEraserHost) callback).activity;
                FreeStickerLayer freeLayer = activity.cropPanel;
                if (freeLayer != null) {
                    activity.freeLayoutIndex = position;
                    freeLayer.effect = layout;
                    if (layout != null && freeLayer.elements != null) {
                        List<FreeEffectData> cells = layout.items;
                        // Fit each image element into its cell of the chosen layout
                        for (int i = 0; i < freeLayer.elements.size(); i++) {
                            // The loop runs over the layer's elements and reads the cell with the
                            // same index, so the layout needs at least as many cells as there are
                            // elements.
                            FreeEffectData cell = cells.get(i);
                            cell.index = i;
                            ImageElement element = freeLayer.elements.get(i);
                            element.elementData = cell;
                            element.mirrorMode = FlipDirection.NONE;
                            // Elements without a bitmap keep their old transform, but still get
                            // the new cell data and lose mirroring.
                            if (element.bitmap != null) {
                                float scale = cell.scale;
                                RectF imageRect = new RectF(0.0F, 0.0F, element.bitmap.getWidth(), element.bitmap.getHeight());
                                element.setRestored(element.isMirrorable);
                                Matrix matrix = new Matrix();
                                element.bounds = new RectF();
                                // Example: a 400x300 bitmap with scale 0.5 is scaled about
                                // (200,150), which maps its rectangle to bounds from (100,75) to
                                // (300,225).
                                matrix.postScale(scale, scale, imageRect.centerX(), imageRect.centerY());
                                matrix.mapRect(element.bounds, imageRect);
                                element.transform.set(matrix);
                                // effectData refers to the same cell object as elementData.
                                element.effectData = element.elementData;
                                element.updateBounds();
                                element.invalidate();
                            }
                        }
                    }
                }
            }

            // Both rows are redrawn even when the tapped row was already selected;
            // onBindViewHolder then sets each border from selectedIndex.
            LayoutAdapter.this.notifyItemChanged(previousIndex);
            LayoutAdapter.this.notifyItemChanged(selectedIndex);
        }
    }
}
