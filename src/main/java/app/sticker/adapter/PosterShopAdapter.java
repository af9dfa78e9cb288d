/*
 * Shows poster items (StickerCatalogEntity) in a RecyclerView, with downloading and picking driven
 * by posterType and downloadState. The constructor copies the list and builds one shared Glide
 * bitmap request with center crop and rounded corners but no size override. Binding loads either a
 * resolved remote thumbnail or the raw thumbPath, and it toggles one download layout in which the
 * button and the progress ring swap while a download runs. The holder casts listener to
 * PosterShopFragment. The download button enqueues a download watched by DownloadItemObserver, and
 * a row tap returns the local path to the editor or opens the detail screen.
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

import app.collage.sticker.show.DownloadItemObserver;
import app.collage.sticker.show.PosterShopFragment;
import app.download.entity.StickerCatalogEntity;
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

public class PosterShopAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public RequestOptions requestOptions;
    public RequestBuilder<Bitmap> requestBuilder;
    public PosterShopListener listener;
    /**
     * Holds the adapter's own copy of the constructor's list. It starts empty and is never
     * reassigned in this class, so an empty or null input list leaves zero rows.
     */
    public List<StickerCatalogEntity> items = new ArrayList<>();

    public PosterShopAdapter(Context context, RequestManager glide, List<StickerCatalogEntity> list) {
        inflater = LayoutInflater.from(context);
        if (list != null && list.size() > 0) {
            items.clear();
            items.addAll(list);
        }
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.sticker_free_shop_radius);
        // The crop runs before the corner rounding, so the rounded corners sit on the cropped
        // bitmap; the radius is a pixel dimension resource.
        requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius));
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(outMetrics);
        int halfWidth = outMetrics.widthPixels / 2;
        // Built once and shared by every bind. One image serves as both placeholder and error, and
        // no target size is set on the request.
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
    public void updateProgress(StickerCatalogEntity downloadEntity, int position) {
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
     * Type 2 loads the resolved remote thumbnail with no download controls. Type 0 loads thumbPath
     * exactly as stored. Type 1 shows the download layout and the remote thumbnail. Any other
     * posterType leaves the views as a previous bind left them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterViewHolder viewHolder = (PosterViewHolder) holder;
        StickerCatalogEntity item = items.get(position);
        if (item == null) {
            return;
        }
        int progress;
        int type = item.posterType;
        // thumbPath is appended to a fixed base and passed through ServerConfig.resolve; types 1
        // and 2 load this, while type 0 loads thumbPath unchanged.
        String path = ServerConfig.resolve("https://cdn.example/photolib/" + item.thumbPath);
        if (type == 2) {
            // Hiding the layout hides the ring, the text and the button together.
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
            // While the state is 1, the ring and percentage replace the button, so progress 70
            // shows "70%" with no button. Otherwise only the button shows.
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
    }

    /**
     * Each position is its own view type, so a holder bound at one position is never reused for
     * another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row inflates the poster layout, with parent supplying only
        // layout params.
        View view = inflater.inflate(R.layout.sticker_adapter_poster_background, parent, false);
        return new PosterViewHolder(view);
    }

    /**
     * Declares no methods; the holders cast listener to PosterShopFragment and use its fields.
     */
    public interface PosterShopListener {
    }

    /**
     * Holds one row's views; the whole row picks or opens the poster, and the download button
     * fetches it.
     */
    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView previewImage;
        public AppCompatImageView downloadButton;
        public CircleProgressView progressView;
        public AppCompatTextView progressText;
        public RelativeLayout downloadLayout;

        public PosterViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_poster_shop_preview);
            downloadButton = itemView.findViewById(R.id.iv_poster_shop_download);
            progressView = itemView.findViewById(R.id.circle_progress);
            progressText = itemView.findViewById(R.id.tv_poster_shop_progress);
            downloadLayout = itemView.findViewById(R.id.rl_poster_shop_download);
            itemView.setOnClickListener(this);

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION appears while the row is being removed or before a pending
                    // layout settles; the tap is then dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || listener == null) {
                        return;
                    }
                    StickerCatalogEntity entity = items.get(position);
                    if (entity == null) {
                        return;
                    }
                    PosterShopListener listener1 = listener;
                    if (listener1 != null) {
                        PosterShopFragment fragment = (PosterShopFragment) listener1;
                        boolean networkAvailable = NetworkUtil.isNetworkAvailable(fragment.getActivity());
                        if (networkAvailable) {
                            if (fragment.getActivity() == null) {
                                return;
                            }
                            // fragment.items is indexed by this adapter position, so it must hold
                            // the same posters in the same order as items.
                            if (fragment.items == null) {
                                return;
                            }
                            // Rebinds the row through the fragment's adapter with the entity's
                            // values before the download is marked.
                            fragment.adapter.updateProgress(entity, position);
                            // The running check reads fragment.items rather than items; state 1
                            // gives only the "Downloading!" toast.
                            if (fragment.items.get(position).downloadState != 1) {
                                // Replaces pendingItems with a snapshot of the fragment's full
                                // poster list.
                                fragment.pendingItems.clear();
                                fragment.pendingItems.addAll(fragment.items);
                                // Marked before enqueuing so later reads of this entity see a
                                // running download.
                                entity.downloadState = 1;
                                // Observed against the fragment's view lifecycle, so updates stop
                                // once that view is destroyed; the observer gets the position to
                                // update this row.
                                DownLoadSingleFileWork.enqueueDownload(fragment.getActivity(), entity).observe(fragment.getViewLifecycleOwner(), new DownloadItemObserver(fragment, position));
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
            StickerCatalogEntity stickerPack = items.get(position);
            if (stickerPack == null) {
                return;
            }
            PosterShopListener listener1 = listener;
            if (listener1 != null) {
                PosterShopFragment fragment = (PosterShopFragment) listener1;
                if (fragment.fromEditor) {
                    // Posters of type 1 still need downloading and are not returned to the editor,
                    // so the tap is ignored.
                    if (stickerPack.posterType == 1) {
                        return;
                    }
                    if (fragment.getActivity() != null) {
                        // Flag set on the fragment just before its activity finishes.
                        fragment.pickMode = true;
                        Intent intent = new Intent();
                        intent.putExtra("posterPath", stickerPack.localPath);
                        // One-based: the first row sends 1.
                        intent.putExtra("posterPosition", position + 1);
                        // The result is set before finish so the caller receives it.
                        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                        // The toast uses the application context because the activity finishes
                        // right after.
                        Toast.makeText(fragment.getActivity().getApplication(), fragment.getActivity().getResources().getString(R.string.sticker_shop_is_apply), Toast.LENGTH_SHORT).show();
                        fragment.getActivity().finish();
                    }
                } else {
                    if (fragment.getActivity() != null) {
                        // The detail screen gets the zero-based position, the "Poster" editor
                        // type, and the fragment's size, request code, style type and group name.
                        Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
                        intent.putExtra("shop_editor_type", "Poster");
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
