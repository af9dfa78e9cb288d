/*
 * Horizontal list adapter showing collage layout thumbnails, each cell one fifth of the screen
 * width. Items are read by position through keyAt and then get on a LayoutSource. Tapping a cell
 * records it as selected, sends the chosen layout to the editor activity's adjust panel through
 * the layout listener, and redraws the old and new selected cells. Binding marks only the cell at
 * selectedPosition as selected.
 */
package app.editor.adjust;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.contract.BorderProvider;
import app.editor.data.LayoutSource;
import app.collage.layer.shape.EditorLayout;
import app.editor.poster.CollageLayer;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import gallery.photo.albums.collage.R;

public class CollageLayoutAdapter extends RecyclerView.Adapter<CollageLayoutAdapter.PageViewHolder> {
    public BorderProvider layoutListener;
    public RequestBuilder glideManager;
    public int itemWidth;
    public LayoutInflater inflater;
    /**
     * Set during bind to the selection current at that time, so onClick can redraw the previously
     * highlighted cell. Example: with 2 selected, tapping 4 redraws cells 2 and 4.
     */
    public int previousPosition = 0;
    public int selectedPosition = 0;
    public LayoutSource<EditorLayout> items;

    public CollageLayoutAdapter(Context context, RequestBuilder glideManager) {
        inflater = LayoutInflater.from(context);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(dm);
        // For example, a display 1080 px wide gives cells 216 px wide, so five fit across.
        itemWidth = dm.widthPixels / 5;
        this.glideManager = glideManager;
    }

    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_fragment_layout_page_item, parent, false);
        // Overrides the width from the item layout so every cell is exactly itemWidth wide.
        view.getLayoutParams().width = itemWidth;
        return new PageViewHolder(view);
    }

    public void onBindViewHolder(PageViewHolder holder, int position) {
        // Positions map to keys through keyAt, and the key then fetches the layout.
        int key = items.keyAt(position);
        EditorLayout item = items.get(key);
        Log.d("CollageLayoutAdapter", "onBindViewHolder");
        // Items without a thumbnail get no image load; the recycled cell's image is cleared and its
        // selected flag is reset.
        if (item != null && item.getThumbnail() != null) {
            glideManager.load(item.getThumbnail()).into(holder.layoutImage);
            if (position == selectedPosition) {
                holder.layoutImage.setSelected(true);
            } else {
                holder.layoutImage.setSelected(false);
            }

            previousPosition = selectedPosition;

        } else {
            Glide.with(holder.layoutImage).clear(holder.layoutImage);
            holder.layoutImage.setImageDrawable(null);
            holder.layoutImage.setSelected(position == selectedPosition);
        }
    }

    public int getItemCount() {
        // items stays null until it is assigned from outside; the count is 0 until then.
        return items != null ? items.size() : 0;
    }

    public class PageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView layoutImage;

        public PageViewHolder(View itemView) {
            super(itemView);
            layoutImage = (ImageView) itemView.findViewById(R.id.editor_layoutItem);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int newPosition = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, reported when the holder no longer has an adapter
            // position; such taps are ignored.
            if (newPosition != -1) {
                selectedPosition = newPosition;
                EditorLayout info = items.get(items.keyAt(newPosition));
                if (layoutListener != null) {
                    // Only a PhotoEditorActivity.LayoutCallback listener is handled. Its outer
                    // activity's adjustPanel receives the layout, and that activity's
                    // selectPosition is stored only when the panel exists.
                    CollageLayer adjustLayer = ((PhotoEditorActivity.LayoutCallback) layoutListener).outer.adjustPanel;
                    if (adjustLayer != null) {
                        ((PhotoEditorActivity.LayoutCallback) layoutListener).outer.selectPosition = newPosition;
                        adjustLayer.setShapeState(info);
                    }
                }
                // 刷新之前选中和当前选中的条目
                CollageLayoutAdapter.this.notifyItemChanged(previousPosition);
                CollageLayoutAdapter.this.notifyItemChanged(selectedPosition);
            }
        }
    }
}
