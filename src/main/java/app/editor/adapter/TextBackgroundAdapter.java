/*
 * Offers a row of text background styles, each a drawable resource id, with at most one marked as
 * chosen. Under a non-default theme, binding marks the chosen row with a color filter. Under the
 * default theme it marks the row through the view's selected state. A tap records the choice and
 * rebinds all rows. When the text editor fragment has an edit history, the tap also passes a
 * 1-based index to the fragment and to the photo editor's background listener.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adjust.TextEditorFragment;
import app.editor.contract.EditHistory;
import app.editor.contract.EditorScreen;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity.PhotoEditorBackgroundListener;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class TextBackgroundAdapter extends RecyclerView.Adapter {
    /**
     * -1 means no background is chosen, so no row is marked until setSelectedPosition or a tap.
     */
    public int selectedPosition = -1;
    /**
     * Drawable resource ids; each one becomes a row's background.
     */
    public List<Integer> items = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;

    public EditorScreen.PanelTheme themeType = EditorScreen.PanelTheme.DEFAULT;
    /**
     * Tint for rows that are not chosen under a non-default theme.
     */
    public int defaultColor = Color.BLACK;
    public TextBackgroundListener listener;

    public int itemWidth;

    public TextBackgroundAdapter(Context context ,List<Integer> items){
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Example: 1080 / 5.3 = 203.77, cast down to 203 pixels, so a little over five rows fit
        // across.
        itemWidth = (int) (metrics.widthPixels / 5.3f);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Every row is rebound because the index of the row chosen before is not kept, and that
        // row must lose its mark.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextBackgroundHolder holder1 = (TextBackgroundHolder) holder;

        holder1.icon.setBackgroundResource(items.get(position));

        if (themeType != EditorScreen.PanelTheme.DEFAULT) {
            // The filter goes on the drawable that setBackgroundResource just set, and SRC_ATOP
            // paints the color only over the drawable's existing pixels, keeping its shape.
            Drawable background = holder1.icon.getBackground();
            if (background != null) {
                if (position == selectedPosition) {
                    background.setColorFilter(context.getResources().getColor(R.color.editor_theme_color),
                             PorterDuff.Mode.SRC_ATOP);

                } else {
                    background.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);
                }
            }

        } else {
            // No filter is applied in the default theme; the choice shows only through the view's
            // selected state.
            holder1.icon.setSelected(position == selectedPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.editor_adapter_text_background, parent, false);
        return new TextBackgroundHolder(view);
    }

    public class TextBackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView icon;
        public LinearLayout layout;

        public TextBackgroundHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_text_background);
            layout = itemView.findViewById(R.id.ll_text_background);
            ViewGroup.LayoutParams params1 = layout.getLayoutParams();
            // The width from itemWidth is set once per holder, on the clickable layout rather than
            // on the icon.
            params1.width = itemWidth;
            layout.setLayoutParams(params1);
            layout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) return;
            // Without a listener a tap changes nothing, not even the highlight; with a listener
            // the highlight moves even when editorListener is null.
            if (listener != null) {
               setSelectedPosition(index);
               TextEditorFragment fragment = (TextEditorFragment) listener;
               EditHistory editHistory = fragment.editorListener;
               if (editHistory != null) {
                   // background indices passed on are 1-based
                   index++;
                   // Example: tapping the first row gives bgIndex 1, while selectedPosition, set
                   // just before, stays 0.
                   fragment.bgIndex = index;
                   ((PhotoEditorBackgroundListener) editHistory).setBackgroundIndex(index);
               }
            }
        }
    }

    public interface TextBackgroundListener {

    }
}
