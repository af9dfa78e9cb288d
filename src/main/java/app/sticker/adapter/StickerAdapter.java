/*
 * Shows ClickRecordEntity stickers as image cells and reports taps to a StickerPickerListener.
 * Records of type 1 load a thumbnail address built from thumbPath and passed through
 * ServerConfig.resolve. Records of type 0 hand Glide the whole record when isSvg is set and
 * thumbPath otherwise. isShop, fixed at construction, chooses the shop cell layout, which is sized
 * square to itemSize.
 */
package app.sticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.sticker.callback.StickerPickerListener;
import app.download.entity.ClickRecordEntity;

import android.graphics.Bitmap;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.download.remote.ServerConfig;

import gallery.photo.albums.collage.R;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public List<ClickRecordEntity> items;
    public boolean isShop;
    public RequestBuilder<Bitmap> requestBuilder;
    public int itemSize;
    public StickerPickerListener listener;


    public StickerAdapter(Context context, RequestManager glide, boolean isShop) {

        inflater = LayoutInflater.from(context);
        // One request template is shared by all cells: center crop, placeholder, memory and full
        // disk caching, and no animation.
        requestBuilder = glide.asBitmap()
                .apply(RequestOptions.centerCropTransform())
                .skipMemoryCache(false)
                .placeholder(R.mipmap.icon_photo6)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions.noAnimation());
        this.isShop = isShop;
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return items != null ? items.size() : 0;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        StickerHolder stickerHolder = (StickerHolder) holder;

        ClickRecordEntity bindItem = items.get(position);
        if (bindItem != null) {

            if (bindItem.type == 1) {
                // thumbPath is appended to a fixed base address, and what Glide loads is the
                // string ServerConfig.resolve returns for it.
                String imgUrl = new StringBuilder("https://cdn.example/photolib/")
                        .append(bindItem.thumbPath).toString();
                requestBuilder.load(ServerConfig.resolve(imgUrl)).into(stickerHolder.image);
            }
            else if (bindItem.type == 0) {
                if (bindItem.isSvg) {
                    // Here the record itself is the Glide model, so loading relies on Glide having
                    // a loader registered for ClickRecordEntity.
                    requestBuilder.load(bindItem).into(stickerHolder.image);
                }else {
                    requestBuilder.load(bindItem.thumbPath).into(stickerHolder.image);
                }
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (isShop){
            view = inflater.inflate(R.layout.sticker_adapter_shop_item_layout, parent, false);
            // LayoutParams sizes are in pixels; itemSize starts at 0, which would give a zero-size
            // cell, so it must be set before the first shop cell is created.
            view.getLayoutParams().width = itemSize;
            view.getLayoutParams().height = itemSize;
        }else {
            view = inflater.inflate(R.layout.sticker_adapter_item_layout, parent, false);
        }
        return new StickerHolder(view);
    }

    public class StickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public AppCompatImageView image;

        public StickerHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_item_img);
            // Only the cell view itself is clickable here; the image inside has no listener of its
            // own.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int clickPosition = getAdapterPosition();
            // NO_POSITION (-1) and a missing listener both drop the tap, and so does a null record
            // at that position.
            if (clickPosition != -1 && listener != null){
                ClickRecordEntity clickItem = items.get(clickPosition);
                if (clickItem != null) {
                    listener.onStickerSelected(clickItem);
                }
            }
        }
    }
}
