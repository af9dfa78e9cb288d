package app.editor.adjust;

import static app.editor.adjust.SinglePhotoToolsTest.pick;
import static app.editor.adjust.SinglePhotoToolsTest.render;
import static app.editor.adjust.SinglePhotoToolsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.collage.sticker.prepare.AppStickerParserTask;
import app.collage.sticker.prepare.ShopConfigManager;
import app.collage.sticker.show.StickerFragment;
import app.data.TestGalleryApp;
import app.editor.poster.StickerLayer;

import com.fenvaro.lib.photos.download.remote.ShopTestEnv;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorJobsTest;
import com.fenvaro.lib.photos.editor.PhotoEditorSaveTest;

import gallery.photo.albums.collage.R;

import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The sticker tool of the editor the gallery's Edit opens: bundled stickers picked in its panel
 * are drawn on the photo and saved with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {
    private ShopTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv(RuntimeEnvironment.getApplication());
        // The editor's start asks the shop server for its remote configs: none here.
        env.server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return new okhttp3.mockwebserver.MockResponse().setResponseCode(404);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    private static RecyclerView page(StickerFragment panel) {
        ViewPager pager = panel.viewPager;
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView() == null ? null : page.getView().findViewById(R.id.sticker_show_list);
    }

    /**
     * Opens the sticker tool on a made photo, picks the stickers at those places of a bundled
     * group (the first in the middle, each next 60 further right and down), confirms; gives the
     * canvas before and after, and the saved photo.
     */
    private Bitmap[] pickStickers(String group, int... indexes) throws Exception {
        PhotoEditorJobsTest jobs = new PhotoEditorJobsTest();
        PhotoEditorActivity editor = jobs.openEditor(jobs.madePhoto(RuntimeEnvironment.getApplication(),
                Color.rgb(60, 60, 60), Color.rgb(130, 130, 130)));
        // The bundled catalogue goes into the download database as the app's start-up does it.
        AppStickerParserTask catalogue = new AppStickerParserTask(ShopConfigManager.getInstance(env.context));
        catalogue.execute();
        env.until(() -> catalogue.getStatus() == AsyncTask.Status.FINISHED);
        Bitmap before = render(editor);
        StickerFragment panel = (StickerFragment) pick(editor, 5);
        env.until(() -> page(panel) != null && page(panel).getChildCount() > 0);
        panel.selectGroup(group);
        for (int i = 0; i < indexes.length; i++) {
            int index = indexes[i], offset = 60 * i;
            env.until(() -> page(panel) != null && page(panel).getChildCount() > index);
            page(panel).getChildAt(index).performClick();
            List<StickerLayer> layers = editor.layerManager.items.stream().filter(l -> l instanceof StickerLayer)
                    .map(l -> (StickerLayer) l).collect(Collectors.toList());
            // A new sticker lands at a random offset from the middle: here none, then 60 right and down.
            layers.get(layers.size() - 1).elements.get(0).random = new Random() {
                @Override
                public int nextInt(int bound) {
                    return Math.min(offset, bound - 1);
                }
            };
            settle();
        }
        panel.confirmButton.performClick();
        Bitmap shown = render(editor);
        return new Bitmap[]{before, shown, new PhotoEditorSaveTest().savedPicture(editor)};
    }

    @Test
    public void pickedBundledStickersAreDrawnOnThePhotoAndSaved() throws Exception {
        // The basic group's first sticker, a blue square, and its second, a green circle.
        Bitmap[] out = pickStickers("basic", 0, 1);
        int x = out[1].getWidth() / 2, y = out[1].getHeight() / 2;
        assertEquals(Color.rgb(30, 136, 229), out[1].getPixel(x, y));
        int green = out[1].getPixel(x + 60, y + 60);
        assertTrue(Color.green(green) > Color.red(green) + 40);
        assertEquals(out[0].getPixel(2, 2), out[1].getPixel(2, 2));
        new PhotoEditorSaveTest().assertSavedAsShown(out[1], out[2], x, y);
        new PhotoEditorSaveTest().assertSavedAsShown(out[1], out[2], x + 60, y + 60);
    }

    @Test
    public void aBundledVectorStickerIsDrawnToo() throws Exception {
        // The shapes group's third sticker, an amber star (vector XML).
        Bitmap[] out = pickStickers("shapes", 2);
        assertEquals(Color.parseColor("#FFFFB300"), out[1].getPixel(out[1].getWidth() / 2, out[1].getHeight() / 2));
    }
}
