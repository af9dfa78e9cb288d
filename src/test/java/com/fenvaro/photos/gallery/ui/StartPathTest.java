/*
 * Walks the start path through its activities: the first-run splash with its consent box and
 * policy screen, the permission screen for granted, requested and permanently denied storage, and
 * a later run where the splash's countdown hands on to home. Started activities are read from
 * shadows instead of launched, and delayed work runs by advancing the main looper clock. The
 * @Before method registers a media provider and clears the recycle folder path, so the later-run
 * test can see that folder being set.
 */
package com.fenvaro.photos.gallery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import androidx.appcompat.app.AlertDialog;
import app.storage.files.MediaStoreStandInProvider;
import app.storage.files.StorageDirs;
import java.io.File;
import gallery.photo.albums.collage.R;
import java.time.Duration;
import net.fenvaro.android.xmlparser.PrivacyActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** The start path: splash (first-run consent or countdown) → permission screen → home. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * idleFor advances the main looper clock by the given time and runs tasks due by then; with 0
     * it runs only those already due.
     */
    private static void idle(long seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Intent nextStarted() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    private void grantStorage() {
        ShadowApplication shadow = Shadows.shadowOf(app);
        // ACCESS_MEDIA_LOCATION is granted as well, so no storage-related request is left
        // outstanding in the tests that use it.
        shadow.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    @Test
    public void firstRunConsentThenPermissionScreen() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        CheckBox box = splash.findViewById(R.id.cb_privacy);
        Button start = splash.findViewById(R.id.btn_start);
        assertFalse("Start waits for the consent box", start.isEnabled());
        // A click on the whole privacy row is expected to tick the box, which in turn enables
        // Start.
        splash.findViewById(R.id.ll_privacy).performClick();
        assertTrue(box.isChecked());
        assertTrue(start.isEnabled());
        start.performClick();

        Intent next = nextStarted();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cgallery.intent.action.APP", next.getAction());
        // The read falls back to true, so seeing false proves the splash stored it as false on
        // Start.
        assertFalse(app.getSharedPreferences("music_share_date", Context.MODE_PRIVATE)
                .getBoolean("is_splash_show_again", true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyPolicyAcceptTicksTheBox() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        splash.findViewById(R.id.tv_privacy_policy).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PrivacyActivity.class.getName(), request.intent.getComponent().getClassName());
        // The policy screen is started for a result under request code 272, which the splash
        // expects back.
        assertEquals(272, request.requestCode);
        // The policy screen's reply is fed back with an accept extra, as if the user had accepted
        // there.
        Shadows.shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("accept", true));
        assertTrue(((CheckBox) splash.findViewById(R.id.cb_privacy)).isChecked());
    }

    @Test
    public void grantButtonRequestsStorage() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                new Intent("cgallery.intent.action.APP")).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_tips).getVisibility());
        activity.findViewById(R.id.btn_grant).performClick();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // On scoped storage only read storage is requested; otherwise write storage is requested
        // too, making two.
        assertEquals(StorageDirs.INSTANCE.isScopedStorage() ? 1 : 2, request.requestedPermissions.length);
    }

    @Test
    public void deniedForGoodOffersSettings() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                new Intent("cgallery.intent.action.APP")).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED; no rationale is set up, so this is taken as a
        // denial for good and a dialog offers settings.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{-1});
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings screen is started from posted work, so due tasks must run before its intent
        // can be read.
        idle(0);
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The request stays pending while the user is in settings, so the activity is kept open to
        // handle the return.
        assertTrue(activity.getPermissionRequestPending());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void grantedPermissionsStartAndOpenHome() {
        grantStorage();
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                new Intent("cgallery.intent.action.APP")).setup().get();
        activity.findViewById(R.id.btn_grant).performClick();
        // With storage already granted, the grant button goes straight to home instead of asking
        // again.
        assertEquals(GalleryHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Before
    public void mediaStore() {
        // The provider is registered under the media authority before each test, for the content
        // queries the start path makes.
        Robolectric.setupContentProvider(MediaStoreStandInProvider.class, "media");
        // The path is cleared so each test starts with no recycle folder set and the later-run
        // test can see it being filled in.
        StorageDirs.INSTANCE.setRecycleDirPath(null);
    }

    @Test
    public void laterRunWithPermissionsStartsAndHandsOnToHomeAfterCountdown() {
        grantStorage();
        app.getSharedPreferences("music_share_date", Context.MODE_PRIVATE).edit()
                .putBoolean("is_splash_show_again", false).commit();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a later run the splash has no Start button, so findViewById returns null.
        assertEquals(null, splash.findViewById(R.id.btn_start));
        assertNull("nothing before the countdown ends", StorageDirs.INSTANCE.getRecycleDirPath());
        // Three seconds covers the countdown; only after it runs are home started and the app
        // folders created.
        idle(3);
        assertEquals(GalleryHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue("splash finished", splash.isFinishing());
        // AppStarter.init ran: the app's folders exist
        assertTrue("recycle folder", new File(StorageDirs.INSTANCE.getRecycleDirPath()).isDirectory());
    }
}
