/*
 * Turns every row of a prepared Room query, run on the database held by a StickerDaoImpl, into a
 * StickerStateEntity and returns the list in cursor order. call() resolves fifteen column indexes
 * by name, builds one entity per row and closes the cursor in finally. finalize releases the
 * RoomSQLiteQuery this object was given.
 */
package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.download.entity.StickerStateEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LoadStickerStatesQuery implements Callable<List<StickerStateEntity>> {
  public final RoomSQLiteQuery statement;

  public final StickerDaoImpl database;

  public LoadStickerStatesQuery(final StickerDaoImpl database, final RoomSQLiteQuery statement) {
    this.database = database;
    this.statement = statement;
  }

  @Override
  public List<StickerStateEntity> call() {
    // The cursor is not copied (false) and takes no cancellation signal (null).
    final Cursor cursor = DBUtil.query(database.database, statement, false, null);
    try {
      // freeType, progress, downloadState and the other twelve names must all be selected; a
      // missing one throws IllegalArgumentException before the loop starts.
      final int _cursorIndexOfFreeType = CursorUtil.getColumnIndexOrThrow(cursor, "freeType");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
      final int _cursorIndexOfNeedPay = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
      final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
      final int _cursorIndexOfIsHot = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
      final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
      final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
      final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
      // An empty cursor gives an empty list.
      final List<StickerStateEntity> _result = new ArrayList<StickerStateEntity>(cursor.getCount());
      while(cursor.moveToNext()) {
        final StickerStateEntity _item;
        final long _tmpEntityId;
        _tmpEntityId = cursor.getLong(_cursorIndexOfEntityId);
        final String _tmpFileName;
        _tmpFileName = cursor.getString(_cursorIndexOfFileName);
        final String _tmpDownloadType;
        _tmpDownloadType = cursor.getString(_cursorIndexOfDownloadType);
        // Key columns go in as (id, downloadType, fileName); everything else is assigned field by
        // field.
        _item = new StickerStateEntity(_tmpEntityId,_tmpDownloadType,_tmpFileName);
        _item.freeType = cursor.getInt(_cursorIndexOfFreeType);
        // position is an int field in this entity, so it is read with getInt, unlike the long
        // position of StickerEntity.
        _item.position = cursor.getInt(_cursorIndexOfPosition);
        final int _tmp;
        _tmp = cursor.getInt(_cursorIndexOfNeedPay);
        _item.needPay = _tmp != 0;
        _item.progress = cursor.getInt(_cursorIndexOfProgress);
        // progress and downloadState replace the 0 defaults set in StickerStateEntity.
        _item.downloadState = cursor.getInt(_cursorIndexOfDownloadState);
        final int _tmp_1;
        _tmp_1 = cursor.getInt(_cursorIndexOfIsHot);
        // Three flags are stored as integers here (needPay, isHot, downloaded); non-zero reads as
        // true.
        _item.isHot = _tmp_1 != 0;
        _item.downloadPath = cursor.getString(_cursorIndexOfDownloadPath);
        final int _tmp_2;
        _tmp_2 = cursor.getInt(_cursorIndexOfDownloaded);
        _item.downloaded = _tmp_2 != 0;
        _item.localPath = cursor.getString(_cursorIndexOfLocalPath);
        _item.groupName = cursor.getString(_cursorIndexOfGroupName);
        _item.thumbPath = cursor.getString(_cursorIndexOfThumbPath);
        _item.versionCode = cursor.getString(_cursorIndexOfVersionCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      cursor.close();
    }
  }

  @Override
  public void finalize() {
    // The statement is released only when this object is garbage collected.
    statement.release();
  }
}
