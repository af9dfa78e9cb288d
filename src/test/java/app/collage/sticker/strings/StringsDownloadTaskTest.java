/*
 * Checks that StringsDownloadTask fetches a localized strings XML and fills ShopConfigManager's
 * name cache from it. After a fresh manager and a failed download, the names from the last good
 * download must still be there.
 */
package app.collage.sticker.strings;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.collage.sticker.prepare.ShopConfigManager;

import com.fenvaro.lib.photos.download.remote.ServerConfig;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringsDownloadTaskTest {
    /**
     * A local server stands in for the CDN, and each test queues its own responses.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        // ServerConfig.baseUrl points at the mock server, and the CDN URL given to the task
        // arrives there with the same path.
        ServerConfig.baseUrl = server.url("/").toString();
        app = RuntimeEnvironment.getApplication();
        // The singleton is cleared so getInstance builds a manager bound to this test's
        // Application.
        ShopConfigManager.instance = null;
        ShopConfigManager.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The manager keeps this test's Application; a later test's start-up tasks must not see it.
        ShopConfigManager.instance = null;
    }

    @Test
    public void localizedGroupNamesFillTheCacheAndSurviveAServerError() throws Exception {
        // Each <string> maps its name to its text, so "party" becomes "Fiesta".
        server.enqueue(new MockResponse().setBody("<resources><string name=\"party\">Fiesta</string></resources>"));
        new StringsDownloadTask(app, "https://cdn.example/photolib/string/ES/strings.xml", "ES").run();
        assertEquals("/photolib/string/ES/strings.xml", server.takeRequest().getPath());
        assertEquals("Fiesta", ShopConfigManager.configCache.get("party"));

        // Next start: the server fails, the names of the last good download are used again.
        ShopConfigManager.instance = null;
        ShopConfigManager.getInstance(app);
        server.enqueue(new MockResponse().setResponseCode(500));
        new StringsDownloadTask(app, "https://cdn.example/photolib/string/ES/strings.xml", "ES").run();
        assertEquals("Fiesta", ShopConfigManager.configCache.get("party"));
    }
}
