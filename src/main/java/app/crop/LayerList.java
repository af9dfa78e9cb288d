package app.crop;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers of the editor canvas, bottom first, and the one that is current.
 */
public class LayerList {
    public final List<ActiveEditLayer> items = new ArrayList<>();
    public final List<LayerViewListener> listeners = new ArrayList<>();
    public ActiveEditLayer current;
    public int selectedIndex = -1;

    public void add(ActiveEditLayer layer) {
        items.add(layer);
        for (LayerViewListener listener : listeners) {
            listener.onInserted(items.size() - 1, 1);
        }
    }

    public int size() {
        return items.size();
    }

    public ActiveEditLayer getLayer(int index) {
        return items.get(index);
    }

    public void select(int index) {
        selectedIndex = index;
        current = index >= 0 && index < items.size() ? items.get(index) : null;
        for (LayerViewListener listener : listeners) {
            listener.onLayerSelected(index);
        }
    }

    /**
     * Told when layers are added or one is selected.
     */
    public interface LayerViewListener {
        default void onInserted(int position, int count) {
        }

        default void onLayerSelected(int index) {
        }
    }
}
