/*
 * Shows the stickers of one group in a four-column grid. onCreate reads the group name from the
 * arguments and ties a Glide request manager to the fragment; onViewCreated builds the adapter,
 * sets the hosting activity as its picker listener when it implements StickerPickerListener, and
 * observes the group's stickers from a StickerViewModel, pushing each non-null list into the
 * adapter.
 */
package app.collage.sticker.show;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.dao.StickerViewModel;
import app.sticker.adapter.StickerAdapter;
import app.collage.sticker.callback.StickerPickerListener;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.download.entity.ClickRecordEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class StickerShowFragment extends Fragment
{
    /**
     * Stays null when the fragment has no arguments or no groupName entry, and is passed to
     * getStickers as is.
     */
    public String groupName;

    public RequestManager requestManager;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            groupName = arguments.getString("groupName");
        }

        // Binding Glide to the fragment ties its image requests to the fragment's lifecycle.
        this.requestManager = Glide.with(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle)
    {
        return inflater.inflate(gallery.photo.albums.collage.R.layout.sticker_fragment_show_layout, group, false);

    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        final RecyclerView recyclerView = view.findViewById(gallery.photo.albums.collage.R.id.sticker_show_list);
        Context context = getContext();
        if (context != null) {
            // Without a context no layout manager is set, and a RecyclerView without one lays out
            // no items.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        }
        final StickerAdapter adapter = new StickerAdapter(context, requestManager, false);
        recyclerView.setAdapter(adapter);
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof StickerPickerListener) {
                adapter.listener = (StickerPickerListener) activity;
            }

            // Calling create on the factory builds a fresh instance each time rather than taking
            // one shared through a ViewModelStore.
            final StickerViewModel stickerViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()).create(StickerViewModel.class);
            // Observing with the view lifecycle owner removes the observer when the view is
            // destroyed, so updates never reach a stale adapter.
            stickerViewModel.getStickers(groupName).observe(getViewLifecycleOwner(), new Observer<List<ClickRecordEntity>>() {
                @Override
                public void onChanged(List<ClickRecordEntity> items) {
                    if (items != null) {
                        // Item size is derived from the list width once data arrives
                        int containerWidth = recyclerView.getWidth();
                        // Width is divided by 5, so a 1080-pixel list gives an itemSize of 216;
                        // before the first layout the width is 0 and so is the size.
                        adapter.itemSize = containerWidth/5;
                        // The adapter's list is replaced outright, then notifyDataSetChanged
                        // redraws every row.
                        adapter.items = items;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
