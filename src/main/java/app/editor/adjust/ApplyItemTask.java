/*
 * Runnable that writes one sticker state back through the owning panel's loader DAO off the main
 * thread. ItemListObserver starts it on a new Thread after resetting an entry. It does nothing
 * when the loader is null.
 */
package app.editor.adjust;

import app.download.dao.DownloadDao;
import app.download.dao.StickerDaoImpl;
import app.download.entity.StickerStateEntity;

public class ApplyItemTask implements Runnable {
    public final ItemListObserver owner;
    public final StickerStateEntity item;

    public ApplyItemTask(ItemListObserver owner, StickerStateEntity item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        DownloadDao dao = owner.panel.imageLoader;
        if (dao != null) {
            StickerStateEntity entity = item;
            ((StickerDaoImpl) dao).updateFreeSticker(entity);
        }
    }
}
