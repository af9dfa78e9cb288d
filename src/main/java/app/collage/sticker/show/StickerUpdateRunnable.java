/*
 * Writes one reset sticker back to the database off the main thread, using SplicingShopFragment's
 * dao. If the dao was never set, for example because no activity was attached, nothing is saved.
 */
package app.collage.sticker.show;

import app.download.dao.DownloadDao;
import app.download.dao.StickerDaoImpl;
import app.download.entity.StickerDownloadEntity;

public class StickerUpdateRunnable implements Runnable {

    public final SplicingShopFragment fragment;
    public final StickerDownloadEntity item;

    public StickerUpdateRunnable(SplicingShopFragment fragment, StickerDownloadEntity item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        DownloadDao dao = fragment.dao;
        if (dao != null) {
            StickerDownloadEntity item = this.item;
            ((StickerDaoImpl) dao).updateSplicingSticker(item);
        }
    }
}
