/*
 * When run, persists the given sticker's current fields via updateFreeSticker on the fragment's
 * stickerCallback, which must be a StickerDaoImpl; a null callback makes run() a no-op.
 */
package app.collage.sticker.show;

import app.download.dao.StickerDaoImpl;
import app.download.entity.StickerStateEntity;

public class FileReadyRunnable implements Runnable {
    public final StickerShopFragment fragment;
    public final StickerStateEntity item;

    public FileReadyRunnable(StickerShopFragment fragment, StickerStateEntity item) {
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
