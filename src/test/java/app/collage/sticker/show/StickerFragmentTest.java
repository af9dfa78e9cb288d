/*
 * Seeds the database with three sticker groups, two of them downloaded, and three downloaded
 * stickers. It then launches a stub editor activity that hosts StickerFragment. The panel must
 * show tabs and pages only for downloaded groups, and a shop result naming a group must select
 * that group's page. A tap on a sticker in the page's list must reach the host's
 * onStickerSelected.
 */
package app.collage.sticker.show;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.collage.sticker.callback.StickerPickerListener;
import app.download.entity.ClickRecordEntity;
import app.download.entity.StickerEntity;

import com.fenvaro.lib.photos.download.remote.ShopTestEnv;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The editor's sticker panel offers the downloaded groups and hands a tapped sticker to its host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerFragmentTest {
    /** Stands in for the photo editor, which hosts the panel and takes the picked sticker. */
    public static class EditorHost extends AppCompatActivity implements StickerPickerListener {
        /**
         * Collects, in order, every sticker the panel hands over.
         */
        final List<ClickRecordEntity> picked = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompatActivity needs an AppCompat theme before super.onCreate, or creating its
            // decor fails.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The frame carries the id the fragment is added under and that panel() looks it up
            // by.
            frame.setId(R.id.show_container);
            setContentView(frame);
            // commitNow attaches the fragment synchronously, so it exists once setup() returns.
            getSupportFragmentManager().beginTransaction().add(R.id.show_container, new StickerFragment()).commitNow();
        }

        @Override public void attachFragment(Fragment fragment) { }
        @Override public void showEmptyState() { }
        @Override public void onStickerSelected(ClickRecordEntity sticker) { picked.add(sticker); }
        @Override public void onDismiss() { }
    }

    private ShopTestEnv env;
    private ActivityController<EditorHost> controller;

    /**
     * Every sticker reuses one real asset as its thumbnail so its image can load. The file name is
     * group plus id, for example "party902.png", and type must match its group's type.
     */
    private static ClickRecordEntity sticker(long id, String group, int type) {
        ClickRecordEntity sticker = new ClickRecordEntity(id, "sticker", group + id + ".png");
        sticker.groupName = group;
        sticker.type = type;
        sticker.downloaded = true;
        sticker.thumbPath = "file:///android_asset/editor_stickers/basic/1.png";
        return sticker;
    }

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv(RuntimeEnvironment.getApplication());
        // "basic" keeps the default type; "party" and "winter" are type 1, and only "winter" is
        // left not downloaded.
        StickerEntity basic = new StickerEntity(1, "sticker", "basic");
        basic.downloaded = true;
        StickerEntity party = new StickerEntity(30, "sticker", "party");
        party.type = 1;
        party.downloaded = true;
        StickerEntity notDownloaded = new StickerEntity(31, "sticker", "winter");
        notDownloaded.type = 1;
        // The lambda returns null because no value is needed from the insert batch.
        env.db(dao -> {
            dao.insertStickerGroups(Arrays.asList(basic, party, notDownloaded));
            for (ClickRecordEntity s : Arrays.asList(sticker(101, "basic", 0), sticker(901, "party", 1), sticker(902, "party", 1))) {
                dao.insertSticker(s);
            }
            return null;
        });
        // setup() takes the activity through create, start and resume, which adds the panel.
        controller = Robolectric.buildActivity(EditorHost.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // The activity is destroyed before the environment and its database are closed.
        controller.pause().stop().destroy();
        env.close();
    }

    private StickerFragment panel() {
        return (StickerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.show_container);
    }

    /**
     * Asks the pager's adapter for the page fragment at the current position. It returns null
     * while that page has no view, so callers can poll.
     */
    private RecyclerView currentPage() {
        ViewPager pager = panel().viewPager;
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView() == null ? null : page.getView().findViewById(R.id.sticker_show_list);
    }

    @Test
    public void panelListsDownloadedGroupsAndHandsOverATappedSticker() throws Exception {
        // Photo tab + the two downloaded groups; "winter" is not downloaded.
        env.until(() -> panel().tabAdapter != null && panel().tabAdapter.getItemCount() == 3);
        // The pager holds only the two downloaded groups, "basic" then "party"; the photo tab has
        // no page here.
        assertEquals(2, panel().viewPager.getAdapter().getCount());

        // Coming back from the shop with a group selects its page.
        Intent result = new Intent().putExtra("key-group-name", "party");
        // Request code 2 with the "key-group-name" extra is the shop's return path. "party" is
        // page 1, after "basic" at 0.
        panel().onActivityResult(2, Activity.RESULT_OK, result);
        assertEquals(1, panel().viewPager.getCurrentItem());

        // Waits until both party stickers are bound and laid out as child views, since a click
        // needs a real child view.
        env.until(() -> currentPage() != null && currentPage().getAdapter().getItemCount() == 2 && currentPage().getChildCount() == 2);
        // Child 1 is the second party sticker, id 902.
        currentPage().getChildAt(1).performClick();
        assertEquals(1, controller.get().picked.size());
        assertEquals(902, controller.get().picked.get(0).id);
    }
}
