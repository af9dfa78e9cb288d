/*
 * Observer that rebuilds FreeBackgroundFragment's list of free backgrounds each time the stored
 * sticker states change, and ignores a null list. A first pass finds downloaded entries (freeType
 * 2) whose local file no longer exists, marks them as not downloaded, and writes each back on its
 * own thread through ApplyItemTask. A second pass refills backgroundList with a placeholder row at
 * index 0 followed only by entries of freeType 0 or 2, copies it into the adapter, then restores
 * the selection and scrolls to it.
 */
package app.editor.adjust;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.download.entity.StickerStateEntity;
import app.editor.adapter.FreeAdapter;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class ItemListObserver implements Observer {
    public final FreeBackgroundFragment panel;

    public ItemListObserver(FreeBackgroundFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onChanged(Object o) {
        // Raw cast: any element that is not a StickerStateEntity throws ClassCastException in the
        // loops below.
        List list = (List) o;
        if (list != null) {
            int i = 0;
            // Reset downloaded entries whose local file has gone missing
            while (i < list.size()) {
                StickerStateEntity state = (StickerStateEntity) list.get(i);
                // All three checks are needed: an empty path or an existing file leaves the entry
                // as downloaded.
                if (state.freeType == 2 && !TextUtils.isEmpty(state.localPath) && !new File(state.localPath).exists()) {
                    // freeType 1 also keeps the entry out of the second pass, so a download whose
                    // file is missing disappears from the list.
                    state.freeType = 1;
                    state.downloadState = 0;
                    state.progress = 0;
                    list.set(i, state);
                    StickerStateEntity entity = state;
                    // One new thread per reset entry keeps the database write off the main thread,
                    // where LiveData observers run.
                    new Thread(new ApplyItemTask(this, entity)).start();
                }
                i++;
            }
            this.panel.backgroundList.clear();
            // Placeholder with id -1 always at index 0, so real backgrounds start at 1. For
            // example, stored types 0, 1 and 2 give a list of size 3.
            this.panel.backgroundList.add(0, new StickerStateEntity(-1L, "free_background", ""));
            i = 0;
            while (true) {
                int freeType;
                if (i >= list.size()) {
                    FreeAdapter freeAdapter = this.panel.backgroundAdapter;
                    List<StickerStateEntity> backgrounds = this.panel.backgroundList;
                    Objects.requireNonNull(freeAdapter);
                    if (backgrounds != null) {
                        freeAdapter.items.clear();
                        freeAdapter.items.addAll(backgrounds);
                        freeAdapter.notifyDataSetChanged();
                    }
                    // A pending selectedPath takes precedence when index 0 is selected outside
                    // color mode. It is resolved to an index once and then cleared.
                    if (this.panel.selectedIndex == 0 && !this.panel.showColor && !TextUtils.isEmpty(this.panel.selectedPath)) {
                        FreeBackgroundFragment panel = this.panel;
                        panel.selectedIndex = panel.findBackgroundIndex(panel.selectedPath);
                        this.panel.backgroundAdapter.setSelectedPosition(this.panel.selectedIndex);
                        this.panel.selectedPath = null;
                    } else if (!this.panel.isCustomImage) {
                        if (this.panel.showColor) {
                            this.panel.selectedIndex = 0;
                        } else {
                            FreeBackgroundFragment panel = this.panel;
                            panel.selectedIndex = panel.findBackgroundIndex(panel.freePath);
                        }
                        this.panel.backgroundAdapter.setSelectedPosition(this.panel.selectedIndex);
                        FreeBackgroundFragment panel = this.panel;
                        panel.setColorVisible(panel.showColor);
                    }
                    i = this.panel.selectedIndex;
                    // Scrolls only to an index inside the list; an out-of-range index such as -1
                    // leaves the scroll position unchanged.
                    if (i >= 0 && i < this.panel.backgroundList.size()) {
                        this.panel.backgroundRecycler.scrollToPosition(this.panel.selectedIndex);
                        return;
                    }
                    return;
                }
                // Only free (0) and downloaded (2) entries are listed
                StickerStateEntity service = (StickerStateEntity) list.get(i);
                freeType = service.freeType;
                // Only free (0) and downloaded (2) entries are kept; type 1 entries, including
                // those reset above, are dropped.
                if (freeType == 0 || freeType == 2) {
                    this.panel.backgroundList.add(service);
                }
                i++;
            }
        }
    }
}
