/*
 * Refreshes a ShopDetailFragment from a new poster catalog list. The list replaces
 * host.posterList, and the entry at selectedPosition becomes host.posterItem. That item's image,
 * selected file name and download state are then pushed to the fragment.
 */
package app.collage.sticker.show;

import app.download.entity.StickerCatalogEntity;

import java.util.List;
import androidx.lifecycle.Observer;

public class SelectedEntryObserver implements Observer<List<StickerCatalogEntity>> {
    public final ShopDetailFragment host;

    public SelectedEntryObserver(ShopDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onChanged(List<StickerCatalogEntity> downloadEntities) {
        if (downloadEntities != null && host.posterList != null) {
            host.posterList.clear();
            host.posterList.addAll(downloadEntities);
            // An index outside the list, such as the default -1, keeps the earlier posterItem.
            if ((host.selectedPosition >= 0) && (host.selectedPosition < downloadEntities.size())) {
                host.posterItem = downloadEntities.get(host.selectedPosition);
            }

            if (host.posterItem != null) {
                StickerCatalogEntity entity = host.posterItem;
                String imageUrl;
                // posterType 0 loads thumbPath as given; any other type, including 1 and 2,
                // prefixes it with the fixed remote base.
                if (entity.posterType == 0) {
                    imageUrl = entity.thumbPath;
                } else {
                    StringBuilder stringBuilder = new StringBuilder("https://cdn.example/photolib/");
                    stringBuilder.append(host.posterItem.thumbPath);
                    imageUrl = stringBuilder.toString();
                }
                boolean isDownloaded = entity.downloaded;
                if (isDownloaded) {
                    host.selectedName = entity.localPath;
                }
                // selectedName is set before the image load and stays unchanged when the item is
                // not downloaded.
                ShopDetailFragment.loadImage(host, imageUrl);
                ShopDetailFragment.updateDownloadState(host, host.posterItem.downloaded);

            }
        }
    }
}
