/*
 * Starts the photo editor directly from an intent that carries one file uri and checks that it
 * opens in single mode with its tool strip fragment attached. Before launch, the test builds the
 * processing service with Robolectric and registers that service's binder with the application's
 * shadow. When the editor binds that service, it then gets this binder. The registration has to
 * come before setup() creates the activity.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.editor.contract.EditorScreen;
import com.fenvaro.photos.imageprocs.ProcessingService;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {

    @Test
    public void openingOnePhotoShowsItInSingleModeWithTheToolStrip() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The photo is a 40x30 solid red JPEG written to the app's files directory and passed as a
        // file uri.
        File file = new File(context.getFilesDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(Uri.fromFile(file));
        // The editor binds the processing service; Robolectric hands it the service's real binder.
        Intent serviceIntent = new Intent(context, ProcessingService.class);
        ProcessingService service = Robolectric.buildService(ProcessingService.class, serviceIntent).create().get();
        // Maps this exact intent to the service's component and binder, so a bindService call with
        // an equal intent connects to the service built just above.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                serviceIntent, new ComponentName(context, ProcessingService.class), service.onBind(serviceIntent));
        Intent intent = new Intent(context, PhotoEditorActivity.class);
        // The editor reads its photos from this list extra, and the single-mode assertion below
        // relies on it holding one entry.
        intent.putParcelableArrayListExtra("extra-image-uris", photos);

        // setup() takes the activity through create, start and resume, and idleMainLooper then
        // runs any work posted during that before the assertions.
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(EditorScreen.LayoutMode.Single, activity.editMode);
        assertNotNull(activity.categoryFragment);
        assertTrue(activity.categoryFragment.isAdded());
    }
}
