package app.editor.adjust;

import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An editor screen for panel tests: in Single layout with the default theme; it records the
 * screen calls by name and the filter lists handed to buildItems, and builds nothing.
 */
final class RecordingEditor {
    final List<String> calls = new ArrayList<>();
    final List<List<?>> built = new ArrayList<>();
    final EditorScreen screen;

    RecordingEditor() {
        EffectsSource effects = (EffectsSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EffectsSource.class}, (p, m, a) -> {
                    if (m.getName().equals("buildItems")) {
                        built.add(new ArrayList<>((List<?>) a[0]));
                    }
                    return Collections.emptyList();
                });
        screen = (EditorScreen) Proxy.newProxyInstance(getClass().getClassLoader(),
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
}
