/*
 * Shows the free sticker catalog in a two-column grid and keeps each row's download state in step
 * with the database and WorkManager. onCreate reads the arguments and onCreateView picks a layout
 * from them. onViewCreated builds the adapter and then observes the view model's free stickers.
 * Each emission replaces the contents of stickers, keeps rows that were mid-download marked as
 * downloading, attaches a DownloadObserver per download tag, and resets rows whose file has
 * vanished, persisting each reset on a new thread. A receiver registered there and removed in
 * onDestroyView keeps networkAvailable current.
 */
package app.collage.sticker.show;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.adapter.FreeShopAdapter;
import app.sticker.shop.util.NetworkUtil;
import app.download.dao.DownloadDao;
import app.download.dao.StickerDatabase;
import app.download.dao.StickerViewModel;
import app.download.entity.StickerStateEntity;

import com.bumptech.glide.Glide;

import gallery.photo.albums.collage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.bumptech.glide.RequestManager;
import androidx.work.WorkManager;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

public class StickerShopFragment  extends Fragment  implements FreeShopAdapter.FreeShopListener {
	
    public RecyclerView recyclerView;
	public FreeShopAdapter adapter;
	public RequestManager glideManager;
	/**
	 * The list shared with the adapter and the download observers; the view-model observer clears
	 * and refills it in place rather than replacing it.
	 */
	public List<StickerStateEntity> stickers = new ArrayList<>();
    /**
     * 0 selects the white-background layout, 1 the black one.
     */
    public int backgroundType = 0;
    public int backgroundColor;
    public LinearLayout backgroundLayout;
    public boolean loaded = false;
    /**
     * -1 means no selection; the reset loop compares it with index + 1, so a value of 3 refers to
     * the sticker at index 2.
     */
    public int selectPosition = -1;

    public boolean scrollPending = false;
	public SharedPreferences preferences;
    public int requestCode;

    public boolean networkAvailable = true;
    public List<StickerStateEntity> downloadingStickers = new ArrayList<>();



    public DownloadDao stickerCallback;
    /**
     * Scratch value 0 to 100 that DownloadProgressObserver computes before copying it into a
     * sticker's progress.
     */
    public int downloadProgress = 0;
    public boolean fromEditor = false;
    public String styleType;
    public int imageSize = 2;
    public WorkManager workManager;
    /**
     * Download tags already observed, so repeated emissions never add a second DownloadObserver
     * for the same downloadPath.
     */
    private final Set<String> observedTags = new HashSet<>();

