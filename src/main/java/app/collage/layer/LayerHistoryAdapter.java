/*
 * Shows a LayerList as RecyclerView rows of checkable text. The adapter registers itself as a
 * listener of the list in its constructor and turns each insert, remove, change and move into the
 * matching notify call, so rows update without a full refresh. Tapping a row's text selects that
 * layer in the list.
 */
package app.collage.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.ActiveEditLayer;
import app.crop.LayerList;
import gallery.photo.albums.collage.R;

public class LayerHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LayerList.LayerViewListener {
    public final LayerList layerManager;
    public final LayoutInflater inflater;

    public LayerHistoryAdapter(Context context, LayerList manager) {
        inflater = LayoutInflater.from(context);
        context.getResources();

        layerManager = manager;
        manager.listeners.add(this);
    }

    @Override
    public void onInserted(int position, int count) {
        notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position) {
        // Each removal notice covers exactly one row.
        notifyItemRangeRemoved(position, 1);
    }

    @Override
    public void onChanged(int position, int count) {
        notifyItemRangeChanged(position, count, null);
    }

    @Override
    public void onMoved(int start, int end) {
        notifyItemMoved(start, end);
    }

    @Override
    public int getItemCount() {
        return layerManager.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int index) {
        LayerHistoryViewHolder holder = (LayerHistoryViewHolder) vh;
        // Items are read straight from the list by index, and getItemCount uses the same list's
        // size.
        ActiveEditLayer layer = layerManager.items.get(index);
        holder.itemText.setText(layer.getName());
        // State 0 clears both checked and selected; 4 sets checked and leaves selected as it was;
        // 8 clears checked and sets selected. Any other value changes neither, so a recycled row
        // keeps its previous look.
        int state = layer.getState();
        if (state != 0) {
            if(state!=4){
                if( state == 8) {
                    holder.itemText.setChecked(false);
                    holder.itemText.setSelected(true);
                }
            }else {
                holder.itemText.setChecked(true);
            }
        }else {
            holder.itemText.setSelected(false);
            holder.itemText.setChecked(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = inflater.inflate(R.layout.editor_layer_history_item, parent, false);
        return new LayerHistoryViewHolder(mView);
    }

    public final class LayerHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatCheckedTextView itemText;
        public ImageButton deleteButton;

        public LayerHistoryViewHolder(View itemView) {
            super(itemView);

            itemText = itemView.findViewById(R.id.editor_layerHistoryItemText);
            deleteButton = itemView.findViewById(R.id.editor_layerHistoryItemDelete);

            itemText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // -1 is RecyclerView.NO_POSITION, which a row reports while it is being removed or
            // before layout catches up; the click is then ignored.
            int position = getAdapterPosition();
            if (position != -1) {
                if (v.getId() == R.id.editor_layerHistoryItemText) {
                    layerManager.select(position);
                }
            }
        }
    }
}
