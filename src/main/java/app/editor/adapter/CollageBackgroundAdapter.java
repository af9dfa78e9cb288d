/*
 * Lists the backgrounds of one group as icons, borders the selected one, and reports a tapped
 * background to the BackgroundPickListener. setItems takes a list and the index to border, such as
 * a layer's items and its saved index. A tap moves the border and updates the BackgroundFragment
 * that the listener must be. It then resizes the canvas for the group and item pair, stores the
 * index in the matching BrushLayer while setting every other layer to -1, and finally hands the
 * item to picker.
 */
package app.editor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adjust.BackgroundFragment;
import app.editor.background.BackgroundItem;
import app.editor.background.BackgroundPickListener;
import app.editor.brush.BrushLayer;
import app.editor.contract.EditorScreen;

import com.bumptech.glide.RequestBuilder;

import com.fenvaro.lib.photos.editor.widget.BorderImageView;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class CollageBackgroundAdapter extends RecyclerView.Adapter {
    public List<BackgroundItem> items;
    public LayoutInflater inflater;
    public int selectedPosition = 0;
    public int previousPosition = 0;
    public CollageBackgroundListener listener;
    public RequestBuilder requestManager;

    /**
     * Must be non-null whenever listener is set, because onClick calls it without a check.
     */
    public BackgroundPickListener picker;

    public CollageBackgroundAdapter(Context context, RequestBuilder requestManager) {
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
    }

    /**
     * A null or empty list is ignored, leaving the old items and selection in place. Otherwise the
     * entries are copied into this adapter's own list, so later changes to the caller's list don't
     * show here. The whole list is redrawn with position bordered, and a saved index of -1 borders
     * no row.
     */
    public void setItems(List<BackgroundItem> list, int position) {
        if (list != null && list.size() > 0) {
            items.clear();
            items.addAll(list);
            previousPosition = selectedPosition;
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the old index before replacing it, then refreshes the new row and the old row so the
     * border moves.
     */
    public void selectPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemRangeChanged(selectedPosition, 1);
        notifyItemChanged(previousPosition);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only builds CollageBackgroundHolder.
        CollageBackgroundHolder backgroundHolder = (CollageBackgroundHolder) holder;
        BackgroundItem item = items.get(position);
        // Both null and empty icon URIs skip the load and the border update, so a recycled row
        // keeps its last icon and border.
        if (item != null && !TextUtils.isEmpty(item.getIconUri())) {

            requestManager.load(item.getIconUri())
                    .into(backgroundHolder.image);
            if (position == selectedPosition) {
                backgroundHolder.borderImage.setShowBorder(true);
            } else {
                backgroundHolder.borderImage.setShowBorder(false);
            }
            previousPosition = selectedPosition;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.editor_adapter_collage_background, parent, false);
        return new CollageBackgroundHolder(inflate);
    }

    public class CollageBackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView image;
        public BorderImageView borderImage;

        public CollageBackgroundHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.editor_adapter_collage_background);
            borderImage = itemView.findViewById(R.id.editor_adapter_collage_background_border);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tap is dropped while the row has no adapter position, such as during removal.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                // Moves the border in this adapter first, before the fragment state is touched.
                selectPosition(position);
                BackgroundFragment fragment = (BackgroundFragment) listener;
                fragment.customImage = false;
                fragment.showColor = false;
                // The item index goes into pageSelectPosition and is paired with the group index
                // already held in selectPosition for resizeCanvas.
                fragment.pageSelectPosition = position;
                EditorScreen editorScreen = fragment.editorHost;
                if (editorScreen != null) {
                    editorScreen.resizeCanvas(fragment.selectPosition, position);
                }
                // only the current group remembers the picked item
                for (BrushLayer layer : fragment.selections) {
                    if (layer.name.equals(fragment.selectedKey)) {
                        // With selectedKey "A", tapping row 2 sets layer A's index to 2 and every
                        // other layer's index to -1, so opening another group's list later borders
                        // nothing.
                        layer.index = position;
                    } else {
                        layer.index = -1;
                    }
                }
                // Uses the same position as the border, so the item reported is the one just
                // bordered.
                BackgroundItem backgroundItem = items.get(position);
                picker.onBackgroundChosen(backgroundItem);
            }
        }
    }

    /**
     * Marker type with no methods; the adapter only checks it for null and casts it.
     */
    public interface CollageBackgroundListener {
    }


}
