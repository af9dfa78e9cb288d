/*
 * Robolectric tests of the poster, splicing and free-background template shops and of the shop
 * detail screen, using ShopTestEnv's database and mock server. The dispatcher serves any path
 * ending in .jpg and answers 404 to everything else, so a template download succeeds whenever its
 * path is a .jpg. Each test inserts rows, starts a screen with the intent extras it reads, and
 * waits through env.until for list or button state. It then checks the stored row and file, the
 * activity result, or the next started activity.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.collage.sticker.show.ShopDetailFragment;
import app.download.entity.StickerCatalogEntity;
import app.download.entity.StickerDownloadEntity;
import app.download.entity.StickerStateEntity;

import com.fenvaro.lib.photos.download.remote.ShopTestEnv;

import gallery.photo.albums.collage.R;

import java.io.File;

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
import org.robolectric.shadows.ShadowActivity;

/** The editor's template shops: download a poster and hand it back; a splicing item's detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateShopsTest {
    private ShopTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv(RuntimeEnvironment.getApplication());
        env.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The three-byte body is enough for a downloaded file to exist on disk; the tests
                // never check its contents.
                return request.getPath().endsWith(".jpg") ? new MockResponse().setBody("JPG") : new MockResponse().setResponseCode(404);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void posterShopDownloadsATemplateAndReturnsItToTheEditor() throws Exception {
        // A remote poster as PosterCollageConfigParserWorker stores it.
        StickerCatalogEntity remote = new StickerCatalogEntity(210, "poster_cover", "p10.jpg");
        remote.groupName = "poster";
        remote.posterType = 1;
        remote.downloadPath = "poster_cover/p10.jpg";
        remote.thumbPath = "poster_cover/p10_thumb.jpg";
        env.db(dao -> { dao.insertPosterSticker(remote); return null; });
        Intent intent = new Intent(env.context, PosterShopActivity.class)
                .putExtra("groupName", "poster").putExtra("selectPosition", -1).putExtra("selectPath", "/old.jpg");
        ActivityController<PosterShopActivity> controller = Robolectric.buildActivity(PosterShopActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.poster_shop_recycler);
        // Waits for the single seeded poster to be bound as a row.
        env.until(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.iv_poster_shop_download).performClick();
        // Polls the row until its downloaded flag is set, then re-reads the full row for the
        // checks below.
        env.until(() -> env.db(dao -> dao.getPosterSticker(210)).downloaded);
        StickerCatalogEntity row = env.db(dao -> dao.getPosterSticker(210));
        // The download is expected to move posterType from 1 to 2 and to record a local file path.
        assertEquals(2, row.posterType);
        assertTrue(new File(row.localPath).isFile());
        // The row is looked up again because the list may rebind it; the download overlay must be
        // gone.
        env.until(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.rl_poster_shop_download).getVisibility() == View.GONE);

        // Tapping the downloaded row hands the template back to the caller. The result carries its
        // stored path and position 1, and the activity finishes.
        list.getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(controller.get());
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(row.localPath, shadow.getResultIntent().getStringExtra("posterPath"));
        assertEquals(1, shadow.getResultIntent().getIntExtra("posterPosition", 0));
    }

    /** The editor's splicing and free-background shops start from their intents and list their templates. */
    @Test
    public void splicingAndBackgroundShopsListTheirTemplates() throws Exception {
        // Both rows are only listed, never downloaded, so they need no download path.
        StickerDownloadEntity splicing = new StickerDownloadEntity(221, "splicing_cover", "s21.jpg");
        splicing.groupName = "splicing";
        splicing.splicingType = 1;
        StickerStateEntity background = new StickerStateEntity(231, "free_cover", "f31.jpg");
        background.groupName = "free";
        background.freeType = 1;
        env.db(dao -> { dao.insertSplicingSticker(splicing); dao.insertFreeSticker(background); return null; });

        Intent intent = new Intent(env.context, SplicingShopActivity.class).putExtra("groupName", "splicing");
        ActivityController<SplicingShopActivity> splicingShop = Robolectric.buildActivity(SplicingShopActivity.class, intent).setup();
        RecyclerView splicingList = splicingShop.get().findViewById(R.id.splicing_shop_recycler);
        // The adapter is checked for null first, because it may not be set right after setup.
        env.until(() -> splicingList.getAdapter() != null && splicingList.getAdapter().getItemCount() == 1);
        // Each shop is destroyed before the next starts, so only one of them is live at a time.
        splicingShop.pause().stop().destroy();

        intent = new Intent(env.context, FreeBackgroundActivity.class).putExtra("selectPosition", -1);
        ActivityController<FreeBackgroundActivity> freeShop = Robolectric.buildActivity(FreeBackgroundActivity.class, intent).setup();
        RecyclerView freeList = freeShop.get().findViewById(R.id.free_shop_recycler);
        env.until(() -> freeList.getAdapter() != null && freeList.getAdapter().getItemCount() == 1);
        // The free-background screen's back button uses the iv_poster_shop_back id; clicking it
        // finishes the activity.
        freeShop.get().findViewById(R.id.iv_poster_shop_back).performClick();
        assertTrue(freeShop.get().isFinishing());
        freeShop.pause().stop().destroy();
    }

    /** A detail page whose list has no item at its position: tapping the progress brings the Download button back. */
    @Test
    public void detailWithoutItsItemGivesTheDownloadButtonBack() throws Exception {
        // No splicing row is seeded, so the list has no item at position 0.
        Intent intent = new Intent(env.context, ShopDetailActivity.class)
                .putExtra("shop_editor_type", "Splicing").putExtra("groupName", "splicing")
                .putExtra("shop_select_position", 0);
        Activity activity = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        // Download, then a tap on the progress, both act synchronously here, with no wait between
        // them.
        activity.findViewById(R.id.shop_detail_download).performClick();
        View progress = activity.findViewById(R.id.shop_detail_download_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        progress.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shop_detail_download).getVisibility());
    }

    @Test
    public void splicingDetailDownloadsTheItemThenApplyOpensThePicker() throws Exception {
        StickerDownloadEntity remote = new StickerDownloadEntity(220, "splicing_cover", "s20.jpg");
        remote.groupName = "splicing";
        remote.splicingType = 1;
        remote.downloadPath = "splicing_cover/s20.jpg";
        env.db(dao -> { dao.insertSplicingSticker(remote); return null; });
        Intent intent = new Intent(env.context, ShopDetailActivity.class)
                .putExtra("shop_editor_type", "Splicing").putExtra("groupName", "splicing")
                .putExtra("shop_select_position", 0);
        ActivityController<ShopDetailActivity> controller = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup();
        Activity activity = controller.get();
        // The button lives in a fragment, so it may not exist right after setup; it is checked for
        // null before visibility.
        env.until(() -> activity.findViewById(R.id.shop_detail_download) != null
                && activity.findViewById(R.id.shop_detail_download).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.shop_detail_download).performClick();
        TextView apply = activity.findViewById(R.id.shop_detail_download_progress);
        // The same view first shows progress and then, once the download finishes, the Apply text.
        env.until(() -> env.context.getString(R.string.fenvaro_apply).contentEquals(apply.getText()));
        assertTrue(env.db(dao -> dao.getSplicingSticker(220)).downloaded);
        // Apply acts once the page's list has the downloaded row too.
        ShopDetailFragment detail = (ShopDetailFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // splicingItem is read straight off the fragment. Waiting for its downloaded flag keeps
        // Apply from being tapped while the page still holds the row from before the download.
        env.until(() -> detail.splicingItem != null && detail.splicingItem.downloaded);

        apply.performClick();
        // Apply starts the picker for a result, so it is read from the for-result queue and
        // checked by action.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("cgallery.intent.action.SELECT", picker.getAction());
    }
}
