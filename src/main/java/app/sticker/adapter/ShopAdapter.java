/*
 * Binds StickerEntity groups into shop rows, each with a cover image loaded through one shared
 * Glide bitmap request and a title. The title comes from ShopConfigManager's configCache keyed by
 * the entity's fileName, falling back to enName. The caller sets items, listener and
 * backgroundType, and backgroundType must be set before rows are created because it picks the
 * layout. A click on a row or on its ripple view hands the entity to listener.onDownloaded.
 */
package app.sticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.sticker.prepare.ShopConfigManager;
import app.download.entity.StickerEntity;

import android.graphics.Bitmap;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.download.remote.ServerConfig;

import gallery.photo.albums.collage.R;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter {
    public List<StickerEntity> items;
    public LayoutInflater inflater;
    public RequestBuilder<Bitmap> requestBuilder;
    public DownloadCallback listener;
    public int backgroundType = 0;

    public ShopAdapter(Context context, RequestManager glideManager) {
        inflater = LayoutInflater.from(context);
        // Built once and reused for every row: center crop, a placeholder until the image arrives,
        // memory and full disk caching, and no animation.
        requestBuilder = glideManager.asBitmap()
                .apply(RequestOptions.centerCropTransform())
                .placeholder(R.mipmap.sticker_ic_no)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions.noAnimation());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ShopHolder shopHolder = (ShopHolder) holder;

        StickerEntity shopItem = items.get(position);
        if (shopItem != null) {
            // storeImg is appended to a fixed base address, and Glide loads whatever
            // ServerConfig.resolve returns for that string.
            String shopUrl = new StringBuilder("https://cdn.example/photolib/")
                    .append(shopItem.storeImg).toString();
            requestBuilder.load(ServerConfig.resolve(shopUrl)).into(shopHolder.image);
            // The instance is requested and its return value discarded before the static
            // configCache is read.
            ShopConfigManager.getInstance(ShopConfigManager.appContext);
            String groupName = shopItem.fileName;
            // A null fileName skips the lookup, and a fileName with no cache entry also falls
            // through to enName.
            String tempName = groupName != null ? ShopConfigManager.configCache.get(groupName) : null;
            if (tempName != null) {
                shopHolder.nameText.setText(tempName);
            } else {
                shopHolder.nameText.setText(shopItem.enName);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Read only when a row is created, so changing backgroundType later affects only rows
        // created after the change.
        if (backgroundType == 0) {
            view = inflater
                    .inflate(R.layout.sticker_adapter_shop_layout_white_bg, parent, false);
        }else if (backgroundType == 1) {
            view = inflater
                    .inflate(R.layout.sticker_adapter_shop_layout_black_bg, parent, false);
        }
        return new ShopHolder(view);
    }

    public class ShopHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatTextView nameText;
        public AppCompatImageView image;

        public ShopHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_adapter_shop_img);
            nameText = itemView.findViewById(R.id.sticker_adapter_shop_name);
            itemView.setOnClickListener(this);
            // The row and its ripple view share this holder's onClick.
            itemView.findViewById(R.id.sticker_adapter_ripple).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // -1 is RecyclerView.NO_POSITION, for a row that was removed or is not yet laid out;
            // the click is then dropped, as it is when no listener is set.
            int clickPosition = getAdapterPosition();
            if (clickPosition != -1 && listener != null) {
                StickerEntity clickItem = items.get(clickPosition);
                if (clickItem != null) {
                    listener.onDownloaded(clickItem);
                }
            }
        }
    }

}
