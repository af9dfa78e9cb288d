/*
 * Shows the downloaded sticker groups as a horizontal tab strip above a pager and keeps the two in
 * step. When the host activity implements StickerPickerListener, cancel, confirm and picked photos
 * are handed to it. onViewCreated wires the views and then observes a Room query on StickerGroup.
 * Each emission replaces the list that the fragment, the pager adapter and StickerTabAdapter
 * share, then applies any pending groupName through selectGroup. Tab 0 is a photo button and tab i
 * stands for page i-1, so each pager-to-tab conversion adds one. The stretch button and release()
 * slide the pager and tab container down and back through expandPanel and collapsePanel, and
 * panelExpanded and the icon record which way they last moved.
 */
package app.collage.sticker.show;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity;

import app.collage.sticker.callback.Clearable;
import app.collage.sticker.callback.StickerPickerListener;
import app.download.dao.LoadStickersQuery;
import app.download.dao.StickerDaoImpl;
import app.download.dao.StickerViewModel;
import app.download.entity.ClickRecordEntity;
import app.download.entity.StickerEntity;
import app.sticker.shop.callback.ActionProvider;
import app.sticker.adapter.ShopPagerAdapter;
import app.sticker.shop.StickerShopCallbackUtil;
import app.startup.ActionDispatcher;
import gallery.photo.albums.collage.R;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.room.RoomSQLiteQuery;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.download.remote.ServerConfig;

import java.util.List;
import java.util.Objects;

public class StickerFragment extends Fragment implements View.OnClickListener, Clearable {
    public static final int DEFAULT_TAB_INDEX = 0;

    /**
     * Theme name that keeps the layouts' own colours; any other themeName makes onViewCreated and
     * the tab views apply tintColor, backgroundColor and the white background resource.
     */
    private static final String THEME_DEFAULT = "DEFAULT";
    private static final String KEY_STRETCH_IMAGE_VISIBLE = "key-stretch-image-visible";
    private static final String KEY_GROUP_NAME = "key-group-name";
    private static final String KEY_SELECT_PATHS = "key-select-paths";
    /**
     * onActivityResult reads results carrying this request code as a list of picked photo paths
     * under KEY_SELECT_PATHS.
     */
    private static final int REQUEST_CODE_SELECTED = 1;
    /**
     * Request code for the shop activity opened by the shop button; its result may carry a group
     * name under KEY_GROUP_NAME to jump to.
     */
    private static final int REQUEST_CODE_SHOP = 2;
    /**
     * Joined with thumbPath for type-1 groups, and the joined string is passed through
     * ServerConfig.resolve before Glide loads it.
     */
    private static final String URL_PREFIX = "https://cdn.example/stickers/";

    /**
     * Latest list from the Room observer; it stays null until the first emission, which is why
     * selectGroup returns early on null.
     */
    public List<StickerEntity> stickers;
    public RecyclerView tabList;
    public StickerTabAdapter tabAdapter;
    public ViewPager viewPager;
    public StickerPickerListener pickerListener;
    public ShopPagerAdapter pagerAdapter;
    public AppCompatImageButton shopButton;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton confirmButton;
    public AppCompatTextView titleText;
    public ConstraintLayout bottomTab;
    public RelativeLayout tabContainer;
    public AppCompatImageView stretchButton;

    public boolean stretchVisible = true;
    /**
     * True while the pager and tab container sit at their resting position. expandPanel sets it
     * false when it starts sliding them down, and collapsePanel sets it true when it starts
     * sliding them back.
     */
    public boolean panelExpanded = true;
    /**
     * Group to select once the list exists; it comes from the arguments or the shop result, and
     * the observer clears it after applying it.
     */
    public String groupName;

