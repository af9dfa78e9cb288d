package com.fenvaro.simplevideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.ExoPlayer;

import gallery.photo.albums.collage.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The player opens the Uri it is given, plays and pauses it, changes speed and keeps its place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the player needs none of the gallery's start-up
public class SimpleVideoActivityTest {
    private Uri videoUri;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        videoUri = Uri.fromFile(file);
    }

    private ActivityController<SimpleVideoActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleVideoActivity.class);
        intent.setData(videoUri);
        intent.putExtra("extra_title", "clip.mp4");
        return Robolectric.buildActivity(SimpleVideoActivity.class, intent).setup();
    }

    @Test
    public void opensTheVideoAndPlaysIt() {
        SimpleVideoActivity activity = open().get();
        ExoPlayer player = activity.playerHolder.getPlayer();
        assertEquals(videoUri, player.getCurrentMediaItem().localConfiguration.uri);
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void lockHidesTheControlsUntilUnlocked() {
        SimpleVideoActivity activity = open().get();
        View lock = activity.findViewById(R.id.iv_lock);
        lock.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.group_lock).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_speed).getVisibility());
        lock.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_speed).getVisibility());
    }

    @Test
    public void speedChoiceChangesThePlaybackSpeed() {
        SimpleVideoActivity activity = open().get();
        activity.findViewById(R.id.tv_speed).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(R.id.rg_speed);
        group.check(R.id.rb_speed_1_5);
        assertEquals(1.5f, activity.playerHolder.getPlayer().getPlaybackParameters().speed, 0f);
        assertEquals("1.5X", activity.speedView.getText().toString());
    }

    @Test
    public void stopKeepsThePlaybackStateForTheNextStart() {
        ActivityController<SimpleVideoActivity> controller = open();
        SimpleVideoActivity activity = controller.get();
        activity.playerHolder.getPlayer().setPlayWhenReady(false);
        controller.pause().stop();
        assertFalse(activity.playerHolder.getState().getPlayWhenReady());
        controller.start();
        assertFalse(activity.playerHolder.getPlayer().getPlayWhenReady());
        assertEquals(videoUri, activity.playerHolder.getPlayer().getCurrentMediaItem().localConfiguration.uri);
    }
}
