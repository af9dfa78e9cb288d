/*
 * Base for every download entity: it holds the shared columns, and each subclass's @Entity names
 * its table and the composite key (id, fileName, downloadType) built from fields declared here.
 */
package app.download.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

public abstract class DownloadEntity {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id")
    public long id;

    @NonNull
    public String fileName;

    @NonNull
    public String downloadType;

    public String downloadPath;

    public boolean downloaded;

    public String localPath;

    public String groupName;

    public String thumbPath;

    /**
     * 在app中使用的版本号
     */
    public String versionCode;

    /**
     * Argument order is (id, downloadType, fileName), which is how the load queries pass the key.
     */
    public DownloadEntity(long entityId, @NonNull String downloadType, @NonNull String fileName) {
        super();
        this.id = entityId;
        this.fileName = fileName;
        this.downloadType = downloadType;
    }
}
