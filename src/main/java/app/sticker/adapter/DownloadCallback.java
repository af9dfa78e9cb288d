/*
 * Declares one callback method, onDownloaded, which takes the StickerEntity it is called for.
 */
package app.sticker.adapter;

import app.download.entity.StickerEntity;

public interface DownloadCallback {
    void onDownloaded(StickerEntity entity);
}
