/*
 * Shows splicing items (StickerDownloadEntity) in a RecyclerView, with downloading and picking
 * driven by splicingType and downloadState. The constructor copies the list and prepares one
 * shared Glide bitmap request with center crop and rounded corners. Binding loads a resolved
 * remote or raw thumbnail, swaps the download button for a progress ring while a download runs,
 * and shows a hot badge from isHot. The holder casts listener to SplicingShopFragment. The
 * download button enqueues a download watched by DownloadStateObserver2, and a row tap either
 * returns the local path to the editor or opens the detail screen.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.sticker.show.DownloadStateObserver2;
import app.collage.sticker.show.SplicingShopFragment;
import app.download.entity.StickerDownloadEntity;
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

public class SplicingShopAdapter extends RecyclerView.Adapter {
    /**
     * Built in the constructor and shared by every bind; it carries the crop, the rounding and one
     * placeholder and error image.
     */
    public RequestBuilder<Bitmap> requestBuilder;
    public SplicingShopListener listener;
    /**
     * Holds the adapter's own copy of the constructor's list. It starts empty and is never
     * reassigned in this class, so binds and clicks can index it by adapter position.
     */
    public List<StickerDownloadEntity> items = new ArrayList<>();
    public LayoutInflater inflater;
    public RequestOptions requestOptions;

    public SplicingShopAdapter(Context context, RequestManager glide, List<StickerDownloadEntity> list) {
        inflater = LayoutInflater.from(context);
        // A null or empty list leaves items empty, so getItemCount returns 0.
        if (list != null && list.size() > 0) {
            items.clear();
            items.addAll(list);
        }
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.sticker_free_shop_radius);
        // The crop runs first and the rounding second, so the corners are cut on the final cropped
        // bitmap.
        requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius));
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(outMetrics);
        int halfWidth = outMetrics.widthPixels / 2;
        requestBuilder = glide.asBitmap()
                .placeholder(R.mipmap.ic_no_date)
                .error(R.mipmap.ic_no_date)
                .apply(requestOptions);
    }

    /**
     * Copies progress and downloadState from downloadEntity onto the row at position, then rebinds
     * it. A null entity or a position at or past the end returns unchanged. A negative position
     * would make items.get throw.
     */
    public void updateProgress(StickerDownloadEntity downloadEntity, int position) {
        if (downloadEntity == null || items == null || position >= items.size()) {
            return;
        }
        int progress = downloadEntity.progress;
        items.get(position).progress = progress;
        items.get(position).downloadState = downloadEntity.downloadState;
        // Rebind only the progress part of this item
        notifyItemChanged(position, R.id.circle_progress);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Type 2 loads the resolved remote thumbnail with the download layout hidden. Type 0 loads
     * thumbPath as stored. Type 1 shows the layout and the remote thumbnail. The hot badge is set
     * afterwards for every item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SplicingViewHolder viewHolder = (SplicingViewHolder) holder;
        StickerDownloadEntity item = items.get(position);
        if (item == null) {
            return;
        }
        int progress;
        int type = item.splicingType;
        // thumbPath is appended to a fixed base and passed through ServerConfig.resolve; types 1
        // and 2 load this, while type 0 does not.
        String path = ServerConfig.resolve("https://cdn.example/photolib/" + item.thumbPath);
        if (type == 2) {
            viewHolder.downloadLayout.setVisibility(View.GONE);
            requestBuilder
                    .load(path)
                    .into(viewHolder.previewImage);
        } else if (type == 0) {
            viewHolder.downloadLayout.setVisibility(View.GONE);
            requestBuilder
                    .load(item.thumbPath)
                    .into(viewHolder.previewImage);
        } else if (type == 1) {
            viewHolder.downloadLayout.setVisibility(View.VISIBLE);
            progress = item.progress;
            // While the state is 1, the ring and percentage replace the button, so progress 30
            // reads "30%". Otherwise only the button shows.
            if (item.downloadState == 1) {
                viewHolder.progressView.setProgress(progress);
                viewHolder.progressText.setText(progress + "%");
                viewHolder.progressView.setVisibility(View.VISIBLE);
                viewHolder.progressText.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.GONE);
            } else {
                viewHolder.progressText.setVisibility(View.GONE);
                viewHolder.progressView.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
            }
            requestBuilder
                    .load(path)
                    .into(viewHolder.previewImage);
        }

        // Runs for every splicingType, including values outside 0 to 2, so the badge always
        // matches isHot.
        if (item.isHot) {
            viewHolder.hotImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hotImage.setVisibility(View.GONE);
        }
    }

    /**
     * Each position is its own view type, so holders are never reused across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the poster row layout; the holder finds the poster view ids and a hot badge in
        // it.
        View view = inflater.inflate(R.layout.sticker_adapter_poster_background, parent, false);
        return new SplicingViewHolder(view);
    }

    /**
     * Declares no methods; the holders cast listener to SplicingShopFragment and read its fields.
     */
    public interface SplicingShopListener {
    }

    /**
     * Holds one row's views, including the hot badge; the row tap picks or opens the item, and the
     * download button fetches it.
     */
    public class SplicingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView previewImage;
        public AppCompatImageView downloadButton;
        public AppCompatImageView hotImage;
        public CircleProgressView progressView;
        public AppCompatTextView progressText;
        public RelativeLayout downloadLayout;

        public SplicingViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_poster_shop_preview);
            downloadButton = itemView.findViewById(R.id.iv_poster_shop_download);
            progressView = itemView.findViewById(R.id.circle_progress);
            progressText = itemView.findViewById(R.id.tv_poster_shop_progress);
            downloadLayout = itemView.findViewById(R.id.rl_poster_shop_download);
            hotImage = itemView.findViewById(R.id.iv_poster_shop_hot);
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
                    StickerDownloadEntity entity = items.get(position);
                    if (entity == null) {
                        return;
                    }
                    SplicingShopListener listener1 = listener;
                    if (listener1 != null) {
                        SplicingShopFragment fragment = (SplicingShopFragment) listener1;
                        boolean networkAvailable = NetworkUtil.isNetworkAvailable(fragment.getActivity());
                        if (networkAvailable) {
                            if (fragment.getActivity() == null) {
                                return;
                            }
                            // fragment.stickerList is indexed by this adapter position, so it must
                            // hold the same items in the same order as items.
                            if (fragment.stickerList == null) {
                                return;
                            }
                            // Rebinds the row through the fragment's adapter with the entity's
                            // values as they are before marking.
                            fragment.adapter.updateProgress(entity, position);
                            // The running check reads fragment.stickerList; state 1 gives only the
                            // "Downloading!" toast.
                            if (fragment.stickerList.get(position).downloadState != 1) {
                                // Unlike a row tap, starting a download sets pickOnly on the
                                // fragment, before the pending list is rebuilt.
                                fragment.pickOnly = true;
                                // Replaces pendingStickers with a snapshot of the fragment's full
                                // list.
                                fragment.pendingStickers.clear();
                                fragment.pendingStickers.addAll(fragment.stickerList);
                                // Marked before enqueuing so later reads of this entity see a
                                // running download.
                                entity.downloadState = 1;
                                // Observed against the fragment's view lifecycle, so updates stop
                                // once that view is destroyed; the observer gets the position to
                                // address this row.
                                DownLoadSingleFileWork.enqueueDownload(fragment.getActivity(), entity).observe(fragment.getViewLifecycleOwner(), new DownloadStateObserver2(fragment, position));
                            } else {
                                Toast.makeText(fragment.getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // With no network only this toast shows and no state changes.
                            Toast.makeText(fragment.getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            StickerDownloadEntity stickerPack = items.get(position);
            if (stickerPack == null) {
                return;
            }
            SplicingShopListener listener1 = listener;
            if (listener1 != null) {
                SplicingShopFragment fragment = (SplicingShopFragment) listener1;
                if (fragment.fromEditor) {
                    // Items of type 1 still need downloading and are not returned to the editor,
                    // so the tap is ignored.
                    if (stickerPack.splicingType == 1) {
                        return;
                    }
                    if (fragment.getActivity() != null) {
                        // Set just before it is read into the intent, so "splicingClick" is always
                        // true on this path.
                        fragment.isSelectMode = true;
                        Intent intent = new Intent();
                        intent.putExtra("splicingPath", stickerPack.localPath);
                        // The key is named posterPosition and the value is one-based: the second
                        // row sends 2.
                        intent.putExtra("posterPosition", position + 1);
                        intent.putExtra("splicingClick", fragment.isSelectMode);
                        // The result must be set before finish below to reach the caller.
                        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                        // The toast uses the application context because the activity finishes on
                        // the next line.
                        Toast.makeText(fragment.getActivity().getApplication(), fragment.getActivity().getResources().getString(R.string.sticker_shop_is_apply), Toast.LENGTH_SHORT).show();
                        fragment.getActivity().finish();
                    }
                } else {
                    if (fragment.getActivity() != null) {
                        // The detail screen gets the zero-based position, the "Splicing" editor
                        // type, and the fragment's size, request code, style type and group name.
                        Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
                        intent.putExtra("shop_editor_type", "Splicing");
                        intent.putExtra("shop_image_size", fragment.imageSize);
                        intent.putExtra("shop_select_position", position);
                        intent.putExtra("shop_request_code", fragment.requestCode);
                        intent.putExtra("shop_style_type", fragment.shopStyleType);
                        intent.putExtra("groupName", fragment.groupName);
                        fragment.startActivity(intent, null);
                    }
                }
            }
        }
    }
}
