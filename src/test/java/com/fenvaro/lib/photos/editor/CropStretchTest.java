package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.data.MediaIndexTestEnv;
import app.data.TestGalleryApp;
import app.editor.adjust.CropFragment;

/** The crop panel's stretch on a photo opened from the gallery's Edit, then saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropStretchTest {

    @After
    public void forgetLoadedPictures() {
        Glide.tearDown();
    }

    /** How many pixels of the middle row are light. */
    private static int lightWidth(Bitmap out) {
        int n = 0;
        for (int x = 0; x < out.getWidth(); x++) {
            if (Color.red(out.getPixel(x, out.getHeight() / 2)) > 128) n++;
        }
        return n;
    }

    /** A finger drags the bar from its start past its end. */
    private static void dragToTheEnd(TextProgressView bar) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() + 1000, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() + 1000, y, 0));
    }

    /** Horizontal stretch at its most (50%), then OK and Save: the photo's light middle band comes out half as wide again. */
    @Test
    public void horizontalStretchWidensTheContent() throws Exception {
        PhotoEditorJobsTest jobs = new PhotoEditorJobsTest();
        android.net.Uri photo = jobs.madePhoto(RuntimeEnvironment.getApplication());
        // A dark 300x200 photo with a light band 60 pixels wide down its middle.
        Bitmap band = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        band.eraseColor(Color.DKGRAY);
        for (int x = 120; x < 180; x++) for (int y = 0; y < 200; y++) band.setPixel(x, y, Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(new File(MediaIndexTestEnv.INSTANCE.getRoot(), "DCIM/Camera/made.jpg"))) {
            band.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        PhotoEditorActivity editor = jobs.openEditor(photo);

        RecyclerView strip = editor.categoryFragment.categoryRecyclerView;
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        Thread.sleep(500);
        // Single: Adjust, Filters, Crop, ...
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        PhotoEditorJobsTest.idle();
        CropFragment crop = (CropFragment) editor.currentFragment;
        crop.stretchButton.performClick();
        PhotoEditorJobsTest.idle();
        dragToTheEnd(crop.xStretchSeek);
        crop.okButton.performClick();

        Bitmap saved = BitmapFactory.decodeFile(new PhotoEditorSaveTest().save(editor).getPath());
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertEquals(90, lightWidth(saved), 4);
    }
}
