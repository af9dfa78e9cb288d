/*
 * Shows setting labels as tiles a quarter of the screen wide, drawing the selected tile with the
 * highlight shape. The theme string chooses the colors: WHITE loads a text and a background color
 * in the constructor, and each holder applies the stored colors unless the theme is DEFAULT. A tap
 * on a different tile moves the highlight and reports the new index to SettingListener.
 */
package app.editor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.brush.SettingItem;

import gallery.photo.albums.collage.R;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter {
    public int selectedPosition = 0;
    public int previousPosition;
    public List<SettingItem> items;
    public SettingListener listener;
    public LayoutInflater inflater;
    public int itemWidth;
    public String theme;
    public int textColor;
    public int backgroundColor;

    public SettingAdapter(Context context, List<SettingItem> list, String theme) {
        this.theme = theme;
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Integer division: a screen 1080 pixels wide gives tiles 270 pixels wide.
        itemWidth = outMetrics.widthPixels / 4;

        this.items = list;
        // Only the WHITE theme loads the two colors; for any other theme both stay 0.
        if ("WHITE".equals(this.theme)) {
            textColor = context.getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = context.getResources().getColor(R.color.editor_white);
        }
    }

    /**
     * Redraws every row, so the highlight moves without the old index being needed.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        previousPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SettingHolder cropHolder = (SettingHolder) holder;
        cropHolder.title.setText(items.get(position).label);
        // In the WHITE theme, unselected tiles use their own default shape.
        if (position == selectedPosition) {
            cropHolder.title.setBackgroundResource(R.drawable.editor_setting_shape);
        } else if ("WHITE".equals(theme)) {
            cropHolder.title.setBackgroundResource(R.drawable.editor_setting_default_dark_shape);
        } else {
            cropHolder.title.setBackgroundResource(R.drawable.editor_setting_default_shape);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.editor_adapter_setting, parent, false);
        return new SettingHolder(inflate);
    }


    public class SettingHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatTextView title;
        public RelativeLayout container;

        public SettingHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.editor_adapter_setting_name);
            container = itemView.findViewById(R.id.rl_adapter_setting);
            itemView.setOnClickListener(this);
            // The width is set once per holder, since itemWidth doesn't change after construction.
            ViewGroup.LayoutParams lp = title.getLayoutParams();
            lp.width = itemWidth;
            title.setLayoutParams(lp);
            // Any theme other than DEFAULT applies the stored colors to the container and the
            // title.
            if (!"DEFAULT".equals(theme)) {
                container.setBackgroundColor(backgroundColor);
                title.setTextColor(textColor);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != -1) {
                previousPosition = selectedPosition;
                // Tapping the tile that is already selected does nothing: no refresh and no
                // callback.
                if (previousPosition != position) {
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                    notifyItemChanged(previousPosition);

                    if (listener != null) {
                        // The listener gets only the new index, and previousPosition still holds
                        // the old one.
                        listener.onItemSelected(position);
                    }
                }
            }
        }
    }

    public interface SettingListener {
        /**
         * Called with the adapter position of a newly selected tile.
         */
        void onItemSelected(int position);
    }
}
