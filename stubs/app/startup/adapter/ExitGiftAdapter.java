package app.startup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.promo.core.ads.CalroNia;
import app.promo.core.ads.host.ActivityHost;
import gallery.photo.albums.collage.R;

/**
 * Stand-in for the promotion SDK's exit-dialog app grid: one row layout per promoted app with its
 * title. The stand-in SDK supplies no apps, so the grid stays empty.
 */
public class ExitGiftAdapter extends RecyclerView.Adapter<ExitGiftAdapter.Holder> {
    private final Context context;
    private final List<CalroNia> ads;
    private final int layoutRes;
    public ActivityHost.Callback adClickListener;

    public ExitGiftAdapter(Context context, List<CalroNia> ads, int layoutRes) {
        this.context = context;
        this.ads = ads;
        this.layoutRes = layoutRes;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TextView title = holder.itemView.findViewById(R.id.tv_title);
        title.setText(ads.get(position).title);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
