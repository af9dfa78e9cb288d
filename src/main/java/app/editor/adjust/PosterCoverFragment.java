/*
 * Shows a horizontal strip of poster layouts for one photo count and passes the chosen layout and
 * its local file path to the host's filter panel. onCreate reads the arguments, theme and
 * language. onViewCreated wires the views, observes the poster catalog for the group, demotes rows
 * whose downloaded file has vanished, and starts LoadLayoutsTask. That task pairs usable catalog
 * rows with layouts from layoutSource, then rebuilds the adapter and resolves the selection on the
 * main thread. A round trip to the shop (request code 33) records a path and sets needsReload or
 * pendingSelectPath, which the next finished task consumes; togglePanel and slidePanel slide the
 * panel by its own height.
 */
package app.editor.adjust;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.dao.DownloadDao;
import app.download.dao.StickerDaoImpl;
import app.download.dao.StickerDatabase;
import app.download.dao.StickerViewModel;
import app.download.entity.DownloadEntity;
import app.download.entity.StickerCatalogEntity;
import app.editor.adapter.PosterCoverAdapter;
import app.editor.contract.EditorScreen;
import app.editor.contract.SplicingHost;
import app.editor.data.LayoutSource;
import app.editor.model.LayoutItem;
import app.collage.layer.poster.PosterLayout;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.stickershop.activity.PosterShopActivity;

