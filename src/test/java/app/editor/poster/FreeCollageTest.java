/*
 * Tests free mode. The first test loads the 2-photo free layout synchronously, wires one
 * ImageElement per photo into a FreeStickerLayer inside a CollageLayerView, sets 800x600 bounds,
 * and delivers solid bitmaps. It renders through FinalBitmapHolder, sends a tap and a drag to an
 * EditorView linked to that view, and renders again. The second test writes a purple background
 * into the shop database through ShopTestEnv and opens the editor in free mode. It picks that
 * background in the shop activity, passes the shop's result back by hand, saves, and compares the
 * saved picture with the rendered frame.
 */
package app.editor.poster;

import static app.editor.adjust.OperateToolsTest.A;
import static app.editor.adjust.OperateToolsTest.B;
import static app.editor.adjust.OperateToolsTest.count;
import static app.editor.adjust.OperateToolsTest.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.collage.layer.CollageLayerView;
import app.collage.layer.FinalBitmapHolder;
import app.collage.layer.free.FreeEffectData;
import app.collage.layer.free.FreeLayout;
import app.crop.CropHost;
import app.crop.source.BitmapSource;
import app.download.entity.StickerStateEntity;
import app.editor.adjust.FreeBackgroundFragment;
import app.editor.adjust.OperateToolsTest;
import app.editor.adjust.SinglePhotoToolsTest;
import app.editor.data.LayoutSource;
import app.editor.layout.FreeLayoutLoader;
import app.editor.layout.LayoutViewModel;
import app.editor.shape.ImageElement;
import com.fenvaro.lib.photos.download.remote.ShopTestEnv;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorSaveTest;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity;
import gallery.photo.albums.collage.R;
import io.reactivex.Observable;

