/*
 * Lists the splicing stickers of one group in a two-column staggered grid and keeps each row's
 * download state current. onViewCreated subscribes stickerObserver to the view model's query for
 * groupName. Each emission rebuilds the shared stickerList, keeps running downloads marked and
 * puts hot items first. It also watches running downloads through DownloadProgressObserver3 and
 * resets items whose downloaded file has gone, saving them through StickerUpdateRunnable.
 * stickerList, adapter, dao and downloadProgress are public fields also used by those helpers and
 * by DownloadStateObserver2. A connectivity receiver lives between onViewCreated and
 * onDestroyView, and finishWithSelection hands a chosen path back to the calling activity.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.download.dao.DownloadDao;
import app.download.dao.StickerDatabase;
import app.download.dao.StickerViewModel;
import app.download.entity.StickerDownloadEntity;
import app.sticker.adapter.SplicingShopAdapter;
import app.sticker.shop.util.NetworkUtil;

import com.fenvaro.lib.photos.stickershop.view.RawYRecyclerView;

import gallery.photo.albums.collage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import androidx.work.WorkManager;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

public class SplicingShopFragment extends Fragment implements SplicingShopAdapter.SplicingShopListener {

    public RawYRecyclerView recyclerView;
    public List<StickerDownloadEntity> stickerList = new ArrayList<>();
    public RequestManager requestManager;
    public int backgroundType;
    public WorkManager workManager;
    public String groupName;
    public LiveData<List<StickerDownloadEntity>> stickerLiveData;
    public DownloadDao dao;
    public SharedPreferences sp;
    public int backgroundColor;
    public SplicingShopAdapter adapter;
    public boolean isSelectMode = false;
    /**
     * Compared with i + 1 in stickerObserver; -1 means nothing is selected.
     */
    public int selectPosition = -1;
    public SplicingNetworkReceiver networkReceiver;
    public boolean networkAvailable = true;
    public List<StickerDownloadEntity> pendingStickers = new ArrayList<>();
    /**
     * Scratch value shared with DownloadStateObserver2, which writes it before copying it onto an
     * entity.
     */
    public int downloadProgress = 0;
    public boolean pickOnly = false;
    public boolean fromEditor = false;
    public int imageSize = 2;
    public String shopStyleType;
    public int requestCode;
    public LinearLayout backgroundLayout;
    public boolean isRecycleLocation = false;

    public SplicingShopFragment() {
        new ArrayList<>();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sp.getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Defaults when a key is missing: fromEditor is true, backgroundColor is -1 (no override),
        // imageSize is 2, shopStyleType is DEFAULT and requestCode is -1.
        if (args != null) {
            backgroundType = args.getInt("key-background-type", 0);
            selectPosition = args.getInt("selectPosition", -1);
            groupName = args.getString("groupName");
            fromEditor = args.getBoolean("key_is_from_editor", true);
            backgroundColor = args.getInt("key_background_color", -1);
            imageSize = args.getInt("shop_image_size", 2);
            shopStyleType = args.getString("shop_style_type", "DEFAULT");
            requestCode = args.getInt("shop_request_code", -1);
            isRecycleLocation = args.getBoolean("isRecycleSetLocation", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // backgroundType 0 picks the white layout and 1 the black one. Any other value returns
        // null, so there is no view and onViewCreated is not called.
        if (backgroundType == 0) {
            return inflater.inflate(R.layout.sticker_splicing_fragment_shop_layout_white_bg, container, false);
        }
        if (backgroundType == 1) {
            return inflater.inflate(R.layout.sticker_splicing_fragment_shop_layout_black_bg, container, false);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only while an activity is attached; the receiver was registered on that
        // activity in onViewCreated.
        if (networkReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.splicing_shop_recycler);
        requestManager = Glide.with(this);
        backgroundLayout = view.findViewById(R.id.ll_splicing_bg);
        int spanCount = 2;
        // Two columns, scrolling vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        // The adapter receives stickerList at construction; stickerObserver later refills
        // adapter.items itself.
        adapter = new SplicingShopAdapter(getActivity(),
                requestManager,
                stickerList);
        recyclerView.setAdapter(adapter);

        adapter.listener = this;
        recyclerView.setSetLocation(isRecycleLocation);

        // Without an activity nothing below runs: there is no dao, no receiver and no observed
        // list, so the grid stays empty.
        Context context = getActivity();
        if (context!=null) {
            StickerDatabase database = StickerDatabase.getInstance(context);
            dao = database.getDao();
            workManager = WorkManager.getInstance(getActivity());

            if (context != null) {
                networkReceiver = new SplicingNetworkReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(networkReceiver, intentFilter);
            }

            String groupName = this.groupName;

            this.imageSize = imageSize;

            this.groupName = groupName;

            // When the list already holds items, for example after the view is recreated, the grid
            // starts from the top.
            if (stickerList != null && stickerList.size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            // Nothing is observed when groupName is null or empty.
            if (!TextUtils.isEmpty(groupName) && adapter != null) {
                // drop the previous subscription before observing again
                if (stickerLiveData != null && stickerObserver != null) {
                    stickerLiveData.removeObservers(getViewLifecycleOwner());
                    stickerLiveData.removeObserver(stickerObserver);
                }

                // Kept in stickerLiveData so the removal above can find it next time; it is
                // observed with the view's lifecycle owner.
                stickerLiveData = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class)
                        .getSplicingStickers(groupName);
                stickerLiveData.observe(getViewLifecycleOwner(), stickerObserver);
            }

            // -1 is the no-color value from onCreate and leaves the layout's own background.
            if (backgroundColor != -1) {
                if (backgroundLayout != null)
                    backgroundLayout.setBackgroundColor(backgroundColor);
            }
        }
    }

    /**
     * Runs on each emission from the database query. The order matters: running ids are taken from
     * the old list before it is cleared. The missing-file check runs after sorting, so i is the
     * row the adapter will show.
     */
    public Observer<List<StickerDownloadEntity>> stickerObserver = new Observer<List<StickerDownloadEntity>>() {

        @Override
        public void onChanged(List<StickerDownloadEntity> stickers) {
            if (stickers != null && stickerList != null) {
                // keep the running-download state of items already in progress
                List<Long> ids = new ArrayList<>();
                for (StickerDownloadEntity stickerDownloadEntity : stickerList) {
                    if (stickerDownloadEntity.downloadState == 1) {
                        ids.add(stickerDownloadEntity.id);
                    }
                }

                for (StickerDownloadEntity sticker : stickers) {
                    if (ids.contains(sticker.id)) {
                        sticker.downloadState = 1;
                    }
                }

                // hot items go first
                List<StickerDownloadEntity> sorted = new ArrayList<>();
                // Inserting each hot item at index 0 reverses their order. For example, [A hot, B,
                // C hot] becomes [C, A, B], while non-hot items keep their order.
                for (StickerDownloadEntity item : stickers) {
                    if (item.isHot) {
                        sorted.add(0, item);
                    } else {
                        sorted.add(item);
                    }
                }

                stickerList.clear();
                stickerList.addAll(sorted);

                for (int i = 0; i < stickerList.size(); i++) {
                    StickerDownloadEntity stickerDownloadEntity = stickerList.get(i);
                    // Each running item gets an observer on the work tagged with its downloadPath,
                    // which feeds progress back into this list by fileName.
                    if (stickerDownloadEntity.downloadState == 1) {
                        if (workManager == null) {
                            workManager = WorkManager.getInstance(getActivity());
                        }
                        if (workManager != null) {
                            workManager.getWorkInfosByTagLiveData(stickerDownloadEntity.downloadPath)
                                    .observe(getViewLifecycleOwner(), new DownloadProgressObserver3(SplicingShopFragment.this));
                        }
                    }

                    // a downloaded item whose file is gone is reset to not downloaded
                    if (stickerDownloadEntity.splicingType == 2
                            && !TextUtils.isEmpty(stickerDownloadEntity.localPath)
                            && !new File(stickerDownloadEntity.localPath).exists()) {
                        // The reset happens only when splicingType is 2, a localPath is set and no
                        // file exists there. An empty path is left alone.
                        stickerDownloadEntity.splicingType = 1;
                        stickerDownloadEntity.progress = 0;
                        stickerDownloadEntity.downloadState = 0;
                        stickerList.set(i, stickerDownloadEntity);
                        // Example: if the reset item sits at index 2 and selectPosition is 3, the
                        // selection is cleared to -1.
                        if (selectPosition == i + 1) {
                            selectPosition = -1;
                        }
                        // The database write runs on a new thread so the main thread is not
                        // blocked.
                        new Thread(new StickerUpdateRunnable(SplicingShopFragment.this, stickerDownloadEntity)).start();
                    }
                }

                // adapter.items is only replaced when the list is non-empty; an empty emission
                // leaves the old rows on screen.
                if (stickerList != null && stickerList.size() > 0) {
                    adapter.items.clear();
                    adapter.items.addAll(stickerList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * As an inner class it writes the fragment's networkAvailable, and it shows a toast only when
     * connectivity is lost.
     */
    public class SplicingNetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    networkAvailable = NetworkUtil.isNetworkAvailable(context);
                    if (!networkAvailable) {
                        Toast.makeText(getActivity(),
                                "Please check if the network is available!",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public void finishWithSelection(String path, boolean hasSelection) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            // The condition groups as (!isSelectMode && hasSelection) || pickOnly. With pickOnly
            // true the path is returned even when hasSelection is false, and in select mode
            // nothing is returned unless pickOnly is set. The activity finishes either way.
            if (!isSelectMode && hasSelection || pickOnly) {
                intent.putExtra("selectPath", path);
                intent.putExtra("splicingClick", false);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();
        }
    }
}
