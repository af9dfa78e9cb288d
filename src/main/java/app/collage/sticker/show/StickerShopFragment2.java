/*
 * Lists the shop's sticker groups from Room in a RecyclerView, inflating a white or black layout
 * chosen by the background-type argument and optionally hiding the toolbar. onAttach reads a
 * needUpdate flag from the app's private preferences. When that flag is set and an
 * ActionDispatcher is available, onViewCreated ends by showing a non-cancelable dialog sized to
 * the screen. The list adapter reports to the host activity when it implements DownloadCallback.
 */
package app.collage.sticker.show;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.dao.LoadStickersQuery;
import app.download.dao.StickerDaoImpl;
import app.download.dao.StickerViewModel;
import app.sticker.shop.callback.ActionProvider;
import app.sticker.adapter.DownloadCallback;
import app.sticker.adapter.ShopAdapter;
import app.sticker.shop.StickerShopCallbackUtil;
import app.startup.ActionDispatcher;
import gallery.photo.albums.collage.R;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.RoomSQLiteQuery;

import app.download.entity.StickerEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;
import java.util.Objects;

public class StickerShopFragment2 extends Fragment {
    /**
     * Argument keys read in onCreate; without arguments the layout is white and the toolbar is
     * shown.
     */
    private static final String KEY_BACKGROUND_TYPE = "key-background-type";
    private static final String KEY_NEED_TOOLBAR = "key-need-toolbar";
    private static final int BACKGROUND_TYPE_WHITE = 0;
    private static final int BACKGROUND_TYPE_BLACK = 1;

    public int backgroundType;
    public SharedPreferences preferences;
    /**
     * Read again on each attach from the preference file named after the package, and false when
     * the key is absent.
     */
    public boolean needUpdate;
    public boolean needToolbar = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A private preference file named after the application's package.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        needUpdate = preferences.getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            backgroundType = bundle.getInt(KEY_BACKGROUND_TYPE, BACKGROUND_TYPE_WHITE);
            needToolbar = bundle.getBoolean(KEY_NEED_TOOLBAR, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only types 0 and 1 have a layout; any other value returns null, so the fragment has no
        // view.
        if (backgroundType == BACKGROUND_TYPE_WHITE) {
            return inflater.inflate(R.layout.sticker_fragment_shop_layout_white_bg, container, false);
        } else if (backgroundType == BACKGROUND_TYPE_BLACK){
            return inflater.inflate(R.layout.sticker_fragment_shop_layout_black_bg, container, false);
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView shopList = view.findViewById(R.id.sticker_shop_list);
        Toolbar toolbar = view.findViewById(R.id.sticker_shop_toolbar);
        toolbar.setTitle(R.string.sticker_shop);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon finishes the host activity.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // Hiding the toolbar leaves the list and tip in place.
        if (!needToolbar) {
            toolbar.setVisibility(View.GONE);
        }

        AppCompatTextView tipsText = view.findViewById(R.id.sticker_shop_tips);

        RequestManager glideRequests = Glide.with(this);
        Activity activity = getActivity();

        final ShopAdapter adapter = new ShopAdapter(getContext(), glideRequests);
        // The listener is set only when the activity implements DownloadCallback; otherwise it is
        // left unset.
        if (activity instanceof DownloadCallback) {
            adapter.listener = (DownloadCallback) activity;
        }
        adapter.backgroundType = backgroundType;
        shopList.setAdapter(adapter);

        final Context context = getContext();
        if(context != null) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metrics);
            // Screens wider than 1920 px get a two-column grid, so a 2560 px screen gets a grid
            // and a 1080 px screen a vertical list. Without a context no layout manager is set.
            if(metrics.widthPixels > 1920){
                GridLayoutManager layoutManager = new GridLayoutManager(context,2);
                shopList.setLayoutManager(layoutManager);
            }else{
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                shopList.setLayoutManager(linearLayoutManager);
            }
        }

        if (activity != null) {
            // create() builds a new StickerViewModel, used here only to reach the DAO.
            StickerViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()).create(StickerViewModel.class);
            StickerDaoImpl stickerDao = (StickerDaoImpl) viewModel.getDatabase();
            Objects.requireNonNull(stickerDao);
            // Lists the groups with a name and a store image (the shop's, not the bundled ones) in
            // shop order, whether downloaded or not.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE enName IS NOT NULL AND storeImg IS NOT NULL ORDER BY shopPosition", 0);
            // Reruns whenever StickerGroup changes, and delivery stops when the fragment's view is
            // destroyed.
            stickerDao.database.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false, new LoadStickersQuery(stickerDao, query)).observe(getViewLifecycleOwner(), new Observer<List<StickerEntity>>() {
                @Override
                public void onChanged(List<StickerEntity> stickerInfo) {
                    if (stickerInfo != null) {
                        // An empty result only shows the tip; the adapter keeps whatever items it
                        // had.
                        if(stickerInfo.size() == 0){
                            tipsText.setVisibility(View.VISIBLE);
                        }else{
                            tipsText.setVisibility(View.GONE);
                            adapter.items = stickerInfo;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        // The provider and its dispatcher must both exist before any dialog is built. The early
        // returns end onViewCreated, which has nothing after this block.
        if(needUpdate){
            ActionProvider provider = StickerShopCallbackUtil.createCallback();
            if(provider == null){
                return ;
            }
            ActionDispatcher cubeFaker = provider.getDispatcher();
            if(cubeFaker == null){
                return ;
            }
            if(context != null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView = inflater.inflate(R.layout.sticker_dialog_update_app, null);
                AppCompatImageView updateIcon = dialogView.findViewById(R.id.sticker_shop_update_icon);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Back and outside touches do not close the dialog; only the cancel button
                // dismisses it.
                builder.setCancelable(false);

                final AlertDialog dialog = builder.create();
                dialog.show();
                // The custom view is set after show() because AlertDialog installs its own layout
                // when first shown, which would replace a view set earlier.
                dialog.setContentView(dialogView);

                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                Display mDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                mDisplay.getMetrics(mDisplayMetrics);

                int mDisplayWidth = mDisplayMetrics.widthPixels;
                int mDisplayHeight = mDisplayMetrics.heightPixels;

                Window mWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                mWindow.setGravity(Gravity.CENTER);

                // The dialog takes 90% of the display width and 30% of its height; a 1080 by 2340
                // px display gives 972 by 702 px.
                lp.width = (int) (mDisplayWidth * 0.9);
                lp.height = (int) (mDisplayHeight * 0.3);

                dialog.getWindow().setAttributes(lp);

                final ActionDispatcher dispatcher = cubeFaker;
                dialogView.findViewById(R.id.sticker_shop_update_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses only if the dialog is still showing.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                dialogView.findViewById(R.id.sticker_shop_update).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Objects.requireNonNull(dispatcher);
                    }
                });
            }
        }
    }

}
