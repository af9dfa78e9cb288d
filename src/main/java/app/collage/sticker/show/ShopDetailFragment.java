/*
 * Shows a detail page for one shop item and lets the user download it, then apply it once
 * downloaded. The arguments bundle fixes editorType, which picks one of three view model queries
 * (Poster, Splicing or Free) in onViewCreated. In onClick it also picks which of posterItem,
 * splicingItem or freeItem is downloaded. A download is queued through DownLoadSingleFileWork, and
 * its LiveData is observed for the view's lifetime. The static helpers loadImage and
 * updateDownloadState take the fragment as an argument and fill its cover and button views, so
 * they need onViewCreated to have run first.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.startup.ActionDispatcher;
import app.download.dao.StickerDatabase;
import app.download.dao.StickerViewModel;
import app.download.entity.DownloadEntity;
import app.download.entity.StickerCatalogEntity;
import app.download.entity.StickerDownloadEntity;
import app.download.entity.StickerStateEntity;
import app.sticker.shop.StickerShopCallbackUtil;
import app.sticker.shop.callback.ActionProvider;
import app.sticker.shop.util.NetworkUtil;

import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.stickershop.view.DownLoadProgressView;
import com.fenvaro.photos.gallery.simple.widget.DrawableCenterTextView;
import com.fenvaro.lib.photos.download.remote.ServerConfig;
import com.bumptech.glide.Glide;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;
import androidx.work.WorkManager;
import androidx.lifecycle.ViewModelProvider;

public class ShopDetailFragment extends Fragment implements View.OnClickListener {

    public List<StickerDownloadEntity> splicingList = new ArrayList<>();
    public List<StickerCatalogEntity> posterList = new ArrayList<>();
    public List<StickerStateEntity> freeList = new ArrayList<>();
    public int selectedPosition = -1;
    public SharedPreferences sp;
    public String selectedName;
    public AppCompatImageView coverImageView;
    public String imagePath;
    public AppCompatImageView closeView;
    public DrawableCenterTextView downloadView;
    public DownLoadProgressView progressView;
    public ActionDispatcher downloadCallback;
    public DetailNetworkReceiver networkReceiver;
    public boolean networkAvailable = true;
    /**
     * Shown as the percentage text when the download button is pressed; it starts at 0.
     */
    public int downloadProgress = 0;
    public String groupName;
    /**
     * Defaults to Free, but onCreate replaces it with whatever the arguments hold.
     */
    public String editorType = "Free";
    public int imageSize = 0;
    /**
     * Button label for a downloaded item, filled from resources in onViewCreated; it is empty
     * until then.
     */
    public String applyText = "";
    public int requestCode = -1;

    /**
     * These are the three candidate items. Only the one matching editorType is read, and each
     * starts null.
     */
    public StickerDownloadEntity splicingItem;
    public StickerCatalogEntity posterItem;
    public StickerStateEntity freeItem;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sp.getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, so editorType stays Free and groupName
        // stays null.
        Bundle bundle = getArguments();
        String imagePath;
        if (bundle != null) {
            bundle.getInt("key-background-type", 0);
            selectedPosition = bundle.getInt("shop_select_position", 0);
            groupName = bundle.getString("groupName");
            imagePath = bundle.getString("shop_image_path");
            // An empty or missing path falls back to a fixed preview image.
            if (TextUtils.isEmpty(imagePath)){
                imagePath = "https://images.example/photolib/poster_collage/posterCollage3/thumb/preview_3_3.webp";
            }
            this.imagePath = imagePath;

            // Bundle.getString returns null for a missing key. The Free default is then replaced,
            // and no editorType branch in onViewCreated or onClick matches.
            editorType = bundle.getString("shop_editor_type");
            bundle.getString("shop_style_type");
            // imageSize defaults to 2 and requestCode to -1 when absent.
            imageSize = bundle.getInt("shop_image_size", 2);
            requestCode = bundle.getInt("shop_request_code", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sticker_fragment_shop_detail, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is only registered when getActivity() was non-null in onViewCreated, so the same
        // checks guard this unregister.
        if (networkReceiver != null) {
            Context context = getActivity();
            if (context != null)
                context.unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        coverImageView = view.findViewById(R.id.shop_detail_image);
        closeView = view.findViewById(R.id.shop_detail_close);
        progressView = view.findViewById(R.id.shop_detail_download_progress);
        downloadView = view.findViewById(R.id.shop_detail_download);

        // All three views share this fragment as listener; onClick tells them apart by id.
        closeView.setOnClickListener(this);
        progressView.setOnClickListener(this);
        downloadView.setOnClickListener(this);

        // Everything that needs a context is skipped while the fragment has no activity. In that
        // case the receiver is left unregistered and no list is observed.
        Context context = getActivity();
        if (context!=null) {
            StickerDatabase database = StickerDatabase.getInstance(context);
            database.getDao();
            WorkManager.getInstance(context);

            if (context != null) {
                // Warns while the page is open when connectivity drops. It must stay paired with
                // the unregister in onDestroyView.
                networkReceiver = new DetailNetworkReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(networkReceiver, intentFilter);
            }

            // The dispatcher is optional. When it stays null, tapping the progress view only
            // switches back to the download button.
            ActionProvider callback = StickerShopCallbackUtil.createCallback();
            if (callback != null) {
                downloadCallback = callback.getDispatcher();
            }

            // Read here so that updateDownloadState can label a finished item.
            applyText = getResources().getString(R.string.fenvaro_apply);
            // Each editorType observes a different view model query for the view's lifetime.
            // Poster and Splicing are filtered by groupName, while Free takes no argument.
            if ("Poster".equals(editorType)) {
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class)
                        .getPosterStickers(groupName)
                        .observe(getViewLifecycleOwner(), new SelectedEntryObserver(this));
            } else if ("Splicing".equals(editorType)) {
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class)
                        .getSplicingStickers(groupName)
                        .observe(getViewLifecycleOwner(), new ItemsLoadObserver(this));
            } else if ("Free".equals(editorType)) {
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class)
                        .getFreeStickers()
                        .observe(getViewLifecycleOwner(), new BackgroundListObserver(this));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.shop_detail_download) {
            // The button is swapped for the progress view first, showing the last known
            // percentage, for example 0% before any download. The swap happens even when the
            // network check then fails.
            progressView.setVisibility(View.VISIBLE);
            downloadView.setVisibility(View.GONE);
            String title = downloadProgress + "%";
            progressView.setText(title);
            // The network is checked at click time rather than read from the receiver's
            // networkAvailable flag.
            boolean connected = NetworkUtil.isNetworkAvailable(getActivity());
            if (connected) {
                Context context = getActivity();
                if (context != null) {
                    // These are separate ifs, but editorType can equal only one of the strings, so
                    // at most one download starts.
                    if ("Poster".equals(editorType)) {
                        if (posterItem != null) {
                            int downloadState = posterItem.downloadState;
                            startDownload(downloadState, posterItem);
                        }
                    }
                    if ("Splicing".equals(editorType)) {
                        if (splicingItem != null) {
                            int downloadState = splicingItem.downloadState;
                            startDownload(downloadState, splicingItem);
                        }
                    }
                    if ("Free".equals(editorType)) {
                        if (freeItem != null) {
                            int downloadState = freeItem.downloadState;
                            startDownload(downloadState, freeItem);
                        }
                    }
                }
            } else {
                String connectInfo = "Please check if the network is available!";
                Toast.makeText(getActivity(), connectInfo, Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.shop_detail_close) {
            // Close ends the whole hosting activity, not just this fragment.
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.shop_detail_download_progress) {
            boolean isDownloaded = false;

            // An item for the current editorType that is not set yet counts as not downloaded.
            if ("Poster".equals(editorType)) {
                isDownloaded = posterItem != null && posterItem.downloaded;
            } else if ("Free".equals(editorType)) {
                isDownloaded = freeItem != null && freeItem.downloaded;
            } else if ("Splicing".equals(editorType)) {
                isDownloaded = splicingItem != null && splicingItem.downloaded;
            }

            // Applying needs a dispatcher, an activity and a downloaded item. If any of these is
            // missing, the page goes back to showing the download button.
            if (downloadCallback != null && getActivity() != null && isDownloaded) {
                downloadCallback.dispatch(getActivity());
            } else {
                progressView.setVisibility(View.GONE);
                downloadView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shared by all three item types. Any state other than 1, such as 0 or 2, queues the entity
     * again through downloadSticker.
     */
    public final void startDownload(int downloadState, DownloadEntity entity) {
        // state 1 means a download is already running
        if (downloadState != 1) {
            downloadSticker(entity);
        } else {
            Context context = getActivity();
            String connectInfo = "Downloading!";
            Toast.makeText(context, connectInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queues the entity with DownLoadSingleFileWork and observes the returned LiveData with the
     * view's lifecycle owner, so updates stop when the view is destroyed. A null item does
     * nothing.
     */
    public final void downloadSticker(DownloadEntity item) {
        Context context = getActivity();
        if (item != null) {
            DownLoadSingleFileWork.enqueueDownload(context, item)
                    .observe(getViewLifecycleOwner(), new DownloadStateObserver(this));
        }
    }

    /**
     * As an inner class it writes networkAvailable on the enclosing fragment. It warns with a
     * toast only when connectivity is lost, not when it returns.
     */
    public class DetailNetworkReceiver extends BroadcastReceiver {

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

    /**
     * An empty or null url is skipped. Otherwise the url goes through ServerConfig.resolve, and
     * Glide loads the result into the fragment's cover view with the request tied to the
     * fragment's lifecycle.
     */
    public static void loadImage(ShopDetailFragment fragment, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(fragment).load(ServerConfig.resolve(url)).into(fragment.coverImageView);
        }
    }

    /**
     * Sets the two buttons to one of two fixed states. When downloaded, the progress view is shown
     * full at 100 with the apply label. Otherwise the download button is shown and the progress
     * view is hidden and reset to 0, so a later download starts the bar from empty.
     */
    public static void updateDownloadState(ShopDetailFragment fragment, boolean isDownloaded) {
        if (isDownloaded) {
            fragment.downloadView.setVisibility(View.GONE);
            fragment.progressView.setVisibility(View.VISIBLE);
            fragment.progressView.setProgress(100);
            fragment.progressView.setText(fragment.applyText);
            fragment.progressView.setBackground(fragment.getResources().getDrawable(R.drawable.sticker_download_ripple));
        } else {
            fragment.downloadView.setVisibility(View.VISIBLE);
            fragment.progressView.setVisibility(View.GONE);
            fragment.progressView.setProgress(0);
            fragment.progressView.setBackground(fragment.getResources().getDrawable(R.drawable.sticker_download_ripple));
            fragment.progressView.setText(R.string.sticker_download_completed);
        }
    }
}
