/*
 * A row of the sticker_catalog table: the shared download columns plus posterType, position,
 * needPay, isHot and download progress and state.
 */
package app.download.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "sticker_catalog", primaryKeys = {"id", "fileName", "downloadType"})
public class StickerCatalogEntity extends DownloadEntity {

    /**
     * 商品类型
     */
    public int posterType;

    /**
     * 商品下标
     */
    public int position;

    /**
     * 是否是收费贴纸
     */
    public boolean needPay;

    // A newly built instance has progress and downloadState at 0 until they are assigned.
    public int progress = 0;

    /**
     * 下载状态
     */
    public int downloadState = 0;

    /**
     * 是否是热门商品
     */
    public boolean isHot;

    public StickerCatalogEntity(long entityId, @NonNull String downloadType, @NonNull String fileName) {
        super(entityId, downloadType, fileName);
    }
}
