package com.fenvaro.lib.photos.download.remote;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.collage.sticker.prepare.ShopConfigManager;
import app.download.dao.StickerDaoImpl;
import app.download.dao.StickerDatabase;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Test set-up shared by the shop tests: a fresh download database, WorkManager on one background
 * thread with a validated network, and the shop server setting pointed at a local mock server.
 */
public final class ShopTestEnv {
    public final Context context;
    public final MockWebServer server = new MockWebServer();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ShopTestEnv(Context context) throws Exception {
        this.context = context;
        StickerDatabase.instance = null;
        ShopConfigManager.instance = null;
        server.start();
        ServerConfig.baseUrl = server.url("/").toString();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // A new WorkManager for each test, on this test's thread. WorkManager keeps its constraint
        // trackers in a static that outlives the test: left alone, they keep the network state of
        // the first Application that made a WorkManager (such as the app's start-up work in an
        // earlier test, without a validated network), so work needing a network never starts.
        Trackers.setInstance(null);
        Configuration configuration = new Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration, new WorkManagerTaskExecutor(executor)));
    }

    public void close() throws Exception {
        WorkManagerImpl.setDelegate(null);
        Trackers.setInstance(null);
        executor.shutdown();
        server.shutdown();
        StickerDatabase.instance = null;
        // The manager keeps this test's Application; a later test's start-up tasks must not see it.
        ShopConfigManager.instance = null;
    }

    /** Room refuses the main thread, so tests read the database from the worker thread. */
    public <T> T db(Function<StickerDaoImpl, T> query) throws Exception {
        StickerDaoImpl dao = (StickerDaoImpl) StickerDatabase.getInstance(context).getDao();
        return executor.submit(() -> query.apply(dao)).get(5, TimeUnit.SECONDS);
    }

    /** Idles the main looper until the condition holds. */
    public void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Idles the main looper until the first work of the list is finished. */
    public WorkInfo await(Function<WorkManager, com.google.common.util.concurrent.ListenableFuture<List<WorkInfo>>> infos) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> list = infos.apply(WorkManager.getInstance(context)).get(5, TimeUnit.SECONDS);
            if (!list.isEmpty() && list.get(0).getState().isFinished()) return list.get(0);
            Thread.sleep(20);
        }
        throw new AssertionError("work did not finish");
    }
}