    public String themeName = THEME_DEFAULT;
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the stretch button stays visible and no group is pending.
        Bundle args = getArguments();
        if (args != null) {
            stretchVisible = args.getBoolean(KEY_STRETCH_IMAGE_VISIBLE, true);
            groupName = args.getString(KEY_GROUP_NAME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sticker_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        shopButton = view.findViewById(R.id.sticker_shop);
        shopButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.sticker_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.sticker_confirm);
        confirmButton.setOnClickListener(this);
        tabContainer = view.findViewById(R.id.sticker_tab_layout);
        titleText = view.findViewById(R.id.editor_sticker_title);
        bottomTab = view.findViewById(R.id.editor_sticker_bottom_tab);
        tabList = view.findViewById(R.id.sticker_tab_list);
        stretchButton = view.findViewById(R.id.sticker_stretch);
        stretchButton.setOnClickListener(this);
        if (!stretchVisible) {
            stretchButton.setVisibility(View.GONE);
        }

        viewPager = view.findViewById(R.id.sticker_view_pager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (tabList != null) {
                    tabList.smoothScrollToPosition(position + 1);
                }

                if (tabAdapter != null) {
                    tabAdapter.selectTab(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The child fragment manager scopes the pager's pages to this fragment rather than to the
        // activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        pagerAdapter = new ShopPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);

        // Selection changes are drawn with notifyItemChanged, so turning off change animations
        // makes a tab redraw in place instead of cross-fading.
        RecyclerView.ItemAnimator animator = tabList.getItemAnimator();
        if(animator != null) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        getContext();

        // Horizontal, not reversed, so tab 0 (the photo button) sits at the start of the strip.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tabList.setLayoutManager(layoutManager);

        Activity activity = getActivity();
        if (activity != null) {
            // Without an activity implementing StickerPickerListener the field stays null, and the
            // cancel, confirm and picked-photo paths do nothing.
            if (activity instanceof StickerPickerListener) {
                pickerListener = (StickerPickerListener) activity;
            }

            // create() builds a new StickerViewModel instead of fetching a stored one; here it is
            // used only to reach the DAO.
            StickerViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()).create(StickerViewModel.class);
            StickerDaoImpl stickerDao = (StickerDaoImpl) viewModel.getDatabase();
            Objects.requireNonNull(stickerDao);
            // Only downloaded groups, sorted by type, then position, then newest download first;
            // the 0 means the query binds no arguments.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE downloaded = 1 ORDER BY type , position, downloadTime DESC",
                    0);
            // The invalidation tracker reruns LoadStickersQuery whenever StickerGroup changes.
            // Observing with the view lifecycle owner stops delivery once the view is destroyed.
            stickerDao.database.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false, new LoadStickersQuery(stickerDao, query)).observe(getViewLifecycleOwner(), new Observer<List<StickerEntity>>() {
                @Override
                public void onChanged(List<StickerEntity> stickerInfo) {
                    if (stickerInfo != null) {
                        // One list instance is shared by the fragment, the pager adapter and the
                        // tab adapter, so all three index the same groups.
                        stickers = stickerInfo;
                        pagerAdapter.fragments = stickerInfo;
                        // tell the pager and its observers that the data changed
                        pagerAdapter.notifyDataSetChanged();
                        Context context = getContext();
                        // The tab adapter is built on the first emission and reused after that. It
                        // is set on the strip again only if the strip holds a different adapter.
                        if (tabAdapter == null) {
                            RequestManager manager = Glide.with(StickerFragment.this);
                            tabAdapter = new StickerTabAdapter(context, manager, stickerInfo);
                            tabList.setAdapter(tabAdapter);
                        } else {
                            tabAdapter.stickers = stickerInfo;
                            if (tabList.getAdapter() != tabAdapter) {
                                tabList.setAdapter(tabAdapter);
                            }
                            tabAdapter.notifyDataSetChanged();
                        }

                        // A pending group is applied after the list is in place and is then
                        // cleared, so later emissions leave the current page alone.
                        if (groupName != null) {
                            selectGroup(groupName);
                            groupName = null;
                        }
                    }
                }
            });
        }

        if (!THEME_DEFAULT.equals(themeName)) {
            // Buttons and title take tintColor and backgroundColor, while the content areas all
            // get this one white resource colour.
            int whiteColor = getResources().getColor(R.color.sticker_default_white_bg);
            confirmButton.setColorFilter(tintColor);
            cancelButton.setColorFilter(tintColor);
            shopButton.setColorFilter(tintColor);
            shopButton.setBackgroundColor(backgroundColor);
            titleText.setTextColor(tintColor);
            stretchButton.setBackgroundColor(backgroundColor);
            stretchButton.setColorFilter(tintColor);
            tabContainer.setBackgroundColor(whiteColor);
            viewPager.setBackgroundColor(whiteColor);
            bottomTab.setBackgroundColor(whiteColor);
            tabList.setBackgroundColor(whiteColor);
        }
    }

