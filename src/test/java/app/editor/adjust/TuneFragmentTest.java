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

import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;
import photo.editor.core.filters.representation.RangeFilterValue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tune panel against a recording editor: a value away from the default is built and shown,
 * the way back to the default drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class TuneFragmentTest {

    private final List<String> calls = new ArrayList<>();
    private final List<List<?>> built = new ArrayList<>();

    private EditorScreen recordingEditor() {
        EffectsSource effects = (EffectsSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EffectsSource.class}, (p, m, a) -> {
                    if (m.getName().equals("buildItems")) {
                        built.add(new ArrayList<>((List<?>) a[0]));
                    }
                    return Collections.emptyList();
                });
        return (EditorScreen) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EditorScreen.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    switch (m.getName()) {
                        case "getEffects": return effects;
                        case "getLayoutMode": return EditorScreen.LayoutMode.Single;
                        case "getToolbarListener": return EditorScreen.PanelTheme.DEFAULT;
                        default: return null;
                    }
                });
    }

    @Test
    public void aValueOffItsDefaultIsBuiltAndTheWayBackDropsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TuneFragment tune = new TuneFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tune).commitNow();
        tune.editor = recordingEditor();
        // The strip opens on its first item, saturation (-100..100 around 0).
        assertEquals(200, tune.seekBar.getMax());
        assertEquals(100, tune.seekBar.getProgress());
        assertFalse(tune.resetButton.isEnabled());

        tune.onProgressChanged(tune.seekBar, 150, true);
        assertEquals("50", tune.seekValueView.getText().toString());
        assertTrue(tune.resetButton.isEnabled());
        Pair<?, ?> entry = (Pair<?, ?>) built.get(built.size() - 1).get(0);
        assertEquals(ImageFilterSaturated.class, entry.first);
        assertEquals(50, ((RangeFilterValue) entry.second).value);
        assertTrue(calls.contains("setStickers"));

        calls.clear();
        tune.onProgressChanged(tune.seekBar, 100, true);
        assertTrue(tune.filterValues.isEmpty());
        assertFalse(tune.resetButton.isEnabled());
        assertTrue(calls.contains("showPosters"));
    }
}
