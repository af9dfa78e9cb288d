/*
 * Shows a list of operations. Each row has an icon and a title taken from resource ids in an
 * OperateItem. Taps on a row's layout go to an OperateListener with the tapped adapter position.
 * The list is copied at construction, and this class does not change it afterward.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.crop.OperateItem;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class OperateAdapter extends RecyclerView.Adapter {

    public OperateListener listener;

    public List<OperateItem> items = new ArrayList<>();
    public LayoutInflater inflater;

    public OperateAdapter(Context context, List<OperateItem> items) {
        inflater = LayoutInflater.from(context);
        this.items.clear();
        // The given list is copied into items, so later changes to the caller's list do not reach
        // the adapter. A null list throws here.
        this.items.addAll(items);
    }

    public interface OperateListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OperateHolder itemHolder = (OperateHolder) holder;
        itemHolder.titleView.setText(items.get(position).titleId);
        itemHolder.iconView.setImageResource(items.get(position).iconId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= inflater.inflate(R.layout.editor_adapter_operate_item, parent, false);
        OperateHolder holder = new OperateHolder(itemView);
        return holder;
    }

    public class OperateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView titleView;
        public LinearLayout layoutView;

        public OperateHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_operate_icon);
            titleView = itemView.findViewById(R.id.tv_operate_title);
            layoutView = itemView.findViewById(R.id.ll_adapter_operate);
            // Only the layout view listens for clicks, so taps that land outside it are not
            // reported.
            layoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ll_adapter_operate) {
                if (listener != null) {
                    // The position is passed as getAdapterPosition returns it, which is -1 when
                    // the row has no valid adapter position, so listeners must handle that value.
                    listener.onItemClick(layoutView, getAdapterPosition());
                }
            }
        }
    }
}
