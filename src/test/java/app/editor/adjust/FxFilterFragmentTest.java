/*
 * Tests the fx panel in two ways. The first test hosts FxFilterFragment alone in a plain
 * FragmentActivity, with its editor field pointing at a RecordingEditor's screen. That editor
 * keeps the looks the panel builds in built and the names of the methods it calls in calls. The
 * second test opens the real editor on a made photo and picks the Mono look. It then compares the
 * rendered canvas with the saved file at the photo's two halves.
 */
package app.editor.adjust;

import static app.editor.adjust.SinglePhotoToolsTest.pick;
import static app.editor.adjust.SinglePhotoToolsTest.render;
import static app.editor.adjust.SinglePhotoToolsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorJobsTest;
import com.fenvaro.lib.photos.editor.PhotoEditorSaveTest;
import com.fenvaro.photos.imagefilters.ImageFilterFx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.data.TestGalleryApp;

/**
 * The fx panel against a recording editor: a category opens its filters, a filter builds its
 * look, the first category goes back to the original picture. Then in the editor the gallery's
 * Edit opens: the look picked there is in the saved photo.
 */
@RunWith(RobolectricTestRunner.class)
public class FxFilterFragmentTest {

    @Test
    public void aCategoryOpensItsFiltersAndAFilterBuildsItsLook() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FxFilterFragment fx = new FxFilterFragment();
        // commitNow attaches the fragment synchronously, so coverList and the other views exist
        // before the editor is assigned.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fx).commitNow();
        RecordingEditor editor = new RecordingEditor();
        fx.editor = editor.screen;
        // Idling the main looper lets the lists lay out. findViewHolderForAdapterPosition returns
        // null for a position that has no laid-out holder.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        fx.coverList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fx.detailLayout.getVisibility());
        // The expected text keeps its trailing space exactly as the name is stored.
        assertEquals("Mono ", ((android.widget.TextView) fx.filterList.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(gallery.photo.albums.collage.R.id.tv_fx_detail_name)).getText().toString());

        fx.filterList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The newest entry in built holds the look, whose first element is a Pair of filter class
        // and FxParams. Its tag is the value the asserts pin for Mono.
        Pair<?, ?> look = (Pair<?, ?>) editor.built.get(editor.built.size() - 1).get(0);
        assertEquals(ImageFilterFx.class, look.first);
        assertEquals("BW101", ((ImageFilterFx.FxParams) look.second).tag);

        // calls is cleared here, so the check below sees only what the tap on cover 0 triggers.
        editor.calls.clear();
        fx.coverList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(editor.calls.contains("showPosters"));
    }

    /** Mono, then OK and Save: the photo's red and blue halves are saved grey, as the screen shows them. */
    @Test
    @Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void monoIsInTheSavedPhoto() throws Exception {
        PhotoEditorJobsTest jobs = new PhotoEditorJobsTest();
        PhotoEditorActivity editor = jobs.openEditor(jobs.madePhoto(RuntimeEnvironment.getApplication()));
        FxFilterFragment fx = (FxFilterFragment) pick(editor, 17);
        fx.coverList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        fx.filterList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // settle lets the look reach the canvas before OK commits it.
        settle();
        fx.okButton.performClick();
        Bitmap shown = render(editor);

        PhotoEditorSaveTest saves = new PhotoEditorSaveTest();
        Bitmap saved = saves.savedPicture(editor);
        // x takes a quarter and three quarters of the width, one sample in each coloured half. A
        // pixel whose red and blue agree within 2 reads as grey.
        for (int x : new int[]{shown.getWidth() / 4, shown.getWidth() * 3 / 4}) {
            int c = shown.getPixel(x, shown.getHeight() / 2);
            assertEquals(Color.red(c), Color.blue(c), 2);
            saves.assertSavedAsShown(shown, saved, x, shown.getHeight() / 2);
        }
    }
}
