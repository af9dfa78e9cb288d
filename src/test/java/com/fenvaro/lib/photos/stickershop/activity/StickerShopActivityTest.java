/*
 * Robolectric tests of the sticker shop list, the group page and group downloads, run against the
 * database and mock web server that ShopTestEnv provides. setUp seeds two groups: a bundled one
 * that is already downloaded and has no name, and a remote "party" group with shop fields. It then
 * installs a dispatcher that records every request path and answers by path and by two failure
 * flags. The shop activity is built only after the data and server are ready, so its first load
 * sees both. Tests reach the party group through openParty, press Download, wait through env.until
 * for the screen state, then check rows and stored files.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.sticker.show.StickerDetailFragment;
import app.download.entity.ClickRecordEntity;
import app.download.entity.StickerEntity;

import com.fenvaro.lib.photos.download.remote.ShopTestEnv;
import com.fenvaro.lib.photos.stickershop.view.DownLoadProgressView;

import gallery.photo.albums.collage.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The sticker shop: list the groups, open one, download it from the shop server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerShopActivityTest {
    private ShopTestEnv env;
    /**
     * Volatile because the mock server's dispatcher reads these flags on its own threads while the
     * test thread flips them.
     */
    private volatile boolean filesFail;
    /**
     * Checked before any path match, so while set, every request gets 500, sticker.json included.
     */
    private volatile boolean serverFails;
    /**
     * Copy-on-write because server threads append to it while the test thread searches it with
     * contains.
     */
    private final List<String> requested = new java.util.concurrent.CopyOnWriteArrayList<>();
    private ActivityController<StickerShopActivity> controller;

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv(RuntimeEnvironment.getApplication());
        // A bundled group as AppStickerParserTask stores it: no name, store image or shop position.
        StickerEntity bundled = new StickerEntity(1, "sticker", "basic");
        // Already downloaded and without enName, so the shop list is expected to leave it out;
        // openParty waits for a single row.
        bundled.downloaded = true;
        // A remote group as StickerGroupConfigFileParserWork stores it.
        StickerEntity remote = new StickerEntity(30, "sticker", "party");
        remote.enName = "Party";
        remote.type = 1;
        remote.shopPosition = 1;
        remote.bgColor = "#FF8800";
        // Fetched under the /photolib/ prefix; openParty waits for exactly that request path.
        remote.storeImg = "STICKER/party/store.png";
        // The lambda returns null because env.db takes a function with a result, as the later
        // reads such as getStickerGroup(30) use.
        env.db(dao -> { dao.insertStickerGroups(Arrays.asList(bundled, remote)); return null; });
        env.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                requested.add(path);
                if (serverFails) {
                    return new MockResponse().setResponseCode(500);
                }
                // Lists two stickers, 901 and 902 at positions 0 and 1, whose files both lie under
                // STICKER/party/p.
                if (path.equals("/photolib/STICKER/party/sticker.json")) {
                    return new MockResponse().setBody("{\"versionCode\":\"1\",\"sticker\":["
                            + "{\"id\":901,\"name\":\"p1.png\",\"downloadPath\":\"STICKER/party/p1.png\",\"thumbPath\":\"STICKER/party/p1.png\",\"isSvg\":false,\"position\":0},"
                            + "{\"id\":902,\"name\":\"p2.png\",\"downloadPath\":\"STICKER/party/p2.png\",\"thumbPath\":\"STICKER/party/p2.png\",\"isSvg\":false,\"position\":1}]}");
                }
                // Sticker files answer with a body built from their own path, so each stored file
                // is non-empty. With filesFail set, they fall through to 503 while sticker.json
                // still succeeds.
                if (path.startsWith("/photolib/STICKER/party/p") && !filesFail) {
                    return new MockResponse().setBody("PNG" + path);
                }
                // Everything else gets 503, store.png included, since "store" does not begin with
                // p; the tests only check that it was requested.
                return new MockResponse().setResponseCode(503);
            }
        });
        // setup() runs the activity through create, start, resume and visible, so the list begins
        // loading against the seeded rows.
        controller = Robolectric.buildActivity(StickerShopActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // The activity is destroyed before env closes, so its teardown still runs with the server
        // and database open.
        controller.pause().stop().destroy();
        env.close();
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.sticker_shop_list);
    }

    /**
     * Waits for exactly one bound row and checks that it reads Party and that its store image was
     * requested. It then taps the row and returns the detail fragment in the shop's container.
     */
    private StickerDetailFragment openParty() throws Exception {
        // Only the shop's named group is listed; the bundled one, nameless, is not.
        env.until(() -> list().getAdapter().getItemCount() == 1 && list().getChildCount() == 1);
        TextView name = list().getChildAt(0).findViewById(R.id.sticker_adapter_shop_name);
        assertEquals("Party", name.getText().toString());
        env.until(() -> requested.contains("/photolib/STICKER/party/store.png"));
        // Java string joining turns a null store image into the text null, so this checks that no
        // request was built from a missing store image.
        assertFalse(requested.contains("/photolib/null"));
        list().getChildAt(0).performClick();
        // The click's fragment change is committed asynchronously; running pending transactions
        // lets findFragmentById see the new fragment.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(R.id.sticker_shop_fragment);
        return (StickerDetailFragment) fragment;
    }

    private View view(StickerDetailFragment detail, int id) {
        // requireView throws if the fragment has no view yet, so callers use this only after the
        // fragment is shown.
        return detail.requireView().findViewById(id);
    }

    /** The group page on its own (StickerShowActivity) starts from its intent with the group's download button. */
    @Test
    public void showScreenOpensTheNamedGroup() throws Exception {
        // The group is chosen by name through the key-group-name extra; party is the seeded remote
        // group.
        Intent intent = new Intent(env.context, StickerShowActivity.class).putExtra("key-group-name", "party");
        ActivityController<StickerShowActivity> show = Robolectric.buildActivity(StickerShowActivity.class, intent).setup();
        Fragment detail = show.get().getSupportFragmentManager().findFragmentById(R.id.show_container);
        assertTrue(detail instanceof StickerDetailFragment);
        env.until(() -> view((StickerDetailFragment) detail, R.id.sticker_detail_download).getVisibility() == View.VISIBLE);
        show.pause().stop().destroy();
    }

    /** The group page of a group the shop does not hold yet: its download fails and the button comes back. */
    @Test
    public void showScreenOfAGroupNotInTheShopGivesTheDownloadButtonBack() throws Exception {
        // No group named later is seeded, and its requests fall through the dispatcher to 503.
        Intent intent = new Intent(env.context, StickerShowActivity.class).putExtra("key-group-name", "later");
        ActivityController<StickerShowActivity> show = Robolectric.buildActivity(StickerShowActivity.class, intent).setup();
        StickerDetailFragment detail = (StickerDetailFragment) show.get().getSupportFragmentManager().findFragmentById(R.id.show_container);
        view(detail, R.id.sticker_detail_download).performClick();
        // The download runs as WorkManager work tagged with the group name; env.await must return
        // work that has reached FAILED.
        assertEquals(androidx.work.WorkInfo.State.FAILED, env.await(wm -> wm.getWorkInfosByTag("later")).getState());
        env.until(() -> view(detail, R.id.sticker_detail_download).getVisibility() == View.VISIBLE);
        show.pause().stop().destroy();
    }

    @Test
    public void downloadingAGroupFromTheShopStoresItsStickers() throws Exception {
        StickerDetailFragment detail = openParty();
        // Waits for the button first, because the detail fills in after the fragment opens.
        env.until(() -> view(detail, R.id.sticker_detail_download).getVisibility() == View.VISIBLE);
        view(detail, R.id.sticker_detail_download).performClick();

        // The use button showing marks a finished download. The group row, both sticker rows and
        // their files are then checked.
        env.until(() -> view(detail, R.id.sticker_detail_use).getVisibility() == View.VISIBLE);
        assertTrue(env.db(dao -> dao.getStickerGroup(30)).downloaded);
        List<ClickRecordEntity> stickers = Arrays.asList(env.db(dao -> dao.getSticker(901)), env.db(dao -> dao.getSticker(902)));
        for (ClickRecordEntity sticker : stickers) {
            assertTrue(sticker.downloaded);
            assertEquals("party", sticker.groupName);
            assertTrue(new File(sticker.localPath).isFile());
        }
        assertEquals(new File(env.context.getExternalFilesDir(null), "sticker/party/p2.png").getPath(), stickers.get(1).localPath);
        DownLoadProgressView progress = (DownLoadProgressView) view(detail, R.id.sticker_detail_download_progress);
        // getText returns a CharSequence, so contentEquals compares its characters with the
        // completed string.
        env.until(() -> env.context.getString(R.string.sticker_download_completed).contentEquals(progress.getText()));
        // The detail lists the group's stickers.
        env.until(() -> ((RecyclerView) view(detail, R.id.sticker_detail_list)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void aServerErrorLeavesTheGroupNotDownloadedAndTheDownloadCanBeRetried() throws Exception {
        // Set before opening, so sticker.json is served but every sticker file gets 503.
        filesFail = true;
        StickerDetailFragment detail = openParty();
        env.until(() -> view(detail, R.id.sticker_detail_download).getVisibility() == View.VISIBLE);
        view(detail, R.id.sticker_detail_download).performClick();

        // Waits only for the work to leave RUNNING, then checks that neither the group nor its
        // first sticker was marked downloaded.
        env.until(() -> !env.await(wm -> wm.getWorkInfosByTag("party")).getState().equals(androidx.work.WorkInfo.State.RUNNING));
        env.until(() -> view(detail, R.id.sticker_detail_download).getVisibility() == View.VISIBLE);
        assertFalse(env.db(dao -> dao.getStickerGroup(30)).downloaded);
        assertFalse(env.db(dao -> dao.getSticker(901)).downloaded);

        // Again with the whole server answering 500: the work fails with nothing stored, and the
        // screen leaves its progress for the Download button.
        serverFails = true;
        view(detail, R.id.sticker_detail_download).performClick();
        assertEquals(androidx.work.WorkInfo.State.FAILED, env.await(wm -> wm.getWorkInfosByTag("party")).getState());
        env.until(() -> view(detail, R.id.sticker_detail_download).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(detail, R.id.sticker_detail_download_progress).getVisibility());
        // Cleared so the next attempt reaches the normal routes again.
        serverFails = false;

        // The third attempt gets every file, showing that a download succeeds after two failed
        // ones.
        filesFail = false;
        view(detail, R.id.sticker_detail_download).performClick();
        env.until(() -> view(detail, R.id.sticker_detail_use).getVisibility() == View.VISIBLE);
        assertTrue(env.db(dao -> dao.getStickerGroup(30)).downloaded);
    }
}
