/*
 * Turns the rows of a Room query that carry splicingType and isSvg columns into
 * StickerDownloadEntity objects for a caller that runs this class as a Callable. The DAO passed in
 * supplies the database. call() resolves all sixteen expected columns by name, copies each row
 * field by field, and closes the cursor in a finally block. The prepared query is released back to
 * Room only on finalization.
 */
package app.download.dao;

import android.database.Cursor;

import app.download.entity.StickerDownloadEntity;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads every row of the given query into a list of StickerDownloadEntity. When no rows match,
 * the result is an empty list, never null.
 */
public class SplicingStickerQuery implements Callable {

    /**
     * Prepared query that call() runs. It stays bound until finalize() releases it.
     */
    public final RoomSQLiteQuery query;

    /**
     * Only its database field is read here.
     */
    public final StickerDaoImpl dao;

    public SplicingStickerQuery(StickerDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // Every column index is resolved before the first row. A result that lacks any of
            // these sixteen names throws before anything is built, and the finally block still
            // closes the cursor.
            int splicingTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "splicingType");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
            int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
            int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
            int isSvgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSvg");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
            int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
            int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
            int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            // Pre-sized to getCount() so that appending rows never grows the backing array.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // id, downloadType and fileName are passed to the constructor in that order.
                // Swapping the two strings would still compile but would store each value in the
                // other field.
                StickerDownloadEntity splicingDownloadEntity = new StickerDownloadEntity(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                splicingDownloadEntity.splicingType = cursor.getInt(splicingTypeIndex);
                splicingDownloadEntity.position = cursor.getInt(positionIndex);
                // Integer flags become booleans, with nonzero meaning true. needPay, isHot, isSvg
                // and downloaded all follow this rule.
                splicingDownloadEntity.needPay = cursor.getInt(needPayIndex) != 0;
                splicingDownloadEntity.progress = cursor.getInt(progressIndex);
                splicingDownloadEntity.downloadState = cursor.getInt(downloadStateIndex);
                splicingDownloadEntity.isHot = cursor.getInt(isHotIndex) != 0;
                splicingDownloadEntity.isSvg = cursor.getInt(isSvgIndex) != 0;
                // These TEXT columns allow NULL, and a NULL cell leaves the matching field null.
                splicingDownloadEntity.downloadPath = cursor.getString(downloadPathIndex);
                splicingDownloadEntity.downloaded = cursor.getInt(downloadedIndex) != 0;
                splicingDownloadEntity.localPath = cursor.getString(localPathIndex);
                splicingDownloadEntity.groupName = cursor.getString(groupNameIndex);
                splicingDownloadEntity.thumbPath = cursor.getString(thumbPathIndex);
                splicingDownloadEntity.versionCode = cursor.getString(versionCodeIndex);
                arrayList.add(splicingDownloadEntity);
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Hands the query back to Room's shared pool once this callable is garbage collected. Room
        // may then reuse the pooled object for another statement.
        this.query.release();
    }
}
