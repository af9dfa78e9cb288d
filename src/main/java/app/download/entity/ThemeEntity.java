/*
 * A row of the theme table: the shared download columns plus storeImg, needPay, freeType,
 * position, bgColor and enName.
 */
package app.download.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "theme", primaryKeys = {"id", "fileName", "downloadType"})
public class ThemeEntity extends DownloadEntity {

    public String storeImg;

    public boolean needPay;

    public int freeType;

    public int position;

    public String bgColor;

    public String enName;

    public ThemeEntity(long entityId, @NonNull String downloadType, @NonNull String fileName) {
        super(entityId, downloadType, fileName);
    }
}
