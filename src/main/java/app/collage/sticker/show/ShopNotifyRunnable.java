/*
 * Stores one catalog entry through updatePosterSticker on the poster shop's stickerDatabase, cast
 * to StickerDaoImpl; run() skips the write entirely when stickerDatabase is null.
 */
package app.collage.sticker.show;

import app.download.dao.StickerDaoImpl;
import app.download.entity.StickerCatalogEntity;

public class ShopNotifyRunnable implements Runnable{
    public final PosterShopFragment fragment;
    public final StickerCatalogEntity item;

    public ShopNotifyRunnable(PosterShopFragment fragment, StickerCatalogEntity item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        if (fragment.stickerDatabase != null) {
            ((StickerDaoImpl)fragment.stickerDatabase).updatePosterSticker(item);
        }
    }
}
