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

import c.f.a.j_2;
import c.f.a.k_2;
import c.f.a.p.n_2;
import c.f.a.p.x.c.y;
import c.f.a.t.h_2;

import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.view.CircleProgressView;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for free stickers. The Glide request is built once in the constructor and reused
 * for every row.
 */
public class FreeShopAdapter extends RecyclerView.e {
    public LayoutInflater inflater;
    public h_2 requestOptions;
    public j_2 requestBuilder;
    public FreeShopListener listener;
    public List<StickerStateEntity> items = new ArrayList<>();

    public int halfWidth;

    /**
     * A null or empty list leaves items empty. Otherwise items is a new list that holds the same
     * entity objects, so progress written by updateProgress is also seen through the caller's
     * list.
     */
    public FreeShopAdapter(Context context, k_2 glide, List<StickerStateEntity> list) {
        inflater = LayoutInflater.from(context);
        if (list != null && list.size() > 0) {
            items.clear();
            items.addAll(list);
        }
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.sticker_free_shop_radius);
        requestOptions = new h_2()
                .B(new n_2<>(new c.f.a.p.x.c.j_2(), new y(radius)), true);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(outMetrics);
        // Integer division, so an odd width rounds down: 1081 px gives 540.
        halfWidth = outMetrics.widthPixels / 2;
        // The size passed is halfWidth by 1.3 times halfWidth, truncated. A 1080 px wide screen
        // gives 540 by 702.
        requestBuilder = ((j_2) ((j_2) ((j_2) glide.g()
                .i(R.mipmap.ic_no_date))
                .t(R.mipmap.ic_no_date))
                .s(halfWidth, (int) (halfWidth * 1.3f)))
                .G_2(requestOptions);
    }

    /**
     * Only progress and downloadState are copied into the stored item. A position equal to or past
     * the end is ignored.
     */
    public void updateProgress(StickerStateEntity entity, int position) {
        if (entity == null || items == null || position >= items.size()) {
            return;
        }
        int progress = entity.progress;
        items.get(position).progress = progress;
        items.get(position).downloadState = entity.downloadState;
        // Rebind only the progress part of this item
        a_4.e(position, 1, R.id.circle_progress);
    }

    @Override
    public int l() {
        return items != null ? items.size() : 0;
    }

    /**
     * freeType 0 and 2 show the stored local image with no download controls. freeType 1 loads the
     * remote preview and always shows the download button.
     */
    @Override
    public void w(RecyclerView.a0 holder, int position) {
        FreeViewHolder viewHolder = (FreeViewHolder) holder;
        StickerStateEntity item = items.get(position);
        if (item == null) {
            return;
        }
        int progress;
        int freeType = item.freeType;
        String path = "https://cdn.example/photolib/" + item.downloadPath;
        if (freeType == 2) {
            viewHolder.progressText.setVisibility(View.GONE);
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.progressView.setVisibility(View.GONE);
            requestBuilder
                    .T(item.localPath)
                    .M(viewHolder.previewImage);
        } else if (freeType == 0) {
            viewHolder.progressText.setVisibility(View.GONE);
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.progressView.setVisibility(View.GONE);
            requestBuilder
                    .T(item.localPath)
                    .M(viewHolder.previewImage);
        } else if (freeType == 1) {
            // Progress ring and percent text show only while downloadState is 1. Any other state
            // hides them.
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
            viewHolder.downloadButton.setVisibility(View.VISIBLE);
            requestBuilder
                    .T(path)
                    .M(viewHolder.previewImage);
        }
    }

    /**
     * Each position yields its own distinct value.
     */
    @Override
    public int n(int position) {
        return position;
    }

    @Override
    public RecyclerView.a0 y(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sticker_adapter_free_background, parent, false);
        return new FreeViewHolder(view);
    }

    public interface FreeShopListener {

    }

    public class FreeViewHolder extends RecyclerView.a0 implements View.OnClickListener {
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

            // Download tap. A second tap while downloadState is 1 only shows a toast, so the same
            // sticker is not queued twice.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = e();
                    if (position == RecyclerView.NO_POSITION || listener == null) {
                        return;
                    }
                    StickerStateEntity entity = items.get(position);
                    if (entity == null) {
                        return;
                    }
                    FreeShopListener listener1 = listener;
                    if (listener1 != null) {
                        // The listener must be a StickerShopFragment. Any other implementation
                        // fails this cast.
                        StickerShopFragment fragment = (StickerShopFragment) listener1;
                        boolean networkAvailable = NetworkUtil.isNetworkAvailable(fragment.d0());
                        if (networkAvailable) {
                            if (fragment.d0() == null) {
                                return;
                            }
                            // The fragment's stickers are read by this adapter's position, so both
                            // lists must stay in the same order.
                            if (fragment.stickers == null) {
                                return;
                            }
                            // Runs before downloadState is set to 1, so this rebind still uses the
                            // entity's current state.
                            fragment.shopAdapter.updateProgress(entity, position);
                            if (fragment.stickers.get(position).downloadState != 1) {
                                // The fragment's list is copied in full before the download
                                // starts.
                                fragment.downloadingStickers.clear();
                                fragment.downloadingStickers.addAll(fragment.stickers);
                                // Set before enqueueing so the check above blocks repeated taps
                                // while this download is running.
                                entity.downloadState = 1;
                                new Thread(new DownloadStartRunnable(fragment, entity)).start();
                                DownLoadSingleFileWork.enqueueDownload(fragment.d0(), entity)
                                        .f(fragment.D0(), new DownloadProgressObserver(fragment, position));
                            } else {
                                Toast.makeText(fragment.d0(), "Downloading!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(fragment.d0(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        /**
         * Row tap. In pickOnly mode the sticker is returned to the caller and the activity closes.
         * Otherwise the detail screen opens.
         */
        @Override
        public void onClick(View v) {
            int position = e();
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
                if (fragment.pickOnly) {
                    // freeType 1 items cannot be picked.
                    if (stickerHandle.freeType == 1) {
                        return;
                    }
                    if (fragment.d0() != null) {
                        fragment.loaded = true;
                        Intent intent = new Intent();
                        intent.putExtra("freePath", stickerHandle.localPath);
                        // The result position is one-based and the detail screen's position is
                        // zero-based: the third row sends 3 here and 2 below.
                        intent.putExtra("freePosition", position + 1);
                        fragment.d0().setResult(Activity.RESULT_OK, intent);
                        Toast.makeText(fragment.d0().getApplication(), fragment.d0().getResources().getString(R.string.sticker_shop_is_apply), Toast.LENGTH_SHORT).show();
                        fragment.d0().finish();
                    }
                } else {
                    if (fragment.d0() != null) {
                        Intent intent = new Intent(fragment.d0(), ShopDetailActivity.class);
                        intent.putExtra("shop_editor_type", "Free");
                        intent.putExtra("shop_image_size", fragment.imageSize);
                        intent.putExtra("shop_select_position", position);
                        intent.putExtra("shop_request_code", fragment.requestCode);
                        intent.putExtra("shop_style_type", fragment.styleType);
                        fragment.F1(intent, null);
                    }
                }
            }
        }
    }
}
