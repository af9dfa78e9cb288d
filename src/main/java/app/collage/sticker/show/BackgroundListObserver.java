/*
 * Refreshes a ShopDetailFragment from a new list of sticker states. The list replaces
 * host.freeList, and the entry at host.selectedPosition becomes host.freeItem. That item's image
 * is then loaded and its downloaded flag is pushed to the fragment's download state.
 */
package app.collage.sticker.show;

import app.download.entity.StickerStateEntity;

import java.util.List;
import androidx.lifecycle.Observer;

public class BackgroundListObserver implements Observer<List<StickerStateEntity>> {
    public final ShopDetailFragment host;

    public BackgroundListObserver(ShopDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onChanged(List<StickerStateEntity> stickerEntryStates) {
        List<StickerStateEntity> model = stickerEntryStates;
        if (model != null && host.freeList != null) {
            host.freeList.clear();
            host.freeList.addAll(model);
            // An out-of-range selectedPosition, such as the default -1 or an index past a shorter
            // list, leaves the previous freeItem in place, so the item from an earlier list is
            // shown again.
            if ((host.selectedPosition >= 0) && (host.selectedPosition < model.size())) {
                host.freeItem = model.get(host.selectedPosition);
            }
            if (host.freeItem != null) {
                StickerStateEntity entity = host.freeItem;
                // freeType 1 loads from the fixed remote prefix plus downloadPath; any other value
                // loads localPath directly.
                if (entity.freeType == 1) {
                    StringBuilder stringBuilder = new StringBuilder("https://cdn.example/photolib/");
                    stringBuilder.append(host.freeItem.downloadPath);
                    ShopDetailFragment.loadImage(host, stringBuilder.toString());
                } else {
                    ShopDetailFragment.loadImage(host, entity.localPath);
                }
                boolean isDownloaded = entity.downloaded;
                if (isDownloaded) {
                    host.selectedName = entity.localPath;
                }
                ShopDetailFragment.updateDownloadState(host, isDownloaded);
            }
        }
    }
}
