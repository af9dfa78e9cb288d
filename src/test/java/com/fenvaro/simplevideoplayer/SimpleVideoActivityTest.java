/*
 * Tests SimpleVideoActivity under Robolectric against a tiny MP4 file built byte by byte in mp4.
 * setUp grants storage permissions and writes that file to the app's files directory for each
 * test. open starts the activity with the file's uri and a title extra, and keeps the controller
 * so tearDown can release that test's ExoPlayer. idleUntil advances the main looper while the
 * player's own threads work. The tests cover opening, play/pause with audio focus, the lock, the
 * speed dialog, and state kept across stop and start.
 */
package com.fenvaro.simplevideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import gallery.photo.albums.collage.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;

/** The player opens the Uri it is given, plays and pauses it, changes speed and keeps its place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the player needs none of the gallery's start-up
public class SimpleVideoActivityTest {
    /**
     * Rewritten in every setUp to point at a fresh clip.mp4.
     */
    private Uri videoUri;
    /**
     * Stays null when a test never calls open, and tearDown then skips the release.
     */
    private ActivityController<SimpleVideoActivity> opened;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(mp4());
        }
        videoUri = Uri.fromFile(file);
    }

    /** One MP4 box: size, type, then its content. */
    private static byte[] box(String type, byte[]... content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : content) out.write(part, 0, part.length);
        // The size field counts the 8-byte header (4 size bytes and 4 type bytes) plus the
        // content; stts's 16 content bytes make a 24-byte box. The type must be four ASCII
        // characters for the header to be 8 bytes.
        return ByteBuffer.allocate(8 + out.size()).putInt(8 + out.size())
                .put(type.getBytes(StandardCharsets.US_ASCII)).put(out.toByteArray()).array();
    }

    private static byte[] ints(int... values) {
        // ByteBuffer writes big-endian by default, which is the byte order MP4 fields use.
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);
        for (int value : values) buffer.putInt(value);
        return buffer.array();
    }

    /**
     * A real MP4 file: one 176x144 H.263 video track of 60 one-second samples (no decoder is
     * needed to play it: the player's clock runs on without one).
     */
    private static byte[] mp4() {
        // With a timescale of 1000 and 1000 ticks per sample, 60 samples make a 60-second clip.
        int samples = 60;
        int sampleSize = 16;
        // A 3x3 identity transform, where 0x10000 is 1.0 in 16.16 fixed point and 0x40000000 is
        // 1.0 in 2.30, as the ISO base media format lays it out.
        byte[] identity = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(0x200),
                "isommp41".getBytes(StandardCharsets.US_ASCII));
        // Movie header: timescale 1000, duration 60000 ticks, rate 1.0, volume 1.0, then the
        // matrix and next track ID 2.
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, samples * 1000, 0x10000), new byte[] {1, 0},
                new byte[10], identity, new byte[24], ints(2));
        // Track 1 lasts 60000 ticks; width 176 and height 144 are stored as 16.16 fixed point.
        byte[] tkhd = box("tkhd", ints(7, 0, 0, 1, 0, samples * 1000, 0, 0, 0, 0), identity,
                ints(176 << 16, 144 << 16));
        byte[] mdhd = box("mdhd", ints(0, 0, 0, 1000, samples * 1000, 0x55c40000));
        byte[] hdlr = box("hdlr", ints(0, 0), "vide".getBytes(StandardCharsets.US_ASCII), new byte[13]);
        // The H.263 sample entry's fields add up to the 86 bytes written as its size: data
        // reference 1, 176x144, 72 dpi as 0x480000, a 32-byte empty compressor name, depth 24 and
        // pre-defined -1.
        byte[] entry = ByteBuffer.allocate(86).putInt(86).put("H263".getBytes(StandardCharsets.US_ASCII))
                .put(new byte[6]).putShort((short) 1).put(new byte[16]).putShort((short) 176)
                .putShort((short) 144).putInt(0x480000).putInt(0x480000).putInt(0).putShort((short) 1)
                .put(new byte[32]).putShort((short) 24).putShort((short) -1).array();
        byte[] stsd = box("stsd", ints(0, 1), entry);
        // One time-to-sample run: all 60 samples last 1000 ticks each.
        byte[] stts = box("stts", ints(0, 1, samples, 1000));
        // A single entry puts all 60 samples in chunk 1, using sample description 1.
        byte[] stsc = box("stsc", ints(0, 1, 1, samples, 1));
        // A fixed sample size of 16 bytes for all 60 samples.
        byte[] stsz = box("stsz", ints(0, sampleSize, samples));
        // The chunk offset is filled in once the size of everything before the samples is known.
        byte[] stco = box("stco", ints(0, 1, 0));
        byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr,
                box("minf", box("stbl", stsd, stts, stsc, stsz, stco)))));
        // The samples start after ftyp, moov and mdat's own 8-byte header.
        int dataOffset = ftyp.length + moov.length + 8;
        // stco is the last box in moov, so its chunk-offset field is moov's final four bytes.
        // Wrapping the array writes into moov in place, and no box size changes because the field
        // already held 0.
        ByteBuffer.wrap(moov).putInt(moov.length - 4, dataOffset);
        // 960 zero bytes stand in for the 60 samples; they are never decoded.
        byte[] mdat = box("mdat", new byte[samples * sampleSize]);
        ByteBuffer file = ByteBuffer.allocate(ftyp.length + moov.length + mdat.length);
        return file.put(ftyp).put(moov).put(mdat).array();
    }

    private ActivityController<SimpleVideoActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleVideoActivity.class);
        intent.setData(videoUri);
        intent.putExtra("extra_title", "clip.mp4");
        opened = Robolectric.buildActivity(SimpleVideoActivity.class, intent).setup();
        return opened;
    }

    /** The test's player stops its threads, so none plays on beside the next test's. */
    @After
    public void tearDown() {
        if (opened != null) opened.get().playerHolder.getPlayer().release();
    }

    @Test
    public void opensTheVideoAndPlaysIt() {
        SimpleVideoActivity activity = open().get();
        ExoPlayer player = activity.playerHolder.getPlayer();
        assertEquals(videoUri, player.getCurrentMediaItem().localConfiguration.uri);
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Playback is requested as soon as the activity is set up.
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void playPauseButtonTogglesThePlayState() {
        SimpleVideoActivity activity = open().get();
        ExoPlayer player = activity.playerHolder.getPlayer();
        // ExoPlayer reports isPlaying only in STATE_READY with playWhenReady set, so the test
        // waits for READY first.
        idleUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        assertTrue(player.isPlaying());
        View button = activity.findViewById(R.id.exo_play_pause);
        String pause = activity.getString(R.string.exo_controls_pause_description);
        String play = activity.getString(R.string.exo_controls_play_description);
        // The button's description names the action a click will take, so it reads "pause" while
        // the clip plays.
        assertEquals(pause, button.getContentDescription());
        button.performClick();
        // Idling runs the updates the click posted before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals(play, button.getContentDescription());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(pause, button.getContentDescription());
    }

    @Test
    public void thePlayPauseButtonTakesAndGivesUpTheAudioFocus() {
        SimpleVideoActivity activity = open().get();
        idleUntil(() -> activity.playerHolder.getPlayer().isPlaying());
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        View button = activity.findViewById(R.id.exo_play_pause);
        button.performClick();
        // Pausing gives up audio focus right away, before any looper idling.
        assertNotNull(audio.getLastAbandonedAudioFocusRequest());
        // The next focus request is refused, so the second click's attempt to play ends with
        // playWhenReady false.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.playerHolder.getPlayer().getPlayWhenReady());
    }

    private static void idleUntil(BooleanSupplier check) {
        // A 30-second wall-clock limit. Each round advances the looper 50 ms and sleeps 10 ms so
        // the player's background threads can progress.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!check.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails here if the deadline passed before the check held.
        assertTrue(check.getAsBoolean());
    }

    @Test
    public void lockHidesTheControlsUntilUnlocked() {
        SimpleVideoActivity activity = open().get();
        View lock = activity.findViewById(R.id.iv_lock);
        lock.performClick();
        // Locking hides both the locked control group and the speed label; the second click brings
        // the speed label back.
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
        // Checking the radio button applies 1.5x at once, with no confirm button pressed.
        group.check(R.id.rb_speed_1_5);
        assertEquals(1.5f, activity.playerHolder.getPlayer().getPlaybackParameters().speed, 0f);
        assertEquals("1.5X", activity.speedView.getText().toString());
    }

    @Test
    public void stopKeepsThePlaybackStateForTheNextStart() {
        ActivityController<SimpleVideoActivity> controller = open();
        SimpleVideoActivity activity = controller.get();
        // Turning playback off first makes the saved state differ from the default, which starts
        // playing.
        activity.playerHolder.getPlayer().setPlayWhenReady(false);
        controller.pause().stop();
        // Stopping records the player's state in the holder, including playWhenReady false.
        assertFalse(activity.playerHolder.getState().getPlayWhenReady());
        controller.start();
        // After start, the player comes back from the saved state: still paused and on the same
        // media item.
        assertFalse(activity.playerHolder.getPlayer().getPlayWhenReady());
        assertEquals(videoUri, activity.playerHolder.getPlayer().getCurrentMediaItem().localConfiguration.uri);
    }
}
