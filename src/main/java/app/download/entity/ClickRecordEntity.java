/*
 * A row of the click_record table: the shared download columns plus type, position, lastClickTime,
 * clickCount and isSvg, all filled by LoadClickRecordsQuery.
 */
package app.download.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "click_record", primaryKeys = {"id", "fileName", "downloadType"})
public class ClickRecordEntity extends DownloadEntity{

    public int type;

    public long position;

    public long lastClickTime;

    public long clickCount;

    public boolean isSvg;

    public ClickRecordEntity(long entityId, @NonNull String downloadType, @NonNull String fileName) {
        super(entityId, downloadType, fileName);
    }
}