/**
 * Free mode: the 2-photo free layout from the assets places each photo at its spot, and a drag on
 * a photo moves it in the saved picture; the editor saves both photos over the background picked
 * in the free-background shop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCollageTest {

    /**
     * A 300x400 bitmap of one colour, so a pixel sampled inside a photo equals that colour
     * exactly.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Each event is obtained with the gesture's down time and its own event time, then recycled
     * after dispatch to return it to the MotionEvent pool.
     */
    private static void touch(EditorView view, long down, long at, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void twoPhotosArePlacedByTheFreeLayoutAndADragMovesOne() {
        LayoutViewModel viewModel = new LayoutViewModel(RuntimeEnvironment.getApplication());
        // The loader is the Observable's subscribe function; blockingFirst waits for the first
        // LayoutSource it emits, and the test takes its first layout.
        LayoutSource<FreeLayout> source = Observable.create(new FreeLayoutLoader(viewModel, 2)).blockingFirst();
        FreeLayout layout = source.valueAt(0);

        CollageLayerView view = new CollageLayerView(RuntimeEnvironment.getApplication(), null);
        FreeStickerLayer layer = new FreeStickerLayer(RuntimeEnvironment.getApplication(), view);
        int[] colors = {Color.RED, Color.BLUE};
        // As FreeLayoutObserver does: one element per picture, effect i for picture i.
        for (int i = 0; i < 2; i++) {
            FreeEffectData effect = layout.effects.get(i);
            effect.index = i;
            ImageElement element = new ImageElement(layer, effect);
            element.imageUri = Uri.parse("content://photos/" + i);
            element.index = i;
            layer.imageUris.add(element.imageUri);
            layer.addLayer(element);
            element.setState(16);
            layer.layers.add(element);
        }
        // The layer is attached to the view before updateBounds and before any bitmap arrives.
        view.layers.add(layer);
        // On this 800x600 canvas, the layout's centres at (0.25, 0.5) and (0.75, 0.5) fall at
        // (200, 300) and (600, 300).
        RectF rect = new RectF(0, 0, 800, 600);
        view.updateBounds(rect, rect, rect, false);
        for (int i = 0; i < 2; i++) {
            BitmapSource photo = new BitmapSource(null, layer.layers.get(i).imageUri);
            photo.bitmap = solid(colors[i]);
            layer.layers.get(i).onResult(photo);
        }

        // The holder renders whatever view is set as its editorView, so the same holder can be
        // asked again after the drag.
        FinalBitmapHolder holder = new FinalBitmapHolder(new CropHost());
        holder.editorView = view;
        Bitmap saved = holder.getFinalBitmap();
        // The layout puts the photos' centres at (0.25, 0.5) and (0.75, 0.5) of the canvas.
        assertEquals(Color.RED, saved.getPixel(200, 300));
        assertEquals(Color.BLUE, saved.getPixel(600, 300));
        // 200 px below the red centre lies outside the red photo.
        assertNotEquals(Color.RED, saved.getPixel(200, 500));

        // A tap picks the red photo, then a drag moves it 150 px down.
        EditorView editor = new EditorView(RuntimeEnvironment.getApplication());
        // The link runs both ways: the EditorView drives the canvas, and the canvas calls back
        // into the EditorView.
        editor.setEditor(view);
        view.callback = editor;
        long t = SystemClock.uptimeMillis();
        // A 30 ms tap at the red photo's centre picks it before any drag.
        touch(editor, t, t, MotionEvent.ACTION_DOWN, 200, 300);
        touch(editor, t, t + 30, MotionEvent.ACTION_UP, 200, 300);
        t += 1000;
        // The drag starts a second after the tap, with its own down time.
        touch(editor, t, t, MotionEvent.ACTION_DOWN, 200, 300);
        for (int step = 1; step <= 5; step++) {
            // Five moves of 30 px, 20 ms apart, take the finger from y 300 to 450: 150 px down in
            // all.
            touch(editor, t, t + step * 20, MotionEvent.ACTION_MOVE, 200, 300 + step * 30);
        }
        touch(editor, t, t + 120, MotionEvent.ACTION_UP, 200, 450);

        Bitmap moved = holder.getFinalBitmap();
        // The red centre is now at (200, 450). At (200, 200), above its old place, red no longer
        // shows, and the blue photo has not moved.
        assertEquals(Color.RED, moved.getPixel(200, 450));
        assertNotEquals(Color.RED, moved.getPixel(200, 200));
        assertEquals(Color.BLUE, moved.getPixel(600, 300));
    }

    /**
     * The picker's two photos in a free collage, a downloaded background picked in the shop that
     * the background panel opens, OK, Save: the saved picture shows both photos over it.
     */
    @Test
    public void theSavedFreeCollageShowsBothPhotosOverTheShopsBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The environment is closed in the finally block, so a failed assertion still releases it.
        ShopTestEnv env = new ShopTestEnv(app);
        try {
            int purple = Color.rgb(128, 64, 192);
            // A 90x160 purple PNG in the cache, named as the entity names it and referenced by the
            // entity's local path below.
            File art = new File(app.getCacheDir(), "f31.png");
            try (FileOutputStream out = new FileOutputStream(art)) {
                Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(purple);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StickerStateEntity background = new StickerStateEntity(231, "free_cover", "f31.png");
            background.groupName = "free";
            background.freeType = 2;
            // The entity is marked as downloaded, with localPath pointing at the PNG just written,
            // and is inserted through the environment's dao.
            background.downloaded = true;
            background.localPath = art.getPath();
            env.db(dao -> { dao.insertFreeSticker(background); return null; });

            PhotoEditorActivity editor = OperateToolsTest.open(new Intent().putExtra("key_editor_type", "Free"));
            // Waits until the free panel has two layers and both of their bitmaps have loaded.
            OperateToolsTest.await(() -> editor.cropPanel != null && editor.cropPanel.layers.size() == 2
                    && editor.cropPanel.layers.stream().allMatch(e -> e.bitmap != null));
            FreeBackgroundFragment panel = (FreeBackgroundFragment) SinglePhotoToolsTest.pick(editor, 25);
            panel.shopButton.performClick();
            // Robolectric records the shop's start-for-result instead of launching it; the shop
            // activity is then built from that recorded intent.
            ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
            FreeBackgroundActivity shop = Robolectric.buildActivity(FreeBackgroundActivity.class, request.intent).setup().get();
            RecyclerView rows = shop.findViewById(R.id.free_shop_recycler);
            // Waits until the shop's list shows exactly one row, the background inserted above.
            env.until(() -> rows.getChildCount() == 1);
            rows.getChildAt(0).performClick();
            // Hands the result code and intent that the shop set back to the editor, since
            // Robolectric does not deliver them itself.
            shadowOf(editor).receiveResult(request.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
            SinglePhotoToolsTest.settle();
            panel.okButton.performClick();

            // The frame is rendered before saving, so the saved picture can be compared with what
            // the editor showed.
            Bitmap shown = SinglePhotoToolsTest.render(editor);
            PhotoEditorSaveTest save = new PhotoEditorSaveTest();
            Bitmap saved = save.savedPicture(editor);
            // Purple at both opposite corners shows the background reaches the picture's edges.
            assertTrue(near(purple, saved.getPixel(4, 4)));
            assertTrue(near(purple, saved.getPixel(saved.getWidth() - 4, saved.getHeight() - 4)));
            // Each photo's first colour appears somewhere in the saved picture.
            assertTrue(count(saved, A[0]) > 0);
            assertTrue(count(saved, B[0]) > 0);
            // Saved as shown: the frame's proportions, and each photo's top-left quarter, middle
            // and bottom-right quarter where the frame shows them (the layout centres the photos
            // a quarter and three quarters across, 0.4 of the width wide).
            int w = shown.getWidth(), h = shown.getHeight();
            assertEquals((float) w / h, (float) saved.getWidth() / saved.getHeight(), 0.01f);
            for (int x : new int[]{w / 4, w * 3 / 4}) {
                for (int d = -1; d <= 1; d++) {
                    // For x = w/4 and d = -1, the sample is at (w/4 - w/10, h/2 - w/10). A photo
                    // 0.4w wide and centred at x extends 0.2w each side, so an offset of w/10
                    // stays inside it. The sample must first not be purple in the frame, then
                    // match in the saved picture.
                    assertFalse(near(purple, shown.getPixel(x + d * w / 10, h / 2 + d * w / 10)));
                    save.assertSavedAsShown(shown, saved, x + d * w / 10, h / 2 + d * w / 10);
                }
            }
        } finally {
            env.close();
        }
    }
}
