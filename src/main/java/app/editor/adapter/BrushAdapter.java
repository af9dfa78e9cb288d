/*
 * Adapter for a row of brush icons in the editor's brush panel. Each icon is sized to one sixth of
 * the screen width. The icon drawable depends on tabType: brush icons or size icons. A tap moves
 * the single selection, repaints the old and new rows, records the index for the current tab, and
 * writes the chosen brush shape straight into the owning BrushFragment. The fragment then pushes
 * colour, mode and size to the editor host. The theme switches from plain selected-state display
 * to explicit colour tinting.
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
import app.editor.contract.EditorScreen.PanelTheme;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import gallery.photo.albums.collage.R;

import java.util.List;

public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.BrushViewHolder> {
    /**
     * Selection before the last accepted tap. It is only used to repaint the row that lost the
     * selection.
     */
    public int previousIndex;
    public int selectedIndex = 0;
    /**
     * Selection remembered for the brush tab (tabType 0), while selectedIndexSecondary holds it
     * for the other tab. Neither is read here, so restoring them into selectedIndex is up to the
     * caller when tabType changes.
     */
    public int selectedIndexPrimary = 0;
    public int selectedIndexSecondary = 2;
    /**
     * When false, taps are ignored and neither selection nor fragment state changes.
     */
    public boolean clickable = true;

    public LayoutInflater inflater;
    public BrushListener listener;
    public List<BrushFragment.BrushStyle> items;
    public Context context;
    public int itemWidth;
    // 0 shows the brush icons, any other value the size icons
    public int tabType;
    public PanelTheme theme = PanelTheme.DEFAULT;
    /**
     * Tint for unselected icons, used only under a non-default theme.
     */
    public int unselectedColor;

    public BrushAdapter(Context context, List<BrushFragment.BrushStyle> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Six icons span the screen width. For example, a 1080-pixel-wide display gives itemWidth
        // 180.
        itemWidth = outMetrics.widthPixels / 6;
        tabType = 0;
        this.items = items;
    }

    @Override
    public BrushViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.editor_adapter_brush_item, parent, false);
        return new BrushViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrushViewHolder holder, int position) {
        // RecyclerView.NO_POSITION is -1, so this guards against binding a row that has no adapter
        // position.
        if (position == -1) {
            return;
        }
        // The width is applied on every bind rather than once per holder, so recycled holders
        // always get the current itemWidth.
        ViewGroup.LayoutParams params = holder.iconView.getLayoutParams();
        params.width = itemWidth;
        holder.iconView.setLayoutParams(params);

        BrushFragment.BrushStyle brushInfo = items.get(position);
        if (tabType == 0) {
            holder.iconView.setImageResource(brushInfo.iconRes);
        } else {
            holder.iconView.setImageResource(brushInfo.sizeIconRes);
        }

        // Under the default theme no colour filter is set, and only setSelected distinguishes the
        // chosen icon. Otherwise the selected icon gets the theme colour and the rest get
        // unselectedColor.
        boolean isThemeChanged = theme != PanelTheme.DEFAULT;
        if (position == selectedIndex) {
            holder.iconView.setSelected(true);
            if (isThemeChanged) {
                holder.iconView.setColorFilter(context.getResources().getColor(R.color.editor_theme_color));
            }
        } else {
            holder.iconView.setSelected(false);
            if (isThemeChanged) {
                holder.iconView.setColorFilter(unselectedColor);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class BrushViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public android.widget.ImageView iconView;

        public BrushViewHolder(View view) {
            super(view);
            iconView = (android.widget.ImageView) view.findViewById(R.id.editor_adapter_brush_img);
            view.setOnClickListener(this);
            // A fresh holder under a non-default theme starts with no filter; binding then applies
            // the right tint.
            if (theme != PanelTheme.DEFAULT) {
                iconView.clearColorFilter();
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Ignores taps on rows being removed (NO_POSITION) and taps while the panel is locked.
            if (position == -1 || !clickable) {
                return;
            }

            previousIndex = selectedIndex;
            // Tapping the already selected icon does nothing, so the fragment and host receive no
            // update.
            if (previousIndex != position) {
                selectedIndex = position;
                if (tabType == 0) {
                    selectedIndexPrimary = position;
                } else {
                    selectedIndexSecondary = position;
                }
                notifyItemChanged(position);
                // The guard skips the repaint when no earlier row is valid, for example if
                // selectedIndex was set negative from outside.
                if (previousIndex >= 0) {
                    notifyItemChanged(previousIndex);
                }

                if (listener != null) {
                    // The listener must be a BrushFragment, or this cast throws
                    // ClassCastException. The shape comes from the fragment's own brushStyles
                    // list, which must be indexed the same way as items.
                    BrushFragment brushFragment = (BrushFragment) listener;
                    brushFragment.defaultState = position;
                    brushFragment.brushMode = brushFragment.brushStyles.get(position).shapeType;
                    if (brushFragment.editorListener != null) {
                        ((PhotoEditorActivity.FrameHost) brushFragment.editorListener).updateBrush(brushFragment.brushColor, brushFragment.brushMode, brushFragment.brushSize);
                    }
                    // The new shape also becomes the fragment's default mode, and the eraser
                    // button is deselected because a brush was chosen.
                    brushFragment.defaultMode = brushFragment.brushMode;
                    brushFragment.eraserButton.setSelected(false);
                }
            }
        }
    }

    public interface BrushListener {
    }
}