    /**
     * Moves the pager and tab highlight to the first group whose fileName equals name. If
     * nothing matches, it falls back to page 0 and tab 1. It does nothing until the first list has
     * arrived.
     */
    public final void selectGroup(String name) {
        if (stickers == null || name == null) {
            return;
        }

        int position = 0;
        for (int i = 0; i < stickers.size(); i++) {
            String group = stickers.get(i).fileName;
            if (name.equals(group)) {
                position = i;
                break;
            }
        }
        // A match at index 2 shows page 2 without animation and highlights tab 3. stickers is only
        // set by the observer that also creates tabAdapter, so tabAdapter exists here.
        viewPager.setCurrentItem(position, false);
        tabAdapter.selectTab(position + 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the shop for a result, and only while the fragment has a context.
        if (id == R.id.sticker_shop) {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, StickerShopActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SHOP, null);
            }
        } else if (id == R.id.sticker_stretch) {
            // When panelExpanded is true, expandPanel slides the panel out; when it is false,
            // collapsePanel brings it back. Both flip the flag, so the icon is refreshed
            // afterwards to match the new state.
            if (panelExpanded) {
                expandPanel();
            } else {
                collapsePanel();
            }
            updateStretchIcon();
        } else if (id == R.id.sticker_cancel) {
            // Cancel and confirm do nothing without a listener. Each reports its own event and
            // then passes this fragment to attachFragment.
            if (pickerListener != null) {
                pickerListener.onDismiss();
                pickerListener.attachFragment(this);
            }
        } else if (id == R.id.sticker_confirm) {
            if (pickerListener != null) {
                pickerListener.showEmptyState();
                pickerListener.attachFragment(this);
            }
        }
    }

    @Override
    public void release() {
        // Acts only while the panel is showing. It clears the flag and swaps the icon before the
        // slide-out starts, so a second call does nothing.
        if (panelExpanded) {
            panelExpanded = false;
            updateStretchIcon();
            expandPanel();
        }
    }

    /**
     * Binds the tab strip. Position 0 shows only the photo button; position i shows the thumbnail
     * of stickers[i-1] on a background that depends on whether i equals selectedIndex.
     */
    public class StickerTabAdapter extends RecyclerView.Adapter {
        public Context context;
        public LayoutInflater inflater;
        public List<StickerEntity> stickers;
        /**
         * Built once with a placeholder, no disk caching and no animation; every bind reuses it
         * for its load.
         */
        public RequestBuilder<Bitmap> requestManager;

        /**
         * Highlighted tab in tab positions, where the photo tab is 0; it starts at 1, the first
         * group.
         */
        public int selectedIndex;

        public StickerTabAdapter(Context context, RequestManager requests, List<StickerEntity> stickers) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.stickers = stickers;
            this.requestManager = requests.asBitmap().placeholder(R.mipmap.icon_photo6)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).apply(RequestOptions.noAnimation());
            selectedIndex = 1;
        }

        public void selectTab(int position) {
            // Refreshes the old and new tab unless the position is unchanged and is also the last
            // tab. With 3 groups (4 items), reselecting tab 3 is skipped, but reselecting tab 2
            // still rebinds it.
            if (selectedIndex != position || position < getItemCount() - 1) {
                int old = selectedIndex;
                selectedIndex = position;
                notifyItemChanged(old);
                notifyItemChanged(selectedIndex);
            }
        }

        @Override
        public int getItemCount() {
            // One extra item for the photo tab. A null list gives 0, so the strip stays empty
            // until data exists.
            if (stickers != null) {
                return 1 + stickers.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            TabViewHolder holder = (TabViewHolder) viewHolder;
            // Uses the holder's current adapter position rather than the argument; -1 means the
            // holder is no longer in the adapter, so nothing is bound.
            int layoutPosition = holder.getAdapterPosition();

            if (layoutPosition == -1 || stickers == null) {
                return;
            }

            if (layoutPosition == 0) {
                holder.photoButton.setVisibility(View.VISIBLE);
            } else {
                holder.photoButton.setVisibility(View.GONE);
                StickerEntity info = stickers.get(layoutPosition - 1);
                if (info != null) {
                    int downloadType = info.type;
                    // Type 1 thumbnails come from the CDN path and type 0 from thumbPath as given;
                    // other types start no load.
                    if (downloadType == 1) {
                        requestManager.load(ServerConfig.resolve(new StringBuilder()
                                .append(URL_PREFIX)
                                .append(info.thumbPath)
                                .toString())).into(holder.thumbnail);
                    } else if(downloadType == 0) {
                        requestManager.load(info.thumbPath).into(holder.thumbnail);
                    }

                    // The default theme uses the select and no-select colours; other themes use
                    // white for the selected tab and the white navigation-bar colour for the rest.
                    if (THEME_DEFAULT.equals(outerFragment().themeName)) {
                        if (selectedIndex == layoutPosition) {
                            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sticker_color_tab_select_bg));
                        } else {
                            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sticker_color_tab_no_select_bg));
                        }
                    } else {
                        if (selectedIndex == layoutPosition) {
                            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sticker_default_white_bg));
                        } else {
                            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sticker_navigation_bar_color_white));
                        }
                    }
                }
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.sticker_tab_item, parent, false);
            return new TabViewHolder(view);
        }

        public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public AppCompatImageView thumbnail;
            public AppCompatImageButton photoButton;
            public RelativeLayout itemLayout;

            public static final int VIEW_TYPE = 0;

            public TabViewHolder(@NonNull View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.sticker_tab_item_img);
                itemLayout = itemView.findViewById(R.id.sticker_tab_item_layout);
                photoButton = itemView.findViewById(R.id.sticker_tab_item_photo);

                itemView.setOnClickListener(this);
                photoButton.setOnClickListener(this);

                // Non-default themes colour the photo button and row once when the holder is
                // created, using the outer fragment's colours.
                if (!THEME_DEFAULT.equals(outerFragment().themeName)) {
                    photoButton.setBackgroundColor(backgroundColor);
                    photoButton.setColorFilter(tintColor);
                    itemLayout.setBackgroundColor(backgroundColor);
                }
            }

            @Override
            public void onClick(View v) {
                // A click on the photo button goes to onSelectPhoto at any position; other clicks
                // need a valid position.
                int position = getAdapterPosition();
                if (v.getId() == R.id.sticker_tab_item_photo) {
                    onSelectPhoto();
                    return;
                }

                if (position != -1) {
                    // Reselecting the current tab skips the highlight, pager and scroll updates,
                    // but it can still bring the panel back below.
                    if (selectedIndex != position) {
                        int old = selectedIndex;
                        selectedIndex = position;
                        StickerTabAdapter.this.notifyItemChanged(old);
                        StickerTabAdapter.this.notifyItemChanged(selectedIndex);
                        if (viewPager != null) {
                            // The page is the tab position minus one, with a smooth scroll.
                            viewPager.setCurrentItem(position - 1, true);
                        }
                        if (tabList != null) {
                            // Tab 1 jumps to the very start of the strip so the photo tab at 0
                            // stays in view.
                            if (position == 1) {
                                tabList.scrollToPosition(0);
                            } else {
                                tabList.smoothScrollToPosition(position);
                            }
                        }
                    }
                    // Tapping a tab while the panel is slid out brings it back and restores the
                    // flag and icon.
                    if (!panelExpanded) {
                        panelExpanded = true;
                        updateStretchIcon();
                        collapsePanel();
                    }
                }
            }

        }

        /**
         * Asks the dispatcher to open a photo picker from this fragment. It returns without doing
         * anything if the provider, its dispatcher or the activity is missing.
         */
        private void onSelectPhoto() {
            StickerFragment fragment = StickerFragment.this;
            ActionProvider provider = StickerShopCallbackUtil.createCallback();
            if (provider != null) {
                ActionDispatcher action = provider.getDispatcher();
                if (action != null) {
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        action.selectPhotos(activity, fragment, 1, 1);
                    }
                }
            }
        }

        private StickerFragment outerFragment() {
            return StickerFragment.this;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_SELECTED) {
                // The picked paths arrive as a string list under KEY_SELECT_PATHS; a missing or
                // empty list is ignored.
                List<String> pathList = data.getStringArrayListExtra(KEY_SELECT_PATHS);
                if (pathList != null && !pathList.isEmpty()) {
                    // Only the first returned path is used. It becomes a local sticker record with
                    // type 2 (a user photo).
                    String path = pathList.get(0);
                    ClickRecordEntity click = new ClickRecordEntity(0L, "sticker", path);
                    click.type = 2;
                    click.localPath = path;

                    if (pickerListener != null) {
                        pickerListener.onStickerSelected(click);
                    }
                }
            } else if (requestCode == REQUEST_CODE_SHOP){
                // If the list has not arrived yet, selectGroup returns early but groupName stays
                // set, so the first emission applies it. If the list already exists, the next
                // emission applies it once more and then clears it.
                groupName = data.getStringExtra(KEY_GROUP_NAME);
                selectGroup(groupName);
            }
        }
    }

    /**
     * Chooses the icon from panelExpanded, so callers set the flag first. Before the view exists
     * it does nothing.
     */
    public final void updateStretchIcon() {
        if (stretchButton != null) {
            stretchButton.setImageResource(panelExpanded
                    ? R.mipmap.sticker_ic_1 : R.mipmap.editor_ic_2);
        }
    }

    /**
     * Animates translationY of the pager and tab container from 0 to the pager's current height
     * over 500 ms; a 600 px pager moves 0 to 600. The flag turns false as soon as the animation
     * starts. If the pager is not laid out yet its height is 0, so nothing moves but the flag
     * still changes.
     */
    public final void expandPanel() {
        if (viewPager != null) {
            ValueAnimator animator = ValueAnimator
                    .ofFloat(0f , 1f * viewPager.getHeight());
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    viewPager.setTranslationY(value);
                    tabContainer.setTranslationY(value);
                }
            });
            animator.start();
            panelExpanded = false;
        }
    }

    /**
     * Mirror of expandPanel: it animates from the pager's height back to 0 over 500 ms and sets
     * panelExpanded true as soon as the animation starts.
     */
    public final void collapsePanel() {
        if (viewPager != null) {
            ValueAnimator animator = ValueAnimator
                    .ofFloat(1f * viewPager.getHeight(), 0);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    viewPager.setTranslationY(value);
                    tabContainer.setTranslationY(value);
                }
            });
            animator.start();
            panelExpanded = true;
        }
    }

}
