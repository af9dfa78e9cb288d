/*
 * Saves one sticker's state through updateFreeSticker on whatever thread runs it, after casting
 * the fragment's DownloadDao to StickerDaoImpl; run() does nothing while stickerCallback is null.
 */
package app.collage.sticker.show;

import app.download.dao.StickerDaoImpl;
import app.download.entity.StickerStateEntity;

public class DownloadStartRunnable implements Runnable {
    public final StickerShopFragment fragment;
    public final StickerStateEntity item;

    public DownloadStartRunnable(StickerShopFragment fragment, StickerStateEntity item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        if (fragment.stickerCallback != null) {
            ((StickerDaoImpl)fragment.stickerCallback).updateFreeSticker(item);
        }
    }
}