import gallery.photo.albums.collage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PosterCoverFragment extends Fragment implements View.OnClickListener, PosterCoverAdapter.PosterCoverListener {

    /**
     * Set in onCreate only when the activity implements EditorScreen; while it stays null,
     * editorCallback and layoutSource stay null, so nothing reaches the host and the task builds
     * no items.
     */
    public EditorScreen editorActivity;
    public AppCompatImageView shopButton, dragIcon;
    public ValueAnimator panelAnimator;
    public RelativeLayout coverTopLayout;
    public LinearLayout posterBgLayout;
    public PosterCoverAdapter posterAdapter;
    /**
     * Filtered list behind the strip, so its positions can differ from catalog positions: with
     * catalog rows 0, 1 and 2 where row 1 is not usable, row 2 is shown at position 1.
     */
    public List<LayoutItem> layoutItems = new ArrayList<>();
    public RecyclerView recyclerView;
    public SplicingHost editorCallback;
    public LayoutSource<PosterLayout> layoutSource;
    /**
     * selectedIndex is -1 when nothing is selected; from the arguments it may arrive as a catalog
     * position, which onPostExecute maps into layoutItems.
     */
    public int selectedIndex = -1, posterImageSize;
    public String selectPath, groupName;
    public DownloadDao posterRepository;
    /**
     * Latest catalog emission; position i here is the position passed to layoutSource.valueAt when
     * layouts are built.
     */
    public List<StickerCatalogEntity> posters = new ArrayList<>();
    public EditorScreen.PanelTheme themeMode = EditorScreen.PanelTheme.DEFAULT;
    /**
     * Stays -1 unless the WHITE theme is active, and is applied to the background in onViewCreated
     * for any non-default theme.
     */
    public int themeColor = -1;
    /**
     * panelExpanded flips when a slide starts, not when it ends; isRtl is set only for an Arabic
     * default locale.
     */
    public boolean panelExpanded = true, isRtl = false;
    /**
     * When true, the first finished build calls selectPosition even if a selection already
     * resolved, so the host receives the initial layout.
     */
    public boolean initialLoad = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.editor_fragment_poster_cover, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        shopButton = view.findViewById(R.id.editor_poster_shop);
        recyclerView = view.findViewById(R.id.editor_poster_recycler);
        shopButton.setOnClickListener(this);

        RelativeLayout rlMain = view.findViewById(R.id.poster_main);
        posterBgLayout = view.findViewById(R.id.ll_poster_bg);

        dragIcon = view.findViewById(R.id.iv_poster_drag);
        dragIcon.setOnClickListener(this);


        coverTopLayout = view.findViewById(R.id.rl_poster_cover_top);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (editorActivity != null) {
            editorCallback = editorActivity.getFilterPanel();
            layoutSource = (LayoutSource<PosterLayout>) editorCallback.getLayoutSource();
        }

        posterAdapter = new PosterCoverAdapter(getActivity(), layoutItems);
        recyclerView.setAdapter(posterAdapter);
        posterAdapter.listener = this;

        posterRepository = StickerDatabase.getInstance(getActivity()).getDao();


        // groupName comes from onCreate, which runs first; without arguments it is null and the
        // query runs with null.
        StickerViewModel stickerViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())
                .create(StickerViewModel.class);
        stickerViewModel.getPosterStickers(groupName).observe(getViewLifecycleOwner(), new Observer<List<StickerCatalogEntity>>() {
            @Override
            public void onChanged(List<StickerCatalogEntity> downloadEntities) {
                if (downloadEntities != null) {
                    if (posters != null) {
                        posters.clear();
                        posters.addAll(downloadEntities);
                        // Only downloaded rows (posterType 2) with a path are checked. These
                        // changes stay in memory; unlike onResume, nothing is written back through
                        // the DAO here.
                        for (int i = 0; i < posters.size(); i++) {

                            StickerCatalogEntity entity = posters.get(i);
                            int currentStatus = entity.downloadState;
                            boolean canUse = (entity.posterType == 2 && !TextUtils.isEmpty(entity.localPath));
                            if (canUse) {

                                File file = new File(entity.localPath);
                                // downloaded file is gone: mark the poster as not downloaded
                                if (!file.exists()) {
                                    needsReload = true;
                                    entity.posterType = 1;
                                    entity.progress = 0;
                                    entity.downloadState = 0;
                                    posters.set(i, entity);
                                }
                            }
                        }
                        // Each emission starts a new task, and each task snapshots posters when
                        // constructed.
                        new LoadLayoutsTask().execute();
                    }
                }
            }
        });

        if (themeMode != EditorScreen.PanelTheme.DEFAULT) {
            posterBgLayout.setBackgroundColor(themeColor);
            shopButton.setColorFilter(getResources().getColor(R.color.editor_white_mode_free_bg_color));
            dragIcon.setImageResource(R.drawable.editor_drag_white);
        } else {
            dragIcon.setImageResource(R.drawable.editor_drag_default);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when no rebuild is pending and a poster past the first is selected; it
        // re-checks downloaded files because they may have been removed while the screen was away.
        if (posters != null) {
            if (selectedIndex < posters.size()) {
                if (!needsReload) {
                    if (selectedIndex > 0) {
                        boolean reset = false;
                        for (int i = 0; i < posters.size(); i++) {
                            StickerCatalogEntity entity = posters.get(i);
                            boolean correction = (!TextUtils.isEmpty(entity.localPath) && entity.posterType == 2);
                            if (correction) {
                                File file = new File(entity.localPath);
                                if (!file.exists()) {
                                    reset = true;
                                    entity.posterType = 1;
                                    entity.progress = 0;
                                    entity.downloadState = 0;
                                    // The entity is the same object held in posters, so the
                                    // demotion is already visible in memory; each write to the
                                    // database runs on its own thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (posterRepository != null) {
                                                ((StickerDaoImpl) posterRepository).updatePosterSticker(entity);
                                            }
                                        }
                                    }).start();
                                }
                            }
                        }
                        if (reset) {
                            selectedIndex = 0;
                            // The corrected rows no longer mark a vanished file, so the rebuild
                            // is asked for here to re-resolve the selection.
                            needsReload = true;
                            // Moves the highlight to the first item and refreshes the previously
                            // highlighted item with the same payload, so the adapter can rebind
                            // just the border.
                            if (posterAdapter != null) {
                                posterAdapter.selectedPosition = 0;
                                Integer payload = R.id.editor_splicing_cover_border;
                                posterAdapter.notifyItemRangeChanged(0, 1, payload);
                                posterAdapter.notifyItemChanged(posterAdapter.previousSelected, payload);
                                posterAdapter.previousSelected = posterAdapter.selectedPosition;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The shop gets the current index, group and path so it can show the present choice; its
        // result comes back in onActivityResult.
        if (id == R.id.editor_poster_shop) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), PosterShopActivity.class);
                intent.putExtra("selectPosition", selectedIndex);
                intent.putExtra("groupName", groupName);
                intent.putExtra("selectPath", selectPath);
                // 33: poster shop request code
                startActivityForResult(intent, 33);
                getActivity().overridePendingTransition(R.anim.editor_slide_right_in, R.anim.editor_fragment_none);
            }
        } else if (id == R.id.iv_poster_drag) {
            // Toggles the panel of the fragment held in the activity's blurFragment, and only
            // while isBusy3 is false; nothing happens without editorCallback.
            if (editorCallback != null) {
                PhotoEditorActivity editorActivity = (PhotoEditorActivity) editorCallback.getEditorActivity();
                PosterCoverFragment posterCoverFragment = editorActivity.blurFragment;
                if (posterCoverFragment != null) {
                    if (!editorActivity.isBusy3) {
                        posterCoverFragment.togglePanel(500);
                    }
                }
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorScreen) {
            editorActivity = (EditorScreen) activity;
        }

        // Bundle.getInt and getBoolean return 0 and false for missing keys. The group name joins a
        // prefix and the image size, e.g. size 3 gives "posterCollage3".
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedIndex = bundle.getInt("layoutSelectPosition");
            posterImageSize = bundle.getInt("posterImageSize");
            initialLoad = bundle.getBoolean("layoutInitLoad");
            groupName = "posterCollage" + posterImageSize;
        }


        // The theme is read here so onViewCreated can apply it.
        if (editorActivity != null) {
            themeMode = editorActivity.getToolbarListener();
        }


        if (themeMode == EditorScreen.PanelTheme.WHITE) {
            int toolbarBgColor = getResources().getColor(R.color.editor_white_mode_color);
            themeColor = getResources().getColor(R.color.editor_white);
        } else {
            int toolbarBgColor = getResources().getColor(R.color.editor_colorPrimary);
        }
        Locale locale = Locale.getDefault();

        // Only a trimmed language code of "ar" switches on the RTL scrolling used in
        // selectPosition.
        if (locale.getLanguage() != null) {
            if (locale.getLanguage().trim().equals("ar")) {
                isRtl = true;
            }
        }
    }

    /**
     * Takes a position in layoutItems, records its path as selectPath, and forwards the layout,
     * path and position to the host only when both the path and the layout are non-null.
     */
    @SuppressLint("LongLogTag")
    public void selectPosition(int index) {
        selectedIndex = index;
        if (editorCallback != null) {
            if (layoutItems != null && index < layoutItems.size()) {
                String selPath = layoutItems.get(index).entity.localPath;
                selectPath = selPath;
                LayoutItem layoutItem = layoutItems.get(index);
                PosterLayout item = (PosterLayout) layoutItem.layout;

                if (selPath != null && item != null) {
                    editorCallback.onLayoutItemSelected(item, selPath, index);
                }
                // In RTL the strip scrolls to the item before the selection, e.g. position 3
                // scrolls to 2.
                if (selectedIndex >= 1 && isRtl) {
                    recyclerView.smoothScrollToPosition(selectedIndex - 1);
                }
            }
        }
    }

    /**
     * Collapses the panel by animating translationY of both the background and the top bar from 0
     * to the background's height (e.g. 240 px gives 0..240) and disables the adapter.
     */
    public void slidePanel(int duration, boolean isStop) {
        if (posterBgLayout != null && panelExpanded) {
            int value = posterBgLayout.getHeight();
            float percent = 1.0f;
            posterAdapter.enabled = false;
            panelAnimator = ValueAnimator.ofFloat(0, percent * value);
            panelAnimator.setDuration(duration);
            panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float transY = (float) animation.getAnimatedValue();
                    posterBgLayout.setTranslationY(transY);
                    coverTopLayout.setTranslationY(transY);
                }
            });

            panelAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // With isStop, the host is told to toggle off only after the slide finishes;
                    // when the panel is already collapsed, the else branch asks it to toggle on at
                    // once.
                    if (editorCallback != null && isStop) {
                        editorCallback.doToggle(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            panelAnimator.start();
            panelExpanded = false;
            dragIcon.setSelected(true);

        } else {
            if (editorCallback != null && isStop) {
                editorCallback.doToggle(true);
            }
        }
    }

    /**
     * Expanding reverses the collapse from full height to 0 and re-enables the adapter; the
     * duration argument is used only when collapsing, while expanding always runs 500 ms.
     */
    public void togglePanel(int duration) {
        if (panelExpanded) {
            slidePanel(duration, false);
        } else {
            if (posterBgLayout != null) {
                int value = posterBgLayout.getHeight();
                float percent = 1.0f;
                posterAdapter.enabled = true;
                panelAnimator = ValueAnimator.ofFloat(percent * value, 0);
                panelAnimator.setDuration(500);
                panelAnimator.addUpdateListener(new PanelSyncListener(this));
                panelAnimator.start();
                panelExpanded = true;
                dragIcon.setSelected(false);
            }
        }
    }

    /**
     * Highlights selectedIndex in the adapter and forwards the layout at that position with the
     * given path, which may differ from selectPath; nothing happens while selectedIndex is -1 or
     * there is no host.
     */
    public void applyPosterPath(String cacheFilePath) {
        if (editorCallback != null && selectedIndex != -1) {
            posterAdapter.selectedPosition = selectedIndex;
            posterAdapter.previousSelected = selectedIndex;
            posterAdapter.notifyDataSetChanged();
            if (layoutItems != null && selectedIndex < layoutItems.size()) {
                LayoutItem layoutItem = layoutItems.get(selectedIndex);
                PosterLayout item = (PosterLayout) layoutItem.layout;

                if (!TextUtils.isEmpty(cacheFilePath) && item != null) {
                    editorCallback.onLayoutItemSelected(item, cacheFilePath, selectedIndex);
                }
            }
        }
    }

    /**
     * Builds the strip's items off the main thread from a copy of posters taken at construction,
     * so later emissions do not change the list being read. built is filled in the background and
     * swapped into layoutItems only in onPostExecute.
     */
    public class LoadLayoutsTask extends AsyncTask<String, Void, String> {
        private final List<StickerCatalogEntity> catalog = posters != null ? new ArrayList<>(posters) : null;
        private final List<LayoutItem> built = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            if (catalog != null) {
                for (int i = 0; i < catalog.size(); i++) {
                    StickerCatalogEntity entity = catalog.get(i);
                    // Rows with posterType 0 or 2 and a stored path are shown; the layout is
                    // looked up by the row's catalog position, not its position in built.
                    boolean canUse = (entity.posterType == 0 || entity.posterType == 2) && !TextUtils.isEmpty(entity.localPath);
                    if (canUse) {
                        if (layoutSource != null) {
                            PosterLayout layout = (PosterLayout) layoutSource.valueAt(i);
                            if (layout != null) {
                                LayoutItem layoutItem = new LayoutItem();
                                // The thumbnail sits in the folder for layouts of that many photos,
                                // e.g. layouts3/poster3_1.png.
                                layoutItem.thumbnail = "file:///android_asset/editor_poster/layouts" + layout.count + "/" +
                                        layout.icon;
                                layoutItem.layout = layout;
                                layoutItem.entity = entity;
                                built.add(layoutItem);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String o) {
            super.onPostExecute(o);
            if (layoutItems != null) {
                layoutItems.clear();
                layoutItems.addAll(built);
            }
            // Maps a catalog position that does not fit the filtered list through its path: with 5
            // catalog rows, 2 usable and selectedIndex 4, the path of catalog row 4 is looked up
            // in layoutItems, giving its position or -1.
            if (catalog != null && selectedIndex >= layoutItems.size() && selectedIndex < catalog.size()) {
                StickerCatalogEntity entity = catalog.get(selectedIndex);
                selectPath = entity.localPath;
                selectedIndex = indexOfPath(selectPath);
            }
            // A pending reload or shop return re-finds the selection by path and pushes it to the
            // host; the flags are cleared so the next emission does not repeat this.
            if (needsReload || pendingSelectPath) {
                pendingSelectPath = false;
                selectedIndex = indexOfPath(selectPath);
                needsReload = false;
                applyPosterPath(selectPath);
            }

            // An unresolved selection falls back to the first item, and needSelect makes
            // selectPosition report it; with an empty list, selectPosition's size check skips the
            // host call.
            boolean needSelect = false;
            if (selectedIndex == -1) {
                selectedIndex = 0;
                needSelect = true;
            }
            if (layoutItems != null) {
                posterAdapter.selectedPosition = selectedIndex;
                posterAdapter.previousSelected = selectedIndex;
                posterAdapter.items.clear();
                posterAdapter.items.addAll(layoutItems);
                posterAdapter.notifyDataSetChanged();
            }
            recyclerView.scrollToPosition(selectedIndex);
            if (needSelect || initialLoad) {
                initialLoad = false;
                selectPosition(selectedIndex);
            }
        }
    }

    /**
     * Returns the first position in layoutItems whose entity path equals path, or -1 for an empty
     * or null path or when no item matches.
     */
    public final int indexOfPath(String path) {
        for (int i = 0; i < layoutItems.size(); i++) {
            LayoutItem item = layoutItems.get(i);
            DownloadEntity entity = item.entity;
            if (!TextUtils.isEmpty(path) && path.equals(entity.localPath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * needsReload is set when a file vanished or the shop returned; pendingSelectPath is set only
     * when the shop returned no clicked path but did return a current one.
     */
    public boolean needsReload = false, pendingSelectPath = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 33) {
                // With an empty clicked path, selectPath falls back to the current path, while
                // selectedIndex and applyPosterPath still use the empty clicked path. The index
                // becomes -1 and nothing is forwarded, so the next finished build resolves
                // selectPath instead.
                String clickPath = data.getStringExtra("posterPath");
                String currentPath = data.getStringExtra("selectPath");
                selectPath = clickPath;
                if (TextUtils.isEmpty(clickPath) && !TextUtils.isEmpty(currentPath)) {
                    pendingSelectPath = true;
                    selectPath = currentPath;
                }
                selectedIndex = indexOfPath(clickPath);
                needsReload = true;
                applyPosterPath(clickPath);
                if (selectedIndex >= 0) {
                    recyclerView.scrollToPosition(selectedIndex);
                }
            }
        }
    }
}
