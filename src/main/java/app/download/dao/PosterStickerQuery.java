/*
 * Reads the rows of a Room query that carry poster sticker columns into StickerCatalogEntity
 * objects and returns them as a list. The caller supplies the DAO, whose database field gives the
 * connection, and a prepared query. call() opens a cursor, resolves every expected column by name,
 * copies each row and closes the cursor. The query is handed back to Room only when this callable
 * is finalized, so call() can be run more than once.
 */
package app.download.dao;

import android.database.Cursor;

import app.download.entity.StickerCatalogEntity;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class PosterStickerQuery implements Callable {
    public final RoomSQLiteQuery query;
    public final StickerDaoImpl dao;

    public PosterStickerQuery(StickerDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        // The false argument tells DBUtil not to copy the cursor into memory first, and null
        // passes no cancellation signal.
        Cursor cursor = DBUtil.query(this.dao.database, query, false, null);
        try {
            // All fifteen column indexes are looked up before any row is read. A result that lacks
            // one of these names throws here, before any entity is built, and the finally block
            // still closes the cursor.
            int posterTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posterType");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
            int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
            int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
            int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
            int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
            int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            // Sized to the row count so that adding rows never has to grow the list.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // id, downloadType and fileName go through the constructor in that order. Every
                // other column is set as a field afterwards.
                StickerCatalogEntity stickerCatalogEntity = new StickerCatalogEntity(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                stickerCatalogEntity.posterType = cursor.getInt(posterTypeIndex);
                stickerCatalogEntity.position = cursor.getInt(positionIndex);
                // SQLite stores these flags as integers: any nonzero value reads as true and 0
                // reads as false.
                stickerCatalogEntity.needPay = cursor.getInt(needPayIndex) != 0;
                stickerCatalogEntity.progress = cursor.getInt(progressIndex);
                stickerCatalogEntity.downloadState = cursor.getInt(downloadStateIndex);
                stickerCatalogEntity.isHot = cursor.getInt(isHotIndex) != 0;
                stickerCatalogEntity.downloadPath = cursor.getString(downloadPathIndex);
                stickerCatalogEntity.downloaded = cursor.getInt(downloadedIndex) != 0;
                stickerCatalogEntity.localPath = cursor.getString(localPathIndex);
                stickerCatalogEntity.groupName = cursor.getString(groupNameIndex);
                stickerCatalogEntity.thumbPath = cursor.getString(thumbPathIndex);
                stickerCatalogEntity.versionCode = cursor.getString(versionCodeIndex);
                arrayList.add(stickerCatalogEntity);
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Returns the query to Room's pool only when this object is garbage collected. Until then
        // the query stays bound and can be run again.
        query.release();
    }
}
