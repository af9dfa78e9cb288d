/*
 * Runs a prepared Room query on the database held by a StickerDaoImpl and maps at most one row to
 * a StickerEntity, returning null when the query finds nothing. The caller supplies the DAO and
 * the bound RoomSQLiteQuery. call() resolves seventeen column indexes by name, reads the first row
 * if there is one, and closes the cursor on every path. The statement belongs to this object and
 * is released when it is finalized.
 */
package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.download.entity.StickerEntity;

import java.util.concurrent.Callable;

public class LoadStickerDetailQuery implements Callable<StickerEntity> {
  public final RoomSQLiteQuery statement;

  public final StickerDaoImpl database;

  public LoadStickerDetailQuery(final StickerDaoImpl database, final RoomSQLiteQuery statement) {
    this.database = database;
    this.statement = statement;
  }

  @Override
  public StickerEntity call() {
    // The cursor is used as returned rather than copied (false), and no cancellation signal is
    // given (null).
    final Cursor cursor = DBUtil.query(database.database, statement, false, null);
    try {
      // Every one of these seventeen names must appear among the query's result columns, or
      // getColumnIndexOrThrow throws before any row is read.
      final int _cursorIndexOfStoreImg = CursorUtil.getColumnIndexOrThrow(cursor, "storeImg");
      final int _cursorIndexOfNeedPay = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
      final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(cursor, "bgColor");
      final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(cursor, "enName");
      final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(cursor, "downloadTime");
      final int _cursorIndexOfShopPosition = CursorUtil.getColumnIndexOrThrow(cursor, "shopPosition");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
      final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
      final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
      final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
      final StickerEntity _result;
      // Only the first row is read; if the query returns three rows, the second and third are
      // ignored. isSelected has no column here and keeps its default false.
      if(cursor.moveToFirst()) {
        final long _tmpEntityId;
        _tmpEntityId = cursor.getLong(_cursorIndexOfEntityId);
        final String _tmpFileName;
        _tmpFileName = cursor.getString(_cursorIndexOfFileName);
        final String _tmpDownloadType;
        _tmpDownloadType = cursor.getString(_cursorIndexOfDownloadType);
        // The key is passed as (id, downloadType, fileName), so fileName, read before
        // downloadType, goes last.
        _result = new StickerEntity(_tmpEntityId,_tmpDownloadType,_tmpFileName);
        _result.storeImg = cursor.getString(_cursorIndexOfStoreImg);
        final int _tmp;
        _tmp = cursor.getInt(_cursorIndexOfNeedPay);
        // needPay and downloaded come back as integers; non-zero means true.
        _result.needPay = _tmp != 0;
        _result.type = cursor.getInt(_cursorIndexOfType);
        _result.position = cursor.getLong(_cursorIndexOfPosition);
        _result.bgColor = cursor.getString(_cursorIndexOfBgColor);
        _result.enName = cursor.getString(_cursorIndexOfEnName);
        _result.downloadTime = cursor.getLong(_cursorIndexOfDownloadTime);
        _result.shopPosition = cursor.getInt(_cursorIndexOfShopPosition);
        _result.downloadPath = cursor.getString(_cursorIndexOfDownloadPath);
        final int _tmp_1;
        _tmp_1 = cursor.getInt(_cursorIndexOfDownloaded);
        _result.downloaded = _tmp_1 != 0;
        _result.localPath = cursor.getString(_cursorIndexOfLocalPath);
        _result.groupName = cursor.getString(_cursorIndexOfGroupName);
        _result.thumbPath = cursor.getString(_cursorIndexOfThumbPath);
        _result.versionCode = cursor.getString(_cursorIndexOfVersionCode);
      } else {
        // An empty result becomes null, not an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      cursor.close();
    }
  }

  @Override
  public void finalize() {
    // The statement is released only at finalization, so one instance can run call() more than
    // once.
    statement.release();
  }
}
