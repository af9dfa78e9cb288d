/*
 * Builds the exit rate dialog by hand and shows it: the layout is inflated, its image switcher
 * starts on the five-star face, and a single RateStarClickListener handles clicks on all five
 * stars and on the exit text. Star indexes 0 to 4 map to the face drawables through a
 * SparseIntArray. The tests check three outcomes. Five stars store APP_RATE, close the dialog,
 * show a toast, finish the activity and open the store page. Two stars store the rating without
 * starting any activity. Exiting with no star stores nothing but still finishes.
 */
package app.calronia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import gallery.photo.albums.collage.R;

import static org.robolectric.Shadows.shadowOf;

/** The exit rate dialog as the home screen builds it when the user has not rated yet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateStarClickListenerTest {
    private AppCompatActivity activity;
    private SharedPreferences prefs;
    private View content;
    private AlertDialog dialog;
    private List<View> stars;
    private AppCompatTextView tvExit;

    @Before
    public void showDialog() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        content = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_exit_rate, null, false);
        ImageSwitcher switcher = content.findViewById(R.id.is_star);
        // An ImageSwitcher builds its child views through its factory, so the factory has to be
        // set before setImageResource or there is no view to show the image.
        switcher.setFactory(new ImageViewFactory(activity));
        switcher.setImageResource(R.drawable.ic_rating_5_star);
        stars = new ArrayList<>(Arrays.asList(content.findViewById(R.id.iv_1_star), content.findViewById(R.id.iv_2_star),
                content.findViewById(R.id.iv_3_star), content.findViewById(R.id.iv_4_star), content.findViewById(R.id.iv_5_star)));
        // Keys match the stars' positions in the list: clicking the second star, index 1, goes
        // with ic_rating_2_star.
        SparseIntArray faces = new SparseIntArray();
        faces.put(0, R.drawable.ic_rating_1_star);
        faces.put(1, R.drawable.ic_rating_2_star);
        faces.put(2, R.drawable.ic_rating_3_star);
        faces.put(3, R.drawable.ic_rating_4_star);
        faces.put(4, R.drawable.ic_rating_5_star);
        LottieAnimationView lottie = content.findViewById(R.id.animation_view);
        lottie.addAnimatorListener(new LottieFadeListener(lottie, (Group) content.findViewById(R.id.group_star)));
        tvExit = content.findViewById(R.id.tv_exit);
        dialog = new AlertDialog.Builder(activity, R.style.Promotion_Dialog_Exit).setView(content).create();
        // The listener receives the real prefs, so what it stores can be read back from the same
        // SharedPreferences.
        RateStarClickListener listener = new RateStarClickListener(lottie, stars, switcher, faces, tvExit, null,
                activity, dialog, new HashMap<String, String>(), prefs);
        for (View star : stars) {
            star.setOnClickListener(listener);
        }
        tvExit.setOnClickListener(listener);
        dialog.show();
        // Running the main looper completes the dialog's showing before any test clicks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fiveStarsStoreTheRatingAndOpenTheStorePage() {
        // Clicking the last star selects it and every star before it, and the exit text changes to
        // the rate-and-exit wording.
        stars.get(4).performClick();
        for (View star : stars) {
            assertTrue(star.isSelected());
        }
        assertEquals(activity.getString(R.string.rate_and_exit), tvExit.getText().toString());

        tvExit.performClick();

        assertTrue(prefs.getBoolean("APP_RATE", false));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.fenvaro_rate_feedback_message), ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page's URI is built from the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void aLowRatingIsStoredWithoutTheStorePage() {
        // Clicking index 1 selects the first two stars only, as the checks below show.
        stars.get(1).performClick();
        assertTrue(stars.get(0).isSelected());
        assertTrue(stars.get(1).isSelected());
        assertFalse(stars.get(2).isSelected());

        tvExit.performClick();

        assertTrue(prefs.getBoolean("APP_RATE", false));
        assertEquals(activity.getString(R.string.rate_submitted), ShadowToast.getTextOfLatestToast());
        // A null here means the low rating started no activity at all, so no store page was
        // opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWithoutAStarStoresNoRating() {
        tvExit.performClick();

        // Uses contains rather than getBoolean, so the test fails even when a false value has been
        // written for the key.
        assertFalse(prefs.contains("APP_RATE"));
        assertTrue(activity.isFinishing());
    }
}
