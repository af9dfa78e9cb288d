package app.editor.poster;

import static app.editor.adjust.OperateToolsTest.A;
import static app.editor.adjust.OperateToolsTest.B;
import static app.editor.adjust.OperateToolsTest.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.collage.layer.CollageLayerView;
import app.collage.layer.FinalBitmapHolder;
import app.collage.layer.poster.PosterLayout;
import app.crop.CropHost;
import app.crop.source.BitmapSource;
import app.editor.adjust.OperateToolsTest;
import app.editor.adjust.SinglePhotoToolsTest;
import app.editor.layout.LayoutViewModel;
import app.editor.layout.PosterLayoutLoader;
import app.editor.shape.ImageShape;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorSaveTest;
import io.reactivex.Observable;

/**
 * Poster mode: the 2-photo poster template from the assets shows each photo in its slot through
 * the poster art's windows, and draws the template's text over it; the editor saves it so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterCollageTest {

    @Test
    public void thePosterFillsItsPhotoSlotsAndDrawsItsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PosterLayout layout = Observable.create(new PosterLayoutLoader(new LayoutViewModel(app), 2)).blockingFirst().valueAt(0);

        CollageLayerView view = new CollageLayerView(app, null);
        // As PosterLayoutObserver does: one ImageShape per picture, then the poster art layer on top.
        PosterLayer2 photos = new PosterLayer2(app, view);
        photos.setLayout(layout);
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            ImageShape slot = new ImageShape(photos, layout.shapes.get(i));
            slot.uri = Uri.parse("content://photos/" + i);
            photos.imageUris.add(slot.uri);
            photos.elements.add(slot);
        }
        view.layers.add(photos);
        String art = "editor_posters/posterCollage2/highRes/poster_2_1.webp";
        PosterLayer poster = new PosterLayer(app, view);
        poster.uri = "file:///android_asset/" + art;
        poster.setLayout(layout);
        view.layers.add(poster);

        RectF rect = new RectF(0, 0, 540, 960);
        view.updateBounds(rect, rect, rect, false);
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            BitmapSource source = new BitmapSource(null, photos.elements.get(i).uri);
            source.bitmap = bitmap;
            photos.elements.get(i).onResult(source);
        }
        Bitmap artBitmap = BitmapFactory.decodeStream(app.getAssets().open(art));
        poster.onResult(new BitmapDrawable(app.getResources(), artBitmap));

        FinalBitmapHolder holder = new FinalBitmapHolder(new CropHost());
        holder.editorView = view;
        Bitmap saved = holder.getFinalBitmap();
        // The slots are (60,320)-(1020,1040) and (60,1080)-(1020,1800) of the 1080x1920 design.
        assertEquals(Color.RED, saved.getPixel(270, 340));
        assertEquals(Color.BLUE, saved.getPixel(270, 720));

        // The template's text "Our Day" in #333333 is centred on (540, 200) of the design.
        assertEquals(1, poster.textItems.size());
        RectF box = poster.textItems.get(0).bounds;
        assertTrue(box.toString(), box.centerX() > 200 && box.centerX() < 340 && box.bottom < 160);
        int inked = 0;
        for (int x = (int) box.left; x < box.right; x++) {
            for (int y = (int) box.top; y < box.bottom; y++) {
                if (saved.getPixel(x, y) == Color.parseColor("#333333")) {
                    inked++;
                }
            }
        }
        assertTrue("text pixels: " + inked, inked > 20);
    }

    /** Where the template's text is inked: its core pixels' bounds in the top sixth, as fractions of the picture. */
    private static RectF ink(Bitmap picture) {
        RectF box = new RectF(1, 1, 0, 0);
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight() / 6; y++) {
                if (near(Color.parseColor("#333333"), picture.getPixel(x, y))) {
                    box.union((float) x / picture.getWidth(), (float) y / picture.getHeight());
                }
            }
        }
        return box;
    }

    /** The picker's two photos in the first poster, Save: the saved picture shows them in the template's slots, as the editor shows them. */
    @Test
    public void theSavedPosterShowsThePhotosInTheTemplate() throws Exception {
        PhotoEditorActivity editor = OperateToolsTest.open(new Intent().putExtra("key_editor_type", "Poster"));
        OperateToolsTest.await(() -> editor.posterEditor != null && editor.posterEditor.elements.size() == 2
                && editor.posterEditor.elements.stream().allMatch(e -> e.bitmap != null)
                && editor.posterLayer != null && editor.posterLayer.drawable != null);

        // What the editor shows when Save is tapped (the poster layer takes its text's screen size
        // when it is first drawn).
        Bitmap shown = SinglePhotoToolsTest.render(editor);
        PhotoEditorSaveTest save = new PhotoEditorSaveTest();
        Bitmap saved = save.savedPicture(editor);
        int w = saved.getWidth(), h = saved.getHeight();
        // A quarter across and 0.3 down each slot of the 1080x1920 design: the photos' top-left quarters.
        assertTrue(near(A[0], saved.getPixel(w * 300 / 1080, h * 536 / 1920)));
        assertTrue(near(B[0], saved.getPixel(w * 300 / 1080, h * 1296 / 1920)));
        // The template's paper around the slots.
        assertTrue(near(Color.rgb(0xF2, 0xE6, 0xD0), saved.getPixel(w * 20 / 1080, h * 1060 / 1920)));
        // As shown: each quarter of both photos where the editor shows it, and the text as large
        // and in the same place.
        for (int y : new int[]{440, 900, 1200, 1660}) {
            for (int x : new int[]{300, 780}) {
                save.assertSavedAsShown(shown, saved, shown.getWidth() * x / 1080, shown.getHeight() * y / 1920);
            }
        }
        RectF text = ink(shown), savedText = ink(saved);
        assertTrue(text.toString(), text.height() > 0.02f);
        assertEquals(text.left, savedText.left, 0.02f);
        assertEquals(text.top, savedText.top, 0.02f);
        assertEquals(text.right, savedText.right, 0.02f);
        assertEquals(text.bottom, savedText.bottom, 0.02f);
    }
}
