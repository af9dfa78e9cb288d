/*
 * Takes a chosen filter type with an AspectRatio; EditorScreen.getTextPanel returns it.
 */
package app.editor.contract;

import app.crop.AspectRatio;

public interface FilterSelectionListener {
    void onSelected(int filterType, AspectRatio aspectRatio);
}