    public ConnectivityReceiver networkReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Private preferences file named after the package.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.getBoolean("needUpdate",false);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Read here, before onCreateView picks the white or black layout.
        Bundle bundle = getArguments();
        if (bundle != null) {
            backgroundType = bundle.getInt("key-background-type", 0);
            selectPosition = bundle.getInt("selectPosition",-1);
            // Defaults to true when the key is absent, unlike the other arguments.
            fromEditor = bundle.getBoolean("key_is_from_editor",true);
            // -1 leaves the layout's own background; as an ARGB int, opaque white (0xFFFFFFFF) is
            // also -1 and is treated the same way.
            backgroundColor = bundle.getInt("key_background_color",-1);
            imageSize = bundle.getInt("shop_image_size",2);
            styleType = bundle.getString("shop_style_type", "DEFAULT");
            requestCode = bundle.getInt("shop_request_code",-1);
        }
	}

   @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
       View view = null;
       // backgroundType was set in onCreate, which runs before this.
       if (backgroundType == 0) {
           view = inflater
                   .inflate(R.layout.sticker_free_fragment_shop_layout_white_bg, container, false);
       }else if (backgroundType == 1) {
           view = inflater
                   .inflate(R.layout.sticker_free_fragment_shop_layout_black_bg, container, false);
       }
       return view;
   }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The work observers were bound to the view lifecycle and end with it, so the tags are
        // forgotten too; otherwise the next onViewCreated would skip re-observing them.
        observedTags.clear();
        // Unregisters the receiver registered in onViewCreated. It is skipped when the receiver or
        // getActivity() is null.
        if (networkReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

    @Override
	public void onViewCreated( View view, Bundle savedInstanceState) {
		recyclerView = view.findViewById(R.id.free_shop_recycler);
        glideManager = Glide.with(this);
        backgroundLayout = view.findViewById(R.id.ll_free_bg);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is built on the same stickers list; its items are refilled from that list
        // after each emission.
        adapter = new FreeShopAdapter(getActivity(), glideManager, stickers);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;
        if (getActivity() != null) {
            // The factory's create builds a fresh StickerViewModel on each call, and the observer
            // is tied to the view lifecycle, so it stops when the view is destroyed.
            ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class).getFreeStickers()
                    .observe(getViewLifecycleOwner(), new Observer<List<StickerStateEntity>> (){
                        @Override
                        public void onChanged(List<StickerStateEntity> allStickers) {
                            if (allStickers != null && stickers != null) {
                                // Carry the in-progress download state over to the refreshed list
                                List<Long> downloadingIds = new ArrayList<>();
                                // Ids are taken from the old list before it is cleared; a fresh
                                // entity with the same id, say 7, then gets downloadState 1
                                // whatever the emitted row held.
                                for (StickerStateEntity stickerItem: stickers) {
                                    if (stickerItem.downloadState == 1) {
                                        downloadingIds.add(stickerItem.id);
                                    }
                                }

                                for (StickerStateEntity stickerItem: allStickers) {
                                    if (downloadingIds.contains(stickerItem.id)) {
                                        stickerItem.downloadState = 1;
                                    }
                                }


                                // Cleared and refilled instead of reassigned, keeping the
                                // reference that the adapter and observers hold.
                                stickers.clear();
                                stickers.addAll(allStickers);
                        for (int i = 0; i < stickers.size(); i++) {
                            StickerStateEntity sticker = stickers.get(i);

                            // Every sticker still marked downloading gets one observer on the work
                            // keyed by its downloadPath. workManager is created here if it is not
                            // assigned yet.
                            if (sticker.downloadState == 1) {
                                if (workManager == null) {
                                    workManager = WorkManager.getInstance(getActivity());
                                }
                                // Set.add returns false for a tag already present, which is what
                                // stops a duplicate observer on later emissions.
                                if (workManager != null && observedTags.add(sticker.downloadPath)){
                                    workManager.getWorkInfosByTagLiveData(sticker.downloadPath).observe(getViewLifecycleOwner(),
                                            new DownloadObserver(StickerShopFragment.this));
                                }
                            }

                            // Downloaded file is gone: reset the sticker to not downloaded
                             if (sticker.freeType == 2 &&
                                    !TextUtils.isEmpty(sticker.localPath) &&
                                    !new File(sticker.localPath).exists()) {

                                // freeType 1, progress 0 and downloadState 0 are the
                                // not-downloaded values, the same ones DownloadProgressObserver
                                // writes on FAILED.
                                sticker.freeType = 1;
                                sticker.progress = 0;
                                sticker.downloadState = 0;
                                stickers.set(i,sticker);
                                // If the reset row is the selected one, the selection is dropped
                                // and scrollPending records that it happened.
                                if (selectPosition == i+1) {
                                    scrollPending = true;
                                    selectPosition = -1;
                                }
                                // The reset is persisted off the main thread, one new thread per
                                // sticker whose file is missing.
                                Thread t = new Thread(new DownloadStartRunnable(StickerShopFragment.this, sticker));
                                t.start();
                            }

                        }
                                // An empty emission skips this block, so the grid keeps the rows
                                // it already had.
                                if (stickers != null && stickers.size() > 0) {
                                    adapter.items.clear();
                                    adapter.items.addAll(stickers);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }

		// DownloadStartRunnable reads this field; while it is still null, its database write is
		// skipped.
		stickerCallback = StickerDatabase.getInstance(getActivity()).getDao();

		// WorkManager.getInstance returns the process-wide instance, so this is the same object
		// the observer may have fetched lazily.
		workManager = WorkManager.getInstance(getActivity());

        if (getActivity() != null) {
            networkReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Paired with the unregister in onDestroyView. Without it, networkAvailable stays at its initial
            // true.
            getActivity().registerReceiver(networkReceiver, filter);
        }

		 if (backgroundColor != -1 && backgroundLayout != null) {
			backgroundLayout.setBackgroundColor(backgroundColor);
		}

	}


    /**
     * An inner class so it can write the fragment's networkAvailable and use getActivity for the
     * toast.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch(action){
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // Every connectivity broadcast re-reads availability; only losing the network
                    // shows a toast, and regaining it shows nothing.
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
