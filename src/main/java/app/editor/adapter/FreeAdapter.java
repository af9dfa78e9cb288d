/*
 * Lists background choices for the free-layout panel. Row 0 is a fixed colour entry, and every
 * later row shows a StickerStateEntity thumbnail through one shared Glide request that
 * centre-crops, rounds corners and resizes. selectedPosition marks the bordered row. A tap moves
 * the border and then drives the listener, cast to FreeBackgroundFragment: it either shows the
 * colour picker and reports the current colour, or hides the picker and reports the texture's
 * local path. enabled can suppress taps, and setSelectedPosition resets the selection from
 * outside.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.download.entity.StickerStateEntity;
import app.editor.adjust.FreeBackgroundFragment;
import app.editor.contract.EditorScreen;
import app.sticker.shop.util.NetworkUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class FreeAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public Context context;

    public FreeListener listener;

    /**
     * Built once in the constructor with the placeholder, error image, size override and
     * crop-and-rounding options, then reused for every thumbnail load.
     */
    public RequestBuilder requestManager;
    public RequestOptions requestOptions;
    /**
     * Index of the bordered row. It starts at 0, the colour entry.
     */
    public int selectedPosition = 0;
    public List<StickerStateEntity> items = new ArrayList<>();

    public boolean enabled = true;
    /**
     * Selection from before the most recent tap, used to redraw the row that loses its border.
     */
    public int lastSelected;
    public int exposureRadius;
    public int previewWidth = 0;
    public int previewHeight = 0;

    public EditorScreen.PanelTheme style = EditorScreen.PanelTheme.DEFAULT;
    public int textColor = Color.BLACK;

    public FreeAdapter(Context context, List<StickerStateEntity> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null list leaves items empty, so the adapter reports zero rows.
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        // Pixel sizes come from dimension resources. The radius rounds thumbnail corners, and the
        // width and height fix the decoded thumbnail size.
        exposureRadius = context.getResources().getDimensionPixelOffset(R.dimen.editor_dual_exposure_radius);
        previewHeight = context.getResources().getDimensionPixelOffset(R.dimen.editor_free_preview_height);
        previewWidth = context.getResources().getDimensionPixelOffset(R.dimen.editor_free_preview_width);

        BitmapTransformation roundedCorners = new RoundedCorners(exposureRadius);
        requestOptions = new RequestOptions();
        // CenterCrop is listed before RoundedCorners, so the corners are rounded on the already
        // cropped image.
        requestOptions.transform(new MultiTransformation<>(new CenterCrop(), roundedCorners));

        requestManager = Glide.with(context).asBitmap().placeholder(R.mipmap.icon_photo6).error(R.mipmap.icon_photo6).override(previewWidth, previewHeight).apply(requestOptions);
    }



    public interface FreeListener {

    }

    public class FreeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView iconView;
        public AppCompatTextView titleView;
        public AppCompatImageView borderView;
        public AppCompatImageView colorIconView;
        public LinearLayout colorLayout;

        public FreeHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_free_icon);
            titleView = itemView.findViewById(R.id.tv_free_title);
            borderView = itemView.findViewById(R.id.editor_free_border);
            colorIconView = itemView.findViewById(R.id.iv_free_color_icon);
            colorLayout = itemView.findViewById(R.id.ll_free_color);
            itemView.setOnClickListener(this);

            // The theme is read when the holder is created, so style and textColor must be set
            // before rows are inflated.
            if (style != EditorScreen.PanelTheme.DEFAULT) {
                titleView.setTextColor(textColor);
                colorLayout.setBackground(context.getResources().getDrawable(R.drawable.editor_free_bg_default_white_shape));
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == -1) {
                return;
            }
            if (!enabled) {
                return;
            }
            // Tapping the row that is already selected stops here, so the listener is not told
            // again.
            lastSelected = selectedPosition;
            if (lastSelected == position) {
                return;
            }
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
            // lastSelected is negative only if setSelectedPosition was given a negative value;
            // such an index is not redrawn.
            if (lastSelected >= 0) {
                notifyItemChanged(lastSelected);
            }
            if (listener == null) {
                return;
            }
            // The listener must be a FreeBackgroundFragment; other FreeListener types make this
            // cast throw.
            FreeBackgroundFragment panel = (FreeBackgroundFragment) listener;
            // Every accepted tap switches off the custom image and closes the blur panel before
            // the new choice is applied.
            panel.isCustomImage = false;
            panel.selectedIndex = selectedPosition;
            panel.blurLayout.setVisibility(View.GONE);
            panel.blurButton.setSelected(false);
            panel.applyTint(panel.blurButton, false);

            // Positions past the end of the fragment's backgroundList are ignored. Textures are
            // read from that list by the same position as this adapter's rows.
            if(panel.backgroundList != null && panel.backgroundList.size() > 0 && position < panel.backgroundList.size()) {
                if (position == 0) {
                    panel.showColor = true;
                    panel.setColorVisible(true);
                    // When colorPosition is not 1, the colour at colorPosition in the colour
                    // adapter becomes the fragment's selectedPosition and that swatch is selected.
                    // When it is 1, the previously stored colour is reported unchanged.
                    if (panel.colorPosition != 1) {
                        if (panel.colorAdapter != null) {
                            panel.selectedPosition = panel.colorAdapter.getColor(panel.colorPosition);
                            panel.colorAdapter.selectIndex(panel.colorPosition);
                        }
                    }
                    if (panel.editorCallback != null) {
                        panel.editorCallback.onColorSelected(panel.selectedPosition, panel.colorPosition);
                    }
                } else {
                    panel.showColor = false;
                    panel.setColorVisible(false);
                    if (panel.editorCallback != null) {
                        // The texture path is stored on the fragment only when a callback exists
                        // to receive it.
                        panel.freePath = panel.backgroundList.get(position).localPath;
                        panel.editorCallback.onTextureSelected(panel.freePath, position);
                    }
                }
            }

        }

    }

    /**
     * Both fields get the same index, so no row is treated as a previous selection; the whole list
     * is rebound instead.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        lastSelected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FreeHolder itemHolder = (FreeHolder) holder;
        if (position == -1) {
            return;
        }

        // Row 0 never reads items.get(0). It shows the colour icon inside colorLayout, while other
        // rows hide colorLayout and show their thumbnail.
        if (position == 0) {
            itemHolder.titleView.setText(context.getResources().getString(R.string.draw_color));
            Glide.with(context).load(R.mipmap.sola_color_icon).apply(requestOptions).into(itemHolder.colorIconView);
            itemHolder.colorLayout.setVisibility(View.VISIBLE);
            itemHolder.iconView.setVisibility(View.GONE);
        } else {
            itemHolder.titleView.setText("");
            StickerStateEntity entity = items.get(position);
            // freeType 0 loads thumbPath directly. freeType 2 loads a remote address built from
            // thumbPath when the network is available, and localPath otherwise. Other values start
            // no load.
            if (entity.freeType == 0) {
                requestManager.load(entity.thumbPath).into(itemHolder.iconView);
            } else if (entity.freeType == 2) {
                // Online thumbnails are loaded from the server, otherwise the local copy is used
                if (NetworkUtil.isNetworkAvailable(context)) {
                    String thumbUrl = "https://assets.example/photolib/" + entity.thumbPath;
                    requestManager.load(thumbUrl).into(itemHolder.iconView);
                } else {
                    requestManager.load(entity.localPath).into(itemHolder.iconView);
                }
            }
            itemHolder.colorLayout.setVisibility(View.GONE);
            itemHolder.iconView.setVisibility(View.VISIBLE);
        }

        // The border visibility is set on every bind, so a recycled view does not carry another
        // row's selection mark.
        if (position == selectedPosition) {
            itemHolder.borderView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.borderView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_free_item, parent, false);
        FreeHolder holder = new FreeHolder(view);
        return holder;
    }


}
