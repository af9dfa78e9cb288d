/*
 * Gives the other editor tests their shared helpers: one makes a test photo and one opens the
 * editor the way the gallery's Edit action does. A single test here checks that path. madePhoto
 * starts the media index, registers an image at DCIM/Camera/made.jpg and writes a two-colour
 * 300x200 JPEG to that path under the index root. openEditor takes the uri that madePhoto returns
 * and asks the gallery callback to edit it from a bare activity, keeping the intent that call
 * starts. It then registers a freshly created processing service for binding and launches the
 * editor with that intent.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import app.data.GalleryRepository;
import app.data.MediaIndexTestEnv;
import app.data.TestGalleryApp;
import app.editor.adjust.CategoryFragment;
import app.gallery.ui.UiUtilsKtKt;
import app.startup.CGalleryCallbackImpl;

/** The single-photo editor as the gallery's Edit opens it, through the processing service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorJobsTest {

    /**
     * Holds the repository returned when madePhoto starts the media index.
     */
    private GalleryRepository repository;

    /** A 300x200 photo in the media store: left half red, right half blue. */
    public Uri madePhoto(Application app) throws Exception {
        return madePhoto(app, Color.RED, Color.BLUE);
    }

    /** A 300x200 photo in the media store, its left and right halves in these colours. */
    public Uri madePhoto(Application app, int left, int right) throws Exception {
        // Each test's photo has the same uri: Glide must not hand back an earlier test's picture.
        Glide.tearDown();
        repository = MediaIndexTestEnv.INSTANCE.start(app);
        // The index entry is registered first, and the JPEG is then written to the same relative
        // path under the index root.
        Uri uri = MediaIndexTestEnv.INSTANCE.addImage(app, "DCIM/Camera/made.jpg", 0);
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(left);
        // Columns 150 to 299 get the right colour, so the split falls exactly at half of the
        // 300-pixel width.
        for (int x = 150; x < 300; x++) for (int y = 0; y < 200; y++) photo.setPixel(x, y, right);
        try (FileOutputStream out = new FileOutputStream(new File(MediaIndexTestEnv.INSTANCE.getRoot(), "DCIM/Camera/made.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return uri;
    }

    /**
     * Idles the main looper forty times with 25 ms sleeps in between, about one second in all, so
     * results that other threads post back to the main thread get handled.
     */
    public static void idle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(25); } catch (InterruptedException ignored) { }
        }
    }

    /** Edit on the photo, as the detail screen asks the gallery's callback; the editor is bound to a started service. */
    public PhotoEditorActivity openEditor(Uri photo) {
        Application app = RuntimeEnvironment.getApplication();
        // A bare AppCompatActivity acts as the caller, and its shadow records the intent that
        // editImage starts.
        AppCompatActivity detail = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ((CGalleryCallbackImpl) UiUtilsKtKt.getCallbackInstance().getCGalleryCallback()).editImage(detail, photo, "image/jpeg");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ProcessingService service = Robolectric.buildService(ProcessingService.class).create().get();
        // Registered after the intent is captured but before the editor is built, so the editor's
        // bind finds this service's binder; onBind receives null as its intent here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ProcessingService.class),
                new ComponentName(app, ProcessingService.class), service.onBind(null));
        // visible() attaches the activity's window, so its views are measured and laid out before
        // the helpers read sizes from them.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().visible().get();
        idle();
        return editor;
    }

    @Test
    public void editOpensThePhotoInTheSingleEditorWithTheToolStrip() throws Exception {
        Uri photo = madePhoto(RuntimeEnvironment.getApplication());
        PhotoEditorActivity editor = openEditor(photo);

        assertEquals(app.editor.contract.EditorScreen.LayoutMode.Single, editor.getLayoutMode());
        assertEquals(Collections.singletonList(photo), editor.imageUris);
        assertTrue(editor.getSupportFragmentManager().findFragmentById(gallery.photo.albums.collage.R.id.editor_categoryFragment) instanceof CategoryFragment);
        // Scales the decoded source's width to a 200-pixel height, so any 3:2 source gives 300;
        // for example, 600x400 gives 600*200/400 = 300.
        assertEquals(300, editor.cropLoader.sourceBitmap.getWidth() * 200 / editor.cropLoader.sourceBitmap.getHeight());
    }
}
