/*
 * Takes one background group's item list from its LiveData query and records it on the fragment as
 * a BrushLayer appended to selections. If the group's name equals the fragment's selectedKey, the
 * layer takes the fragment's pageSelectPosition and the tab adapter is filled with these items.
 * Otherwise the layer gets index -1. Null or empty lists add nothing.
 */
package app.editor.adjust;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.editor.brush.BrushLayer;

import java.util.List;

public class BackgroundSelectObserver implements Observer {

    public final BackgroundFragment fragment;
    public final String groupName;

    public BackgroundSelectObserver(BackgroundFragment fragment, String groupName) {
        this.fragment = fragment;
        this.groupName = groupName;
    }

    @Override
    public void onChanged(Object o) {
        List strings = (List) o;
        if (strings != null && strings.size() > 0) {
            BrushLayer brushLayer = new BrushLayer();
            int selectIndex = fragment.selectPosition;
            brushLayer.items = strings;
            brushLayer.name = groupName;
            if (!TextUtils.isEmpty(groupName) && groupName.equals(fragment.selectedKey)) {
                brushLayer.index = fragment.pageSelectPosition;
                fragment.tabAdapter.setItems(strings, brushLayer.index);
            } else {
                brushLayer.index = -1;
            }

            // Each emission appends a new layer, so a group whose query emits again after the
            // Background table changes is added again rather than replaced.
            fragment.selections.add(brushLayer);
        }
    }
}
