/*
 * Shows free sticker items in a RecyclerView and lets the user download them or pick them. The
 * constructor copies the given list and prepares one Glide bitmap request that every bind reuses:
 * it center-crops, rounds the corners and is sized to half the screen width. Binding picks the
 * preview source and the visible download controls from each item's freeType and downloadState.
 * The row holder casts listener to StickerShopFragment, so listener must be set to that fragment.
 * The download button starts a download whose progress comes back through updateProgress, and a
 * row tap either returns the local path to the editor or opens the detail screen.
 */
package app.sticker.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.sticker.show.DownloadProgressObserver;
import app.collage.sticker.show.DownloadStartRunnable;
import app.collage.sticker.show.StickerShopFragment;
import app.download.entity.StickerStateEntity;
import app.sticker.shop.util.NetworkUtil;


import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.download.remote.ServerConfig;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.view.CircleProgressView;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.RequestBuilder;
import android.graphics.Bitmap;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class FreeShopAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public RequestOptions requestOptions;
    public RequestBuilder<Bitmap> requestBuilder;
    public FreeShopListener listener;
    /**
     * Holds the adapter's own copy of the constructor's list. It starts empty and is never
     * reassigned in this class, so binds and clicks index it directly by adapter position.
     */
    public List<StickerStateEntity> items = new ArrayList<>();

    /**
     * Half the default display's width in pixels, fixed at construction and used as the decode
     * width for every preview.
     */
    public int halfWidth;

    public FreeShopAdapter(Context context, RequestManager glide, List<StickerStateEntity> list) {
        inflater = LayoutInflater.from(context);
        // A null or empty list leaves items empty, so getItemCount returns 0 and no rows show.
        if (list != null && list.size() > 0) {
            items.clear();
            items.addAll(list);
        }
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.sticker_free_shop_radius);
        // The crop runs before the rounding, so the corners are cut on the final cropped bitmap;
        // the radius comes from a dimension resource in pixels.
        requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius));
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(outMetrics);
        // Integer division drops the remainder: a 1081 px wide display gives 540.
        halfWidth = outMetrics.widthPixels / 2;
        // Built once and shared by every bind. Decodes are capped at halfWidth by 1.3 times that,
        // so a 1080 px display gives 540 by 702. The same image stands in while loading and on
        // failure.
        requestBuilder = glide.asBitmap()
                .placeholder(R.mipmap.ic_no_date)
                .error(R.mipmap.ic_no_date)
                .override(halfWidth, (int) (halfWidth * 1.3f))
                .apply(requestOptions);
    }

    /**
     * Copies progress and downloadState from the given entity onto the row at position, then
     * rebinds that row. A null entity or a position at or past the end returns with no change. A
     * negative position is not checked and would make items.get throw.
     */
    public void updateProgress(StickerStateEntity entity, int position) {
        if (entity == null || items == null || position >= items.size()) {
            return;
        }
        int progress = entity.progress;
        items.get(position).progress = progress;
        items.get(position).downloadState = entity.downloadState;
        // Rebind only the progress part of this item
        notifyItemChanged(position, R.id.circle_progress);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Chooses what the row shows from freeType. Types 0 and 2 hide every download control and show
     * localPath. Type 1 shows the remote thumbnail and the download button, plus the progress ring
     * and percentage while downloadState is 1. Any other freeType leaves the holder's views as
     * they were.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FreeViewHolder viewHolder = (FreeViewHolder) holder;
        StickerStateEntity item = items.get(position);
        if (item == null) {
            return;
        }
        int progress;
        int freeType = item.freeType;
        // Built for every row, but only the freeType 1 branch loads it: downloadPath is appended
        // to a fixed base and passed through ServerConfig.resolve.
        String path = ServerConfig.resolve("https://cdn.example/photolib/" + item.downloadPath);
        if (freeType == 2) {
            viewHolder.progressText.setVisibility(View.GONE);
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.progressView.setVisibility(View.GONE);
            requestBuilder
                    .load(item.localPath)
                    .into(viewHolder.previewImage);
        } else if (freeType == 0) {
            viewHolder.progressText.setVisibility(View.GONE);
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.progressView.setVisibility(View.GONE);
            requestBuilder
                    .load(item.localPath)
                    .into(viewHolder.previewImage);
        } else if (freeType == 1) {
            // State 1 marks a running download; it is the value the download button sets before
            // enqueuing. Progress 45 sets the ring to 45 and the text to "45%".
            if (item.downloadState == 1) {
                progress = item.progress;
                viewHolder.progressView.setProgress(progress);
                viewHolder.progressText.setText(progress + "%");
                viewHolder.progressView.setVisibility(View.VISIBLE);
                viewHolder.progressText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progressText.setVisibility(View.GONE);
                viewHolder.progressView.setVisibility(View.GONE);
            }
            // The button stays visible even while the ring shows, so a second tap reaches the
            // click handler's "Downloading!" branch when the state there reads 1.
            viewHolder.downloadButton.setVisibility(View.VISIBLE);
            requestBuilder
                    .load(path)
                    .into(viewHolder.previewImage);
        }
    }

    /**
     * Each position is its own view type, so RecyclerView never reuses a holder bound at one
     * position for a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every row inflates the same layout; parent supplies layout
        // params without attaching the view.
        View view = inflater.inflate(R.layout.sticker_adapter_free_background, parent, false);
        return new FreeViewHolder(view);
    }

    /**
     * Declares no methods; both click handlers cast whatever listener holds to StickerShopFragment
     * and read its fields directly.
     */
    public interface FreeShopListener {

    }

    /**
     * Holds one row's views and handles its two tap targets: the whole row picks or opens the
     * sticker, and the download button fetches it.
     */
    public class FreeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView previewImage;
        public AppCompatImageView downloadButton;
        public CircleProgressView progressView;
        public AppCompatTextView progressText;

        public FreeViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_free_shop_preview);
            downloadButton = itemView.findViewById(R.id.iv_free_shop_download);
            progressView = itemView.findViewById(R.id.circle_progress);
            progressText = itemView.findViewById(R.id.tv_free_shop_progress);
            itemView.setOnClickListener(this);

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the row is being removed or before a pending
                    // layout settles; the tap then does nothing.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || listener == null) {
                        return;
                    }
                    StickerStateEntity entity = items.get(position);
                    if (entity == null) {
                        return;
                    }
                    FreeShopListener listener1 = listener;
                    if (listener1 != null) {
                        StickerShopFragment fragment = (StickerShopFragment) listener1;
                        boolean networkAvailable = NetworkUtil.isNetworkAvailable(fragment.getActivity());
                        if (networkAvailable) {
                            if (fragment.getActivity() == null) {
                                return;
                            }
                            // fragment.stickers is indexed with this adapter position below, so it
                            // must hold the same items in the same order as items.
                            if (fragment.stickers == null) {
                                return;
                            }
                            // Rebinds the row through the fragment's adapter, using the entity's
                            // values as they stand before the download is marked.
                            fragment.adapter.updateProgress(entity, position);
                            // Reads the state from fragment.stickers, not from items. A value of 1
                            // means a download is already under way, and only a toast shows.
                            if (fragment.stickers.get(position).downloadState != 1) {
                                // Replaces whatever downloadingStickers held with a snapshot of
                                // the fragment's whole sticker list.
                                fragment.downloadingStickers.clear();
                                fragment.downloadingStickers.addAll(fragment.stickers);
                                // Set before the work starts, so any later read of this entity
                                // sees a running download.
                                entity.downloadState = 1;
                                // A plain thread runs DownloadStartRunnable alongside the enqueue
                                // below; nothing orders the two.
                                new Thread(new DownloadStartRunnable(fragment, entity)).start();
                                // The observation is bound to the fragment's view lifecycle, so
                                // updates stop once that view is destroyed. The observer gets the
                                // position so it can address this row.
                                DownLoadSingleFileWork.enqueueDownload(fragment.getActivity(), entity).observe(fragment.getViewLifecycleOwner(), new DownloadProgressObserver(fragment, position));
                            } else {
                                Toast.makeText(fragment.getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Without a network only this toast shows and no item state changes.
                            Toast.makeText(fragment.getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        /**
         * Row tap. When opened from the editor the sticker is returned to the caller and the activity closes.
         * Otherwise the detail screen opens.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            StickerStateEntity stickerHandle = items.get(position);
            if (stickerHandle == null) {
                return;
            }
            FreeShopListener listener1 = listener;
            if (listener1 != null) {
                StickerShopFragment fragment = (StickerShopFragment) listener1;
                if (fragment.fromEditor) {
                    // Items of freeType 1 still show a download button and are not handed back to
                    // the editor, so the tap is ignored.
                    if (stickerHandle.freeType == 1) {
                        return;
                    }
                    if (fragment.getActivity() != null) {
                        // Flag set on the fragment just before its activity closes.
                        fragment.loaded = true;
                        Intent intent = new Intent();
                        intent.putExtra("freePath", stickerHandle.localPath);
                        // One-based: the first row sends 1 and the third sends 3.
                        intent.putExtra("freePosition", position + 1);
                        // The result must be set before finish below for the caller to receive it.
                        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                        // Uses the application context, so the toast is not tied to the activity
                        // that finishes on the next line.
                        Toast.makeText(fragment.getActivity().getApplication(), fragment.getActivity().getResources().getString(R.string.sticker_shop_is_apply), Toast.LENGTH_SHORT).show();
                        fragment.getActivity().finish();
                    }
                } else {
                    if (fragment.getActivity() != null) {
                        // The detail screen gets the zero-based position, unlike the one-based
                        // value returned to the editor, plus the fragment's image size, request
                        // code and style type.
                        Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
                        intent.putExtra("shop_editor_type", "Free");
                        intent.putExtra("shop_image_size", fragment.imageSize);
                        intent.putExtra("shop_select_position", position);
                        intent.putExtra("shop_request_code", fragment.requestCode);
                        intent.putExtra("shop_style_type", fragment.styleType);
                        fragment.startActivity(intent, null);
                    }
                }
            }
        }
    }
}
