/*
 * A row of the sticker table, read by LoadStickerQuery, LoadStickerDetailQuery,
 * LoadStickerListQuery and LoadStickersQuery, which set every field except isSelected, so
 * isSelected stays false after loading.
 */
package app.download.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "sticker", primaryKeys = {"id", "fileName", "downloadType"})
public class StickerEntity extends DownloadEntity {

    public String storeImg;

    public boolean needPay;

    public int type;

    public long position;

    public String bgColor;

    public String enName;

    /**
     * 下载的时间
     */
    public long downloadTime;

    /**
     * 商品在商店的下标位置
     */
    public int shopPosition;

    /**
     * 是否正在使用
     */
    public boolean isSelected = false;

    public StickerEntity(long entityId, @NonNull String downloadType, @NonNull String fileName) {
        super(entityId, downloadType, fileName);
    }
}
