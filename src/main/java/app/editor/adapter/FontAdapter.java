/*
 * Shows a list of font choices: each row is labeled from a fixed string table and drawn in its own
 * typeface, loaded from the asset path in fontNames. Tapping a row stores the chosen path on the
 * listener, which is cast to TextEditorFragment. If the editor's current layer is a TextLayer with
 * an active element, the tap also applies the typeface to that element's fill and stroke paints,
 * sets its text again, recomputes its width and redraws it. style and textColor are read only when
 * a holder is created, so they must be set before rows are inflated.
 */
package app.editor.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.crop.ActiveEditLayer;
import app.collage.layer.EditorUtils;
import app.editor.adjust.TextEditorFragment;
import app.editor.contract.EditorScreen;
import app.editor.poster.TextLayer;
import app.editor.shape.TextElement;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity.PhotoEditorBackgroundListener;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {

    public FontListener listener;
    public android.view.LayoutInflater inflater;
    public AssetManager assets;

    /**
     * Asset paths of the fonts. Index 0 is shown with the default typeface and is never loaded;
     * every other index is passed to Typeface.createFromAsset.
     */
    public List<String> fontNames = new ArrayList<>();
    public EditorScreen.PanelTheme style = EditorScreen.PanelTheme.DEFAULT;
    public int textColor;

    /**
     * Label resources indexed by the same position as fontNames, so both must list the fonts in
     * the same order.
     */
    public int[] fontNameResIds = new int[]{
            R.string.editor_text_font_normal,
            R.string.editor_text_font_poiretone,
            R.string.editor_text_font_raleway,
            R.string.editor_text_font_rubikmonoone,
            R.string.editor_text_font_handlee,
            R.string.editor_text_font_dancing,
            R.string.editor_text_font_monoton,
            R.string.editor_text_font_limelight,
            R.string.editor_text_font_permanent,
            R.string.editor_text_font_orbitron,
    };

    public FontAdapter(Context context, AssetManager assets) {
        inflater = android.view.LayoutInflater.from(context);
        this.assets = assets;
    }

    public interface FontListener {
    }

    @Override
    public int getItemCount() {
        return fontNames != null ? fontNames.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontHolder viewHolder = (FontHolder) holder;
        // Binding is skipped for -1 (no adapter position) and when no AssetManager was given,
        // because loading a typeface needs one.
        if (position == -1 || assets == null) {
            return;
        }

        viewHolder.fontText.setText(fontNameResIds[position]);
        if (position != 0) {
            viewHolder.fontText.setTypeface(Typeface.createFromAsset(assets, fontNames.get(position)));
        } else {
            viewHolder.fontText.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.editor_adapter_font_item, parent, false);
        FontHolder holder = new FontHolder(inflate);
        return holder;
    }

    public class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView fontText;

        public FontHolder(View itemView) {
            super(itemView);
            fontText = itemView.findViewById(R.id.editor_adapter_font);
            fontText.setOnClickListener(this);
            // The theme colour is applied once per holder at creation, so rows inflated before
            // style changes keep the default text colour.
            if (style != EditorScreen.PanelTheme.DEFAULT) {
                fontText.setTextColor(textColor);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == -1) {
                return;
            }
            if (listener != null) {
                String fontPath = fontNames.get(position);
                // The listener must be a TextEditorFragment; any other FontListener implementation
                // makes this cast throw ClassCastException.
                TextEditorFragment panel = (TextEditorFragment) listener;
                panel.fontName = fontPath;

                if (panel.editorListener != null) {
                    // Reaches the hosting activity's layer manager through the fragment's editor
                    // listener, to find the layer being edited.
                    ActiveEditLayer activeEffect = ((PhotoEditorBackgroundListener) panel.editorListener).activity.layerManager.currentLayer;
                    if (activeEffect instanceof TextLayer) {
                        TextElement activeElem = ((TextLayer) activeEffect).getActiveElement();
                        if (activeElem != null) {
                            activeElem.fontInfo.name = fontPath;
                            activeElem.fontName = fontPath;

                            // The same typeface goes on both paints so the fill and the outline
                            // are drawn in one font.
                            Typeface typeface = activeElem.loadTypeface(fontPath);
                            activeElem.textPaint.setTypeface(typeface);
                            activeElem.strokePaint.setTypeface(typeface);

                            String text = activeElem.text.toString();
                            activeElem.setText(text);

                            // The stored baseWidth only shrinks here: the element keeps the
                            // smaller of its old value and the widest character measured with the
                            // new font.
                            int baseWidth = EditorUtils.measureMaxCharWidth(text, activeElem.textPaint);
                            if (baseWidth < activeElem.baseWidth) {
                                activeElem.baseWidth = baseWidth;
                            }

                            // Wide fonts need extra room per character
                            int maxCharWidth;
                            // fontName was just set to fontPath, so the tapped font picks the
                            // factor. For example, a measured width of 20 gives 50 for
                            // RubikMonoOne, 26 for PoiretOne and 20 for any other font.
                            if ("editor_font/RubikMonoOne-Regular.ttf".equals(activeElem.fontName)) {
                                maxCharWidth = (int) (baseWidth * 2.5f);
                            } else if ("editor_font/PoiretOne-Regular.ttf".equals(activeElem.fontName)) {
                                maxCharWidth = (int) (baseWidth * 1.3f);
                            } else {
                                maxCharWidth = baseWidth;
                            }

                            // charWidth is the extra per character over the stored baseWidth. With
                            // a stored 20 and RubikMonoOne giving 50, a five-character text gets
                            // textWidth 5 * 30 = 150; a plain font whose measurement equals the
                            // stored value gives 0.
                            int charWidth = maxCharWidth - activeElem.baseWidth;
                            activeElem.textWidth = text.length() * charWidth;

                            activeElem.refresh();
                            activeElem.invalidate();
                        }
                    }
                }
            }
        }
    }
}
