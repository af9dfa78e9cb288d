/*
 * A row of the download_record table: the shared download columns plus storeImg, needPay,
 * posterType, position, bgColor and enName.
 */
package app.download.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "download_record", primaryKeys = {"id", "fileName", "downloadType"})
public class StickerInfoEntity extends DownloadEntity {

    public String storeImg;

    public boolean needPay;

    public int posterType;

    public int position;

    public String bgColor;

    public String enName;

    public StickerInfoEntity(long entityId, @NonNull String downloadType, @NonNull String fileName) {
        super(entityId, downloadType, fileName);
    }
}
