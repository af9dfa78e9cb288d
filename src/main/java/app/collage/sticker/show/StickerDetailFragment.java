/*
 * Shows the detail screen for one sticker group and lets the user download it or use it. The group
 * name and a background type come in as fragment arguments. The group's row and its sticker list
 * are read from the Room database through LiveData, and the download runs as unique WorkManager
 * work named and tagged with the group name. The two row observers, the work observer and the
 * click handler all write the shared downloadState field and toggle the download button, progress
 * view and use button, so whichever callback runs last decides what is visible. Use either
 * dispatches through the shop callback when hosted in StickerShowActivity, or returns the group
 * name as an activity result.
 */
package app.collage.sticker.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.startup.ActionDispatcher;
import app.download.dao.DownloadDao;
import app.download.dao.LoadStickerQuery;
import app.download.dao.StickerDaoImpl;
import app.download.dao.StickerDatabase;
import app.download.dao.StickerViewModel;
import app.download.entity.StickerEntity;
import app.sticker.shop.StickerShopCallbackUtil;
import app.sticker.adapter.StickerAdapter;
import app.collage.sticker.callback.Refreshable;
import app.collage.sticker.prepare.ShopConfigManager;
import app.sticker.shop.callback.ActionProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.download.remote.DownLoadGroupWork;
import com.fenvaro.lib.photos.stickershop.activity.StickerShowActivity;
import com.fenvaro.lib.photos.stickershop.view.DownLoadProgressView;

import gallery.photo.albums.collage.R;

import java.util.List;

