/*
 * Shows a two-column staggered grid of poster catalog entries for one group, kept in step with a
 * LiveData query from StickerViewModel. Each database refresh replaces items, carries over
 * in-progress downloads, attaches DownloadProgressObserver2 to running work by the entry's
 * downloadPath tag, resets downloaded entries whose local file is gone, and refills the adapter. A
 * connectivity receiver, registered in onViewCreated and removed in onDestroyView, tracks
 * networkAvailable. Arguments read in onCreate decide the layout in onCreateView and the group,
 * background color and scroll in onViewCreated.
 */
package app.collage.sticker.show;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.download.dao.DownloadDao;
import app.download.dao.StickerDatabase;
import app.download.dao.StickerViewModel;
import app.download.entity.StickerCatalogEntity;
import app.sticker.adapter.PosterShopAdapter;
import app.sticker.shop.util.NetworkUtil;

import com.fenvaro.lib.photos.stickershop.view.RawYRecyclerView;


import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import androidx.work.WorkManager;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.Data;

public class PosterShopFragment extends Fragment implements PosterShopAdapter.PosterShopListener {

    public PosterShopAdapter adapter;
    public RawYRecyclerView recyclerView;
    public LinearLayout bgLayout;

    /**
     * items is shared state: the adapter is built over it, itemsObserver replaces its contents on
     * each refresh, and DownloadItemObserver and DownloadProgressObserver2 index into it by
     * position.
     */
    public List<StickerCatalogEntity> items = new ArrayList<>();
    public boolean pickMode = false;
    /**
     * -1 means no selection; the value is set from the selectPosition argument and cleared when a
     * selected entry's file is found missing.
     */
    public int selectPosition = -1;
    public boolean networkAvailable = true;
    public List<StickerCatalogEntity> pendingItems = new ArrayList<>();
    public int downloadProgress = 0;
    public int backgroundType;
    public String groupName;

    public boolean fromEditor = false;
    public int backgroundColor;
    public int imageSize = 2;
    public String shopStyleType;
    public int requestCode;
    public boolean setLocation = false;
    public DownloadDao stickerDatabase;
    public WorkManager workManager;
    public ConnectivityReceiver networkReceiver;
    public SharedPreferences preferences;

