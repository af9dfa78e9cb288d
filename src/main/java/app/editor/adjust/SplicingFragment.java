/*
 * Shows a horizontal strip of splicing layout covers built from downloaded sticker records, and
 * hands the chosen layout and its local file path to the editor callback. A view-model observer
 * refreshes mediaItems and resets records whose file is gone. It then runs LoadLayoutsTask, which
 * pairs each usable record with the layout at the same index in layoutSource, rebuilds layoutItems
 * and the adapter list, and settles the selection from selectPath. The selection fields are shared
 * by the lifecycle callbacks, the shop result and that task, so they change together. The panel
 * slides by animating the translationY of the background and the cover top between 0 and the
 * background height.
 */
package app.editor.adjust;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.dao.DownloadDao;
import app.download.dao.StickerDaoImpl;
import app.download.dao.StickerDatabase;
import app.download.dao.StickerViewModel;
import app.download.entity.DownloadEntity;
import app.download.entity.StickerDownloadEntity;
import app.editor.adapter.SplicingCoverAdapter;
import app.editor.contract.EditorScreen;
import app.editor.contract.SaveListener;
import app.editor.data.LayoutSource;
import app.editor.model.LayoutItem;
import app.collage.layer.splicing.SplicingLayout;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.stickershop.activity.SplicingShopActivity;

import gallery.photo.albums.collage.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * onCreate must run before onViewCreated, because groupName (used to query the view model) and the
 * starting selection come from the arguments read there; without arguments groupName stays null.
 */
public class SplicingFragment extends Fragment implements View.OnClickListener, SplicingCoverAdapter.SplicingCoverListener {
    public SaveListener editorCallback;
    public LayoutSource<SplicingLayout> layoutSource;
    public List<LayoutItem> layoutItems = new ArrayList<>();
    /**
     * -1 means nothing is selected; applyLayoutPath does nothing while it holds -1.
     */
    public int selectedPosition = -1;
    public RecyclerView recyclerView;
    public SplicingCoverAdapter adapter;
    public AppCompatImageView shopButton;
    public AppCompatImageView dragButton;
    public ValueAnimator slideAnimator;
    public LinearLayout splicingBg;
    public RelativeLayout coverTop;
    /**
     * Records in the order the layout source is indexed: LoadLayoutsTask fetches the layout for
     * record i with valueAt(i).
     */
    public List<StickerDownloadEntity> mediaItems = new ArrayList<>();
    public DownloadDao imageRepository;

    /**
     * Set when a record's file is missing or when the shop returns a different selection; the next
     * onPostExecute consumes it, and while it is set onResume skips its own file check.
     */
    public boolean needReselect=false;
    /**
     * Appended to "splicingCollage" to form groupName, so a size of 3 queries the group
     * "splicingCollage3".
     */
    public int splicingImageSize;
    /**
     * Set when the shop returns only a selectPath, so that the next onPostExecute applies that
     * path.
     */
    public boolean pendingSelectPath =false;
    public String selectPath;
    public EditorScreen.PanelTheme editorTheme= EditorScreen.PanelTheme.DEFAULT;
    public String groupName;
    public boolean panelExpanded = true;
    public EditorScreen editorHost;
    public boolean rtlLayout=false;
    /**
     * onPostExecute compares the resolved position with this value and only applies a layout when
     * the two differ or forceSelect is set.
     */
    public int lastSelectedPosition=0;
    /**
     * Stays true until the first onPostExecute finishes; during that first pass the layout is
     * applied through delayHandler instead of immediately.
     */
    public boolean initialLoad=true;
    public boolean forceSelect=false;
    public DelayedSelectHandler delayHandler;
    /**
     * Runs on the main looper and holds the fragment only weakly, so a queued message does not
     * keep the fragment alive; onDestroyView drops any pending messages.
     */
    public static class DelayedSelectHandler extends Handler {
        public final WeakReference<SplicingFragment> fragmentRef;
        public DelayedSelectHandler(SplicingFragment fragment) {
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            SplicingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // message 1 applies the currently selected layout
            if (msg.what == 1) {
                // Reads selectedPosition when the message arrives, not when it was sent, so later
                // changes in that delay are honoured.
                fragment.selectPosition(fragment.selectedPosition, false);
            }
        }
    }
    @SuppressLint("LongLogTag")
    public void selectPosition(int position,boolean selectPathSchedule){
        if(selectPathSchedule){
            lastSelectedPosition=selectedPosition;
        }
        selectedPosition =position;
        // selectedPosition is already updated even when no callback exists and nothing is applied.
        if (editorCallback != null) {
            if (layoutItems != null && position < layoutItems.size()) {
                selectPath = layoutItems.get(position).entity.localPath;
                SplicingLayout layoutData = (SplicingLayout) layoutItems.get(position).layout;
                if (selectPath != null && layoutData != null) {
                    ((PhotoEditorActivity.EditorCallback) editorCallback).applySplicingLayout(layoutData, selectPath, position, true);
                }
                // In right-to-left mode the strip scrolls to the entry before the selection, e.g.
                // selecting 4 scrolls to 3; position 0 does not scroll.
                if(selectedPosition >= 1 && rtlLayout) {
                    recyclerView.smoothScrollToPosition(selectedPosition -1);
                }
            }
        }

    }