public class StickerDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key for the group name, also reused as the extra name when the group is returned as
     * an activity result.
     */
    private static final String KEY_PARAM_GROUP_NAME = "key-group-name";

    /**
     * Argument key for the layout choice: 0 inflates the white layout, 1 the black one, and any
     * other value inflates no view at all.
     */
    private static final String KEY_PARAM_BG_TYPE = "key-background-type";

    /**
     * Bound into the fileName queries, used as both the tag and the unique name of the download
     * work, and compared with the group name the worker reports in its progress data.
     */
    public String groupName;

    public int backgroundType = 0;

    /**
     * Glide.with(this) ties image loads to this fragment's lifecycle; the same manager is handed
     * to the adapter.
     */
    public RequestManager requestManager;

    /**
     * Created only when a context is available; IntroductionObserver skips grid updates while it
     * is null.
     */
    public StickerAdapter adapter;

    public AppCompatTextView downloadButton;

    public AppCompatTextView useButton;

    public DownLoadProgressView downloadProgressView;

    private static final int DOWNLOAD_STATE_NONE = 0;

    private static final int DOWNLOAD_STATE_DOWNLOADING = 1;

    private static final int DOWNLOAD_STATE_DOWNLOADED = 2;

    private static final int DOWNLOAD_STATE_REMOVED = 3;

    private static final int DOWNLOAD_STATE_AVAILABLE = 4;

    /**
     * Holds one of the DOWNLOAD_STATE_ values. A tap moves NONE or REMOVED to DOWNLOADING, RUNNING
     * progress with state code 2 moves it to DOWNLOADED, FAILED moves DOWNLOADING or DOWNLOADED to
     * REMOVED, and SUCCEEDED or a downloaded row sets AVAILABLE.
     */
    public int downloadState;

    /**
     * Highest percent shown so far; it is only raised inside the posted runnable and reset to 0 on
     * failure, so the bar never moves backward during one download.
     */
    public int progress = 0;

    /**
     * Set only when the host context implements Refreshable; the close button calls refresh on it.
     */
    public Refreshable callback;

    /**
     * Set in onAttach; observeDownloadState does nothing while it is null.
     */
    public WorkManager workManager;

    /**
     * On API 23 and above the result is false only when there is no active network, or when its
     * capabilities are known and include none of cellular, Wi-Fi or VPN; unknown (null)
     * capabilities count as connected. Older versions rely on NetworkInfo.isAvailable.
     */
    public final boolean isNetworkAvailable() {
        Context context = getContext();
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final Network network = connectivityManager.getActiveNetwork();
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    if (network == null ||
                            (capabilities != null
                                    && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                            )) {
                        return false;
                    }
                } else {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    //noinspection deprecation
                    return activeNetwork != null && activeNetwork.isAvailable();
                }
            }
        }
        // Reached when there is no context or no ConnectivityManager, or when the API 23+ checks
        // pass, so missing services are treated as online.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate and onViewCreated, so the manager is ready before any
        // observer or click uses it.
        workManager = WorkManager.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            backgroundType = args.getInt(KEY_PARAM_BG_TYPE, 0);
            groupName = args.getString(KEY_PARAM_GROUP_NAME);
        }
        requestManager = Glide.with(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        // With a type other than 0 or 1 rootView stays null and the fragment has no view, so
        // onViewCreated is not called.
        if (backgroundType == 0) {
            rootView = inflater.inflate(R.layout.sticker_fragment_detail_layout_white_bg,
                    container, false);
        } else if (backgroundType == 1) {
            rootView = inflater.inflate(R.layout.sticker_fragment_detail_layout_black_bg,
                    container, false);
        }
        if (rootView != null) {
            // Setting a listener makes the root clickable, so taps on its empty areas are taken
            // here instead of reaching views behind the fragment.
            rootView.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reacts to the group's sticker list: writes the count into the introduction text and hands
     * the list to the grid. A null or empty list leaves both the text and the grid as they were.
     */
    static class IntroductionObserver implements Observer<List> {

        final RecyclerView recyclerView;

        final AppCompatTextView introductionView;

        final StickerDetailFragment fragment;

        public IntroductionObserver(StickerDetailFragment fragment,
                                    RecyclerView recyclerView,
                                    AppCompatTextView introductionView) {
            this.fragment = fragment;
            this.recyclerView = recyclerView;
            this.introductionView = introductionView;
        }

        @Override
        public void onChanged(List list) {
            if (list != null && list.size() > 0) {
                introductionView.setText(fragment.getString(R.string.sticker_detail_introduction, list.size()));
                if (fragment.adapter != null) {
                    // Posting defers the update to the view's message queue, after pending layout,
                    // so StickerListUpdater can read a measured width.
                    recyclerView.post(new StickerListUpdater(this, list));
                }
            }
        }
    }

    /**
     * Watches every WorkInfo tagged with the group name and updates the views from the first one.
     * It is called once the views are found in onViewCreated and again after each enqueue, each
     * time with the view lifecycle owner.
     */
    public final void observeDownloadState() {
        if (workManager != null) {
            workManager.getWorkInfosByTagLiveData(groupName).observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {
                @Override
                public void onChanged(List<WorkInfo> workInfos) {
                    if (workInfos != null && workInfos.size() > 0) {
                        WorkInfo workInfo = workInfos.get(0);
                        if (workInfo != null) {
                            Data data = workInfo.getProgress();
                            // The worker's progress data carries the group name, a state code and
                            // a percentage under these keys; ended work carries no progress, so
                            // these read as null and 0 there.
                            String clientId = data.getString("key-download-group-name");
                            int state = data.getInt("key-download-state", 0);
                            //获取进度
                            float progressValue = 0;
                            // The percentage is read from the raw map and accepted only as a
                            // Float; any other type or a missing key leaves 0.
                            Object percentObject = data.getKeyValueMap().get("key-download-progress");
                            if (percentObject instanceof Float) {
                                progressValue = (float) percentObject;
                            }
                            // Truncates toward zero, e.g. 42.9f becomes 42.
                            int percent = (int) progressValue;
                            switch (workInfo.getState()) {
                                case RUNNING:
                                    // Only progress for this group with state code 2 changes the
                                    // views.
                                    if (clientId != null && clientId.equals(groupName) && state == 2) {
                                        //如果已经下载失败或已下载，就不再处理
                                        if (downloadState != DOWNLOAD_STATE_REMOVED
                                                && downloadState != DOWNLOAD_STATE_AVAILABLE) {
                                            //判断网络后处理状态变化
                                            if (isNetworkAvailable()) {
                                                //网络条件有效，状态变为下载中
                                                downloadState = DOWNLOAD_STATE_DOWNLOADED;
                                                downloadProgressView.setVisibility(View.VISIBLE);
                                                downloadButton.setVisibility(View.GONE);
                                                //进度增加时才更新
                                                if (percent > progress) {
                                                    final int settingProgress = percent;
                                                    downloadProgressView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            downloadProgressView.setProgress(settingProgress);
                                                            downloadProgressView.setText(settingProgress + "%");
                                                            progress = settingProgress;
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case FAILED:
                                    // Ended work carries no progress: like SUCCEEDED, the tag query
                                    // ties it to this group.
                                    //只有正在下载时才回退到未下载状态
                                    if (downloadState == DOWNLOAD_STATE_DOWNLOADING || downloadState == DOWNLOAD_STATE_DOWNLOADED) {
                                        // Clearing progress lets the next attempt start comparing
                                        // from 0 again.
                                        progress = 0;
                                        downloadState = DOWNLOAD_STATE_REMOVED;
                                        if (downloadProgressView != null) {
                                            downloadProgressView.setVisibility(View.GONE);
                                            downloadProgressView.setProgress(0);
                                        }
                                        if (downloadButton != null) {
                                            downloadButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    break;
                                case SUCCEEDED:
                                    // Applied whatever the previous state was; the download button
                                    // is left as the click or RUNNING handling set it.
                                    downloadState = DOWNLOAD_STATE_AVAILABLE;
                                    downloadProgressView.setVisibility(View.GONE);
                                    downloadProgressView.setProgress(0);
                                    downloadProgressView.setText(R.string.sticker_download_completed);
                                    useButton.setVisibility(View.VISIBLE);
                                    break;
                                default:
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every id here is looked up directly, so both layouts must contain these views.
        final RecyclerView recyclerView = view.findViewById(R.id.sticker_detail_list);
        final AppCompatTextView titleView = view.findViewById(R.id.sticker_detail_title);
        final AppCompatTextView introductionView = view.findViewById(R.id.sticker_detail_introduction);
        final AppCompatImageView closeButton = view.findViewById(R.id.sticker_detail_close);
        downloadButton = view.findViewById(R.id.sticker_detail_download);
        downloadButton.setOnClickListener(this);
        downloadProgressView = view.findViewById(R.id.sticker_detail_download_progress);
        closeButton.setOnClickListener(this);
        useButton = view.findViewById(R.id.sticker_detail_use);
        useButton.setOnClickListener(this);

        Context context = getContext();
        if (context != null) {
            if (context instanceof Refreshable) {
                callback = (Refreshable) context;
            }
            // The returned instance is not kept; the title lookup below reads
            // ShopConfigManager.configCache.
            ShopConfigManager.getInstance(context);
            // Only the white layout tints the card and takes its title from the row.
            if(backgroundType == 0){
                final CardView cardView = view.findViewById(R.id.sticker_detail_list_layout);
                DownloadDao downloadDao = StickerDatabase.getInstance(context).getDao();
                StickerDaoImpl stickerDao = (StickerDaoImpl) downloadDao;
                // One bind slot for the group name. A null name binds SQL NULL, which never
                // matches with =, so the observer then receives null.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE fileName = ?", 1);
                if (groupName == null) {
                    query.bindNull(1);
                } else {
                    query.bindString(1, groupName);
                }
                // Room's invalidation tracker re-runs LoadStickerQuery whenever StickerGroup
                // changes and emits the new row; false means the query is not wrapped in a
                // transaction.
                stickerDao.database.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false,
                        new LoadStickerQuery(stickerDao, query)).observe(getViewLifecycleOwner(), new Observer<StickerEntity>() {
                    @Override
                    public void onChanged(StickerEntity stickerEntity) {
                        // Without a row or a bgColor neither the tint nor the title is touched.
                        String bgColor = stickerEntity != null ? stickerEntity.bgColor : null;
                        if (bgColor != null) {
                            // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
                            // IllegalArgumentException on anything else. SRC_ATOP paints the
                            // colour only over the background's existing pixels, keeping its
                            // shape.
                            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.parseColor(bgColor),
                                    PorterDuff.Mode.SRC_ATOP);
                            cardView.getBackground().setColorFilter(colorFilter);
                            // A name from the config cache wins; otherwise the row's enName is
                            // shown.
                            String name = groupName != null ? ShopConfigManager.configCache.get(groupName) : null;
                            if (name != null) {
                                titleView.setText(name);
                            } else {
                                titleView.setText(stickerEntity.enName);
                            }
                        }
                    }
                });
            }
            adapter = new StickerAdapter(getActivity(), requestManager, true);
            recyclerView.setAdapter(adapter);
            // Three columns, matching the width divided by 3 in StickerListUpdater.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        } else {
            // Without a context the raw group name is the title and no adapter exists.
            titleView.setText(groupName);
        }

        Activity activity = getActivity();
        if (activity != null) {
            // AndroidViewModelFactory.create builds a new StickerViewModel directly rather than
            // fetching one from a ViewModelStore.
            StickerViewModel stickerViewModel = ViewModelProvider.AndroidViewModelFactory
                    .getInstance(activity.getApplication())
                    .create(StickerViewModel.class);
            DownloadDao downloadDao = stickerViewModel.getDatabase();
            StickerDaoImpl stickerDao = (StickerDaoImpl) downloadDao;
            // Same query as the tint observer, but a separate LiveData that drives the button
            // state for both layouts.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE fileName = ?", 1);
            if (groupName == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, groupName);
            }
            stickerDao.database.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false,
                    new LoadStickerQuery(stickerDao, query)).observe(getViewLifecycleOwner(),
                    new Observer<StickerEntity>() {
                        @Override
                        public void onChanged(StickerEntity stickerEntity) {
                            // A downloaded row always wins and shows Use. Otherwise the state
                            // resets to NONE unless a download is already DOWNLOADING or DOWNLOADED,
                            // so a table change during a download does not bring the Download
                            // button back.
                            if (stickerEntity != null && stickerEntity.downloaded) {
                                downloadState = DOWNLOAD_STATE_AVAILABLE;
                                downloadButton.setVisibility(View.GONE);
                                useButton.setVisibility(View.VISIBLE);
                            } else {
                                if (downloadState != DOWNLOAD_STATE_DOWNLOADED
                                        && downloadState != DOWNLOAD_STATE_DOWNLOADING) {
                                    downloadState = DOWNLOAD_STATE_NONE;
                                    downloadButton.setVisibility(View.VISIBLE);
                                    downloadProgressView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
            // The sticker list feeds IntroductionObserver, which fills the introduction text and
            // the grid.
            stickerViewModel.getStickers(groupName).observe(getViewLifecycleOwner(), new IntroductionObserver(this,recyclerView,introductionView));
        }

        // Runs last, because the work handler touches the buttons and progress view found above.
        observeDownloadState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Routes clicks by view id; the root's own clicks fall through every branch.
        if (id == R.id.sticker_detail_close) {
            if (callback != null) {
                callback.refresh();
            }
        } else if (id == R.id.sticker_detail_download) {
            Context context = getContext();
            if (context != null) {
                // Offline taps only show a toast and leave the state unchanged.
                if (isNetworkAvailable()) {
                    // Taps while downloading or once available are ignored.
                    if (downloadState == DOWNLOAD_STATE_NONE || downloadState == DOWNLOAD_STATE_REMOVED) {
                        downloadState = DOWNLOAD_STATE_DOWNLOADING;
                        downloadButton.setVisibility(View.GONE);
                        downloadProgressView.setVisibility(View.VISIBLE);
                        // The views switch before the work is enqueued, so the bar shows 0% until
                        // the first RUNNING report.
                        downloadProgressView.setText("0%");
                        // The application context keeps the work independent of this fragment's
                        // lifecycle.
                        Context applicationContext = context.getApplicationContext();
                        // CONNECTED makes the work wait until a network is present rather than
                        // fail at once.
                        Constraints constraints = new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build();
                        // The worker reads the group name and download type from these keys.
                        Data inputData = new Data.Builder()
                                .putString("groupName", groupName)
                                .putString("downloadType", "sticker")
                                .build();
                        // The tag is what observeDownloadState queries.
                        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownLoadGroupWork.class)
                                .setConstraints(constraints)
                                .addTag(groupName)
                                .setInputData(inputData)
                                .build();
                        // A retry replaces the failed work, so the tag lists only this download.
                        WorkManager.getInstance(applicationContext).enqueueUniqueWork(groupName, ExistingWorkPolicy.REPLACE, request);
                        // Observes again so progress for the newly enqueued work reaches the
                        // views.
                        observeDownloadState();
                    }
                } else {
                    Toast.makeText(context, R.string.sticker_network_tips, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.sticker_detail_use) {
            Activity activity = getActivity();
            if (activity != null) {
                // Inside StickerShowActivity the action goes through the shop callback's
                // dispatcher with this fragment and the fixed values 1 and 1; elsewhere the group
                // name is returned under key-group-name and the host activity finishes.
                if(activity instanceof StickerShowActivity) {
                    ActionProvider callback = StickerShopCallbackUtil.createCallback();
                    if (callback != null) {
                        ActionDispatcher actionDispatcher = callback.getDispatcher();
                        if (actionDispatcher != null) {
                            FragmentActivity requestContext = getActivity();
                            if(requestContext != null){
                                actionDispatcher.dispatch(requestContext,StickerDetailFragment.this, 1, 1);
                            }
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_PARAM_GROUP_NAME, groupName);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The shop-callback lookup runs only for RESULT_OK with a non-null Intent.
        if(resultCode == Activity.RESULT_OK && data != null) {
            ActionProvider callback = StickerShopCallbackUtil.createCallback();
            if (callback != null) {
                ActionDispatcher actionDispatcher = callback.getDispatcher();
                if (actionDispatcher != null) {
                    getActivity();
                }
            }
        }
    }
}
