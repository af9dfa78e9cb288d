/*
 * Lists poster cover thumbnails as a strip in which at most one row, the one at selectedPosition,
 * shows a border. The constructor copies the given items and builds one shared Glide request that
 * center-crops and rounds each thumbnail at a fixed preview size. Binding loads a row's thumbnail
 * and shows its border only at selectedPosition. A tap moves the selection, rebinds the old and
 * new rows and passes the chosen index to the poster cover fragment.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adjust.PosterCoverFragment;
import app.editor.model.LayoutItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class PosterCoverAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;

    public List<LayoutItem> items;

    public RequestBuilder requestBuilder;
    public RequestOptions requestOptions;
    public int dualExposureRadius;
    public int previewHeight = 0;
    public int previewWidth = 0;

    public PosterCoverListener listener;
    /**
     * Starts at 0, so the first row is bordered before any tap; previousSelected holds the
     * selection from before the last accepted tap.
     */
    public int selectedPosition = 0;
    public int previousSelected;

    /**
     * While false, taps leave the selection and the listener untouched.
     */
    public boolean enabled = true;

    public PosterCoverAdapter(Context context, List<LayoutItem> items) {
        inflater = LayoutInflater.from(context);
        // The items are added to a new list, so later adds or removes on the caller's list do not
        // change this adapter.
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
        dualExposureRadius = context.getResources().getDimensionPixelOffset(R.dimen.editor_dual_exposure_radius);
        previewHeight = context.getResources().getDimensionPixelOffset(R.dimen.editor_free_preview_height);
        previewWidth = context.getResources().getDimensionPixelOffset(R.dimen.editor_free_preview_width);
        // Center crop runs before the rounded corners, so the corners are cut from the already
        // cropped image.
        requestOptions = new RequestOptions()
                .transform(
                        new MultiTransformation<>(
                                new CenterCrop(), new RoundedCorners(dualExposureRadius)
                        )
                        );
        // One builder serves every row; each bind calls load on it with a new thumbnail, and
        // icon_photo6 shows while loading or when the load fails.
        requestBuilder = Glide.with(context).asDrawable()
                .error(R.mipmap.icon_photo6)
                .placeholder(R.mipmap.icon_photo6)
                .override(previewWidth, previewHeight)
                .apply(requestOptions);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterCoverHolder holder1 = (PosterCoverHolder) holder;

        if (items != null) {
            requestBuilder.load(items.get(position).thumbnail).into(holder1.icon);
            if (position == selectedPosition) {
                holder1.border.setVisibility(View.VISIBLE);
            } else {
                holder1.border.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_poster_cover, parent, false);
        return new PosterCoverHolder(view);
    }

    public class PosterCoverHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public AppCompatImageView icon;
        public AppCompatImageView border;

        public PosterCoverHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_poster_cover_icon);
            border = itemView.findViewById(R.id.editor_poster_cover_border);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            // previousSelected is assigned only after the index and enabled checks pass, because
            // && stops at the first false test. Example: with selection 0, a tap on row 3 sets
            // previousSelected 0 and selectedPosition 3; a second tap on row 3 fails the last test
            // and does nothing.
            if (index != -1 && enabled && (previousSelected = selectedPosition) != index) {
                selectedPosition = index;

                // This adapter overrides only the two-argument onBindViewHolder, so the payload is
                // not read and both rows are fully rebound, thumbnails included.
                PosterCoverAdapter.this.notifyItemChanged(selectedPosition, R.id.editor_splicing_cover_border);
                if (previousSelected >= 0) {
                    PosterCoverAdapter.this.notifyItemChanged(previousSelected, R.id.editor_splicing_cover_border);
                }
                // A set listener must be a PosterCoverFragment, since it is cast to one before
                // selectPosition is called.
                if (listener != null) {
                    ((PosterCoverFragment) listener).selectPosition(index);
                }
            }
        }
    }

    public interface PosterCoverListener {

    }
}
