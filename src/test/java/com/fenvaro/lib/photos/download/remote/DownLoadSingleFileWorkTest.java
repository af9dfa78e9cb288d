/*
 * Runs DownLoadSingleFileWork through the WorkManager that ShopTestEnv builds on one background
 * thread, against a mock HTTP server. setUp inserts a free sticker row that is not yet downloaded.
 * download enqueues the work for that row and waits until the first work tagged with the row's
 * download path has finished. The tests then read the row back on the same thread and check the
 * file under the app's external files directory.
 */
package com.fenvaro.lib.photos.download.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.WorkInfo;

import app.download.entity.StickerStateEntity;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Downloading one free background from the shop server into the download folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownLoadSingleFileWorkTest {
    private ShopTestEnv env;
    private StickerStateEntity remote;

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv(RuntimeEnvironment.getApplication());
        // A remote row as FreeCollageConfigParserWorker stores it.
        remote = new StickerStateEntity(301, "free_background", "sunset.jpg");
        remote.groupName = "free";
        remote.downloadPath = "free_background/sunset.jpg";
        remote.freeType = 1;
        remote.downloadState = 1;
        // db runs the lambda on the executor thread and waits for its value, so the insert returns
        // null.
        env.db(dao -> { dao.insertFreeSticker(remote); return null; });
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    private WorkInfo download() throws Exception {
        DownLoadSingleFileWork.enqueueDownload(env.context, remote);
        // The work is found by a tag equal to the row's download path.
        return env.await(wm -> wm.getWorkInfosByTag(remote.downloadPath));
    }

    @Test
    public void downloadStoresTheFileAndMarksTheRowDownloaded() throws Exception {
        env.server.enqueue(new MockResponse().setBody("JPEGDATA"));
        assertEquals(WorkInfo.State.SUCCEEDED, download().getState());
        // The request path is /photolib/ followed by the row's downloadPath.
        assertEquals("/photolib/free_background/sunset.jpg", env.server.takeRequest().getPath());

        StickerStateEntity row = env.db(dao -> dao.getFreeSticker(301));
        assertTrue(row.downloaded);
        // Success moves freeType and downloadState from 1 to 2 and sets progress to 100.
        assertEquals(2, row.freeType);
        assertEquals(2, row.downloadState);
        assertEquals(100, row.progress);
        File file = new File(row.localPath);
        // The file is saved under the type folder and then the group name,
        // free_background/free/sunset.jpg, not under downloadPath.
        assertEquals(new File(env.context.getExternalFilesDir(null), "free_background/free/sunset.jpg"), file);
        assertEquals("JPEGDATA", new String(java.nio.file.Files.readAllBytes(file.toPath())));
    }

    @Test
    public void serverErrorResetsTheRowSoTheDownloadCanBeRetried() throws Exception {
        // Both the primary and the CDN address fail.
        env.server.enqueue(new MockResponse().setResponseCode(500));
        env.server.enqueue(new MockResponse().setResponseCode(404));
        assertEquals(WorkInfo.State.FAILED, download().getState());
        StickerStateEntity row = env.db(dao -> dao.getFreeSticker(301));
        assertFalse(row.downloaded);
        // After the failure the row is back to freeType 1 and downloadState 0, and no file is
        // left.
        assertEquals(1, row.freeType);
        assertEquals(0, row.downloadState);
        assertFalse(new File(env.context.getExternalFilesDir(null), "free_background/free/sunset.jpg").exists());

        env.server.enqueue(new MockResponse().setBody("JPEGDATA"));
        DownLoadSingleFileWork.enqueueDownload(env.context, remote);
        // The retry is not checked with await, which could return the earlier failed work under
        // the same tag; instead the row is polled for up to 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!env.db(dao -> dao.getFreeSticker(301)).downloaded && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(env.db(dao -> dao.getFreeSticker(301)).downloaded);
    }
}
