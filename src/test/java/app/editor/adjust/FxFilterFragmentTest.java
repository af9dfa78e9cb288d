package app.editor.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.photos.imagefilters.ImageFilterFx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The fx panel against a recording editor: a category opens its filters, a filter builds its
 * look, the first category goes back to the original picture.
 */
@RunWith(RobolectricTestRunner.class)
public class FxFilterFragmentTest {

    @Test
    public void aCategoryOpensItsFiltersAndAFilterBuildsItsLook() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FxFilterFragment fx = new FxFilterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fx).commitNow();
        RecordingEditor editor = new RecordingEditor();
        fx.editor = editor.screen;
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        fx.coverList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fx.detailLayout.getVisibility());
        assertEquals("Mono ", ((android.widget.TextView) fx.filterList.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(gallery.photo.albums.collage.R.id.tv_fx_detail_name)).getText().toString());

        fx.filterList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Pair<?, ?> look = (Pair<?, ?>) editor.built.get(editor.built.size() - 1).get(0);
        assertEquals(ImageFilterFx.class, look.first);
        assertEquals("BW101", ((ImageFilterFx.FxParams) look.second).tag);

        editor.calls.clear();
        fx.coverList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(editor.calls.contains("showPosters"));
    }
}
