/*
 * A row of the sticker_state table, filled by LoadStickerStatesQuery: the shared columns plus
 * freeType, position, needPay, isHot and download progress.
 */
package app.download.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "sticker_state", primaryKeys = {"id", "fileName", "downloadType"})
public class StickerStateEntity extends DownloadEntity {

    /**
     * 免费类型
     */
    public int freeType;

    /**
     * 商品下标
     */
    public int position;

    /**
     * 是否是收费贴纸
     */
    public boolean needPay;

    // progress and downloadState stay 0 until a query or caller assigns them.
    public int progress = 0;

    /**
     * 下载状态
     */
    public int downloadState = 0;

    /**
     * 是否是热门商品
     */
    public boolean isHot;

    public StickerStateEntity(long entityId, @NonNull String downloadType, @NonNull String fileName) {
        super(entityId, downloadType, fileName);
    }
}
