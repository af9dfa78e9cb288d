/*
 * Lists splicing layout thumbnails as a strip in which at most one row, the one at
 * selectedPosition, is framed by a border. The constructor copies the given items and prepares one
 * Glide request that every row reuses: a center crop, then rounded corners, at a fixed preview
 * size with a fallback icon. Binding loads a row's thumbnail and toggles its border against
 * selectedPosition. A tap moves the selection, rebinds the two affected rows and reports the index
 * to the splicing fragment.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adjust.SplicingFragment;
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

public class SplicingCoverAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;

    public List<LayoutItem> items;

    public RequestBuilder requestBuilder;
    public RequestOptions requestOptions;
    public int dualExposureRadius;
    public int previewHeight = 0;
    public int previewWidth = 0;

    public SplicingCoverListener listener;
    /**
     * Starts at 0, so the first row carries the border before any tap; previousSelected is
     * overwritten only by taps that pass the enabled and index checks.
     */
    public int selectedPosition = 0;
    public int previousSelected;

    /**
     * Setting this false freezes the selection: taps neither move the border nor reach the
     * listener.
     */
    public boolean enabled = true;

    public SplicingCoverAdapter(Context context, List<LayoutItem> items ) {
        inflater = LayoutInflater.from(context);
        // A new list receives the items, so the adapter does not follow later adds or removes on
        // the caller's list; null leaves it empty.
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
        dualExposureRadius = context.getResources().getDimensionPixelOffset(R.dimen.editor_dual_exposure_radius);
        previewHeight = context.getResources().getDimensionPixelOffset(R.dimen.editor_free_preview_height);
        previewWidth = context.getResources().getDimensionPixelOffset(R.dimen.editor_free_preview_width);
        // The corner radius comes from editor_dual_exposure_radius and is applied after center
        // crop, so it rounds the cropped image.
        requestOptions = new RequestOptions()
                .transform(
                        new MultiTransformation<>(
                                new CenterCrop(), new RoundedCorners(dualExposureRadius)
                        )
                        );
        // Each bind calls load on this shared builder with the row's thumbnail, so every row gets
        // the same size, transformations, placeholder and error image.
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
        SplicingCoverHolder holder1 = (SplicingCoverHolder) holder;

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
        View view = inflater.inflate(R.layout.editor_adapter_splicing_cover, parent, false);
        return new SplicingCoverHolder(view);
    }

    public class SplicingCoverHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public AppCompatImageView icon;
        public AppCompatImageView border;

        public SplicingCoverHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_splicing_cover_icon);
            border = itemView.findViewById(R.id.editor_splicing_cover_border);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            // The condition stops at a -1 index or when disabled before previousSelected is
            // written. Example: selection 2, tap on row 5 records 2, selects 5 and rebinds rows 5
            // and 2; a tap on row 5 again changes nothing.
            if (index != -1 && enabled && (previousSelected = selectedPosition) != index) {
                selectedPosition = index;

                // The two-argument onBindViewHolder ignores the payload, so each notified row is
                // rebound in full, including its thumbnail load.
                SplicingCoverAdapter.this.notifyItemChanged(selectedPosition, R.id.editor_splicing_cover_border);
                if (previousSelected >= 0) {
                    SplicingCoverAdapter.this.notifyItemChanged(previousSelected, R.id.editor_splicing_cover_border);
                }
                // A set listener is cast to SplicingFragment, so it must be one; selectPosition
                // receives the tapped index and true.
                if (listener != null) {
                    ((SplicingFragment)listener).selectPosition(index,true);
                }
            }
        }
    }

    public interface SplicingCoverListener {

    }

}
