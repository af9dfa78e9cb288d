/*
 * Keeps the editor's layers as an ordered stack together with the selected index and the current
 * layer, and tells each LayerViewListener about inserts, moves, removals, selection and mode
 * changes. Changes go through add, remove, move, select and setMode; the other methods only
 * forward to these. items and layers are one list object, as are listeners and viewListeners, so
 * editing either list directly sends no notification.
 */
package app.crop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The layers of the editor canvas, bottom first, and the one that is current.
 */
public class LayerList implements Iterable<ActiveEditLayer> {
    public final List<ActiveEditLayer> items = new ArrayList<>();
    public final List<LayerViewListener> listeners = new ArrayList<>();
    public ActiveEditLayer currentLayer;
    /** The same layer for the canvas's gesture routing (TouchCropView); select and remove keep both. */
    public ActiveEditLayer current;
    /**
     * -1 means nothing is selected. select stores any index unchecked, so this can point outside
     * the list while currentLayer is null.
     */
    public int selectedIndex = -1;
    /** The same lists under the names other callers use. */
    public final List<ActiveEditLayer> layers = items;
    public final List<LayerViewListener> viewListeners = listeners;
    /** How the layer list shows; listeners redraw on a change. */
    public int mode;

    @Override
    public Iterator<ActiveEditLayer> iterator() {
        return items.iterator();
    }

    public void addLayer(ActiveEditLayer layer) {
        add(layer);
    }

    public ActiveEditLayer get(int index) {
        return getLayer(index);
    }

    public void selectLayer(int index) {
        select(index);
    }

    public void setMode(int mode) {
        this.mode = mode;
        for (LayerViewListener listener : listeners) {
            // A mode change reports every row from 0 to size as changed, so listeners redraw the
            // whole list.
            listener.onChanged(0, items.size());
        }
    }

    public void setLayerMode(int mode) {
        setMode(mode);
    }

    /** Moves a layer in the stack; false when either position is outside the list. */
    public boolean move(int from, int to) {
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return false;
        }
        // Worked example: [A,B,C] with B selected at 1, move(0,2) gives [B,C,A]; since from < 1 <=
        // to, the index drops to 0, where B now sits.
        items.add(to, items.remove(from));
        if (selectedIndex == from) {
            selectedIndex = to;
        } else if (from < selectedIndex && to >= selectedIndex) {
            selectedIndex--;
        } else if (from > selectedIndex && to <= selectedIndex) {
            selectedIndex++;
        }
        for (LayerViewListener listener : listeners) {
            listener.onMoved(from, to);
        }
        return true;
    }

    public void remove(ActiveEditLayer layer) {
        int index = items.indexOf(layer);
        if (index >= 0) {
            items.remove(index);
            // Layers above the removed one shift down by one. Removing the selected layer clears
            // the index, while currentLayer and current are cleared only if they are that same
            // object.
            if (index < selectedIndex) {
                selectedIndex--;
            } else if (index == selectedIndex) {
                selectedIndex = -1;
            }
            if (currentLayer == layer) {
                currentLayer = null;
            }
            if (current == layer) {
                current = null;
            }
            for (LayerViewListener listener : listeners) {
                listener.onRangeRemoved(index, 1);
            }
        }
    }

    public void add(ActiveEditLayer layer) {
        items.add(layer);
        for (LayerViewListener listener : listeners) {
            // The new layer is appended, so its position is the last index after the add.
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
        // For an index outside the list currentLayer becomes null, yet listeners are still told
        // that index.
        currentLayer = index >= 0 && index < items.size() ? items.get(index) : null;
        current = currentLayer;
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

        default void onInteractionStart(int x, int y) {
        }

        default void onInteractionEnd(int x, int y) {
        }

        default void onSizeChanged(int width, int height) {
        }

        default void onRemoved(int position) {
        }

        /**
         * The same position is reported count times, because each removal moves the next item down
         * into it.
         */
        default void onRangeRemoved(int position, int count) {
            for (int i = 0; i < count; i++) {
                onRemoved(position);
            }
        }

        default void onChanged(int position, int count) {
        }

        default void onMoved(int from, int to) {
        }
    }

    public void setSelectedIndex(int index) {
        select(index);
    }

    public void setSelection(int index) {
        select(index);
    }

    public void setState(int mode) {
        setMode(mode);
    }
}
