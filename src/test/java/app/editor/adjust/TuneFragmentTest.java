/*
 * Checks the tune panel against RecordingEditor's proxy screen, which records each screen call by
 * name and copies each filter list handed to buildItems. Moving the bar off its default must show
 * the value, enable reset, build a saturation entry and call setStickers. Moving it back must
 * empty filterValues, disable reset and call showPosters.
 */
package app.editor.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.photos.imagefilters.ImageFilterSaturated;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.editor.core.filters.representation.RangeFilterValue;

/**
 * The tune panel against a recording editor: a value away from the default is built and shown,
 * the way back to the default drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class TuneFragmentTest {

    @Test
    public void aValueOffItsDefaultIsBuiltAndTheWayBackDropsIt() {
        // commitNow creates the panel's views before the fields below are read.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TuneFragment tune = new TuneFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tune).commitNow();
        RecordingEditor editor = new RecordingEditor();
        // The editor is assigned after attaching, so every call from here on reaches the recording
        // proxy.
        tune.editor = editor.screen;
        // The strip opens on its first item, saturation (-100..100 around 0).
        assertEquals(200, tune.seekBar.getMax());
        // Progress runs from 0 to 200, with 100 in the middle standing for value 0. That is why
        // reset starts disabled.
        assertEquals(100, tune.seekBar.getProgress());
        assertFalse(tune.resetButton.isEnabled());

        // Progress 150 maps to the value 150 - 100 = 50, which is what the label shows and what
        // gets built.
        tune.onProgressChanged(tune.seekBar, 150, true);
        assertEquals("50", tune.seekValueView.getText().toString());
        assertTrue(tune.resetButton.isEnabled());
        // Reads the first entry of the latest list passed to buildItems: a pair of the filter
        // class and its range value.
        Pair<?, ?> entry = (Pair<?, ?>) editor.built.get(editor.built.size() - 1).get(0);
        assertEquals(ImageFilterSaturated.class, entry.first);
        assertEquals(50, ((RangeFilterValue) entry.second).value);
        assertTrue(editor.calls.contains("setStickers"));

        // The call log is cleared, so the check below sees only the calls made while returning to
        // the default.
        editor.calls.clear();
        // Progress 100 is value 0, the default, so the panel drops the entry and has nothing to
        // build.
        tune.onProgressChanged(tune.seekBar, 100, true);
        assertTrue(tune.filterValues.isEmpty());
        assertFalse(tune.resetButton.isEnabled());
        assertTrue(editor.calls.contains("showPosters"));
    }
}