    /**
     * Finishes the host activity whenever one is attached. A RESULT_OK with selectPath is set only
     * outside pick mode and when returnPath is true; for example, pickMode false and returnPath
     * false finishes with no result set here.
     */
    public void finishWithResult(String path, boolean returnPath) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            if (!pickMode) {
                if (returnPath) {
                    intent.putExtra("selectPath", path);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
            }
            getActivity().finish();
        }
    }

    public RequestManager requestManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferences = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);
        preferences.getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults apply when a key is absent: background type 0, no selection (-1),
            // fromEditor true, background color -1 meaning no override, image size 2, style
            // DEFAULT and request code -1.
            backgroundType = arguments.getInt("key-background-type", 0);
            selectPosition = arguments.getInt("selectPosition", -1);
            groupName = arguments.getString("groupName");
            fromEditor = arguments.getBoolean("key_is_from_editor", true);
            backgroundColor = arguments.getInt("key_background_color", -1);
            imageSize = arguments.getInt("shop_image_size", 2);
            shopStyleType = arguments.getString("shop_style_type", "DEFAULT");
            requestCode = arguments.getInt("shop_request_code", -1);
            setLocation = arguments.getBoolean("isRecycleSetLocation", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = null;
        // Type 0 uses the white layout and type 1 the black one; any other value inflates nothing
        // and returns null.
        if (backgroundType == 0) {
            inflate = inflater.inflate(gallery.photo.albums.collage.R.layout.sticker_poster_fragment_shop_layout_white_bg, container,
                    false);
        } else if (backgroundType == 1) {
            inflate = inflater.inflate(gallery.photo.albums.collage.R.layout.sticker_poster_fragment_shop_layout_black_bg, container,
                    false);
        }
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is registered only when an activity was present in onViewCreated, so this
        // null check mirrors that registration.
        if (networkReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(gallery.photo.albums.collage.R.id.poster_shop_recycler);
        requestManager = Glide.with(this);
        bgLayout = view.findViewById(gallery.photo.albums.collage.R.id.ll_poster_bg);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter and its listener are set before the activity check, so the grid exists even
        // if the method returns early at the next check.
        adapter = new PosterShopAdapter(getActivity(), requestManager, items);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;
        recyclerView.setSetLocation(setLocation);
        // Without an activity, the database, WorkManager, network receiver and group observation
        // are all skipped.
        if (getActivity() == null) return;
        stickerDatabase = StickerDatabase.getInstance(getActivity()).getDao();
        workManager = WorkManager.getInstance(getActivity());

        if (getActivity() != null) {
            networkReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            // Only the connectivity change broadcast is filtered, which matches the single case
            // handled in ConnectivityReceiver.
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, filter);
        }

        String groupName = this.groupName;
        imageSize = imageSize;
        this.groupName = groupName;
        if (items != null && items.size() > 0) {
            recyclerView.scrollToPosition(0);
        }
        // Observation needs a group name; itemsObserver is already set here because field
        // initializers run at construction, before any lifecycle call.
        if (!TextUtils.isEmpty(groupName) && adapter != null) {
            // drop the previous subscription before observing the group again
            if (liveItems != null && itemsObserver != null) {
                liveItems.removeObservers(getViewLifecycleOwner());
                liveItems.removeObserver(itemsObserver);
            }
            // getPosterStickers(groupName) supplies the LiveData; observing with the view
            // lifecycle owner stops updates once the view is destroyed.
            liveItems = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class).getPosterStickers(groupName);
            liveItems.observe(getViewLifecycleOwner(), itemsObserver);
        }

        // -1 is the argument default, so the layout keeps its inflated background unless a color
        // was passed.
        if (backgroundColor != -1) {
            if (bgLayout != null) {
                bgLayout.setBackgroundColor(backgroundColor);
            }
        }
    }

    public LiveData<List<StickerCatalogEntity>> liveItems;
    public Observer<? super List<StickerCatalogEntity>> itemsObserver = new Observer<List<StickerCatalogEntity>>() {
        @Override
        public void onChanged(List<StickerCatalogEntity> downloadEntities) {
            if (downloadEntities != null && items != null) {
                // keep the downloading state of entries that were in progress before the refresh
                List<Long> downloadingIds = new ArrayList<>();
                // Ids are read from the current items before those items are replaced at the clear
                // below.
                for (StickerCatalogEntity item : items) {
                    if (item.downloadState == 1) {
                        downloadingIds.add(item.id);
                    }
                }

                for (StickerCatalogEntity item : downloadEntities) {
                    if (downloadingIds.contains(item.id)) {
                        item.downloadState = 1;
                    }
                }

                items.clear();
                items.addAll(downloadEntities);
                // Example: an entry with downloadState 1 and downloadPath P gets a
                // DownloadProgressObserver2 attached to the work tagged P.
                for (int i = 0; i < items.size(); i++) {
                    StickerCatalogEntity entity = items.get(i);
                    if (entity.downloadState == 1) {
                        if (workManager == null) {
                            workManager = WorkManager.getInstance(getActivity());
                        }
                        if (workManager != null) {
                            workManager.getWorkInfosByTagLiveData(entity.downloadPath).observe(getViewLifecycleOwner(), new DownloadProgressObserver2(PosterShopFragment.this));
                        }
                    }

                    // a downloaded entry whose file is gone is reset to not downloaded
                    if (entity.posterType == 2 && !TextUtils.isEmpty(entity.localPath)) {
                        // posterType 2 marks a downloaded entry here; the reset sets posterType to
                        // 1 and progress and downloadState to 0, matching what
                        // DownloadItemObserver does on failure.
                        File file = new File(entity.localPath);
                        if (!file.exists()) {
                            entity.posterType = 1;
                            entity.progress = 0;
                            entity.downloadState = 0;
                            items.set(i, entity);
                            // The selection is cleared only when selectPosition equals i + 1 for
                            // the reset entry.
                            if (selectPosition == (i + 1)) {
                                selectPosition = -1;
                            }
                            // ShopNotifyRunnable receives the reset entity on a new thread, off
                            // the main thread that delivers LiveData updates.
                            new Thread(new ShopNotifyRunnable(PosterShopFragment.this, entity)).start();
                        }
                    }
                }
                // The adapter's own list is refilled from items; an empty result leaves the
                // adapter showing what it had before.
                if (items != null && items.size() > 0) {
                    adapter.items.clear();
                    adapter.items.addAll(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Updates networkAvailable on each connectivity broadcast and warns with a toast when the
     * network is down.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    networkAvailable = NetworkUtil.isNetworkAvailable(context);
                    if (!networkAvailable) {
                        Toast.makeText(getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
