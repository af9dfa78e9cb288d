/*
 * Rebuilds the ShopDetailFragment's splicing list from a fresh database list. Entries that were
 * mid-download keep downloadState 1, and hot entries are moved to the front. The entry at
 * selectedPosition in the reordered list becomes the shown item, whose image and download state
 * are pushed to the fragment.
 */
package app.collage.sticker.show;

import app.download.entity.StickerDownloadEntity;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.Observer;

public class ItemsLoadObserver implements Observer<List<StickerDownloadEntity>> {

    public final ShopDetailFragment host;

    public ItemsLoadObserver(ShopDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onChanged(List<StickerDownloadEntity> downloadEntities) {
        if (downloadEntities != null && host.splicingList != null) {
            List<StickerDownloadEntity> allItemDatas = new ArrayList<>();
            List<Long> downloadingIds = new ArrayList<>();
            // Ids are collected before splicingList is cleared below; after the clear, the old
            // states are gone.
            for (StickerDownloadEntity item : host.splicingList) {
                if (item.downloadState == 1) {
                    downloadingIds.add(item.id);
                }
            }
            for (StickerDownloadEntity item : downloadEntities) {
                if (downloadingIds.contains(item.id)) {
                    item.downloadState = 1;
                }
            }

            // hot entries go to the front
            for (StickerDownloadEntity entity : downloadEntities) {
                if (!entity.isHot) {
                    allItemDatas.add(entity);
                } else {
                    // Each hot entry is inserted at index 0, so hot entries end up in reverse of
                    // their input order: hot A then hot B gives [B, A, then the non-hot entries in
                    // input order].
                    allItemDatas.add(0, entity);
                }
            }
            host.splicingList.clear();
            host.splicingList.addAll(allItemDatas);
            // selectedPosition indexes the reordered list, not the input list; an out-of-range
            // value keeps the previous splicingItem.
            if ((host.selectedPosition >= 0) && (host.selectedPosition < host.splicingList.size())) {
                host.splicingItem = host.splicingList.get(host.selectedPosition);
            }
            if (host.splicingItem != null) {
                StickerDownloadEntity entity = host.splicingItem;
                String imageUrl;
                // splicingType 0 uses thumbPath as a full address; any other type prefixes it with
                // the fixed remote base.
                if (entity.splicingType == 0) {
                    imageUrl = entity.thumbPath;
                } else {
                    StringBuilder stringBuilder = new StringBuilder("https://cdn.example/photolib/");
                    stringBuilder.append(host.splicingItem.thumbPath);
                    imageUrl = stringBuilder.toString();
                }
                ShopDetailFragment.loadImage(host, imageUrl);
                boolean isDownloaded = entity.downloaded;
                if (isDownloaded) {
                    host.selectedName = entity.localPath;
                }
                ShopDetailFragment.updateDownloadState(host, isDownloaded);
            }
        }
    }
}
