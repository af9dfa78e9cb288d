/*
 * A row of the sticker_preview table: the shared download columns plus storeImg, needPay,
 * splicingType, position, bgColor and enName.
 */
package app.download.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "sticker_preview", primaryKeys = {"id", "fileName", "downloadType"})
public class StickerPreviewEntity extends DownloadEntity {

    public String storeImg;

    public boolean needPay;

    public int splicingType;

    public int position;

    public String bgColor;

    public String enName;

    public StickerPreviewEntity(long entityId, @NonNull String downloadType, @NonNull String fileName) {
        super(entityId, downloadType, fileName);
    }
}