    /**
     * Acts as a toggle: an expanded panel is hidden with noImmediately false; a hidden one slides
     * up from its full height to 0 over 500 ms and re-enables the adapter.
     */
    public void showPanel(int duration) {
        if (panelExpanded) {
            hidePanel(duration, false);
        } else {
            if (splicingBg != null) {
                int height = splicingBg.getHeight();
                adapter.enabled = true;
                slideAnimator = ValueAnimator.ofFloat(1 * height, 0);
                slideAnimator.setDuration(500);
                slideAnimator.addUpdateListener(new TranslationUpdateListener(this));
                slideAnimator.start();
                panelExpanded = true;
                dragButton.setSelected(false);
            }
        }

    }

    /**
     * Slides the panel down by its own height and sets adapter.enabled to false. With
     * noImmediately true, the callback hears onPanelHidden(false) when the animation ends, or
     * onPanelHidden(true) at once if the panel was already hidden or has no background view.
     */
    public void hidePanel(int duration, boolean noImmediately) {
        if (splicingBg != null && panelExpanded) {
            int height = splicingBg.getHeight();
            adapter.enabled = false;
            slideAnimator = ValueAnimator.ofFloat(0, 1 * height);
            slideAnimator.setDuration(duration);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float offset = (float) animation.getAnimatedValue();
                    // Both views get the same offset, so the top bar moves with the background.
                    splicingBg.setTranslationY(offset);
                    coverTop.setTranslationY(offset);
                }
            });
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (editorCallback != null && noImmediately) {
                        ((PhotoEditorActivity.EditorCallback) editorCallback).onPanelHidden(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            slideAnimator.start();
            // The flag flips when the animation starts, not when it ends, so a second call during
            // the slide takes the show branch.
            panelExpanded = false;
            dragButton.setSelected(true);

        } else {
            if (editorCallback != null && noImmediately) {
                ((PhotoEditorActivity.EditorCallback) editorCallback).onPanelHidden(true);
            }
        }

    }
    /**
     * Marks selectedPosition in the adapter, then applies the given path, not the entry's own
     * path, with the last flag false. An empty path or a missing layout stops after the adapter
     * refresh.
     */
    public void applyLayoutPath(String splicingPath) {
        if (this.editorCallback != null) {
            if (selectedPosition != -1 ) {
                adapter.selectedPosition = selectedPosition;
                // previousSelected is set equal to the new selection, so a later partial refresh
                // starts from this entry.
                adapter.previousSelected = adapter.selectedPosition;
                adapter.notifyDataSetChanged();
                if (layoutItems != null && selectedPosition < layoutItems.size()) {
                    String path = splicingPath;
                    SplicingLayout layoutData = (SplicingLayout) layoutItems.get(selectedPosition).layout;
                    if (TextUtils.isEmpty(path) || layoutData == null) {
                        return;
                    }
                    ((PhotoEditorActivity.EditorCallback) this.editorCallback).applySplicingLayout(layoutData, path, selectedPosition, false);
                }
            }
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity instanceof EditorScreen) {
            editorHost = (EditorScreen) activity;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            initialLoad=true;
            selectedPosition = bundle.getInt("layoutSelectPosition");
            // This local shadows the field; only a true value is copied, so a false argument never
            // clears a flag that is already set.
            boolean forceSelect=bundle.getBoolean("layoutInitLoad");
            selectPath=bundle.getString("initSelectPath");
            if(forceSelect){
                this.forceSelect=true;
            }

            // Matching lastSelectedPosition to the start position means the first load only
            // applies a layout if selectPath resolves to another index or forceSelect is set.
            lastSelectedPosition=selectedPosition;
            splicingImageSize=bundle.getInt("splicingImageSize");
            groupName= "splicingCollage"+splicingImageSize;
        }
        if(editorHost!=null){
            editorTheme=editorHost.getToolbarListener();
        }
        // Only the WHITE theme replaces whiteColor; other non-default themes keep Color.WHITE for
        // the background.
        if(editorTheme== EditorScreen.PanelTheme.WHITE) {
            whiteColor=getResources().getColor(R.color.editor_white);
        } else {
            getResources().getColor(R.color.editor_colorPrimary);
        }
        // Right-to-left scrolling is enabled only when the default locale language is "ar".
        if(Locale.getDefault().getLanguage()!=null&&Locale.getDefault().getLanguage().trim().equals("ar")){
            rtlLayout=true;
        }
    }
    public int whiteColor=Color.WHITE;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_splicing_cover, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a delayed select that would otherwise fire after the view is gone.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mediaItems!=null&&selectedPosition < mediaItems.size()&&!needReselect) {
            boolean startDownload=false;
            if(selectedPosition>0) {
                for(int j=0;j<mediaItems.size();j++) {
                    StickerDownloadEntity items = mediaItems.get(j);
                    String localPath = items.localPath;
                    if (!TextUtils.isEmpty(localPath) && items.splicingType == 2&&!new File(localPath).exists()) {
                        items.splicingType = 1;
                        items.progress = 0;
                        items.downloadState = 0;
                        // The database write runs off the main thread; each missing record starts
                        // its own thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (imageRepository != null) {
                                    ((StickerDaoImpl) imageRepository).updateSplicingSticker(items);
                                }
                            }
                        }).start();
                        startDownload=true;

                    }
                }
                if(startDownload){
                    selectedPosition =0;
                    if(adapter!=null) {
                        adapter.selectedPosition = selectedPosition;
                        // Only the border payload of the new and old entries is refreshed, not the
                        // whole list; previousSelected is updated afterwards for the next change.
                        adapter.notifyItemRangeChanged(adapter.selectedPosition,1, R.id.editor_splicing_cover_border);
                        adapter.notifyItemChanged(adapter.previousSelected,R.id.editor_splicing_cover_border);
                        adapter.previousSelected = adapter.selectedPosition;
                    }

                }
            }
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        recyclerView = (RecyclerView) view.findViewById(R.id.editor_splicing_recycler);
        shopButton = (AppCompatImageView) view.findViewById(R.id.editor_splicing_shop);
        shopButton.setOnClickListener(this);
        RelativeLayout rlMain = (RelativeLayout) view.findViewById(R.id.splicing_main);
        splicingBg = (LinearLayout) view.findViewById(R.id.ll_splicing_bg);
        dragButton = (AppCompatImageView) view.findViewById(R.id.iv_splicing_drag);
        dragButton.setOnClickListener(this);
        coverTop = (RelativeLayout) view.findViewById(R.id.rl_splicing_cover_top);
        delayHandler = new DelayedSelectHandler(this);
        LinearLayoutManager manager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        if (editorHost != null) {
            editorCallback = editorHost.getStickerPanel();
            layoutSource= ((PhotoEditorActivity.EditorCallback) editorCallback).activity.filterHolder;
        }
        adapter = new SplicingCoverAdapter(getActivity(), layoutItems);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;
        imageRepository= StickerDatabase.getInstance(getActivity()).getDao();

        // The factory's create builds a new view model instance each time the view is created
        // rather than taking one from a store.
        StickerViewModel splicingViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class);
        // The observer is tied to the view lifecycle, so it stops with the view; each emission
        // replaces mediaItems and starts a new LoadLayoutsTask.
        splicingViewModel.getSplicingStickers(groupName)
                .observe(getViewLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(Object value) {
                        List<StickerDownloadEntity> items = (List<StickerDownloadEntity>) value;
                        if (items != null&&mediaItems!=null) {
                            mediaItems.clear();
                            mediaItems.addAll(items);
                            for(int i=0;i<mediaItems.size();i++) {
                                StickerDownloadEntity item = mediaItems.get(i);
                                int downloadState = item.downloadState;

                                // A type 2 record whose file is missing is reset to type 1 only in
                                // memory here, and needReselect makes the task re-resolve the
                                // selection.
                                if (item.splicingType == 2&&!TextUtils.isEmpty(item.localPath)&&!new File(item.localPath).exists()) {
                                    needReselect=true;
                                    item.splicingType = 1;
                                    item.progress = 0;
                                    item.downloadState = 0;

                                    mediaItems.set(i, item);

                                }
                            }
                            LoadLayoutsTask loader = new LoadLayoutsTask();
                            loader.execute();
                        }
                    }
                });
        // Any theme other than DEFAULT gets the light background, tinted shop icon and white drag
        // image.
        if(editorTheme!= EditorScreen.PanelTheme.DEFAULT) {
            splicingBg.setBackgroundColor(whiteColor);
            shopButton.setColorFilter(getResources().getColor(R.color.editor_white_mode_free_bg_color));
            dragButton.setImageResource(R.drawable.editor_drag_white);
        }else {
            dragButton.setImageResource(R.drawable.editor_drag_default);
        }
        dragButton.setSelected(false);
    }
    /**
     * Builds the layout entries off the main thread. layoutItems and the adapter's list are
     * replaced only in onPostExecute.
     */
    public class LoadLayoutsTask extends AsyncTask<String, Integer, String> {

        /**
         * Copied on the main thread in onPreExecute, so the background loop never reads mediaItems
         * while the observer clears and refills it.
         */
        private final List<StickerDownloadEntity> snapshot = new ArrayList<>();
        /**
         * Filled only in doInBackground and read only in onPostExecute.
         */
        private final List<LayoutItem> built = new ArrayList<>();

        @Override
        public void onPreExecute() {
            if (mediaItems != null) {
                snapshot.addAll(mediaItems);
            }
        }

        @Override
        public String doInBackground(String... params) {
            if (mediaItems != null) {
                int type=0;
                for (int i = 0; i < snapshot.size(); i++) {
                    StickerDownloadEntity items = snapshot.get(i);
                    type = items.splicingType;
                    // Only types 0 and 2 with a local path become entries. Skipped records shift
                    // the list, so indices may not match: if record 1 is type 1, record 2 becomes
                    // entry 1 but still takes valueAt(2).
                    if (type == 0||type==2) {
                        if (TextUtils.isEmpty(items.localPath)) {
                            continue;
                        }
                        LayoutSource<SplicingLayout> source = layoutSource;
                        if (source != null) {
                            SplicingLayout layoutData = (SplicingLayout) source.valueAt(i);
                            if (layoutData != null) {
                                LayoutItem item = new LayoutItem();
                                // The thumbnail is an asset URI built from the layout's icon name.
                                item.thumbnail = "file:///android_asset/editor_splicing/layouts2/" + layoutData.icon;
                                item.layout = layoutData;
                                item.entity = items;
                                built.add(item);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (layoutItems != null) {
                layoutItems.clear();
                layoutItems.addAll(built);
            }
            // The pending path is applied at its own position in the rebuilt list.
            if (needReselect || pendingSelectPath) {
                pendingSelectPath=false;
                needReselect=false;

                // The index is resolved before applyLayoutPath, so the adapter marks the entry at
                // its new position.
                selectedPosition=indexOfPath(selectPath);
                applyLayoutPath(selectPath);
            }
            // Recomputed in every case; a path that is absent from the list gives -1, which
            // becomes 0.
            selectedPosition=indexOfPath(selectPath);
            if (selectedPosition==-1) {
                selectedPosition=0;
            }

            if(lastSelectedPosition<0){
                lastSelectedPosition=0;
            }
            // On the first load with no path, the start position from the arguments is used and
            // its path is taken. E.g. with position 2 and no initSelectPath, selectedPosition is 2
            // and selectPath becomes entry 2's path, provided there are more than 2 entries.
            if(initialLoad){
                if(TextUtils.isEmpty(selectPath)) {
                    selectedPosition = lastSelectedPosition;
                    if (selectedPosition < layoutItems.size() ) {
                        if (layoutItems.get(selectedPosition) != null) {
                            selectPath = layoutItems.get(selectedPosition).entity.localPath;
                        }
                    }
                }
            }
            if (layoutItems != null) {
                adapter.selectedPosition = selectedPosition;
                adapter.previousSelected = selectedPosition;
                adapter.items.clear();
                adapter.items.addAll(layoutItems);
                adapter.notifyDataSetChanged();
            }
            if (selectedPosition < layoutItems.size()) {
                recyclerView.scrollToPosition(selectedPosition);
            }
            // E.g. first load with start position 0 and an initSelectPath matching entry 3: 3
            // differs from 0, so the select is scheduled.
            if (selectedPosition != lastSelectedPosition||forceSelect) {
                forceSelect=false;
                lastSelectedPosition=selectedPosition;
                if(initialLoad) {
                    if(delayHandler!=null) {
                        // The first load waits 1000 ms; the handler reads selectedPosition when
                        // the message arrives.
                        delayHandler.sendEmptyMessageDelayed(1, 1000L);
                    }else {
                        selectPosition(selectedPosition,false);
                    }
                }else {
                    selectPosition(selectedPosition,false);
                }
            }
            initialLoad=false;
        }
    }

    /**
     * Linear search comparing each entry's localPath with equals; a null or empty path returns -1,
     * and with duplicate paths the first match wins.
     */
    public final int indexOfPath(String splicingPath) {
        for (int i = 0; i < layoutItems.size(); i++) {
            DownloadEntity item = layoutItems.get(i).entity;
            if (!TextUtils.isEmpty(splicingPath) && splicingPath.equals(item.localPath)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 33 is used when opening SplicingShopActivity
        if (resultCode == Activity.RESULT_OK && requestCode == 33) {
            String path = data.getStringExtra("splicingPath");
            String selectPath = data.getStringExtra("selectPath");
            forceSelect=data.getBooleanExtra("splicingClick",false);
            if (!TextUtils.isEmpty(path)) {
                this.selectPath=path;
            }
            if(TextUtils.isEmpty(path)&&!TextUtils.isEmpty(selectPath)) {
                pendingSelectPath =true;
                this.selectPath=selectPath;
            }
            // A path not in the list gives -1. If that differs from the current selection,
            // selectedPosition becomes -1 and applyLayoutPath does nothing, leaving needReselect
            // for the next onPostExecute.
            int position = indexOfPath(this.selectPath);
            if (position != selectedPosition) {
                this.selectedPosition =position;
                needReselect=true;
                // Receives the returned splicingPath, not this.selectPath, so when only selectPath
                // came back the empty path stops after the adapter refresh.
                applyLayoutPath(path);
                if (selectedPosition != -1&&selectedPosition<layoutItems.size()) {
                    recyclerView.scrollToPosition(selectedPosition);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editor_splicing_shop) {
            if(getActivity()!=null) {
                Intent intent = new Intent(getActivity(), SplicingShopActivity.class);
                intent.putExtra("selectPosition",selectedPosition);
                intent.putExtra("groupName",groupName);
                intent.putExtra("selectPath",selectPath);
                startActivityForResult(intent, 33, null);
                getActivity().overridePendingTransition(R.anim.editor_slide_right_in, R.anim.editor_fragment_none);
            }
        } else if (id == R.id.iv_splicing_drag) {
            if (editorCallback != null) {
                PhotoEditorActivity activity = ((PhotoEditorActivity.EditorCallback) editorCallback).activity;
                if(activity.isBusy3){
                    if(activity.handler!=null) {
                        activity.handler.removeMessages(5);
                        // Removing message 5 first keeps at most one pending message, even after
                        // repeated taps.
                        activity.handler.sendEmptyMessageDelayed(5, 500);
                        return;
                    }
                }

                if (activity.editorHost != null) {
                    if(!activity.isBusy3) {
                        activity.editorHost.showPanel(500);
                    }
                }
            }
        }
    }
}
