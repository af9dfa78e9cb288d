/*
 * Adapter for the magic brush presets in the brush panel. Each icon is one fifth of the screen
 * width. Icons show a selected or plain background, an optional text or colour badge by item type,
 * and a tint on the first three items under a non-default theme. A tap moves the selection and
 * repaints both rows. It then drives the owning BrushFragment directly: it chooses which seek bar
 * is shown, applies scale and preset, and refreshes the colour panel for that item.
 */
package app.editor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.adjust.BrushFragment;
import app.editor.brush.MagicItem;
import app.editor.contract.EditorScreen.PanelTheme;

import gallery.photo.albums.collage.R;

import java.util.List;

public class MagicAdapter extends RecyclerView.Adapter<MagicAdapter.MagicViewHolder> {
    public int previousIndex;
    public int selectedIndex = 0;
    public boolean clickable = true;

    public LayoutInflater inflater;
    public MagicListener listener;
    public List<MagicItem> items;
    public int itemWidth;

    public PanelTheme theme = PanelTheme.DEFAULT;
    /**
     * Tint for the first three icons, applied only under a non-default theme.
     */
    public int tintColor;

    public MagicAdapter(Context context, List<MagicItem> items) {
        inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Five icons span the screen width. For example, a 1080-pixel display gives 216 pixels
        // each.
        itemWidth = outMetrics.widthPixels / 5;
        this.items = items;
    }

    @Override
    public MagicViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.editor_adapter_brush_magic_item, parent, false);
        return new MagicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MagicViewHolder holder, int position) {
        if (position == -1) {
            return;
        }
        holder.iconView.setImageResource(items.get(position).iconRes);
        if (selectedIndex == position) {
            // Under a non-default theme, unselected items use the white default background instead
            // of the regular one.
            holder.iconView.setBackgroundResource(R.drawable.editor_brush_select_shape);
        } else {
            if (theme != PanelTheme.DEFAULT) {
                holder.iconView.setBackgroundResource(R.drawable.editor_brush_defalut_white_shape);
            } else {
                holder.iconView.setBackgroundResource(R.drawable.editor_brush_defalut_shape);
            }
        }
        // 0: no badge, 1: text badge, 2: color badge
        int magicType = items.get(position).type;
        // Any other type leaves colorView as the recycled holder last had it.
        if (magicType == 0) {
            holder.colorView.setVisibility(View.GONE);
        } else if (magicType == 1) {
            holder.colorView.setVisibility(View.VISIBLE);
            holder.colorView.setImageResource(R.mipmap.ic_magic_text);
        } else if (magicType == 2) {
            holder.colorView.setVisibility(View.VISIBLE);
            holder.colorView.setImageResource(R.mipmap.ic_magic_color);
        }
        if (theme != PanelTheme.DEFAULT) {
            // Only positions 0 to 2 are tinted. Later icons have their filter cleared, so recycled
            // holders drop an earlier tint.
            if (position < 3) {
                holder.iconView.setColorFilter(tintColor);
            } else {
                holder.iconView.clearColorFilter();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class MagicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public android.widget.ImageView iconView;
        public android.widget.ImageView colorView;

        public MagicViewHolder(View view) {
            super(view);
            iconView = (android.widget.ImageView) view.findViewById(R.id.editor_adapter_brush_magic_img);
            colorView = (android.widget.ImageView) view.findViewById(R.id.editor_adapter_magic_color);
            view.setOnClickListener(this);
            // The width is set once per holder here. This relies on itemWidth having been computed
            // in the adapter constructor, before any holder exists.
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            params.width = itemWidth;
            iconView.setLayoutParams(params);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == -1 || !clickable) {
                return;
            }

            previousIndex = selectedIndex;
            // Re-tapping the current item returns before any fragment update.
            if (previousIndex == position) {
                return;
            }
            selectedIndex = position;
            notifyItemChanged(selectedIndex);
            notifyItemChanged(previousIndex);
            if (listener != null) {
                // The listener must be a BrushFragment, or the cast throws. The fragment's work
                // below runs only if its magicItems list is non-empty.
                BrushFragment brushFragment = (BrushFragment) listener;
                brushFragment.magicIndex = position;
                if (brushFragment.magicItems != null && brushFragment.magicItems.size() > 0) {
                    // Item 0 uses the text seek bar and every other item uses the size seek bar;
                    // applyScale also receives whether item 0 was chosen.
                    if (brushFragment.magicIndex == 0) {
                        brushFragment.textSeekBar.setVisibility(View.VISIBLE);
                        brushFragment.sizeSeekBar.setVisibility(View.GONE);
                    } else {
                        brushFragment.textSeekBar.setVisibility(View.GONE);
                        brushFragment.sizeSeekBar.setVisibility(View.VISIBLE);
                    }
                    brushFragment.applyScale(position == 0);
                    brushFragment.applyMagicPreset(position);
                    // The colour panel is driven by the item type from the fragment's magicItems,
                    // which must line up with this adapter's items.
                    brushFragment.updateColorPanel(brushFragment.magicItems.get(position).type);
                    brushFragment.eraserButton.setSelected(false);
                }
            }
        }
    }

    public interface MagicListener {
    }
}
