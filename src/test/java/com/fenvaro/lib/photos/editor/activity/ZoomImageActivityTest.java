/*
 * Opens the zoom screen on a saved JPEG path and checks that the image loads with its proportions
 * kept. It then checks that the toolbar's button hides the zoomable view, shows the animated
 * preview and finishes the activity. The test runs under a plain Application in LEGACY graphics
 * mode.
 */
package com.fenvaro.lib.photos.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ZoomImageActivityTest {

    @Test
    public void showsTheSavedImageAndBackLeavesThroughThePreview() throws Exception {
        // A 40x30 solid blue JPEG in the cache directory, passed to the screen by its absolute
        // path in savePath.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomImageActivity.class);
        intent.putExtra("savePath", file.getAbsolutePath());
        intent.putExtra("key_style_type", "DEFAULT");
        ZoomImageActivity activity = Robolectric.buildActivity(ZoomImageActivity.class, intent).setup().get();

        // Glide delivers the drawable later, so this polls up to 200 times, 25 ms apart (about
        // five seconds), until the image view has one.
        for (int i = 0; i < 200 && activity.animImageView.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Glide fits the 40 x 30 image to the view, keeping its proportions.
        assertEquals(activity.animImageView.getDrawable().getIntrinsicWidth() * 3,
                activity.animImageView.getDrawable().getIntrinsicHeight() * 4);

        // Clicks every ImageButton child of the toolbar, which reaches the navigation button
        // without knowing its id.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        // After the click, the zoomable view is invisible, the preview is visible and the activity
        // is finishing.
        assertEquals(View.INVISIBLE, activity.zoomImageView.getVisibility());
        assertEquals(View.VISIBLE, activity.animImageView.getVisibility());
        assertTrue(activity.isFinishing());
    }
}
