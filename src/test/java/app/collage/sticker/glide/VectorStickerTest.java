/*
 * Imports the bundled stickers into the test environment's database with AppStickerParserTask and
 * reads back sticker 105. It then loads that record through Glide as a bitmap and checks its pixel
 * size, its centre colour and a transparent corner.
 */
package app.collage.sticker.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;

import app.collage.sticker.prepare.AppStickerParserTask;
import app.collage.sticker.prepare.ShopConfigManager;
import app.download.entity.ClickRecordEntity;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.download.remote.ShopTestEnv;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A bundled vector-XML sticker is imported and drawn through the Glide loader registered at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VectorStickerTest {
    /**
     * Each test gets a fresh environment, which tearDown closes.
     */
    private ShopTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void bundledVectorStickerRendersToABitmap() throws Exception {
        AppStickerParserTask task = new AppStickerParserTask(ShopConfigManager.getInstance(env.context));
        task.execute();
        // The task runs in the background, so the test polls until AsyncTask reports it finished.
        env.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        ClickRecordEntity star = env.db(dao -> dao.getSticker(105));
        assertTrue(star.isSvg);
        assertEquals("editor_stickers/shapes/star.xml", star.thumbPath);

        // Glide's blocking get() must not run on the main thread, so the request is submitted to
        // the environment's executor. The inner 10 s bounds Glide, and the outer 15 s bounds the
        // executor's future.
        Bitmap bitmap = env.executor.submit(() -> Glide.with(env.context).asBitmap().load(star).submit().get(10, TimeUnit.SECONDS))
                .get(15, TimeUnit.SECONDS);
        // Runs any work Glide posted to the main looper, which Robolectric does not run on its
        // own.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // 48 dp in pixels; at density 2, for example, this is 96, and the centre pixel is 48.
        int size = Math.round(48 * env.context.getResources().getDisplayMetrics().density);
        assertEquals(size, bitmap.getWidth());
        assertEquals(Color.parseColor("#FFFFB300"), bitmap.getPixel(size / 2, size / 2));
        // The corner pixel lies outside the drawn shape and must be fully transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)));
    }
}
