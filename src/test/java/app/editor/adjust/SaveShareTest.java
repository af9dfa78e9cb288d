/*
 * Checks the save screen's share row on its own, without the editor. A content provider is
 * registered under the authority of the saved image's Uri, and a host activity carries the save
 * fragment. The test sets the saved Uri on the fragment, lays out the share list, and taps its
 * first target. It then reads the started chooser and checks the wrapped send intent: its action,
 * its stream extra, which must be the very Uri set before, and its type.
 */
package app.editor.adjust;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.editor.adapter.ShareAdapter;
import gallery.photo.albums.collage.R;

/**
 * The save screen's share row: a share target sends the saved image's Uri, the one the editor
 * hands the screen when the save succeeds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveShareTest {

    /** Stands for the media store entry of the saved image. */
    public static class SavedImages extends ContentProvider {
        /**
         * Accepts creation and returns image/jpeg for every Uri; queries, inserts, deletes and
         * updates all do nothing. The test only needs the Uri's authority to resolve to a
         * registered provider.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Hosts the fragment under the app's own theme.
     */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that every view AppCompat inflates
            // afterwards gets it; set later, it would not apply to views already built.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void shareSendsTheSavedImagesUri() {
        Robolectric.setupContentProvider(SavedImages.class, "panb.saved");
        Host host = Robolectric.setupActivity(Host.class);
        SaveFragment save = new SaveFragment();
        // commitNow attaches the fragment synchronously, so its views, shareList among them, exist
        // on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, save).commitNow();
        Uri saved = Uri.parse("content://panb.saved/images/7");
        // The fragment's field is set directly to the Uri the save would hand over, so the share
        // reads it from there.
        save.videoUri = saved;

        RecyclerView list = save.shareList;
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        // No share app is installed here, so "More" is the only target.
        ShareAdapter.ShareHolder more = (ShareAdapter.ShareHolder) list.findViewHolderForAdapterPosition(0);
        more.icon.performClick();

        // The chooser wraps the send intent in EXTRA_INTENT, so the send intent is read out of it.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", send.getType());
    }
}
