package app.editor.adjust;

import static app.editor.adjust.SinglePhotoToolsTest.pick;
import static app.editor.adjust.SinglePhotoToolsTest.render;
import static app.editor.adjust.SinglePhotoToolsTest.settle;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.collage.sticker.prepare.AppStickerParserTask;
import app.collage.sticker.prepare.ShopConfigManager;
import app.collage.sticker.show.StickerFragment;
import app.editor.poster.StickerLayer;

import com.fenvaro.lib.photos.download.remote.ShopTestEnv;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import gallery.photo.albums.collage.R;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The sticker tool of the editor: a bundled sticker picked in its panel is drawn on the photo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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

    /** Opens the sticker tool on a made photo, picks the sticker at that place of a bundled group, confirms. */
    private Bitmap[] pickSticker(String group, int index) throws Exception {
        // The bundled catalogue goes into the download database as the app's start-up does it.
        AppStickerParserTask catalogue = new AppStickerParserTask(ShopConfigManager.getInstance(env.context));
        catalogue.execute();
        env.until(() -> catalogue.getStatus() == AsyncTask.Status.FINISHED);

        PhotoEditorActivity editor = new SinglePhotoToolsTest().open(Color.rgb(60, 60, 60), Color.rgb(130, 130, 130));
        Bitmap before = render(editor);
        StickerFragment panel = (StickerFragment) pick(editor, 5);
        env.until(() -> page(panel) != null && page(panel).getChildCount() > 0);
        panel.selectGroup(group);
        env.until(() -> page(panel) != null && page(panel).getChildCount() > index);
        page(panel).getChildAt(index).performClick();
        StickerLayer layer = (StickerLayer) editor.layerManager.items.stream().filter(l -> l instanceof StickerLayer).findFirst().get();
        // A new sticker lands at a random offset from the middle: none here.
        layer.elements.get(0).random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        settle();
        panel.confirmButton.performClick();
        return new Bitmap[]{before, render(editor)};
    }

    @Test
    public void aPickedBundledStickerIsDrawnOnThePhoto() throws Exception {
        // The basic group's first sticker, a blue square.
        Bitmap[] out = pickSticker("basic", 0);
        assertEquals(Color.rgb(30, 136, 229), out[1].getPixel(out[1].getWidth() / 2, out[1].getHeight() / 2));
        assertEquals(out[0].getPixel(2, 2), out[1].getPixel(2, 2));
    }

    @Test
    public void aBundledVectorStickerIsDrawnToo() throws Exception {
        // The shapes group's third sticker, an amber star (vector XML).
        Bitmap[] out = pickSticker("shapes", 2);
        assertEquals(Color.parseColor("#FFFFB300"), out[1].getPixel(out[1].getWidth() / 2, out[1].getHeight() / 2));
    }
}
