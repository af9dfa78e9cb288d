/*
 * Drives the four start-up catalogue tasks against an empty database and a mock shop server. It
 * checks the rows taken from bundled assets, the sticker group added by the remote config worker,
 * and the version saved in shared preferences. A second test has the server demand a newer schema,
 * and the config is rejected. A third test leaves a database file with a higher schema version
 * than the code's, and opening it must not fail.
 */
package app.collage.sticker.prepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.work.WorkInfo;

import app.download.entity.ClickRecordEntity;
import app.download.entity.StickerDownloadEntity;
import app.download.entity.StickerEntity;
import app.download.entity.StickerStateEntity;



import com.fenvaro.lib.photos.download.remote.ShopTestEnv;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start-up catalogue job: the bundled assets go into the download database, then the remote
 * config workers read the shop server (a local mock server) and add its groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopCatalogueStartTest {
    /**
     * A new environment per test gives each test an empty database, mock server and WorkManager.
     */
    private ShopTestEnv env;
    private Context context;

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv(RuntimeEnvironment.getApplication());
        context = env.context;
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /**
     * All four tasks are started before any is awaited, so they run together, as at app start.
     * Each is then awaited in turn, and each must return true.
     */
    private void runStart() throws Exception {
        // As CGalleryApp.onCreate starts them.
        ShopConfigManager appContext = ShopConfigManager.getInstance(context);
        // Java cannot create a generic array, so a raw array is used, and each task is cast to run
        // with no parameters.
        AsyncTask<?, ?, Boolean>[] tasks = new AsyncTask[]{new AppStickerParserTask(appContext),
                new FreeCollageConfigTask(appContext), new PosterCollageConfigTask(appContext), new AppSplicingParserTask(appContext)};
        for (AsyncTask<?, ?, Boolean> task : tasks) {
            ((AsyncTask<Void, Void, Boolean>) task).execute();
        }
        for (AsyncTask<?, ?, Boolean> task : tasks) {
            // AsyncTask marks itself FINISHED from a message on the main looper, so the looper is
            // idled on each pass. The short sleep keeps the loop from spinning while the
            // background work runs.
            while (task.getStatus() != AsyncTask.Status.FINISHED) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(task.get());
        }
    }

    @Test
    public void startFillsBundledCataloguesThenRemoteStickerConfig() throws Exception {
        env.server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the sticker config path gets a body. Every other request gets 404.
                if (request.getPath().equals("/photolib/STICKER/sticker_new.json")) {
                    return new MockResponse().setBody("{\"versionCode\":\"7\",\"sqlLiteVersionCode\":5,\"stickerGroup\":[{\"id\":30,"
                            + "\"name\":\"party\",\"versionCode\":\"1\",\"isDeleted\":false,\"needPay\":0,\"position\":5,"
                            + "\"thumbPath\":\"STICKER/party/cover.png\",\"storeImg\":\"STICKER/party/store.png\",\"bgColor\":\"#FF8800\","
                            + "\"enName\":\"Party\",\"shopPosition\":2}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        runStart();

        StickerEntity basic = env.db(dao -> dao.getStickerGroup(1));
        assertEquals("basic", basic.fileName);
        assertTrue(basic.downloaded);
        assertEquals("file:///android_asset/editor_stickers/basic/cover.png", basic.thumbPath);
        ClickRecordEntity sticker = env.db(dao -> dao.getSticker(101));
        assertEquals("basic", sticker.groupName);
        assertEquals("file:///android_asset/editor_stickers/basic/1.png", sticker.thumbPath);
        StickerStateEntity free = env.db(dao -> dao.getFreeSticker(201));
        assertEquals("free", free.groupName);
        assertTrue(free.downloaded);
        // In the bundled poster catalogue, 201 is flagged hot and 202 is not.
        assertTrue(env.db(dao -> dao.getPosterSticker(201)).isHot);
        assertFalse(env.db(dao -> dao.getPosterSticker(202)).isHot);
        StickerDownloadEntity splicing = env.db(dao -> dao.getSplicingSticker(202));
        assertEquals("file:///android_asset/editor_splicings/splicing/2.png", splicing.localPath);

        // The remote config work is unique work named by its config URL, and env.await waits on
        // that work.
        assertEquals(WorkInfo.State.SUCCEEDED, env.await(wm -> wm.getWorkInfosForUniqueWork("https://bucket.example/photolib/STICKER/sticker_new.json")).getState());
        StickerEntity party = env.db(dao -> dao.getStickerGroup(30));
        assertEquals("party", party.fileName);
        // A group from the server has type 1 and is not downloaded, unlike the bundled groups.
        assertEquals(1, party.type);
        assertFalse(party.downloaded);
        // The version is stored under the catalogue name followed by "versionCode". Here that is
        // "sticker" + "versionCode" holding "7", and the free background key below follows the
        // same pattern.
        assertEquals("7", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("stickerversionCode", null));
        // The other catalogues' configs answered 404: nothing added, their versions not stored.
        assertNull(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("free_backgroundversionCode", null));
    }

    @Test
    public void configNeedingANewerDatabaseIsNotAppliedAndAsksForAnUpdate() throws Exception {
        // The database is at schema 5; the server needs 9 and supports nothing up to 6.
        env.server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets this body. Its sqlLiteVersionCode of 9 and
                // noUpdateSqlLiteVersionCode of 6 are both above the database's 5.
                return new MockResponse().setBody("{\"versionCode\":\"8\",\"sqlLiteVersionCode\":9,\"noUpdateSqlLiteVersionCode\":6,"
                        + "\"stickerGroup\":[{\"id\":40,\"name\":\"future\",\"versionCode\":\"1\",\"isDeleted\":false,\"needPay\":0,"
                        + "\"position\":1,\"thumbPath\":\"t.png\",\"storeImg\":\"s.png\",\"bgColor\":\"#000000\",\"enName\":\"Future\",\"shopPosition\":1}]}");
            }
        });
        runStart();
        // The worker still reports success. The rejection shows only in the flag set, the version
        // left unstored and group 40 left uninserted.
        assertEquals(WorkInfo.State.SUCCEEDED, env.await(wm -> wm.getWorkInfosForUniqueWork("https://bucket.example/photolib/STICKER/sticker_new.json")).getState());
        android.content.SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("needUpdate", false));
        assertNull(prefs.getString("stickerversionCode", null));
        assertNull(env.db(dao -> dao.getStickerGroup(40)));
    }

    @Test
    public void aDatabaseLeftByANewerVersionIsRebuiltInsteadOfCrashing() throws Exception {
        // A "download-db" file stamped with user_version 6, one above StickerDatabase.version, is
        // made before anything opens the database.
        java.io.File file = context.getDatabasePath("download-db");
        file.getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase newer = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        newer.setVersion(6);
        newer.close();
        // runStart is not called, so a rebuilt database is empty and group 1 comes back null
        // instead of an exception.
        assertNull(env.db(dao -> dao.getStickerGroup(1)));
        // Confirms that the code's schema is 5, so the stamped 6 really is newer.
        assertEquals(5, app.download.dao.StickerDatabase.version);
    }
}
