/*
 * Adapter for the brush colour swatches. Its colour list is loaded once from the color.json asset
 * as hex strings. Selection starts at index 1 and moves by tap, by index, or by looking up an ARGB
 * int among the loaded strings. Each move repaints the two rows involved. Only taps report the
 * parsed colour and position to the ColorPickListener.
 */
package app.editor.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.widget.BorderTextView;

import gallery.photo.albums.collage.R;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    public int previousIndex;
    /**
     * Index 1 is the starting swatch, and also the swatch that selectColor(-1) returns to.
     */
    public int selectedIndex = 1;
    public boolean clickable = true;

    public LayoutInflater inflater;
    public List<String> colors;
    public ColorPickListener listener;

    /**
     * Border colour drawn around the selected swatch.
     */
    public int themeColor;

    public ColorAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        themeColor = context.getResources().getColor(R.color.editor_theme_color);
        colors = new ArrayList<>();
        AssetManager assetManager = context.getAssets();
        if (assetManager != null) {
            // Keys are read as color0 up to color(n-1), where n is the number of keys. For
            // example, keys color0 and color2 give n = 2, so only color0 is found. Absent keys are
            // skipped. Any read or parse error is swallowed, keeping whatever was added so far,
            // possibly an empty list.
            try (InputStream in = assetManager.open("color.json")) {
                String json = IOUtils.toString(in, "UTF-8");
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject != null) {
                    for (int i = 0; i < jsonObject.size(); i++) {
                        String colorValue = jsonObject.getString("color" + i);
                        if (colorValue != null) {
                            colors.add(colorValue);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public int getColor(int position) {
        // A position at or past the end of the list yields Color.WHITE instead of throwing.
        if (colors != null && position < colors.size()) {
            return Color.parseColor(colors.get(position));
        }
        return Color.WHITE;
    }

    public void selectColor(int color) {
        // Color.WHITE is 0xFFFFFFFF, which equals -1 as an int. So opaque white also takes this
        // reset branch and selects index 1.
        if (color == -1) {
            previousIndex = selectedIndex;
            selectedIndex = 1;
            notifyItemChanged(previousIndex);
            notifyItemChanged(selectedIndex);
        } else {
            // Turn the ARGB hex string into "#RRGGBB" to match the asset entries
            StringBuilder sb = new StringBuilder(Integer.toHexString(color));
            // Replaces the two alpha digits with '#', assuming an eight-digit string. For example,
            // 0xFF112233 becomes "ff112233" and then "#112233".
            sb.replace(0, 2, "#");
            String colorStr = sb.toString();
            for (int i = 0, size = colors.size(); i < size; i++) {
                // The match is a case-sensitive substring test. toHexString yields lowercase
                // digits, so only lowercase asset entries can match. The first match wins. If
                // nothing matches, the selection is left as it was.
                if (colorStr.contains(colors.get(i))) {
                    if (selectedIndex != i) {
                        previousIndex = selectedIndex;
                        notifyItemChanged(previousIndex);
                        selectedIndex = i;
                        notifyItemChanged(selectedIndex);
                    }
                    break;
                }
            }
        }
    }

    /**
     * There is no bounds check and no same-index check, so both rows are repainted even when the
     * position is unchanged.
     */
    public void selectIndex(int position) {
        previousIndex = selectedIndex;
        selectedIndex = position;
        notifyItemChanged(selectedIndex);
        notifyItemChanged(previousIndex);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.editor_adapter_brush_color_item, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        if (position == -1) {
            return;
        }
        // Parses on every bind, so an entry that Color.parseColor rejects throws
        // IllegalArgumentException here.
        int color = Color.parseColor(colors.get(position));
        if (position == selectedIndex) {
            holder.selectorText.setVisibility(View.VISIBLE);
            holder.selectorText.setShowBorder(true);
            holder.selectorText.setBackgroundColor(color);

            holder.colorText.setShowBorder(true);
            holder.colorText.setBorderColor(themeColor);
        } else {
            holder.colorText.setShowBorder(false);
            holder.selectorText.setVisibility(View.GONE);
        }
        // The swatch fill is set in both branches. Only the border and the selector overlay depend
        // on selection.
        holder.colorText.setBackgroundColor(color);
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.size() : 0;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public BorderTextView colorText;
        public BorderTextView selectorText;

        public ColorViewHolder(View view) {
            super(view);
            colorText = (BorderTextView) view.findViewById(R.id.editor_adapter_brush_color_text);
            selectorText = (BorderTextView) view.findViewById(R.id.editor_adapter_brush_color_selector_text);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == -1 || !clickable) {
                return;
            }

            previousIndex = selectedIndex;
            // Repeated taps on the current swatch are ignored and do not reach the listener.
            if (previousIndex != position) {
                selectedIndex = position;
                notifyItemChanged(selectedIndex);
                if (previousIndex >= 0) {
                    notifyItemChanged(previousIndex);
                }
                if (listener != null) {
                    int color = Color.parseColor(colors.get(selectedIndex));
                    listener.onColorPicked(color, position);
                }
            }
        }
    }

    public interface ColorPickListener {
        void onColorPicked(int color, int position);
    }
}
