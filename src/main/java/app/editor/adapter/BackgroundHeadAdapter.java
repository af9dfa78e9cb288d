/*
 * Shows a row of background group icons, one per BackgroundGroup, and marks the chosen group with
 * a border. Icons load through the RequestBuilder passed to the constructor, and selectedPosition
 * decides which bound row gets the border. A tap casts the listener to BackgroundFragment and
 * resets that fragment's color and custom-image flags. It then moves the highlight through the
 * fragment's own groupAdapter, asks the editor host to resize the canvas, and fills the fragment's
 * tabAdapter with the items of the first BrushLayer whose name matches the picked group.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adjust.BackgroundFragment;
import app.editor.background.BackgroundGroup;
import app.editor.brush.BrushLayer;
import app.editor.contract.EditorScreen;

import com.bumptech.glide.RequestBuilder;

import com.fenvaro.lib.photos.editor.widget.BorderImageView;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundHeadAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount is zero until another class adds groups to this public list.
     */
    public List<BackgroundGroup> items;
    public LayoutInflater inflater;
    /**
     * Index of the bordered row; starts at the first group.
     */
    public int selectedPosition = 0;
    public int previousPosition = 0;
    public BackgroundHeadListener listener;
    /**
     * Glide request used to load every group icon into its row.
     */
    public RequestBuilder requestManager;

    public BackgroundHeadAdapter(Context context, RequestBuilder requestManager) {
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
    }

    /**
     * Saves the old index before replacing it, then refreshes both rows so the border moves:
     * picking 3 while 1 is selected rebinds row 3 with the border and row 1 without it. Picking
     * the same index refreshes that row twice.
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
        // The cast holds because onCreateViewHolder only builds BackgroundHeadHolder.
        BackgroundHeadHolder backgroundHolder = (BackgroundHeadHolder) holder;
        BackgroundGroup item = items.get(position);
        // A group with no icon URI skips both the load and the border update, so a recycled row
        // keeps what it showed last.
        if (item != null && item.getIconUri() != null) {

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
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View inflate = inflater.inflate(R.layout.editor_adapter_collage_background_head, parent, false);
        return new BackgroundHeadHolder(inflate);
    }

    public class BackgroundHeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView image;
        public BorderImageView borderImage;

        public BackgroundHeadHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.editor_adapter_collage_background_head);
            borderImage = itemView.findViewById(R.id.editor_adapter_collage_background_border);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the row is being removed or the data is waiting for a
            // layout, and the tap is dropped then.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                // The listener must be the BackgroundFragment; any other listener type throws a
                // ClassCastException here.
                BackgroundFragment fragment = (BackgroundFragment) listener;
                // Both flags are cleared before updatePanel and resizeCanvas run, so those calls
                // read the new state.
                fragment.showColor = false;
                fragment.customImage = false;
                fragment.selectPosition = position;
                BackgroundHeadAdapter headAdapter = fragment.groupAdapter;
                if (headAdapter != null) {
                    headAdapter.selectPosition(position);
                }
                fragment.updatePanel(false);
                EditorScreen editorScreen = fragment.editorHost;
                if (editorScreen != null) {
                    // Passes the new group index together with the item index the fragment already
                    // holds.
                    editorScreen.resizeCanvas(fragment.selectPosition, fragment.pageSelectPosition);
                }
                List<BackgroundGroup> groups = fragment.groups;
                if (groups != null && groups.size() > 0) {
                    // Looks up the group by adapter position, so the fragment's groups list has to
                    // match this adapter's items in order.
                    fragment.selectedKey = fragment.groups.get(position).name;
                    // show the items of the first layer that belongs to the picked group
                    for (BrushLayer layer : fragment.selections) {
                        if (layer.name.equals(fragment.selectedKey)) {
                            // The layer's saved index goes along so the tab list can border the
                            // earlier pick; if no layer matches, the tab list is left unchanged.
                            fragment.tabAdapter.setItems(layer.items, layer.index);
                            break;
                        }
                    }
                }
            }
        }
    }

    public interface BackgroundHeadListener {
    }
}
